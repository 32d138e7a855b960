/*
 * Carries the data for one payment request: the product, price and order details, the user fields,
 * the delivery and payment ways, and objects of types j and m from the billing client library.
 */
package com.lantetia.tirisfirebasesdk.module.pay.bean;

import com.android.billingclient.api.j;
import com.android.billingclient.api.m;

public class RequestPayData {
    //商品ID
    public String productID;
    //商品名称
    public String productName;
    //商品价格
    public double productPrice;
    public String orderSer;
    public Integer payNumber;
    public String gameOrderId;
    //提货方式
    public int payTheWay;
    public String productAttr;

    public int upayTheWay;//支付方式


    public j purchase;//谷歌支付实体
    public m skuDetails;//谷歌支付明细

    public String stay_field1 = "";//预留字段1
    public String stay_field2 = "";//预留字段2

    public String userName = "";
    public String userArea = "";
    public String gameUserId = "";
    /**
     * skuType starts as "inapp", and the reserved and user fields start empty; the object fields,
     * including payNumber, stay null until set.
     */
    public String skuType = "inapp";//订阅项目等等
}
