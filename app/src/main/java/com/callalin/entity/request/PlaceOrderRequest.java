/*
 * Names the premium plan, how it is paid for and a device description. The strings are sent
 * unchecked and, like every subclass field, are covered by generateSign.
 */
package com.callalin.entity.request;

/**
 * Places an order for a premium plan.
 */
public class PlaceOrderRequest extends ApiRequest {
    private String premiumTypeId;
    private String payType;
    private String deviceInfo;

    public String getPremiumTypeId() {
        return premiumTypeId;
    }

    public void setPremiumTypeId(String premiumTypeId) {
        this.premiumTypeId = premiumTypeId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
