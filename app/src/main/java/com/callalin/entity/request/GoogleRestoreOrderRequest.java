/*
 * Sends a Play product id and purchase token with a device description. All three are strings that
 * nothing here checks, and they become part of the JSON that generateSign signs, so set them
 * first.
 */
package com.callalin.entity.request;

/**
 * Asks the server to restore a Google Play purchase.
 */
public class GoogleRestoreOrderRequest extends ApiRequest {
    private String productId;
    private String purchaseToken;
    private String deviceInfo;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
