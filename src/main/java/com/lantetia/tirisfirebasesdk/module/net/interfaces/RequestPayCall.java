package com.lantetia.tirisfirebasesdk.module.net.interfaces;

/**
 * Outcome of a payment: code 0 and "success", or an error code and message.
 */
public interface RequestPayCall {
    void call(int code, String msg);
}
