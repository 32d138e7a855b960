package com.lantetia.tirisfirebasesdk.module.login.bean;

/**
 * Envelope of every backend answer: {"code":0,"msg":"..","data":{..}}. Code 0 means success.
 */
public class BaseBean<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
