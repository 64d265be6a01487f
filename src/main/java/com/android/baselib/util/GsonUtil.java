/*
 * Wraps one shared Gson instance for JSON conversion in both directions and turns null input or a
 * conversion failure into a null result.
 */
package com.android.baselib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 与对象互转，失败时返回 null
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // JsonParseException also covers JsonSyntaxException for malformed text; other
            // exceptions from fromJson are not caught here.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T toBean(String json, java.lang.reflect.Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toString(Object object) {
        if (object == null) {
            return null;
        }
        try {
            // Serialization catches any RuntimeException, which is broader than the parse side.
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
