/*
 * Runs the in-app payment flow for a game. It checks the caller's RequestPayData, then either
 * creates a server order and starts a Google Play in-app purchase directly, or first shows a web
 * payment page whose JavaScript bridge and redirect URLs choose between that native path and an
 * external payment. One shared instance holds the current request, the caller callback, the
 * activity, the progress dialog and the billing helper, and it receives all of the helper's setup,
 * query, purchase and consume callbacks. A finished purchase is sent to the server for
 * verification and then consumed. Each pending request is also saved in SharedPreferences by
 * product ID, so purchases that were never verified can be verified later.
 */
package com.lantetia.tirisfirebasesdk.module.pay.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.j;
import com.android.billingclient.api.m;
import com.facebook.a.g;
import com.google.gson.Gson;
import com.lantetia.tirisfirebasesdk.R;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.config.CommonParameter;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.bean.BaseBean;
import com.lantetia.tirisfirebasesdk.module.login.dialog.CommonBaseDialog;
import com.lantetia.tirisfirebasesdk.module.login.utils.LoadDialogUtil;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.net.ToastUtil;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.RequestPayCall;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;
import com.lantetia.tirisfirebasesdk.module.pay.bean.OrderBean;
import com.lantetia.tirisfirebasesdk.module.pay.bean.PriceBean;
import com.lantetia.tirisfirebasesdk.module.pay.bean.RequestPayData;
import com.lantetia.tirisfirebasesdk.module.pay.presenter.OrderPricePresenter;
import com.lantetia.tirisfirebasesdk.module.pay.presenter.OrderSubmitPresenter;
import com.lantetia.tirisfirebasesdk.module.pay.presenter.OrderVerifyPresenter;
import com.lantetia.tirisfirebasesdk.module.ugame.UGameUtil;
import com.lantetia.tirisfirebasesdk.module.view.PopupWindowUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付工具类
 */
public class PayUtil implements GoogleBillingUtil.OnQueryFinishedListener, GoogleBillingUtil.OnPurchaseFinishedListener, GoogleBillingUtil.OnConsumeResponseListener, GoogleBillingUtil.OnStartSetupFinishedListener {
    /**
     * The single shared instance, created on the first getInstance call. Every callback and bridge
     * method works on the state of this one object, so only one payment is tracked at a time.
     */
    static PayUtil mPayUtil;
    /**
     * The request currently being paid for. selectPay replaces it, and setup, consume and purchase
     * errors set it to null, which is why several callbacks check it for null before use.
     */
    private RequestPayData mRequestPayData = new RequestPayData();
    /**
     * Caller callback from the latest requestPayment. It gets code 0 and "success" on completion,
     * and otherwise a server or billing code with a message.
     */
    private RequestPayCall mRequestPayCall;
    /**
     * Created anew on each requestPayment and null before the first one, which is why most uses
     * check it first.
     */
    private LoadDialogUtil progressDialogUtil;
    /**
     * Activity passed to the latest requestPayment. It is used to show the progress dialog, launch
     * the billing purchase, create the logger and start external intents.
     */
    private Activity mActivity;
    /**
     * Built by init and set to null by endConnection and cleanListener, so code paths call init
     * again before using it.
     */
    private GoogleBillingUtil mGoogleBillingUtil;
    /**
     * Dialog holding the web payment page from the last showSelectPaymentDialog. The WebView
     * client and the JavaScript bridge both dismiss it.
     */
    private CommonBaseDialog commonBaseDialog;
    //是否第三支付切返回应用
    private boolean isOther = false;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return the existing object without synchronizing.
     */
    public static PayUtil getInstance() {
        if (mPayUtil == null) {
            synchronized (PayUtil.class) {
                if (mPayUtil == null) {
                    mPayUtil = new PayUtil();
                }
            }
        }
        return mPayUtil;
    }

