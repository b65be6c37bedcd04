package com.callalin.lock.presenter

/** The screen that receives ISendCodePresenter's results. */
interface ISendCodeView {
    fun onCheckSuccess()

    fun onCodeSentSuccess()

    fun onCodeSentError(msg: String)

    fun onCodeCheckError(msg: String)
}
