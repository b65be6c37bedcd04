/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
 * Central does not serve at a version with this API. Only the members the app calls; no ad is ever
 * served: every load reports "no fill", so the app's own failure paths run.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getDomain() { return domain; }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