    /**
     * 创建订单 并拉起支付
     *
     * @param activity
     * @param requestPayData
     */
    private void createOrder(Activity activity, RequestPayData requestPayData) {
        // If an owned purchase of this product has a saved request, isPurchases starts verifying
        // it and no new order is created for this call.
        if (isPurchases(requestPayData.productID))
            return;
        XCKConfigure.getIntance().sendMessage("clientCreateOrder", 1, "");
        OrderSubmitPresenter orderSubmitPresenter = new OrderSubmitPresenter();
        // Starts from the shared common parameter map and adds the product, order and user fields
        // of this request before submitting it.
        Map map = CommonParameter.getInstance().getMap();
        map.put("game_app_id", XCKConfigure.getIntance().getAppId());
        map.put("product_name", requestPayData.productName);
        map.put("product_id", requestPayData.productID);
        map.put("product_attr", requestPayData.productAttr);
        map.put("product_price", requestPayData.productPrice);
        map.put("game_order_id", requestPayData.gameOrderId);
        map.put("pay_style", requestPayData.payTheWay);
        map.put("pay_number", requestPayData.payNumber);
        map.put("user_name", requestPayData.userName);
        map.put("user_area", requestPayData.userArea);
        map.put("game_user_id", requestPayData.gameUserId);
        map.put("stay_field1", requestPayData.stay_field1);
        map.put("stay_field2", requestPayData.stay_field2);
        // On success the request is completed and passed on to the purchase step. On error the
        // caller receives the server's code and message and no purchase starts.
        orderSubmitPresenter.init(map, new ResponseCall<BaseBean<OrderBean>>() {
            @Override
            public void call(BaseBean<OrderBean> bean) {
                requestPayData.orderSer = bean.getData().order_ser;
                // Saves the whole request, including the new orderSer, as JSON keyed by product
                // ID. getListOrderBean can then rebuild it if the in-memory request is lost before
                // the purchase is verified.
                SharedPreferencesUtil.putString(requestPayData.productID, new Gson().toJson(requestPayData));
                XCKConfigure.getIntance().sendMessage("clientCreateOrder", 2, "");
                // Continues with the purchase only after the server order exists, because the
                // billing purchase and the later verification both need orderSer.
                selectPay(activity, requestPayData);
            }

            @Override
            public void error(int code, String msg) {
                XCKConfigure.getIntance().sendMessage("clientCreateOrder", 3, msg);
                if (progressDialogUtil != null)
                    progressDialogUtil.hideProgressDialog();
                if (mRequestPayCall != null) {
                    mRequestPayCall.call(code, msg);
                }
            }
        });
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private PayUtil() {
    }

    /**
     * 初始化支付
     *
     * @param context
     */
    public void init(Context context) {
        // Does nothing while a helper exists. Otherwise it builds one with this object registered
        // for purchase, query, setup and consume callbacks.
        if (mGoogleBillingUtil == null)
            mGoogleBillingUtil = GoogleBillingUtil.getInstance()
                    .setOnPurchaseFinishedListener(this)
                    .setOnQueryFinishedListener(this)
                    .setOnStartSetupFinishedListener(this)
                    .setOnConsumeResponseListener(this).build(context);
    }

    /**
     * 断开连接不清空监听
     */
    public void endConnection() {
        // Ends the billing connection and drops the helper, keeping its listeners. The next init
        // builds a fresh helper.
        if (mGoogleBillingUtil != null)
            mGoogleBillingUtil.endConnection();
        mGoogleBillingUtil = null;
        if (progressDialogUtil != null)
            progressDialogUtil.hideProgressDialog();
    }

    /**
     * 断开连接并清空监听
     */
    public void cleanListener() {
        // Like endConnection, but asks the helper to clear its listeners instead.
        if (mGoogleBillingUtil != null)
            mGoogleBillingUtil.cleanListener();
        mGoogleBillingUtil = null;
        if (progressDialogUtil != null)
            progressDialogUtil.hideProgressDialog();
    }

    /**
     * 拉起支付 支付流程开始
     *
     * @param activity
     * @param payData
     * @param call
     */
    public void requestPayment(Activity activity, RequestPayData payData, RequestPayCall call) {

        // Each required field below is checked only for null. A missing one shows a toast and
        // returns without calling the callback, so empty strings still pass.
        XCKConfigure.getIntance().sendMessage("clientSdkPayLogic", 1, "");
        if (payData == null) {
            ToastUtil.toast(activity.getString(R.string.request_data));
            return;
        }

        if (payData.gameOrderId == null) {
            ToastUtil.toast(activity.getString(R.string.request_data_gameOrderId));
            return;
        }

        if (payData.productID == null) {
            ToastUtil.toast(activity.getString(R.string.request_data_productID));
            return;
        }

        if (payData.productName == null) {
            ToastUtil.toast(activity.getString(R.string.request_data_productName));
            return;
        }

        if (payData.payNumber == null) {
            ToastUtil.toast(activity.getString(R.string.request_data_payNumber));
            return;
        }

        if (payData.userArea == null) {
            ToastUtil.toast(activity.getString(R.string.request_data_userArea));
            return;
        }

        if (payData.userName == null) {
            ToastUtil.toast(activity.getString(R.string.request_data_userName));
            return;
        }
        // Unlike the fields above, the session must also be non-empty, since it is sent with the
        // order and to the web page.
        if (TextUtils.isEmpty(CommonParameter.getInstance().getSession())) {
            ToastUtil.toast(activity.getString(R.string.request_data_session));
            return;
        }

        // Makes sure the billing helper exists before either path can reach createOrder or
        // isPurchases.
        init(activity);

        mActivity = activity;
        mRequestPayCall = call;
        // Each request gets its own progress dialog object, which every later callback hides.
        progressDialogUtil = new LoadDialogUtil();
        // Resets the flag so the external-payment event can be sent once for this request.
        isOther = false;
        showSelectPaymentDialog(activity, payData);

        Map map = new HashMap();
        map.put("GameUserId", payData.gameUserId);
        XCKConfigure.getIntance().sdkEvent("clientPayStart", map);
    }

    /**
     * 选择支付类型
     *
     * @param payTheWay
     */
    private void selectPay(Activity activity, RequestPayData payTheWay) {
        // Both payTheWay 0 and 1 lead to the Google product query; any other value leaves the
        // request stored without starting a purchase. The query result arrives in onQuerySuccess.
        mRequestPayData = payTheWay;
        switch (mRequestPayData.payTheWay) {
            case 0:
            case 1:
                XCKConfigure.getIntance().sendMessage("clientGoogleQuery", 1, "");
                //查询订阅商品还是内购
                mRequestPayData.upayTheWay = 1;
                mRequestPayData.skuType = "inapp";
                if (mRequestPayData.skuType == "inapp")
                    mGoogleBillingUtil.queryInventoryInApp(mRequestPayData);
                else if (mRequestPayData.skuType == "subs")
                    mGoogleBillingUtil.purchaseSubs(activity, mRequestPayData.orderSer, mRequestPayData.skuDetails);
                break;
        }
    }


    /**
     * 设置第三方支付
     *
     * @param activity
     */
    private void showSelectPaymentDialog(Activity activity, RequestPayData data) {
        // With payType 1 the web page is skipped. The progress dialog is shown and an order is
        // created at once with payTheWay forced to 1.
        if (CommonParameter.getInstance().getPayType() == 1) {
            progressDialogUtil.showProgressDialog(mActivity);
            data.payTheWay = 1;
            createOrder(activity, data);
            return;
        }

        // The page fills the screen and touches outside it do not close it, so it closes only
        // through the bridge or the return URL handling.
        commonBaseDialog = CommonBaseDialog.showDialog(activity, R.layout.dialog_webview).setOnTouchOutside(false)
                .setDialogLocation(Gravity.CENTER, 0, 0, 0, 0).setSize(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        WebView webView = (WebView) commonBaseDialog.getView(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be enabled for the page to call the "android" bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);//不禁止加载图片
        webView.setWebViewClient(getWebViewClient());
        // The bridge is exposed to the page as the global object "android". Each dialog gets its
        // own bridge holding this request.
        webView.addJavascriptInterface(new PayJavascriptInterface(activity, data), "android");

        // Payload for the page: order, user, session and device fields. It is serialized to JSON
        // and sent Base64-encoded in the data query parameter.
        Map map = new HashMap();
        map.put("productID", data.productID);
        map.put("orderId", data.gameOrderId);
        map.put("userName", data.userName);
        map.put("userArea", data.userArea);
        map.put("GameUserId", data.gameUserId);
        map.put("payType", CommonParameter.getInstance().getPayType());
        map.put("userId", CommonParameter.getInstance().getUserID());
        map.put("appId", XCKConfigure.getIntance().getAppId());
        map.put("session", CommonParameter.getInstance().getSession());
        map.put("countryCode", CommonParameter.getInstance().getCountry());
        map.put("imei", XCKConfigure.getIntance().getAdvertId());
        map.put("platform", "Android");
        map.put("version", "1.0.20");

        String view = CommonParameter.getInstance().getPayView();
        // the data parameter carries the session, so only the page address is logged
        GCLogger.debug(view);
        // The r parameter adds the current time in milliseconds, so each load uses a distinct URL.
        webView.loadUrl(view + "?data=" + Base64.encodeToString((new Gson().toJson(map)).getBytes(), Base64.DEFAULT) + "&r=" + System.currentTimeMillis());
        commonBaseDialog.show();
        PopupWindowUtils.getInstance().show(activity);
    }

    /**
     * 处理返回值
     *
     * @return
     */
    public WebViewClient getWebViewClient() {
        // Watches every navigation inside the payment page. It recognises external payment starts,
        // results sent to the return URL and app-scheme links; any other URL is loaded in the same
        // WebView.
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在此处理支付request返回值
                GCLogger.debug("url Api= " + url);
                GCLogger.debug("url Api.url = " + Api.url_web);
                // The first URL outside Api.url_web counts as the start of an external payment.
                // isOther keeps the event to once per request.
                if (!url.startsWith(Api.url_web) && !isOther) {
                    XCKConfigure.getIntance().sendMessage("clientOtherPayComfirmSDKOrderLogic", 1, "");
                    isOther = true;
                }
                // A URL with an "amount" parameter reports the paid amount directly. An "OrderId"
                // parameter instead triggers a server lookup of the order's price.
                if (url.startsWith(CommonParameter.getInstance().getReturnUrl())) {
                    if (url.contains("amount")) {

                        progressDialogUtil.hideProgressDialog();
                        //  ?amount=
                        int str = url.indexOf("amount=");
                        String s1 = url.substring(str, url.length());
                        // For ".../return?amount=4.99", s1 becomes "amount=4.99", whose 11
                        // characters exceed 7, and 4.99 is parsed and reported with pay type 21. A
                        // bare "amount=" reports nothing, but the dialog is still dismissed.
                        if (s1.length() > "amount=".length()) {
                            double subs = Double.parseDouble(s1.substring(s1.indexOf("=") + 1, s1.length()));
                            faceBookPurchase(subs, 21);
                            if (mRequestPayCall != null)
                                mRequestPayCall.call(0, "success");
                            XCKConfigure.getIntance().sendMessage("clientSdkPayLogic", 2, "");
                        }
                    } else if (url.contains("OrderId")) {
                        //  ?OrderId=
                        int str = url.indexOf("OrderId=");
                        String s1 = url.substring(str, url.length());
                        GCLogger.debug(s1);
                        // For "?OrderId=AB12", ser becomes "AB12". getCodaPayOrderPrice then
                        // reports the price and calls the caller's success callback when its
                        // request returns.
                        if (s1.length() > "OrderId=".length()) {
                            String ser = s1.substring(s1.indexOf("=") + 1, s1.length());
                            GCLogger.debug(ser);
                            getCodaPayOrderPrice(ser);
                            XCKConfigure.getIntance().sendMessage("clientSdkPayLogic", 2, "");
                        }
                    }

                    // Returning true stops the WebView from loading the return URL itself.
                    commonBaseDialog.dismiss();
                    return true;
                }
                // 判断是否为其他类型url
                try {
                    // This app scheme is handed to the system with an ACTION_VIEW intent. If no
                    // activity can handle it, the exception is logged and true is returned, so the
                    // WebView does not try to load it either.
                    if (url.startsWith("gojek://gopay/merchanttransfer")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    GCLogger.debug("" + e.getMessage());
                    return true;
                }
                // Any other URL is loaded explicitly in the same WebView, keeping the payment flow
                // inside the dialog.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);

            }
        };


    }

    /**
     * Methods the payment page calls through the "android" object. Each instance is bound to the
     * activity and request of the dialog that created it.
     */
    class PayJavascriptInterface {
        Activity context;
        RequestPayData requestPayData;

        public PayJavascriptInterface(Activity context,RequestPayData requestPayData) {
            this.requestPayData = requestPayData;
            this.context = context;
        }

        @JavascriptInterface
        public void GetOrderParameter(String productID) {

        }

        /**
         * Closes the web page and takes the native path. Setting payTheWay to 1 makes selectPay
         * choose the Google in-app purchase once the order is created.
         */
        @JavascriptInterface
        public void CallOriginalPay() {
            commonBaseDialog.dismiss();
            if (progressDialogUtil != null)
                progressDialogUtil.showProgressDialog(context);
            //创建订单支付
            requestPayData.payTheWay = 1;
            createOrder(context, requestPayData);
        }

        /**
         * Lets the page close itself without starting any payment and without calling the caller
         * callback.
         */
        @JavascriptInterface
        public void ClosePayView() {
            progressDialogUtil.hideProgressDialog();
            commonBaseDialog.dismiss();
        }
    }

    /**
     * 商品查询失败
     *
     * @param responseCode
     */
    @Override
    public void onQueryFail(int responseCode) {
        // Reports the failed query and hides the progress dialog. Only the progress dialog is
        // handled here; the caller callback is not called.
        XCKConfigure.getIntance().sendMessage("clientGoogleQuery", 3, "onQueryFail=" + responseCode);
        GCLogger.debug("onQueryFail responseCode = " + responseCode);
        if (progressDialogUtil != null)
            progressDialogUtil.hideProgressDialog();
    }

    @Override
    public void onQueryError() {
        GCLogger.debug("onQueryError ");
        if (progressDialogUtil != null)
            progressDialogUtil.hideProgressDialog();
    }

    @Override
    public void onQuerySuccess(String skuType, List<m> list) {
        XCKConfigure.getIntance().sendMessage("clientGoogleQuery", 2, "");
        // Takes the first returned product detail as the item to buy and launches the purchase
        // with the server order number, so the result can be matched to the order.
        if (skuType == "inapp" && !list.isEmpty() && list.size() > 0 && mRequestPayData != null) {
            mRequestPayData.skuDetails = list.get(0);
            XCKConfigure.getIntance().sendMessage("clientGooglePay", 1, "");
            mGoogleBillingUtil.purchaseInApp(mActivity, mRequestPayData.orderSer, mRequestPayData.skuDetails);
        } else if (list.isEmpty()) {
            progressDialogUtil.hideProgressDialog();
            GCLogger.debug("onQuerySuccess  The product is empty = " + new Gson().toJson(list));
        }
    }

    @Override
    public void onPurchaseSuccess(List<j> list) {
        GCLogger.debug(" onPurchaseSuccess" + new Gson().toJson(list));
        XCKConfigure.getIntance().sendMessage("clientGooglePay", 2, "");
        if (!list.isEmpty() && list.size() > 0) {
            // If an error callback cleared the current request, it is rebuilt from preferences
            // using the key that isPurchases compares with the product ID. Without a saved entry
            // the purchase is not verified here.
            if (mRequestPayData == null) {
                mRequestPayData = getListOrderBean(list.get(0).a());
                if (mRequestPayData == null)
                    return;
            }
            mRequestPayData.purchase = list.get(0);
            // Verification runs before the price is reported. Pay type 1 divides the price by 100,
            // so a productPrice of 499 is reported as 4.99.
            orderVerify(mRequestPayData, true);
            if (mRequestPayData != null)
                faceBookPurchase(mRequestPayData.productPrice, 1);
        }
    }

    @Override
    public void onPurchaseError() {
        GCLogger.debug("onPurchaseError ");
        // Clearing the request makes a later onPurchaseSuccess rebuild it from preferences.
        mRequestPayData = null;
    }

    @Override
    public void onPurchaseFail(int responseCode) {
        XCKConfigure.getIntance().sendMessage("clientGooglePay", 3, "onPurchaseFail=" + responseCode);
        // For an item that is already owned, isPurchases tries to verify it from the saved
        // request. In that branch the progress dialog is left for the verification callbacks to
        // hide.
        if (responseCode == BillingClient.ITEM_ALREADY_OWNED) {
            isPurchases(mRequestPayData.productID);
            ToastUtil.toast("Failure to purchase since item is already owned");
        } else {
            if (progressDialogUtil != null)
                progressDialogUtil.hideProgressDialog();
        }
        GCLogger.debug("onPurchaseFail responseCode =" + responseCode);
    }

    @Override
    public void onConsumeSuccess(String purchaseToken) {
        // Only reports the event; the caller was already notified when verification finished.
        XCKConfigure.getIntance().sendMessage("clientConsumptionGoods", 2, "");
        GCLogger.debug("onConsumeSuccess purchaseToken = " + purchaseToken);
        if (mRequestPayData == null)
            return;
    }

    @Override
    public void onConsumeFail(int responseCode) {
        // Clears the current request and passes the billing response code to the caller with
        // "onConsumeFail".
        XCKConfigure.getIntance().sendMessage("clientConsumptionGoods", 3, "onConsumeFail=" + responseCode);
        GCLogger.debug("onConsumeFail responseCode = " + responseCode);
        mRequestPayData = null;
        if (progressDialogUtil != null)
            progressDialogUtil.hideProgressDialog();
        if (mRequestPayCall != null) {
            mRequestPayCall.call(responseCode, "onConsumeFail");
        }
    }

    @Override
    public void onSetupFail(int responseCode) {
        // The billing connection could not start. The request is dropped and the caller receives
        // the billing response code.
        GCLogger.debug("onSetupFail responseCode=" + responseCode);
        mRequestPayData = null;
        if (progressDialogUtil != null)
            progressDialogUtil.hideProgressDialog();
        if (mRequestPayCall != null) {
            mRequestPayCall.call(responseCode, "onSetupFail");
        }
    }

    @Override
    public void onSetupError() {
        // Reports a fixed code of -4 to the caller after dropping the request.
        GCLogger.debug("onSetupError ");
        mRequestPayData = null;
        if (mRequestPayCall != null) {
            mRequestPayCall.call(-4, "onSetupError");
        }
    }

    @Override
    public void onSetupSuccess() {
        GCLogger.debug("onSetupSuccess ");
    }

    /**
     * facebook
     *
     * @param price
     */
    private void faceBookPurchase(double price, int payType) {
        // The condition holds only when payType is 1, and only then is the price divided by 100.
        // For example, 499 with type 1 becomes 4.99, while 4.99 with type 21 or 22 stays 4.99.
        if (payType != 21 && payType != 22 && payType == 1)
            price = price / 100d;
        UGameUtil.getInstance().pay(payType, 1, price);
        g logger = g.a(mActivity);
        // The price is wrapped as a BigDecimal and passed with the USD currency to the logger
        // obtained for the current activity.
        logger.a(new BigDecimal(price), Currency.getInstance("USD"));
    }

    /**
     * 内购验证
     *
     * @param inAppPurchaseData
     * @param isNew
     */
    public void orderVerify(RequestPayData inAppPurchaseData, boolean isNew) {

        // Sends the order number, game user and purchase data to the server. The values from d()
        // and c() are packed into a JSON string under the keys mSignature and mOriginalJson, sent
        // as receipt_data.
        XCKConfigure.getIntance().sendMessage("clientVerifyOrder", 1, "");
        OrderVerifyPresenter orderVerifyPresenter = new OrderVerifyPresenter();
        Map map = CommonParameter.getInstance().getMap();
        map.put("pay_from", 0);
        map.put("order_id", inAppPurchaseData.orderSer);
        map.put("game_user_id", inAppPurchaseData.gameUserId);
        //包装成json字符串
        Map receipt_data_map = new HashMap();
        receipt_data_map.put("mSignature", inAppPurchaseData.purchase.d());
        receipt_data_map.put("mOriginalJson", inAppPurchaseData.purchase.c());
        map.put("receipt_data", new Gson().toJson(receipt_data_map));

        // On success the caller is told before the purchase is consumed. Writing "" for the
        // product ID makes getListOrderBean return null for it afterwards, so it is not verified
        // again.
        orderVerifyPresenter.orderVerify(map, new ResponseCall<BaseBean<Object>>() {
            @Override
            public void call(BaseBean bean) {
                XCKConfigure.getIntance().sendMessage("clientVerifyOrder", 2, "");
                if (progressDialogUtil != null)
                    progressDialogUtil.hideProgressDialog();
                if (mRequestPayCall != null) {
                    mRequestPayCall.call(0, "success");
                }
                mGoogleBillingUtil.consumeAsync(inAppPurchaseData.purchase.b());
                SharedPreferencesUtil.putString(inAppPurchaseData.productID, "");
                XCKConfigure.getIntance().sendMessage("clientSdkPayLogic", 2, "");
            }

            @Override
            public void error(int code, String message) {
                XCKConfigure.getIntance().sendMessage("clientVerifyOrder", 3, message);
                if (progressDialogUtil != null)
                    progressDialogUtil.hideProgressDialog();
                if (mRequestPayCall != null) {
                    mRequestPayCall.call(code, message);
                }

                // Only codes 20404 and 20401 also consume the purchase and clear its saved
                // request. After any other error both remain, so isPurchases or
                // queryPurchasesInApp can verify it again later.
                if (code == 20404 || code == 20401) {
                    mGoogleBillingUtil.consumeAsync(inAppPurchaseData.purchase.b());
                    SharedPreferencesUtil.putString(inAppPurchaseData.productID, "");
                }
                XCKConfigure.getIntance().sendMessage("clientSdkPayLogic", 3, "");
                GCLogger.debug("massage = " + message);
            }
        });
    }

    /**
     * 判断是否有未校验的货品
     *
     * @param sku
     */
    private boolean isPurchases(String sku) {
        //初始化
        init(mActivity);
        // Lists owned in-app purchases. If there are none, the saved request for this product is
        // erased and false is returned, so createOrder goes ahead.
        List<j> inAppPurchaseDataList = mGoogleBillingUtil.queryPurchasesInApp(true);
        if (inAppPurchaseDataList == null || inAppPurchaseDataList.isEmpty() || inAppPurchaseDataList.size() <= 0) {
            SharedPreferencesUtil.putString(sku, "");
            return false;
        }
        RequestPayData purchaseOrderBean;
        // A saved entry that cannot be parsed is treated like no pending purchase, and a new order
        // is allowed.
        try {
            purchaseOrderBean = getListOrderBean(sku);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (purchaseOrderBean == null) {
            return false;
        }
        boolean flag = false;
        // Every owned purchase whose a() equals the product ID is verified with the saved request.
        // For example, if one of two owned entries matches, one verification starts and true is
        // returned.
        for (j inAppPurchaseData : inAppPurchaseDataList) {
            synchronized (getInstance()) {
                if (inAppPurchaseData.a().equals(sku)) {
                    purchaseOrderBean.purchase = inAppPurchaseData;
                    orderVerify(purchaseOrderBean, false);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 获取未校验的商品信息
     *
     * @param sku
     * @return
     */
    private RequestPayData getListOrderBean(String sku) {
        // Returns null when nothing, or an empty string, is stored under the product ID. Otherwise
        // it parses the saved JSON back into a request.
        RequestPayData requestPayData = null;
        String orderList = SharedPreferencesUtil.getString(sku, "");
        if (!TextUtils.isEmpty(orderList))
            requestPayData = new Gson().fromJson(orderList, RequestPayData.class);
        else
            GCLogger.debug("getListOrderBean null ");
        return requestPayData;
    }

    /**
     * 查询是否有未消耗的商品
     */

    public void queryPurchasesInApp(Context context) {
        // Runs only when a session string is stored in preferences, since verification sends the
        // session with the request.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString("session", ""))) {
            return;
        }
        init(context);
        List<j> inAppPurchaseDataList = mGoogleBillingUtil.queryPurchasesInApp(true);
        if (inAppPurchaseDataList.isEmpty() || inAppPurchaseDataList.size() <= 0) {
            return;
        }
        // Owned purchases with no saved request are consumed without verification. The first one
        // that has a saved request is verified and the loop stops, so at most one verification
        // starts per call and the rest wait for later calls.
        for (j inAppPurchaseData : inAppPurchaseDataList) {
            //开始校验
            RequestPayData purchaseOrderBean = getListOrderBean(inAppPurchaseData.a());
            if (purchaseOrderBean == null) {
                //没有订单号的视作作废的
                mGoogleBillingUtil.consumeAsync(inAppPurchaseData.b());
                continue;
            }
            purchaseOrderBean.purchase = inAppPurchaseData;
            orderVerify(purchaseOrderBean, false);
            break;
        }
    }

    /**
     * 获取codapay
     *
     * @param order_ser
     */
    private void getCodaPayOrderPrice(String order_ser) {
        // Asks the server for the price of an order paid outside Google Play. Success reports the
        // price with pay type 22, which is not divided, and then tells the caller "success". This
        // happens even if the response has no data.
        progressDialogUtil.showProgressDialog(mActivity);
        XCKConfigure.getIntance().sendMessage("clientCodaPayOrderPrice", 1, "");
        OrderPricePresenter orderPricePresenter = new OrderPricePresenter();

        Map map = CommonParameter.getInstance().getMap();
        map.put("order_id", order_ser);
        orderPricePresenter.getPrice(map, new ResponseCall<BaseBean<PriceBean>>() {
            @Override
            public void call(BaseBean<PriceBean> bean) {
                XCKConfigure.getIntance().sendMessage("clientCodaPayOrderPrice", 2, "");
                if (bean.getData() != null) {
                    faceBookPurchase(bean.getData().product_price, 22);
                }
                if (mRequestPayCall != null) {
                    mRequestPayCall.call(0, "success");
                }
                progressDialogUtil.hideProgressDialog();
            }

            // The caller receives the server's code and message; no price is reported.
            @Override
            public void error(int code, String message) {
                XCKConfigure.getIntance().sendMessage("clientCodaPayOrderPrice", 3, message);
                if (mRequestPayCall != null) {
                    mRequestPayCall.call(code, message);
                }
                GCLogger.debug(message);
                progressDialogUtil.hideProgressDialog();
            }
        });

    }
}
