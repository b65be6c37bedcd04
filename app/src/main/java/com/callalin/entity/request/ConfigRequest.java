package com.callalin.entity.request;

/**
 * Asks for the public config of one app key.
 */
public class ConfigRequest extends ApiRequest {
    private String appKey;

    public ConfigRequest(String appKey) {
        this.appKey = appKey;
    }
}
