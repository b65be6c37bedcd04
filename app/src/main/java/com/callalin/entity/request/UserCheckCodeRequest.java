package com.callalin.entity.request;

/**
 * A mailed check code for the account, to check it or to log in with it.
 */
public class UserCheckCodeRequest extends ApiRequest {
    private String account;
    private String checkCode;
    private String deviceInfo;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
