/*
 * Base for the Robolectric tests: before each test it clears the SDK's singleton instances and
 * starts a BackendServer on port 8080, and after each test it stops that backend, tears down the
 * host activity if one was started, and clears the singletons again. startGame launches
 * ExampleActivity with an app_id extra and waits for its init result, and the other helpers read
 * the host's log or the backend's events or sign in as a guest.
 */
package com.lantetia.tirisfirebasesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantetia.tirisfirebasesdk.backend.BackendServer;
import com.lantetia.tirisfirebasesdk.example.ExampleActivity;
import com.lantetia.tirisfirebasesdk.module.utils.socket.UDPSocket;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Shared test base: a fresh backend on the SDK's default address and fresh SDK singletons. */
public abstract class TestSupport {
    /**
     * Classes whose static fields of their own type are nulled by resetSingletons, so the next
     * getInstance-style call builds a new instance.
     */
    private static final String[] SINGLETONS = {
            "com.lantetia.tirisfirebasesdk.module.config.XCKConfigure",
            "com.lantetia.tirisfirebasesdk.module.config.CommonParameter",
            "com.lantetia.tirisfirebasesdk.module.login.utils.FireBaseUtil",
            "com.lantetia.tirisfirebasesdk.module.login.utils.SelectLoginUtil",
            "com.lantetia.tirisfirebasesdk.module.pay.utils.PayUtil",
            "com.lantetia.tirisfirebasesdk.module.pay.utils.GoogleBillingUtil",
            "com.lantetia.tirisfirebasesdk.module.view.PopupWindowUtils",
            "com.lantetia.tirisfirebasesdk.module.adjust.AdjustConfigUtil",
            "com.lantetia.tirisfirebasesdk.module.ugame.UGameUtil",
            "com.lantetia.tirisfirebasesdk.module.utils.socket.UDPSocket",
            "com.google.firebase.auth.FirebaseAuth",
    };

    protected BackendServer backend;
    protected ActivityController<ExampleActivity> controller;
    protected ExampleActivity activity;

    @Before
    public void startBackend() throws Exception {
        resetSingletons();
        // Default settings are pay_style 1 and lv_limit 10; a test that needs others stops this
        // backend and starts its own.
        backend = new BackendServer(8080, settings("1", "10"));
        backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Only a test that called startGame has an activity, which is driven through pause, stop
        // and destroy.
        if (activity != null) controller.pause().stop().destroy();
        resetSingletons();
    }

    protected static Properties settings(String payStyle, String lvLimit) {
        Properties p = new Properties();
        p.setProperty("pay_style", payStyle);
        p.setProperty("is_log", "true");
        p.setProperty("lv_limit", lvLimit);
        p.setProperty("request_country", "ID");
        return p;
    }

    /** Starts the example host, as a game would, and waits for the init callback. */
    protected ExampleActivity startGame(String appId) {
        Intent intent = new Intent().putExtra("app_id", appId);
        controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        activity = controller.get();
        // "init " matches both init success and init error, so the wait ends on either outcome.
        waitFor(() -> activity.log.getText().toString().contains("init "));
        return activity;
    }

    protected String log() {
        return activity.log.getText().toString();
    }

    /** Runs main-looper work (AsyncTask results) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline makes a stuck condition fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs queued main-looper work such as AsyncTask results, and the short sleep
            // lets background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected boolean hasEvent(String docType) {
        for (Map<String, Object> e : backend.events()) {
            if (docType.equals(e.get("doc_type"))) return true;
        }
        return false;
    }

    private static void resetSingletons() throws Exception {
        // The UDP socket is stopped before its field is nulled, so its threads don't outlive the
        // instance.
        Field udp = UDPSocket.class.getDeclaredField("udpSocket");
        udp.setAccessible(true);
        if (udp.get(null) != null) ((UDPSocket) udp.get(null)).stopUDPSocket();
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field f : cls.getDeclaredFields()) {
                // Only static, non-final fields typed as the class itself are cleared, which
                // leaves constants and other static state untouched.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Signs in as a guest the way a player does: login button, then guest in the login dialog. */
    protected void guestLogin() {
        activity.login.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_guest).performClick();
        // Waits for the listener's success line before the test goes on.
        waitFor(() -> log().contains("login success uid="));
    }
}
