package com.lantetia.tirisfirebasesdk.module.pay.bean;

/**
 * Answer of order/price.
 */
public class PriceBean {
    public double product_price;
}
