// Stand-in for Adjust's OnEventTrackingFailedListener.
package com.adjust.sdk;

public interface ah {
    void onFinishedEventTrackingFailed(i eventFailure);
}
