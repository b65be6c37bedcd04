package com.callalin.lock.presenter

/**
 * Sends a check code to an account's mailbox and checks the code the user types; the results go
 * to the ISendCodeView.
 */
interface ISendCodePresenter {
    fun sendCode(account: String)

    fun checkCode(account: String, code: String)
}
