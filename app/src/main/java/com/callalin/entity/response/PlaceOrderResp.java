package com.callalin.entity.response;

/**
 * Answer to placing an order: the order's id.
 */
public class PlaceOrderResp {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
