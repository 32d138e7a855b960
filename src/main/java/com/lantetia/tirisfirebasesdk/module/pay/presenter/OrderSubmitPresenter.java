/*
 * Submits an order: the caller's map goes under a "data" key, Gson turns it into JSON, and the
 * JSON is posted to the submit URL, with the reply going to the given ResponseCall.
 */
package com.lantetia.tirisfirebasesdk.module.pay.presenter;

import com.google.gson.Gson;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.net.HttpUtils;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单提交
 */
public class OrderSubmitPresenter {

    private ResponseCall responseCall;

    public void init(String productID, String price, String name) {
    }

    public String getUrl() {
        return Api.ORDER_SUBMIT_URL;
    }

    /**
     * Each call builds a new wrapper map and a new Gson instance, so separate submissions share no
     * state.
     */
    public void init(Map<String, Object> map, ResponseCall responseCall) {
        Map<String, Object> m = new HashMap<>();
        m.put("data", map);
        HttpUtils.getInstances().sendPost(getUrl(), new Gson().toJson(m), responseCall);
    }

}
