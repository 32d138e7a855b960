package com.lantetia.tirisfirebasesdk.module.pay.bean;

/**
 * One row of the payment-method list: an icon resource and the method's name.
 */
public class PayCmentBean {
    public int ico;
    public String name;
}
