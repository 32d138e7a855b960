/*
 * Wraps one process-wide billing client behind a lazily created singleton. Callers register
 * listeners with the chainable setters and then call build, which creates and connects the client.
 * Queries, purchases and consumes report later to the matching listener, and a result whose
 * listener is unset is dropped. queryPurchasesInApp returns its list directly. The listeners live
 * on the singleton, so for each kind the last one set serves every caller. cleanListener
 * disconnects the client and clears them all, but keeps the client object for the next build.
 */
package com.lantetia.tirisfirebasesdk.module.pay.utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.j;
import com.android.billingclient.api.m;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.pay.bean.RequestPayData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's wrapper of Play billing: one shared client, results passed on to the listeners set
 * with the builder-style setters. Product types are passed as the literals "inapp" and "subs",
 * which PayUtil compares by reference.
 */
public class GoogleBillingUtil {
    private static GoogleBillingUtil mGoogleBillingUtil;

    /**
     * Null until the first build. Calls made before then report an error or return an empty list
     * instead of using it.
     */
    private BillingClient mBillingClient;
    private OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private OnQueryFinishedListener mOnQueryFinishedListener;
    private OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    private OnConsumeResponseListener mOnConsumeResponseListener;

    private GoogleBillingUtil() {
    }

    /**
     * The unlocked check skips the lock once the instance exists. The locked check stops two
     * threads that both saw null from each creating an instance.
     */
    public static GoogleBillingUtil getInstance() {
        if (mGoogleBillingUtil == null) {
            synchronized (GoogleBillingUtil.class) {
                if (mGoogleBillingUtil == null) {
                    mGoogleBillingUtil = new GoogleBillingUtil();
                }
            }
        }
        return mGoogleBillingUtil;
    }

    /**
     * Setters replace rather than add, so the listener set before no longer hears anything.
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        mOnQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeResponseListener(OnConsumeResponseListener listener) {
        mOnConsumeResponseListener = listener;
        return this;
    }

    /**
     * Creates the client on first use and connects it when it is not connected; the outcome goes
     * to the setup listener.
     */
    public GoogleBillingUtil build(Context context) {
        if (mBillingClient == null) {
            // Holding the application context keeps the client from holding the passed Activity.
            // The method reference routes every purchase update to onPurchasesUpdated.
            mBillingClient = new BillingClient(context.getApplicationContext(), this::onPurchasesUpdated);
        }
        // Calling build on a ready client does not connect again, so the setup listener is not
        // called a second time.
        if (!mBillingClient.isReady()) {
            startConnection();
        }
        return this;
    }

    private void startConnection() {
        mBillingClient.startConnection(responseCode -> {
            GCLogger.debug("billing setup responseCode = " + responseCode);
            if (mOnStartSetupFinishedListener == null) {
                return;
            }
            // For example, OK calls onSetupSuccess, and any other code, such as
            // SERVICE_DISCONNECTED, calls onSetupFail with that code.
            if (responseCode == BillingClient.OK) {
                mOnStartSetupFinishedListener.onSetupSuccess();
            } else {
                mOnStartSetupFinishedListener.onSetupFail(responseCode);
            }
        });
    }

    private void onPurchasesUpdated(int responseCode, List<j> purchases) {
        if (mOnPurchaseFinishedListener == null) {
            return;
        }
        // An OK code with a null list counts as a failure, so onPurchaseFail can receive OK as its
        // code.
        if (responseCode == BillingClient.OK && purchases != null) {
            mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
        } else {
            mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
        }
    }

    /**
     * Looks up the in-app product data.productID.
     */
    public void queryInventoryInApp(RequestPayData data) {
        // With no client, onQueryError is called rather than onQueryFail, which shows that build
        // never ran.
        if (mBillingClient == null) {
            if (mOnQueryFinishedListener != null)
                mOnQueryFinishedListener.onQueryError();
            return;
        }
        // Only the one product id is asked for. The answer's list reaches onQuerySuccess
        // unchanged, tagged "inapp".
        mBillingClient.querySkuDetails("inapp", Collections.singletonList(data.productID), (responseCode, details) -> {
            if (mOnQueryFinishedListener == null) {
                return;
            }
            if (responseCode == BillingClient.OK) {
                mOnQueryFinishedListener.onQuerySuccess("inapp", details);
            } else {
                mOnQueryFinishedListener.onQueryFail(responseCode);
            }
        });
    }

    public void purchaseInApp(Activity activity, String orderSer, m skuDetails) {
        purchase(activity, orderSer, skuDetails);
    }

    public void purchaseSubs(Activity activity, String orderSer, m skuDetails) {
        purchase(activity, orderSer, skuDetails);
    }

    /**
     * The order number goes with the purchase as its account id; the result reaches the purchase
     * listener.
     */
    private void purchase(Activity activity, String orderSer, m skuDetails) {
        if (mBillingClient == null) {
            if (mOnPurchaseFinishedListener != null)
                mOnPurchaseFinishedListener.onPurchaseError();
            return;
        }
        // Returns at once. The outcome arrives later at onPurchasesUpdated through the callback
        // given to the client in build.
        mBillingClient.launchBillingFlow(activity, skuDetails, orderSer);
    }

    /**
     * Owned, unconsumed in-app purchases; never null.
     *
     * @param reconnect connect again first when the client is not connected
     */
    public List<j> queryPurchasesInApp(boolean reconnect) {
        if (mBillingClient == null) {
            return new ArrayList<>();
        }
        // The query runs right after the connection is started, without waiting for its setup
        // callback.
        if (reconnect && !mBillingClient.isReady()) {
            startConnection();
        }
        return mBillingClient.queryPurchases("inapp");
    }

    public void consumeAsync(String purchaseToken) {
        if (mBillingClient == null) {
            // With no client, the consume listener gets SERVICE_DISCONNECTED, the same path as a
            // failure code from the client.
            if (mOnConsumeResponseListener != null)
                mOnConsumeResponseListener.onConsumeFail(BillingClient.SERVICE_DISCONNECTED);
            return;
        }
        mBillingClient.consume(purchaseToken, (responseCode, token) -> {
            if (mOnConsumeResponseListener == null) {
                return;
            }
            if (responseCode == BillingClient.OK) {
                mOnConsumeResponseListener.onConsumeSuccess(token);
            } else {
                mOnConsumeResponseListener.onConsumeFail(responseCode);
            }
        });
    }

    /**
     * Disconnects the client; the listeners stay.
     */
    public void endConnection() {
        if (mBillingClient != null)
            mBillingClient.endConnection();
    }

    /**
     * Disconnects the client and drops the listeners.
     */
    public void cleanListener() {
        // The client disconnects first and the listeners are cleared after, so any callback that
        // still arrives finds null listeners and returns early.
        endConnection();
        mOnPurchaseFinishedListener = null;
        mOnQueryFinishedListener = null;
        mOnStartSetupFinishedListener = null;
        mOnConsumeResponseListener = null;
    }

    public interface OnQueryFinishedListener {
        void onQueryFail(int responseCode);

        void onQueryError();

        void onQuerySuccess(String skuType, List<m> list);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<j> list);

        void onPurchaseError();

        void onPurchaseFail(int responseCode);
    }

    public interface OnConsumeResponseListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode);
    }

    public interface OnStartSetupFinishedListener {
        void onSetupFail(int responseCode);

        void onSetupError();

        void onSetupSuccess();
    }
}
