package com.android.baselib.http.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头拦截器：子类在 addHeaders() 中给出每个请求都要带的头，每次请求时重新读取
 */
public abstract class HeaderInterceptor implements Interceptor {

    /**
     * A null map or a null value adds nothing; a name already on the request is replaced.
     */
    public abstract Map<String, String> addHeaders();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Map<String, String> headers = addHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
