// Stand-in for Adjust's AdjustEvent.
package com.adjust.sdk;

public class h {
    public final String eventToken;
    public Double revenue;
    public String currency;

    public h(String eventToken) {
        this.eventToken = eventToken;
    }

    /** setRevenue */
    public void a(double revenue, String currency) {
        // Unchecked here; Adjust drops negative revenue or an empty currency.
        this.revenue = revenue;
        this.currency = currency;
    }
}
