// Example host: a game's part only (start the SDK, one button per public call, results in a TextView).
package com.lantetia.tirisfirebasesdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.SelectLoginUtil;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.RequestPayCall;
import com.lantetia.tirisfirebasesdk.module.pay.bean.RequestPayData;
import com.lantetia.tirisfirebasesdk.module.pay.utils.PayUtil;

public class ExampleActivity extends Activity {
    public Button login, logout, pay, gameEvent, customEvent;
    public TextView log;
    /**
     * Filled further down in onCreate, after the buttons exist. It is only read when Pay is
     * clicked, so it is complete by then.
     */
    public RequestPayData payData = new RequestPayData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The listener is set first in the chain, so it is in place before showSelectLoginTheWay
        // runs and can report the outcome.
        login = button(root, "Login", v -> SelectLoginUtil.getInstance().setOnLoginCall(new SelectLoginUtil.onLoginCallListener() {
            @Override
            public void success(String uid, String token) {
                show("login success uid=" + uid + " session=" + token);
            }

            @Override
            public void error() {
                show("login error");
            }
        }).showSelectLoginTheWay(this));
        logout = button(root, "Logout", v -> SelectLoginUtil.getInstance().logout(this));
        pay = button(root, "Pay", v -> PayUtil.getInstance().requestPayment(this, payData, new RequestPayCall() {
            @Override
            public void call(int code, String msg) {
                show("pay code=" + code + " msg=" + msg);
            }
        }));
        // Fixed sample values: user id "42", name "hero" and area "s1", the same as in payData, so
        // the event and the order refer to one player. The two numbers are passed as they stand.
        gameEvent = button(root, "Game event", v -> XCKConfigure.getIntance().gameEvent("42", "hero", "s1", 12, 3));
        customEvent = button(root, "Custom event", v -> XCKConfigure.getIntance().sdkEvent("clientCustom"));
        log = new TextView(this);
        root.addView(log);
        setContentView(root);

        payData.productID = "gem_100";
        payData.productName = "100 gems";
        payData.productPrice = 99;
        payData.payNumber = 1;
        // "g" followed by the millisecond clock gives each launch a new order id. Repeated Pay
        // clicks within one launch reuse the same id.
        payData.gameOrderId = "g" + System.currentTimeMillis();
        payData.userName = "hero";
        payData.userArea = "s1";
        payData.gameUserId = "42";

        // Init runs last in onCreate, so its callbacks can append to the log view, which already
        // exists. The intent extras project_id, app_id and token override the defaults, so a test
        // can start this screen against another project without a rebuild.
        new XCKConfigure.Builder().setContext(getApplicationContext())
                .setProjectIdAndAppIdAndVersion(extra("project_id", "1"), extra("app_id", "1"))
                .isLog(true)
                .setFireBaseRequestIdToken(extra("token", "example-client-id"))
                .initCall(new XCKConfigure.initCall() {
                    @Override
                    public void success(String msg) {
                        show("init success " + msg);
                    }

                    @Override
                    public void error(String msg) {
                        show("init error " + msg);
                    }
                }).build();
    }

    /**
     * Only a missing extra (null) falls back. An empty string extra is kept as it is.
     */
    private String extra(String key, String fallback) {
        String value = getIntent().getStringExtra(key);
        return value == null ? fallback : value;
    }

    private Button button(LinearLayout root, String text, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(listener);
        root.addView(b);
        return b;
    }

    private void show(String line) {
        // Appends instead of replacing, so the view keeps every result in the order it arrived.
        log.append(line + "\n");
    }
}
