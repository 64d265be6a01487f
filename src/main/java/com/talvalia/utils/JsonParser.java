package com.talvalia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Objects to JSON text and back, with Gson's field names.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    /** null gives the text "null". */
    public static String serializeToJson(Object object) {
        return GSON.toJson(object);
    }

    /** null for empty or malformed JSON, or JSON that does not fit the class. */
    public static <T> T deserializeByJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            Trace.e("JsonParser: " + e.getMessage());
            return null;
        }
    }
}
