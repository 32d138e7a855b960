/*
 * Robolectric tests of the SDK's payment paths: a Google Play purchase verified by the backend and
 * consumed, an unpaid purchase that only closes the progress dialog, precondition toasts, the web
 * pay page with its return URL and script bridge, settling store purchases at the next login, and
 * the labels of the pay method list. BillingClient is steered by static switches that resetBilling
 * clears before and after each test. A separate BillingClient reads what the store holds, and
 * backend.orders() shows each order the SDK reported and whether it was verified.
 */
package com.lantetia.tirisfirebasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.j;
import com.lantetia.tirisfirebasesdk.backend.BackendServer;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;
import com.lantetia.tirisfirebasesdk.module.pay.adapter.PayCmentAdapter;
import com.lantetia.tirisfirebasesdk.module.pay.bean.PayCmentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends TestSupport {

    /**
     * Running before and after each test keeps a paid flag or a store purchase from leaking into
     * the next test.
     */
    @Before
    @After
    public void resetBilling() {
        BillingClient.reset();
    }

    @Test
    public void googlePlayPurchaseIsVerifiedAndConsumed() {
        startGame("1");
        guestLogin();
        // Only the next purchase is marked paid, so this flow completes and must be verified and
        // consumed.
        BillingClient.setNextPurchasePaid(true);
        activity.pay.performClick();
        waitFor(() -> log().contains("pay code="));
        assertTrue(log(), log().contains("pay code=0 msg=success"));
        assertEquals(true, onlyOrder().get("verified"));
        assertTrue(store().isEmpty());
        // Success is logged once, the single order is verified, the store is empty again, and the
        // preference kept under gem_100 ends empty.
        assertEquals("", SharedPreferencesUtil.getString("gem_100", ""));
    }

    @Test
    public void unpaidPurchaseHidesProgressWithoutSuccess() {
        startGame("1");
        guestLogin();
        // Without setNextPurchasePaid the purchase is not paid: the progress dialog must close
        // with no pay callback, and the order stays unverified.
        activity.pay.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertFalse(log(), log().contains("pay code"));
        assertEquals(false, onlyOrder().get("verified"));
    }

    @Test
    public void paymentChecksToastAndSendNothing() {
        startGame("1");
        // A null payNumber is refused with a toast; with a number but no login the second check
        // refuses, and no order may reach the backend.
        activity.payData.payNumber = null;
        activity.pay.performClick();
        assertEquals("payNumber is missing", ShadowToast.getTextOfLatestToast());
        activity.payData.payNumber = 1;
        activity.pay.performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.orders().isEmpty());
    }

    @Test
    public void webPayPageReturnsAndOffersGooglePlay() throws Exception {
        // The backend is replaced by one with pay_style 2, so this pay tap opens the web pay page
        // instead of Google Play.
        backend.stop();
        backend = new BackendServer(8080, settings("2", "10"));
        backend.start();
        startGame("1");
        guestLogin();
        activity.gameEvent.performClick();
        activity.pay.performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "pay/view?data="));
        // The regex removes everything up to data= and from &r= onward; the rest is Base64-decoded
        // to read the order JSON the page receives.
        String data = new String(Base64.decode(url.replaceAll(".*data=|&r=.*", ""), Base64.DEFAULT));
        assertTrue(data, data.contains("\"productID\":\"gem_100\"") && data.contains("\"orderId\":\"" + activity.payData.gameOrderId));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Loading the return URL with an amount counts as the first success.
        client.shouldOverrideUrlLoading(web, backend.getBaseUrl() + "pay/return?amount=9.99");
        assertEquals(1, successes());

        BillingClient.setNextPurchasePaid(true);
        // Calls the bridge named android the way the page's script does; with the next purchase
        // paid, the Google Play route gives the second success and a verified order.
        Object page = shadowOf(web).getJavascriptInterface("android");
        Method callOriginalPay = page.getClass().getMethod("CallOriginalPay"); // as the page's script does
        callOriginalPay.setAccessible(true);
        callOriginalPay.invoke(page);
        waitFor(() -> successes() == 2);
        assertEquals(true, onlyOrder().get("verified"));

        String order = backend.orders().keySet().iterator().next();
        // A return URL naming the existing order id gives the third success.
        client.shouldOverrideUrlLoading(web, backend.getBaseUrl() + "pay/return?OrderId=" + order);
        waitFor(() -> successes() == 3);
    }

    @Test
    public void pendingPurchasesAreSettledAfterNextLogin() {
        startGame("1");
        guestLogin();
        // The unpaid SDK purchase leaves one unverified order; the two buy calls then add paid
        // purchases the SDK never saw.
        activity.pay.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        buy("orphan_gem");
        buy("gem_100");
        assertEquals(2, store().size());

        // The next login must settle both store purchases, leaving the store empty and still one
        // backend order, now verified.
        activity.login.performClick();
        waitFor(() -> store().isEmpty());
        assertEquals(true, onlyOrder().get("verified"));
        assertEquals("", SharedPreferencesUtil.getString("gem_100", ""));
    }

    @Test
    public void payMethodListShowsLabels() {
        ArrayList<PayCmentBean> methods = new ArrayList<>();
        // Each raw name should become its label, for example PERMATA_BANK to PERMATA bank and
        // GOOGLE_PLAY to GOOGLE PLAY, as the assertion below lists.
        for (String name : new String[]{"PERMATA_BANK", "CIMB_BANK", "MASTER_CARD", "GOOGLE_PLAY"}) {
            PayCmentBean bean = new PayCmentBean();
            bean.name = name;
            methods.add(bean);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new PayCmentAdapter(methods));
        // An exact measure and layout make the ListView create its child rows, which a detached
        // list would not do otherwise.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(List.of("PERMATA bank", "CIMB bank", "MASTER Card", "GOOGLE PLAY"), labels);
    }

    private Map<String, Object> onlyOrder() {
        assertEquals(1, backend.orders().size());
        return backend.orders().values().iterator().next();
    }

    private int successes() {
        // The -1 limit keeps trailing empty pieces, so the piece count minus one equals the number
        // of success lines even when the log ends with one.
        return log().split("pay code=0 msg=success", -1).length - 1;
    }

    /** The Play store's own view: a client outside the SDK. */
    private static BillingClient storeClient() {
        // Its listeners do nothing; the client is used only to query or buy.
        BillingClient client = new BillingClient(RuntimeEnvironment.getApplication(), (code, purchases) -> { });
        client.startConnection(code -> { });
        return client;
    }

    private static List<j> store() {
        return storeClient().queryPurchases("inapp");
    }

    /** A purchase paid in the store that the SDK has not yet seen. */
    private static void buy(String sku) {
        BillingClient client = storeClient();
        // Once the details for the sku arrive, the next purchase is marked paid and the first
        // detail is bought, leaving a paid purchase in the store.
        client.querySkuDetails("inapp", Collections.singletonList(sku), (code, details) -> {
            BillingClient.setNextPurchasePaid(true);
            client.launchBillingFlow(null, details.get(0), null);
        });
    }
}
