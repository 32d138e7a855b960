/*
 * Asks the server for an order price: the caller's parameters go under a "data" key, Gson turns
 * them into JSON, and the JSON is posted to the price URL, with the reply going to the
 * ResponseCall.
 */
package com.lantetia.tirisfirebasesdk.module.pay.presenter;

import com.google.gson.Gson;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.net.HttpUtils;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;

import java.util.HashMap;
import java.util.Map;

public class OrderPricePresenter {


    public String getUrl() {
        return Api.ORDER_PAY_PRICE_URL;
    }

    public void getPrice(Map<String, Object> map, ResponseCall responseCall) {
        // The caller's map is nested, not merged, so the body has the form {"data": {...}}.
        Map<String, Object> m = new HashMap<>();
        m.put("data", map);
        HttpUtils.getInstances().sendPost(getUrl(), new Gson().toJson(m), responseCall);
    }
}
