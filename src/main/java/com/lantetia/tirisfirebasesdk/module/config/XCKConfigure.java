/*
 * Central SDK configuration singleton that Builder fills field by field and that build turns into
 * a running setup. build copies the shared instance's fields into a new object, starts the UDP
 * socket and sends the first clientInitLogic state. It then resolves a device id on a background
 * thread and runs init on the main thread, which posts clientInit and initializes the game, login
 * and payment modules. Other classes read the context, app id, project id and advertId from
 * getIntance(), and sdkEvent and gameEvent send their data through one lazily created
 * DataPresenter.
 */
package com.lantetia.tirisfirebasesdk.module.config;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.a.a.b.a;
import com.google.android.gms.common.g;
import com.google.firebase.c_2;
import com.lantetia.tirisfirebasesdk.module.adjust.DataPresenter;
import com.lantetia.tirisfirebasesdk.module.login.presenter.InitPresenter;
import com.lantetia.tirisfirebasesdk.module.login.utils.DeviceUtils;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.BaseLog;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.pay.utils.PayUtil;
import com.lantetia.tirisfirebasesdk.module.ugame.UGameUtil;
import com.lantetia.tirisfirebasesdk.module.utils.socket.UDPSocket;

import java.util.HashMap;
import java.util.Map;

public class XCKConfigure {
    /**
     * This is the instance getIntance returns; Builder writes straight into it, so Builder setter
     * calls change shared state even before build.
     */
    private static XCKConfigure xckConfigure = null;
    private boolean mIsSignInWith;
    private String mFireBaseRequestIdToken;
    private boolean mIsLog;
    private Context mContext;
    private String mAppId;
    private String mProjectId;
    private String mVersion;
    // 获取的googleid
    private String advertId;
    private String oldimei;
    public initCall mInitCall;
    private DataPresenter dataPresenter;
    /**
     * Starts true, but the constructor below overwrites it from the is_debug preference, which
     * replaces any value set through the Builder.
     */
    private boolean isReleaseUrl = true;
    private HashMap eventTokenMap;
    private String appToken;

    private XCKConfigure() {
    }

    public static XCKConfigure getIntance() {
        if (xckConfigure == null) {
            synchronized (XCKConfigure.class) {
                if (xckConfigure == null) {
                    xckConfigure = new XCKConfigure();
                }
            }
        }
        return xckConfigure;
    }

