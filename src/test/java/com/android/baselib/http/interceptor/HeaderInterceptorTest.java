/*
 * Runs one OkHttp call through an anonymous HeaderInterceptor and then a second interceptor that
 * records the request it receives and answers 200 itself, without opening a socket. Interceptors
 * run in the order they are added, so the recorded request is the one HeaderInterceptor passed on,
 * and the asserts see exactly the headers it set.
 */
package com.android.baselib.http.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

/** The headers that addHeaders() gives reach the request that goes out. */
public class HeaderInterceptorTest {

    @Test
    public void headersReachTheRequestAndReplaceSameNamedOnes() throws IOException {
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor() {
                    @Override
                    public Map<String, String> addHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("pf", "android");
                        headers.put("version", "20230321");
                        // A null value; the last assert expects no udid header on the request at
                        // all.
                        headers.put("udid", null);
                        return headers;
                    }
                })
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                })
                .build();

        // The request already has its own version header, and the map's value must replace it
        // rather than be added beside it.
        client.newCall(new Request.Builder().url("http://127.0.0.1:18080/index/sync")
                .header("version", "old").build()).execute().close();

        assertEquals("android", sent.get().header("pf"));
        assertEquals("20230321", sent.get().header("version"));
        // A single version header: the old value is gone, not kept next to the new one.
        assertEquals(1, sent.get().headers("version").size());
        assertNull(sent.get().header("udid"));
    }
}
