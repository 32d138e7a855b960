package com.lantetia.tirisfirebasesdk.module.utils.socket;

import java.util.Timer;

/**
 * Holds the UDP socket's heartbeat Timer; exit() cancels it.
 */
public class HeartbeatTimer {
    private Timer timer = new Timer();

    public void exit() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