    /**
     * builder is the singleton itself, so this sets the static field to that same object and then
     * copies its fields into the new one. getIntance keeps returning the builder instance, while
     * build returns this new object.
     */
    private XCKConfigure(XCKConfigure builder) {

        xckConfigure = builder;
        a.c(xckConfigure.mContext);
        c_2.a(xckConfigure.mContext);
        mIsSignInWith = builder.mIsSignInWith;
        mFireBaseRequestIdToken = builder.mFireBaseRequestIdToken;
        mIsLog = builder.mIsLog;
        mContext = builder.mContext;
        mAppId = builder.mAppId;
        mProjectId = builder.mProjectId;
        mVersion = builder.mVersion;

        appToken = builder.appToken;
        eventTokenMap = builder.eventTokenMap;

        mInitCall = builder.mInitCall;

        BaseLog.isLog = builder.mIsLog;

        // With no is_debug value stored, the default false makes isReleaseUrl true; the result is
        // written to both this object and the shared instance.
        isReleaseUrl = !SharedPreferencesUtil.getBoolean("is_debug", false, builder.mContext);
        xckConfigure.isReleaseUrl = isReleaseUrl;

        UDPSocket.getInstance(XCKConfigure.getIntance().getContext()).startUDPSocket();
        // State 1 of clientInitLogic goes out before the background id lookup, and state 2 goes
        // out at the end of init, so the pair brackets the asynchronous step.
        sendMessage("clientInitLogic",1,"");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // If the first call throws, idInfo stays null, the second try catches the
                // resulting exception, and null is returned.
                String returnIdInfo = null;
                com.google.android.gms.a.a.a.a_2 idInfo = null;
                try {
                    idInfo = com.google.android.gms.a.a.a.a(mContext);
                    GCLogger.debug("idInfo = " + idInfo.a());
                } catch (g e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    returnIdInfo = idInfo.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return returnIdInfo;
            }

            @Override
            protected void onPostExecute(String s) {
                // Fall back to a generated device id when no advertising id is available
                if (TextUtils.isEmpty(s)) s = DeviceUtils.getUniqueIdString();
                // onPostExecute runs on the main thread, so init and everything it starts run
                // there after the background lookup.
                init(s);
            }
        }.execute();

    }


    /**
     * Works through the static instance rather than this object. The shared advertId is set before
     * sdkEvent because DataPresenter.getSource reads it as deviceId.
     */
    private void init(String advertId) {

        GCLogger.init(xckConfigure.mIsLog);
        xckConfigure.advertId = advertId;
        xckConfigure.sdkEvent("clientInit");
        // The id joins the project and app ids with an underscore; for example, project "p1" and
        // app "a9" give "p1_a9".
        UGameUtil.getInstance().init(xckConfigure.mContext, xckConfigure.mProjectId + "_" + xckConfigure.mAppId);
        new InitPresenter().init(xckConfigure.mProjectId, xckConfigure.mAppId, advertId, "1.0.20");
        PayUtil.getInstance().init(mContext);
        sendMessage("clientInitLogic",2,"");
    }

    public boolean isSignInWith() {
        return mIsSignInWith;
    }

    public String getFireBaseRequestIdToken() {
        return mFireBaseRequestIdToken;
    }

    public boolean isIsLog() {
        return mIsLog;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getVersion() {
        return mVersion;
    }


    /**
     * 用户游戏事件log上传
     *
     * @param gameUserId
     * @param gameUserName
     * @param gameUserArea
     * @param gameUserLevel
     * @param gameUserVipLevel
     */
    public void gameEvent(String gameUserId, String gameUserName, String gameUserArea,
                          int gameUserLevel, int gameUserVipLevel) {
        // An empty or unset app id makes this call a no-op, so events sent before the Builder sets
        // one are dropped.
        if (TextUtils.isEmpty(mAppId)) return;
        if (dataPresenter == null) {
            dataPresenter = new DataPresenter();
        }
        Map<String, Object> map = dataPresenter.getSource("clientGameLogin");
        map.put("GameUserName", gameUserName);
        map.put("GameUserArea", gameUserArea);
        map.put("GameUserId", gameUserId);
        map.put("GameUserLevel", gameUserLevel);
        map.put("GameuVIPLevel", gameUserVipLevel);

        // The level is saved as lv_limit_old before the upload; CommonParameter.getPayType
        // compares it with lv_limit to decide whether the stored pay type is used.
        SharedPreferencesUtil.putInt("lv_limit_old",gameUserLevel);
        dataPresenter.getData("clientGameLogin", map);

    }

    public interface initCall {
        void success(String msg);

        void error(String msg);
    }

    public void setInitCall(initCall call) {
        this.mInitCall = call;
    }

    public initCall getInitCall() {
        return this.mInitCall;
    }

    /**
     * 自定义上传log
     *
     * @param type
     */
    public void sdkEvent(String type) {
        if (TextUtils.isEmpty(mAppId)) return;
        if (dataPresenter == null) {
            dataPresenter = new DataPresenter();
        }
        dataPresenter.getData(type);
    }

    /**
     * 自定义上传log
     * @param type
     * @param map  自定义字段
     */
    public void sdkEvent(String type, Map<String, Object> map) {
        if (TextUtils.isEmpty(mAppId)) return;
        if (dataPresenter == null) {
            dataPresenter = new DataPresenter();
        }
        Map<String, Object> sourcemap = dataPresenter.getSource(type);
        // Caller fields are merged last, so a key such as ActionType or version in map overrides
        // the standard value.
        sourcemap.putAll(map);
        dataPresenter.getData(type, sourcemap);
    }

    public boolean isReleaseUrl() {
        return isReleaseUrl;
    }

    public void setReleaseUrl(boolean releaseUrl) {
        isReleaseUrl = releaseUrl;
    }

    public HashMap geteventTokenMap() {
        return eventTokenMap;
    }

    public void seteventTokenMap(HashMap eventTokenMap) {
        this.eventTokenMap = eventTokenMap;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAdvertId() {
        return this.advertId;
    }

    public void setmIsLog(boolean mIsLog) {
        this.mIsLog = mIsLog;
    }
    public void sendMessage(String eventName,int state,String message){
        // Messages go out only while the is_log preference is 1, which is also its default when
        // nothing is stored.
        if (CommonParameter.getInstance().getIsLog() == 1){
            UDPSocket.getInstance(XCKConfigure.getIntance().getContext()).sendMessage(eventName,state,message);
        }
    }

    public static class Builder {
        /**
         * Every Builder writes into the same singleton, so separate Builders share one set of
         * values and the last setter call wins.
         */
        private XCKConfigure xckConfigure = XCKConfigure.getIntance();

        public Builder setContext(Context context) {
            xckConfigure.mContext = context;
            return this;
        }

        @Deprecated
        public Builder setProjectIdAndAppIdAndVersion(String projectId, String appId,
                                                      String version) {
            xckConfigure.mProjectId = projectId;
            xckConfigure.mAppId = appId;
            setVersion(version);
            return this;
        }

        public Builder setProjectIdAndAppIdAndVersion(String projectId, String appId) {
            xckConfigure.mProjectId = projectId;
            xckConfigure.mAppId = appId;
            // This overload fixes the version at "1.0.20", the same string that DataPresenter and
            // CommonParameter send.
            setVersion("1.0.20");
            return this;
        }

        public Builder setVersion(String version) {
            xckConfigure.mVersion = version;
            return this;
        }

        @Deprecated
        public Builder isReleaseUrl(boolean isReleaseUrl) {
            xckConfigure.isReleaseUrl = isReleaseUrl;
            return this;
        }

        public Builder isSignInWith(boolean isSignInWith) {
            xckConfigure.mIsSignInWith = isSignInWith;
            return this;
        }

        public Builder isLog(boolean isLog) {
            xckConfigure.mIsLog = isLog;
            return this;
        }

        public Builder setFireBaseRequestIdToken(String token) {
            xckConfigure.mFireBaseRequestIdToken = token;
            return this;
        }

        public Builder initCall(XCKConfigure.initCall call) {
            xckConfigure.mInitCall = call;
            return this;
        }

        public Builder setAdjust(String appToken, HashMap eventTokenMap) {
            xckConfigure.eventTokenMap = eventTokenMap;
            xckConfigure.appToken = appToken;
            return this;
        }

        public XCKConfigure build() {
            // Values are copied from the singleton at this point, so all setters must be called
            // before build.
            return new XCKConfigure(xckConfigure);
        }
    }

}
