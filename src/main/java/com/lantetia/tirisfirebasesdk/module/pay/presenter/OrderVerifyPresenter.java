/*
 * Sends an order verification request: the caller's map goes under a "data" key, Gson turns it
 * into JSON, and the JSON is posted to the verify URL, with the reply going to the given
 * ResponseCall.
 */
package com.lantetia.tirisfirebasesdk.module.pay.presenter;

import com.google.gson.Gson;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.net.HttpUtils;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单verify接口
 */
public class OrderVerifyPresenter {

    public String getUrl() {
        return Api.ORDER_PAY_VERIFY_URL;
    }

    public void orderVerify(Map<String, Object> map, ResponseCall responseCall) {
        Map<String, Object> m = new HashMap<>();
        m.put("data", map);
        // getUrl is called when the request is sent, so a subclass that overrides it changes where
        // the request goes.
        HttpUtils.getInstances().sendPost(getUrl(), new Gson().toJson(m), responseCall);
    }
}
