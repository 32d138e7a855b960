package com.lantetia.tirisfirebasesdk.module.pay.bean;

/**
 * Answer of order/submit.
 */
public class OrderBean {
    public String order_ser;
}
