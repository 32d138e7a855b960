/*
 * Builds a flat map of app, user and device fields for a named action and uploads it as JSON by
 * POST to Api.UPLOAD_DATA. getSource fills the map from XCKConfigure, CommonParameter and a
 * DeviceInfo made in the constructor, and getData wraps it under index, doc_type and source inside
 * a top-level data object. Replies and errors are only logged. The constructor reads the context
 * from XCKConfigure, so a presenter must be created after that context is set.
 */
package com.lantetia.tirisfirebasesdk.module.adjust;

import android.content.Context;

import com.google.gson.Gson;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.config.CommonParameter;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.bean.BaseBean;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.net.HttpUtils;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;
import com.lantetia.tirisfirebasesdk.module.utils.DeviceInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataPresenter {
    public DeviceInfo deviceInfo ;
    public Map<String,Object> map;

    public DataPresenter() {
        // DeviceInfo is built once per presenter, so it keeps the context XCKConfigure held at
        // construction time.
        this.deviceInfo = new DeviceInfo(XCKConfigure.getIntance().getContext(), "1.0.20");
    }

    public void getData(String type){
        // Fills the standard fields for this type, then sends them without additions.
        this.getData(type, getSource(type));
    }

    public void getData(String type, Map<String,Object> map){
        // For type "clientInit" the posted body is {"data":{"index":<app
        // id>,"doc_type":"clientInit","source":{...}}}, so index and the source's app_id carry the
        // same value.
        Map<String, Object> params = new HashMap<>();
        params.put("index",XCKConfigure.getIntance().getAppId());
        params.put("doc_type", type);
        params.put("source",map);
        HashMap<String,Object> result = new HashMap<>();
        result.put("data",params);

        // The callback only logs; a failed upload is not retried or queued, and the caller gets no
        // result.
        HttpUtils.getInstances().sendPost(getUrl(), new Gson().toJson(result), new ResponseCall<BaseBean<Object>>() {
            @Override
            public void error(int code, String msg) {
                //失败
                GCLogger.debug("code"+code+",message="+msg);
            }

            @Override
            public void call(BaseBean<Object> baseBean) {
                //成功
                GCLogger.debug(new Gson().toJson(baseBean));
            }
        });
    }

    public Map<String,Object> getSource(String actionType){
        // One map lives in the field and is reused by every call; the keys below are rewritten
        // each time, and the returned object is the same instance that earlier calls returned.
        if (map == null){
            map = new HashMap<>();
        }
        Context context = XCKConfigure.getIntance().getContext();
        map.put("app_id",XCKConfigure.getIntance().getAppId());
        map.put("project_id",XCKConfigure.getIntance().getProjectId());
        map.put("user_id", CommonParameter.getInstance().getUserID());
        map.put("fb_uid", CommonParameter.getInstance().getUid());
        map.put("packageName",deviceInfo.getPackageName(context));
        map.put("version","1.0.20");
        // timestamp is epoch milliseconds, while date is a Date object whose JSON form follows
        // Gson's default handling.
        map.put("timestamp",System.currentTimeMillis());
        map.put("date",new Date());
        map.put("deviceType", deviceInfo.getDeviceType());
        map.put("deviceName", deviceInfo.getDeviceName());
        // deviceId comes from XCKConfigure's advertId, which stays null until XCKConfigure's
        // background id step has finished and init has run.
        map.put("deviceId",XCKConfigure.getIntance().getAdvertId());
        map.put("deviceManufacturer", deviceInfo.getDeviceManufacturer());
        map.put("osName", deviceInfo.getOsName());
        map.put("ActionType", actionType);
        map.put("platform", "android");
        map.put("country", deviceInfo.getCountry());
        map.put("osVersion", deviceInfo.getOsVersion());
        map.put("apiLevel", deviceInfo.getApiLevel());
        map.put("language", deviceInfo.getLanguage());
        map.put("screenSize", deviceInfo.getScreenSize());
        map.put("screenFormat", deviceInfo.getScreenFormat());
        map.put("screenDensity", deviceInfo.getScreenDensity());
        map.put("displayWidth", deviceInfo.getDisplayWidth());
        map.put("displayHeight", deviceInfo.getDisplayHeight());
        map.put("clientSdk", deviceInfo.getClientSdk());
        map.put("hardwareName", deviceInfo.getHardwareName());
        map.put( "abi", deviceInfo.getABI());
        map.put( "buildName", deviceInfo.getBuildName());
        map.put( "appInstallTime", deviceInfo.getAppInstallTime());
        map.put( "appUpdateTime", deviceInfo.getAppUpdateTime());
        map.put("appUpdateTime",deviceInfo.getAppUpdateTime());
        GCLogger.debug("map = "+new Gson().toJson(map));
        return map;
    }

    public String getUrl(){
        return Api.UPLOAD_DATA;
    }

}
