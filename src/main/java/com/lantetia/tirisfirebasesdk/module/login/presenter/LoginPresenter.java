/*
 * Posts the SDK login request. The public login builds a body from the sign-in details and the
 * device ids, and the private login wraps it under "data" and sends it as JSON to Api.LOGIN_URL.
 * The reply goes to whatever ResponseCall was given through setResponseCall before login runs.
 */
package com.lantetia.tirisfirebasesdk.module.login.presenter;

import com.google.gson.Gson;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.DeviceUtils;
import com.lantetia.tirisfirebasesdk.module.net.HttpUtils;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class LoginPresenter {

    /**
     * This field is read when the request is sent, so the handler set at that moment receives the
     * reply.
     */
    private ResponseCall responseCall;

    private void login(Map<String, Object> body) {
        Map map = new HashMap();
        map.put("data", body);
        String param = new Gson().toJson(map);
        HttpUtils.getInstances().sendPost(getUrl(), param, responseCall);
    }


    public String getUrl() {
        return Api.LOGIN_URL;
    }

    public void login(String project_id, String app_id, String IDToken, String firebase_id, String advertId, String user_name, String email, String firebase_url, String version) {
        // Only status 1 is sent from this class; no 2 or 3 is reported here.
        XCKConfigure.getIntance().sendMessage("clientLoginSDK",1,"");
        Map body = new HashMap();
        body.put("IDToken", IDToken);
        body.put("user_id", firebase_id);
        body.put("project_id", project_id);
        body.put("app_id", app_id);
        // Here "imei" holds the device id and "old_imei" holds the advertising id.
        body.put("imei", DeviceUtils.getUniqueId());
        body.put("old_imei", advertId);
        body.put("UserName", user_name);
        body.put("Email", email);
        body.put("UserProfile", firebase_url);
        body.put("version", version);
        login(body);
    }

    public void setResponseCall(ResponseCall responseCall) {
        this.responseCall = responseCall;
    }
}
