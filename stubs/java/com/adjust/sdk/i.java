// Stand-in for Adjust's AdjustEventFailure: the event's fields and why it failed.
package com.adjust.sdk;

public class i {
    public final String eventToken;
    public final Double revenue;
    public final String currency;
    public final String message;

    i(h event, String message) {
        eventToken = event.eventToken;
        revenue = event.revenue;
        currency = event.currency;
        this.message = message;
    }
}
