/*
 * Holds one order's id, user id and product id as strings, with plain getters and setters.
 */
package com.lantetia.tirisfirebasesdk.module.pay.bean;

public class OrderListBean {
    /**
     * Each field starts as an empty string rather than null, so a new instance reads as blank
     * values.
     */
    public String order = "";
    public String userId = "";
    public String product_id = "";

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
