package com.callalin.entity.request;

/**
 * Changes the account (e-mail) to newAccount, proven by the code mailed to it.
 */
public class UpdateAccountRequest extends ApiRequest {
    private String newAccount;
    private String checkCode;

    public String getNewAccount() {
        return newAccount;
    }

    public void setNewAccount(String newAccount) {
        this.newAccount = newAccount;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
