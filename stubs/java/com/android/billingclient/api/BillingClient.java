// Stand-in for the Play billing client. No one pays here: a purchase flow ends USER_CANCELED unless
// setNextPurchasePaid(true) was called before it (the flag covers one flow, then resets). A paid
// purchase is owned, in a store kept for the process, until it is consumed; buying an owned product
// again gives ITEM_ALREADY_OWNED. The catalogue holds whatever product is asked for. Callbacks run
// at once, on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final int OK = 0;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<j> purchases);
    }

    public interface SetupListener {
        void onSetupFinished(int responseCode);
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(int responseCode, List<m> details);
    }

    public interface ConsumeListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    /** Owned purchases and their product type, oldest first. */
    private static final Map<j, String> owned = new LinkedHashMap<>();
    private static boolean nextPurchasePaid;
    private static int orderCount;

    private final String packageName;
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        packageName = context.getPackageName();
        purchasesListener = listener;
    }

    /** Test hook: whether the next purchase flow is paid. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Test hook: forgets owned purchases and the paid flag. */
    public static void reset() {
        owned.clear();
        nextPurchasePaid = false;
    }

    public void startConnection(SetupListener listener) {
        ready = true;
        listener.onSetupFinished(OK);
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetails(String skuType, List<String> skus, SkuDetailsListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(SERVICE_DISCONNECTED, null);
            return;
        }
        List<m> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new m(sku, skuType));
        }
        listener.onSkuDetailsResponse(OK, details);
    }

    /** The result reaches the PurchasesUpdatedListener. */
    public void launchBillingFlow(Activity activity, m details, String accountId) {
        if (!ready) {
            purchasesListener.onPurchasesUpdated(SERVICE_DISCONNECTED, null);
            return;
        }
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        for (Map.Entry<j, String> entry : owned.entrySet()) {
            if (entry.getKey().a().equals(details.a()) && entry.getValue().equals(details.b())) {
                purchasesListener.onPurchasesUpdated(ITEM_ALREADY_OWNED, null);
                return;
            }
        }
        if (!paid) {
            purchasesListener.onPurchasesUpdated(USER_CANCELED, null);
            return;
        }
        orderCount++;
        JsonObject json = new JsonObject();
        json.addProperty("orderId", "GPA.STANDIN-" + orderCount);
        json.addProperty("packageName", packageName);
        json.addProperty("productId", details.a());
        json.addProperty("purchaseTime", System.currentTimeMillis());
        json.addProperty("purchaseState", 0);
        json.addProperty("purchaseToken", UUID.randomUUID().toString());
        if (accountId != null) {
            json.addProperty("obfuscatedAccountId", accountId);
        }
        String originalJson = json.toString();
        j purchase = new j(originalJson, sign(originalJson));
        owned.put(purchase, details.b());
        purchasesListener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
    }

    /** Owned purchases of the type; empty when disconnected. */
    public List<j> queryPurchases(String skuType) {
        List<j> purchases = new ArrayList<>();
        if (!ready) {
            return purchases;
        }
        for (Map.Entry<j, String> entry : owned.entrySet()) {
            if (entry.getValue().equals(skuType)) {
                purchases.add(entry.getKey());
            }
        }
        return purchases;
    }

    public void consume(String purchaseToken, ConsumeListener listener) {
        if (!ready) {
            listener.onConsumeResponse(SERVICE_DISCONNECTED, purchaseToken);
            return;
        }
        boolean removed = owned.keySet().removeIf(p -> p.b().equals(purchaseToken));
        listener.onConsumeResponse(removed ? OK : ITEM_NOT_OWNED, purchaseToken);
    }

    /** A signature derived from the JSON: base64 of its SHA-256. */
    private static String sign(String originalJson) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
