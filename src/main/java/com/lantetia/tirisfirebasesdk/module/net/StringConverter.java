package com.lantetia.tirisfirebasesdk.module.net;

import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.q;
import com.google.a.r;
import com.google.a.s;

import java.lang.reflect.Type;

class StringConverter implements k<String>, s<String> {

    @Override
    public String deserialize(l json, Type typeOfT, j context) {
        return json.m().b();
    }

    @Override
    public l serialize(String src, Type typeOfSrc, r context) {
        // Both null and the literal "{}" serialize to an empty string. Any other value is written
        // unchanged.
        if (src == null || src.equals("{}")) {
            return new q("");
        } else {
            return new q(src.toString());
        }
    }
}
