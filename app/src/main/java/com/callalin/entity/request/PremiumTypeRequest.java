package com.callalin.entity.request;

/**
 * Asks for the premium plans on offer.
 */
public class PremiumTypeRequest extends ApiRequest {
    /** Left null (and so not sent) unless a caller asks for one kind of list, e.g. 3 for trials. */
    private Integer queryType;
    private String appPackageName;

    public Integer getQueryType() {
        return queryType;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
