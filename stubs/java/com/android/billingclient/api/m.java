// Stand-in for Play billing's SkuDetails: a product of the stand-in catalogue.
package com.android.billingclient.api;

public class m {
    private final String productId;
    private final String type;

    m(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    /** getSku */
    public String a() {
        return productId;
    }

    /** getType: "inapp" or "subs" */
    public String b() {
        return type;
    }
}
