/*
 * Identifies an order by its id together with the store product id and purchase token. Any of the
 * three left null is omitted from the JSON.
 */
package com.callalin.entity.request;

/**
 * Asks for the state of an order.
 */
public class QueryOrderStateRequest extends ApiRequest {
    private String orderId;
    private String productId;
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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
}
