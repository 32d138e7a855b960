/*
 * Checks startup: with app id 1 the init callback reports success and the backend's settings land
 * in shared preferences, while an empty app id or a stopped backend reach init error.
 */
package com.lantetia.tirisfirebasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends TestSupport {

    @Test
    public void initCachesBackendSettingsAndReportsSuccess() {
        startGame("1");
        assertTrue(log(), log().contains("init success"));
        assertTrue(log(), log().contains("\"payview\":\"" + backend.getBaseUrl() + "pay/view\""));
        // pay_type 1 and lv_limit 10 come from the settings that TestSupport gives the backend.
        assertEquals(1, SharedPreferencesUtil.getInt("pay_type", 0));
        assertEquals(10, SharedPreferencesUtil.getInt("lv_limit", 0));
        assertEquals(backend.getBaseUrl() + "pay/return", SharedPreferencesUtil.getString("return_url", ""));
        waitFor(() -> hasEvent("clientInit"));
    }

    @Test
    public void backendRefusalOrNoBackendReachesInitError() throws Exception {
        startGame("");
        assertTrue(log(), log().startsWith("init error"));

        backend.stop();
        new XCKConfigure.Builder().setContext(activity.getApplicationContext()).setProjectIdAndAppIdAndVersion("1", "1").build();
        // A second build against the stopped backend must give another init error; three pieces
        // mean two such lines.
        waitFor(() -> log().split("init error").length == 3);
    }
}
