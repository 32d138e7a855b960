/*
 * Gson adapter for String fields, registered by HttpUtils.process. It reads any JSON primitive as
 * text, so numbers and booleans become their string form. It writes a null or "{}" string as an
 * empty string.
 */
package com.lantetia.tirisfirebasesdk.module.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class StringConverter implements JsonDeserializer<String>, JsonSerializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A JSON object or array in a String field makes getAsJsonPrimitive throw. This aborts
        // parsing of the whole response.
        return json.getAsJsonPrimitive().getAsString();
    }

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null || src.equals("{}")) {
            return new JsonPrimitive("");
        } else {
            return new JsonPrimitive(src);
        }
    }
}
