package com.talvalia.utils;

import com.android.baselib.util.GsonUtil;

/**
 * Objects to JSON text and back: the base library's GsonUtil does the work.
 */
public class JsonParser {

    /** null gives null. */
    public static String serializeToJson(Object object) {
        return GsonUtil.toString(object);
    }

    /** null for empty or malformed JSON, or JSON that does not fit the class. */
    public static <T> T deserializeByJson(String json, Class<T> clazz) {
        return GsonUtil.toBean(json, clazz);
    }
}
