package com.callalin.entity.response;

/**
 * Switches the server hands out with the public config (vault/public/config/all.do).
 */
public class CommonConfigResponse {
    public boolean isAdOpen;
    public boolean isAdRetryOpen;
    public boolean isShowPlpAd;
}
