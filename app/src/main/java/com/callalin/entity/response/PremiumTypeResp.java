package com.callalin.entity.response;

import com.callalin.entity.PremiumTypeInfo;

import java.util.List;

/**
 * The premium plans on offer and the pay type the server supports ("GOOGLEPLAY").
 */
public class PremiumTypeResp {
    private List<PremiumTypeInfo> premiumTypeInfoList;
    private String supportedPayType;

    public List<PremiumTypeInfo> getPremiumTypeInfoList() {
        return premiumTypeInfoList;
    }

    public void setPremiumTypeInfoList(List<PremiumTypeInfo> premiumTypeInfoList) {
        this.premiumTypeInfoList = premiumTypeInfoList;
    }

    public String getSupportedPayType() {
        return supportedPayType;
    }
}
