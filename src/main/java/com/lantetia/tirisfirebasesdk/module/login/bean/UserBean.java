/*
 * Two public fields, filled by name when the login answer is parsed.
 */
package com.lantetia.tirisfirebasesdk.module.login.bean;

/**
 * Answer of sdk/login.
 */
public class UserBean {
    public String session;
    public String user_data_id;
}
