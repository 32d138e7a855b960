/*
 * Keeps one shared instance holding an app token, a key-to-token map and a release flag, and
 * builds a config object from them in init, attaching logging listeners and activity lifecycle
 * hooks. init must run before pay, which reads the token map, and before setPushToken, which reads
 * the context that init stores. pay turns a key into an event with an amount in USD.
 */
package com.lantetia.tirisfirebasesdk.module.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.ad;
import com.adjust.sdk.ah;
import com.adjust.sdk.ai;
import com.adjust.sdk.e;
import com.adjust.sdk.g;
import com.adjust.sdk.h;
import com.adjust.sdk.i;
import com.adjust.sdk.j;
import com.google.gson.Gson;
import com.google.android.gms.f.c;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.a_2;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;

import java.util.HashMap;

@Deprecated
public class AdjustConfigUtil {
    private static AdjustConfigUtil adjustConfigUtil;
    private Context context;
    private String appToken;
    private boolean isRelease;
    private HashMap eventToken;

    /**
     * Double-checked locking: the class lock is taken only while no instance exists, and the
     * second null test inside it stops two racing threads from each creating one.
     */
    public static AdjustConfigUtil getInstance() {
        if (adjustConfigUtil == null) {
            synchronized (AdjustConfigUtil.class) {
                if (adjustConfigUtil == null) {
                    adjustConfigUtil = new AdjustConfigUtil();
                }
            }
        }
        return adjustConfigUtil;
    }

    public void init(Context context, String appToken, HashMap eventToken, boolean isRelease) {
        this.context = context;
        this.appToken = appToken;
        this.eventToken = eventToken;
        this.isRelease = isRelease;

        // isRelease picks the environment string. True gives "production"; false gives "sandbox"
        // and also sets config to VERBOSE below.
        String environment = isRelease ? "production" : "sandbox";

        g config = new g(context, appToken, environment);

        // The config reaches e.a before the VERBOSE level and the two listeners below are set on
        // it, so reordering these lines changes what the object holds at that call.
        e.a(config);
        if (!isRelease) {
            config.a(ad.VERBOSE);
        }

        // Only an Application context registers the callbacks; any other context skips them, and
        // then e.b and e.c below are never called from here.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(
                    new AdjustLifecycleCallbacks());
        }
        // Runs after the fields are assigned, so the listener in setPushToken uses this call's
        // context.
        setPushToken();

        config.a(new ah() {
            @Override
            public void onFinishedEventTrackingFailed(i eventFailure) {

                // Both listeners only log the result object as Gson JSON; nothing is retried or
                // passed back to callers.
                GCLogger.debug("adjust failed= " + new Gson().toJson(eventFailure));
            }
        });
        config.a(new ai() {
            @Override
            public void onFinishedEventTrackingSucceeded(j eventSuccess) {

                GCLogger.debug("adjust succee= " + new Gson().toJson(eventSuccess));
            }
        });
    }




    public void pay(double amount, String eventTokenKey) {
        // A null map makes pay a silent no-op. With a map of "buy" to a token string, pay(4.99,
        // "buy") builds an event from that string and attaches 4.99 with currency "USD".
        if (eventToken == null) return;
        h adjustEvent = new h(eventToken.get(eventTokenKey).toString());
        adjustEvent.a(amount, "USD");
        e.a(adjustEvent);
    }

    public void setPushToken(){
        try {
            FirebaseInstanceId.a().d().a(new c<a_2>() {
                @Override
                public void onComplete(com.google.android.gms.f.h<a_2> task) {
                    // A task whose b() is false is dropped without logging; otherwise d().a() is
                    // passed on with the context stored by init.
                    if(!task.b()) {
                        return;
                    }
                    e.a(task.d().a(), context);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        /**
         * Once registered, e.b runs on every activity resume and e.c on every pause across the
         * whole application.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            e.b();
        }

        @Override
        public void onActivityPaused(Activity activity) {

            e.c();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
