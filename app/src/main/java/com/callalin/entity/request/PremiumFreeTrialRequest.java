package com.callalin.entity.request;

/**
 * Claims the free trial of a premium plan.
 */
public class PremiumFreeTrialRequest extends ApiRequest {
    private String premiumTypeId;

    public String getPremiumTypeId() {
        return premiumTypeId;
    }

    public void setPremiumTypeId(String premiumTypeId) {
        this.premiumTypeId = premiumTypeId;
    }
}
