package com.callalin.entity.request;

/**
 * Asks the server to mail a check code to the account (an e-mail address).
 */
public class SendCodeRequest extends ApiRequest {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
