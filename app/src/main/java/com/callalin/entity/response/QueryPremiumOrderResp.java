package com.callalin.entity.response;

/**
 * State of an order: "PENDING", "SUCCESS", "FAIL" or "USED", with a text for the user.
 */
public class QueryPremiumOrderResp {
    private String state;
    private String stateDesc;

    public String getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public boolean isSuccess() {
        return "SUCCESS".equals(state);
    }
}
