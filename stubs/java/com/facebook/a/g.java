// Stand-in for the Facebook SDK's AppEventsLogger: purchases logged are kept in PURCHASES.
package com.facebook.a;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class g {
    /** Every purchase logged in this process, oldest first. */
    public static final List<Purchase> PURCHASES = new ArrayList<>();

    /** newLogger */
    public static g a(Context context) {
        return new g();
    }

    /** logPurchase */
    public void a(BigDecimal amount, Currency currency) {
        PURCHASES.add(new Purchase(amount, currency));
    }

    public static class Purchase {
        public final BigDecimal amount;
        public final Currency currency;

        Purchase(BigDecimal amount, Currency currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }
}
