/*
 * Drives CommonSubscriber through Retrofit, RxJava2 and Transformer.switchSchedulers against an
 * OkHttp interceptor that answers every request itself with the code and body the test set,
 * counting each request. call() sets that answer, resets the recorded result, subscribes, and then
 * polls while running the main looper, because the callbacks only run once the main looper does.
 * Each test checks which callback got the result and the exact message text passed to onFails.
 */
package com.android.baselib.http.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.init.LibInit;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** A call through Transformer reaches CommonSubscriber's onSuccess or onFails, on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSubscriberTest {

    /**
     * Retrofit builds this interface: one GET of index/sync whose JSON Gson turns into a BaseBean.
     */
    interface Api {
        @GET("index/sync")
        Observable<BaseBean> sync();
    }

    /** What the in-test server answers: HTTP code and body. */
    private int code;
    /**
     * Written by call() before it subscribes and read by the interceptor when the request runs.
     */
    private String body;
    /**
     * Counts the requests that reached OkHttp; the no-network test expects 0.
     */
    private final AtomicInteger calls = new AtomicInteger();
    private Api api;

    /**
     * Filled by the callbacks; done ends the wait in call().
     */
    private BaseBean success;
    private String failure;
    private boolean done;

    @Before
    public void setUp() {
        LibInit.init(RuntimeEnvironment.getApplication());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            calls.incrementAndGet();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(code).message("-")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build();
        api = new Retrofit.Builder().baseUrl("http://127.0.0.1:18080/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
    }

    private void call(int code, String body) throws InterruptedException {
        this.code = code;
        this.body = body;
        // Reset before each call so that a second call in the same test cannot pass on the result
        // of the first, as the null check after the 204 call relies on.
        success = null;
        failure = null;
        done = false;
        api.sync().compose(Transformer.switchSchedulers()).subscribe(new CommonSubscriber<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                success = response;
                done = true;
            }

            @Override
            public void onFails(String message) {
                failure = message;
                done = true;
            }
        });
        // Waits at most 5000 ms of real time, sleeping 5 ms and then running queued main-looper
        // work. On timeout done stays false and the fields keep their reset values, so the asserts
        // see null.
        long end = System.currentTimeMillis() + 5000;
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void everyAnsweredBodyReachesOnSuccessWhateverItsStat() throws InterruptedException {
        // the caller decides on the stat: a refusal is still a response
        call(200, "{\"stat\":403,\"msg\":\"请先登录\"}");
        // A body with stat 403 still reaches onSuccess; CommonSubscriber does not turn a non-200
        // stat into a failure.
        assertEquals(403, success.getStat());
        assertEquals("请先登录", success.getMsg());
        assertNull(failure);
    }

    @Test
    public void failuresReachOnFailsAsAMessage() throws InterruptedException {
        // An HTTP 500 reaches onFails with a message that carries the code.
        call(500, "oops");
        assertEquals("服务器异常(500)，请稍后重试", failure);

        // 204: no body to hand on
        call(204, "");
        assertEquals("响应数据为空！", failure);
        assertNull(success);

        // A 200 whose body Gson cannot parse fails with a parse message rather than an empty
        // success.
        call(200, "not json");
        assertEquals("数据解析错误", failure);
    }

    @Test
    public void withoutNetworkNothingIsSentAndOnFailsSaysSo() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. calls staying at 0 shows the request never
        // reached OkHttp.
        shadowOf(cm).setActiveNetworkInfo(null);

        call(200, "{\"stat\":200}");
        assertEquals("网络连接失败，请检查网络后重试", failure);
        assertEquals(0, calls.get());
        assertFalse(success != null);
    }
}
