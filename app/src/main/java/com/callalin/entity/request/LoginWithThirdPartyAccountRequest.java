/*
 * Bundles the provider type, the account id from that provider, its auth token and optional
 * profile details for a third-party login. Every field is a String with no checks, so any field
 * left null is dropped from the Gson JSON rather than sent empty.
 */
package com.callalin.entity.request;

/**
 * Login with an account of another provider (type "GOOGLE").
 */
public class LoginWithThirdPartyAccountRequest extends ApiRequest {
    /**
     * Nothing here limits the value to one provider; it is sent exactly as set.
     */
    private String type;
    private String thirdPartyId;
    private String googleAuthToken;
    private String deviceInfo;
    private String avatarUrl;
    private String nickName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getGoogleAuthToken() {
        return googleAuthToken;
    }

    public void setGoogleAuthToken(String googleAuthToken) {
        this.googleAuthToken = googleAuthToken;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
