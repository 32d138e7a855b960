/*
 * Process-wide holder of session, user and payment settings, most of them read lazily from
 * SharedPreferencesUtil and cached in fields. Each cached getter reloads from preferences while
 * its field is empty, so a stored empty string is read again on every call, and setters change
 * only the in-memory field. getMap builds the common request fields. getPayType combines the
 * stored pay type with a level check fed by XCKConfigure.gameEvent.
 */
package com.lantetia.tirisfirebasesdk.module.config;

import android.text.TextUtils;

import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;

import java.util.HashMap;
import java.util.Map;

public class CommonParameter {
    static CommonParameter mCommonParameter;

    private String session;
    private String userID;
    private String returnUrl = "";
    private String requestCountry = "";
    private int is_log;
    private String payView;
    private int payType;
    private int lvLimit = 0;
    private String uid;

    private CommonParameter(){

    }

    public static CommonParameter getInstance(){
        if (mCommonParameter == null){
            synchronized (CommonParameter.class){
                if (mCommonParameter == null){
                    mCommonParameter = new CommonParameter();
                }
            }
        }
        return mCommonParameter;
    }

    public String getCountry() {
        if (TextUtils.isEmpty(requestCountry)){
            requestCountry = SharedPreferencesUtil.getString("request_country","");
        }
        GCLogger.debug(requestCountry+"");
        return requestCountry;
    }

    public int getIsLog() {
        // Unlike the other getters, this one reads preferences on every call and defaults to 1
        // when nothing is stored; XCKConfigure.sendMessage sends only while the result is 1.
        is_log = SharedPreferencesUtil.getInt("is_log",1);
        GCLogger.debug(is_log+"");
        return is_log;
    }

    public Map<String,Object> getMap(){
        Map<String,Object> map = new HashMap<>();
        map.put("project_id",XCKConfigure.getIntance().getProjectId());
        map.put("app_id",XCKConfigure.getIntance().getAppId());
        map.put("imei",XCKConfigure.getIntance().getAdvertId());
        map.put("version", "1.0.20");
        // session and user_id are added together or not at all, since both getters must return
        // non-empty text.
        if (!TextUtils.isEmpty(getSession()) && !TextUtils.isEmpty(getUserID())){
            map.put("session",getSession());
            map.put("user_id",getUserID());
        }
        return map;
    }

    public int getPayType() {
        // 0 means not loaded yet; the stored value, or 1 by default, replaces it. If 0 itself is
        // stored, the field stays 0 and preferences are read again on the next call.
        if (payType == 0){
            payType = SharedPreferencesUtil.getInt("pay_type",1);
        }

        // lvLimit becomes 1 only when lv_limit_old, the last level passed to gameEvent, is greater
        // than lv_limit. For example, 12 against 10 sets it and the stored pay type is returned,
        // while 8 against 10 returns 1 and the check repeats on the next call. Once lvLimit is 1,
        // nothing in this class resets it.
        if (lvLimit == 0){
            if (SharedPreferencesUtil.getInt("lv_limit_old",0) >
                    SharedPreferencesUtil.getInt("lv_limit",0)){
                lvLimit = 1;
            }
        }
        if (lvLimit == 1){
            return payType;
        }else {
            return 1;
        }
    }

    public String getPayView() {
         if (TextUtils.isEmpty(payView)){
            payView = SharedPreferencesUtil.getString("payview", "");
        }
        GCLogger.debug(payView+"");
        return payView;
    }

    public String getReturnUrl() {
        if (TextUtils.isEmpty(returnUrl)){
            returnUrl = SharedPreferencesUtil.getString("return_url","");
        }
        GCLogger.debug(returnUrl+"");
        return returnUrl;
    }

    public String getSession() {
        if (TextUtils.isEmpty(session)){
            session = SharedPreferencesUtil.getString("session","",XCKConfigure.getIntance().getContext());
        }
        return session;
    }

    public String getUid() {
        if (TextUtils.isEmpty(uid)){
            uid = SharedPreferencesUtil.getString("uid","",XCKConfigure.getIntance().getContext());
        }
        GCLogger.debug(uid+"");
        return uid;
    }

    public String getUserID() {
        if (TextUtils.isEmpty(userID)){
            userID = SharedPreferencesUtil.getString("userID","",XCKConfigure.getIntance().getContext());
        }
        GCLogger.debug(userID+"");
        return userID;
    }

    public void setSession(String session) {
        // Setting an empty string makes getSession fall back to the stored value on its next call.
        this.session = session;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
