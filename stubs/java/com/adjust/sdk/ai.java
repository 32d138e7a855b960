// Stand-in for Adjust's OnEventTrackingSucceededListener.
package com.adjust.sdk;

public interface ai {
    void onFinishedEventTrackingSucceeded(j eventSuccess);
}
