/*
 * Public fields with no logic, filled by name when the settings answer is parsed.
 */
package com.lantetia.tirisfirebasesdk.module.login.bean;

/**
 * Settings answered by sdk/init.
 */
public class InitBean {
    public int pay_style;
    public boolean is_log;
    public String payview;
    public String return_url;
    public String request_country;
    public String lv_limit;
}
