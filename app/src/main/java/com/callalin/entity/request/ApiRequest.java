package com.callalin.entity.request;

import com.google.gson.Gson;

import org.json.JSONObject;

import app.helper.AppUtils;

/**
 * Common parameters every request to the backend carries. AppUtils.prepareRequest fills them in
 * and then calls generateSign; the other request classes extend this one.
 */
public class ApiRequest {
    private int appType;
    private int appVersion;
    private long nonce;
    private String locale;
    private String deviceId;
    private String sessionKey;
    private long uid;
    private String sign;

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setNonce(long nonce) {
        this.nonce = nonce;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Signs every field this request holds (its own and its subclass's), the way the
     * CommonParamsInterceptor signs a JSON body: AppUtils.signParams over the JSON object.
     */
    public void generateSign() {
        sign = null;
        try {
            sign = AppUtils.signParams(new JSONObject(new Gson().toJson(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
