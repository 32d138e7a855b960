// Stand-in for Adjust's AdjustEventSuccess: the tracked event's fields.
package com.adjust.sdk;

public class j {
    public final String eventToken;
    public final Double revenue;
    public final String currency;

    j(h event) {
        eventToken = event.eventToken;
        revenue = event.revenue;
        currency = event.currency;
    }
}
