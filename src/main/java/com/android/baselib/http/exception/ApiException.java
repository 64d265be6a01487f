/*
 * Turns any failure of a request into one exception carrying a message for the user and a code.
 * The codes 1000 to 1004 are the library's own, and HTTP errors carry their status code.
 * handleException checks the cause's type in a fixed order, and the first match decides the code
 * and message.
 */
package com.android.baselib.http.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 请求失败：getMessage() 是给用户看的说明，getCode() 区分失败类型（HTTP 错误时为状态码）
 */
public class ApiException extends Exception {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;
    public static final int NULL_RESPONSE = 1004;

    /**
     * HTTP status codes fall in the range 100 to 599, so they never collide with the library's own
     * codes of 1000 and up.
     */
    private final int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 把请求中的各种异常转成 ApiException
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            // An ApiException passes through unchanged, so handling a failure twice does not wrap
            // it twice.
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // A 404 response gives code 404 and the message "服务器异常(404)，请稍后重试".
            return new ApiException(e, code, "服务器异常(" + code + ")，请稍后重试");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            // A failed host lookup is reported the same way as a refused connection.
            return new ApiException(e, NETWORK_ERROR, "网络连接失败，请检查网络后重试");
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(e, TIMEOUT_ERROR, "网络连接超时，请稍后重试");
        }
        // Any of these parse failures maps to PARSE_ERROR regardless of which layer raised it.
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {
            return new ApiException(e, PARSE_ERROR, "数据解析错误");
        }
        if (e instanceof NullPointerException) {
            // Any NullPointerException is reported as an empty response, whatever its source.
            return new ApiException(e, NULL_RESPONSE, "响应数据为空！");
        }
        // Everything unmatched, including other IOExceptions, falls back to UNKNOWN.
        return new ApiException(e, UNKNOWN, "未知错误");
    }
}
