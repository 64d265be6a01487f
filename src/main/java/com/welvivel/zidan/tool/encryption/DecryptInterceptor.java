package com.welvivel.zidan.tool.encryption;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Decrypts API responses before they reach the converters. The server sends the JSON as
 * upper-case hex of its AES/ECB/PKCS5Padding ciphertext (UTF-8 text, key = the UTF-8 bytes of
 * {@link #KEY}) with Content-Type text/plain. Bodies of other types (web pages, images, files) are
 * not read; a text/plain body that already is JSON, or that is not such a cipher text, passes as
 * it is.
 */
public class DecryptInterceptor implements Interceptor {

    public static final String KEY = "zidanlive2023key";

    /** The Faceunity key: set only from the "key" field (hex) that an other/xx response carries. */
    public static byte[] faceUnityBytesKey;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type == null || !"text".equals(type.type()) || !"plain".equals(type.subtype())) {
            return response;
        }
        String text = body.string();
        String trimmed = text.trim();
        String json = null;
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            json = decrypt(trimmed);
        }
        if (json == null) {
            return response.newBuilder().body(ResponseBody.create(type, text)).build();
        }
        if (response.request().url().encodedPath().endsWith("other/xx")) {
            readFaceUnityKey(json);
        }
        return response.newBuilder().body(ResponseBody.create(JSON, json)).build();
    }

    /** The JSON text, or null when the text is not hex of a cipher text made with KEY. */
    static String decrypt(String hex) {
        try {
            byte[] data = HexUtil.parseHexStr2Byte(hex);
            if (data == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    private static void readFaceUnityKey(String json) {
        try {
            String key = new JSONObject(json).optString("key", "");
            if (!key.isEmpty()) {
                faceUnityBytesKey = HexUtil.parseHexStr2Byte(key);
            }
        } catch (JSONException | IllegalArgumentException ignored) {
            // Not an object, or no usable key: the cached key stays as it was.
        }
    }
}
