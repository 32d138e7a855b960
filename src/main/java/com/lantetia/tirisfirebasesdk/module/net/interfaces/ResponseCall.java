package com.lantetia.tirisfirebasesdk.module.net.interfaces;

/**
 * Result of a backend request. Must stay an interface: HttpUtils reads the type argument from
 * the callback's generic interfaces to parse the answer.
 */
public interface ResponseCall<T> {
    void call(T t);

    void error(int code, String msg);
}
