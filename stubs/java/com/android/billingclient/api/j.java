// Stand-in for Play billing's Purchase: the original JSON (productId, purchaseToken, orderId, ...)
// and its signature.
package com.android.billingclient.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class j {
    private final String originalJson;
    private final String signature;

    j(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    private JsonObject json() {
        return JsonParser.parseString(originalJson).getAsJsonObject();
    }

    /** getSku */
    public String a() {
        return json().get("productId").getAsString();
    }

    /** getPurchaseToken */
    public String b() {
        return json().get("purchaseToken").getAsString();
    }

    /** getOriginalJson */
    public String c() {
        return originalJson;
    }

    /** getSignature */
    public String d() {
        return signature;
    }
}
