package com.callalin.entity.request;

/**
 * Confirms the deletion of the signed-in account with the mailed code.
 */
public class UserDeleteRequest extends ApiRequest {
    private String checkCode;

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
