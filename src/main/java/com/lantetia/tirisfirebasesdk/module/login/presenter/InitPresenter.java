/*
 * Sends the SDK start-up request. The public init builds a body of project, app, ids and version,
 * and the private init wraps it under "data", posts it as JSON to Api.INIT_URL and handles the
 * reply. On success the server settings are stored in SharedPreferences and the whole response,
 * turned back into JSON, goes to XCKConfigure's mInitCall. On failure the message goes to
 * mInitCall.error. Progress is reported as "clientInit": 1 before posting, 2 after the settings
 * are stored, and 3 on error.
 */
package com.lantetia.tirisfirebasesdk.module.login.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.bean.BaseBean;
import com.lantetia.tirisfirebasesdk.module.login.bean.InitBean;
import com.lantetia.tirisfirebasesdk.module.login.utils.DeviceUtils;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.net.HttpUtils;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class InitPresenter {

    private void init(Map<String, Object> body) {
        XCKConfigure.getIntance().sendMessage("clientInit",1,"");
        // Wrapping gives JSON shaped like {"data":{"project_id":...,"app_id":...}}.
        Map map = new HashMap();
        map.put("data", body);
        String param = new Gson().toJson(map);
        HttpUtils.getInstances().sendPost(getUrl(), param, new ResponseCall<BaseBean<InitBean>>() {
            @Override
            public void error(int code, String msg) {
                XCKConfigure.getIntance().sendMessage("clientInit",3,msg);
                GCLogger.debug("init failed："+msg);

                // mInitCall is optional; when it is null the error is only logged and reported.
                if (XCKConfigure.getIntance().mInitCall!=null){
                    XCKConfigure.getIntance().mInitCall.error(msg);
                }
            }

            @Override
            public void call(BaseBean<InitBean> bean) {
                GCLogger.debug("init success："+new Gson().toJson(bean));
                SharedPreferencesUtil.putInt("pay_type",bean.getData().pay_style);
                // The flag is stored as an int: true becomes 1 and false becomes 0.
                SharedPreferencesUtil.putInt("is_log",bean.getData().is_log?1:0);
                SharedPreferencesUtil.putString("payview",bean.getData().payview);
                SharedPreferencesUtil.putString("return_url",bean.getData().return_url);
                SharedPreferencesUtil.putString("request_country",bean.getData().request_country);

                XCKConfigure.getIntance().sendMessage("clientInit",2,"");

                // lv_limit arrives as a string and is stored only when it is not empty;
                // Integer.parseInt throws NumberFormatException on text such as "10a".
                if (!TextUtils.isEmpty(bean.getData().lv_limit)){
                    SharedPreferencesUtil.putInt("lv_limit", Integer.parseInt(bean.getData().lv_limit));
                }


                if (XCKConfigure.getIntance().mInitCall!=null){
                    // The listener gets the whole response serialized back to JSON, not just the
                    // stored fields.
                    XCKConfigure.getIntance().mInitCall.success(new Gson().toJson(bean));
                }
            }
        });
    }


    public String getUrl() {
        return Api.INIT_URL;
    }

    /**
     * The advertising id is sent as "imei" and the device id as "old_imei". LoginPresenter puts
     * the device id under "imei" instead.
     */
    public void init(String project_id, String app_id, String advertId, String version) {
        Map body = new HashMap();
        body.put("project_id", project_id);
        body.put("app_id", app_id);
        body.put("imei", advertId);
        body.put("old_imei", DeviceUtils.getUniqueId());

        // A pattern with no time parts parses to midnight in the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // device infos are only sent before this cut-off date
            Date date = dateFormat.parse("2019-12-30");
            Calendar calendar= Calendar.getInstance();
            calendar.setTime(date);
            long cur=System.currentTimeMillis();
            // DeviceInfos is added only while the current time is before that instant; after it,
            // the body is sent without it.
            if( cur< calendar.getTimeInMillis() ) {
                body.put("DeviceInfos", DeviceUtils.getDeviceInfos());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        body.put("version", version);
        init(body);
    }

}
