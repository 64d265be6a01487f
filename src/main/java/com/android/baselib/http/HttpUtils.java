/*
 * Static front door to the networking layer. It hands Retrofit-style API creation to ApiFactory,
 * uploads to UploadHelper and downloads to DownloadHelper, returning RxJava Observables of raw
 * ResponseBody. Cookie queries reach into the CookieStore held by the shared OkHttp client's
 * cookie jar. Cancellation goes through RxManger. Only getContext and config() need
 * init(Application) to have run first. The remaining static helpers use the other singletons
 * directly.
 */
package com.android.baselib.http;

import android.app.Application;
import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.config.OkHttpConfig;
import com.android.baselib.http.cookie.CookieJarImpl;
import com.android.baselib.http.cookie.store.CookieStore;
import com.android.baselib.http.download.DownloadHelper;
import com.android.baselib.http.factory.ApiFactory;
import com.android.baselib.http.upload.UploadHelper;
import com.android.baselib.util.Preconditions;
import com.android.baselib.util.rxmanger.RxManger;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

/**
 * @Description 网络请求框架入口类
 */
public class HttpUtils {
    private static HttpUtils instance = null;
    private static Context context = null;

    /**
     * Lazy singleton with double-checked locking on the class object.
     */
    public static HttpUtils getInstance(){
        if (null == instance){
            synchronized (HttpUtils.class){
                if (null == instance){
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    private HttpUtils(){}

    /**
     * Keeps the Application as the shared context. Calling it again replaces the stored context.
     */
    public HttpUtils init(Application application) {
        context = application;
        return this;
    }

    public static Context getContext(){
        checkInitialize();
        return context;
    }

    public ApiFactory config(){
        // Fails through checkNotNull when init has not been called, before any ApiFactory is
        // handed out.
        checkInitialize();
        return ApiFactory.getInstance();
    }

    /**
     * No initialisation check here; this goes straight to the ApiFactory singleton.
     */
    public static <K> K createApi(Class<K> t_class) {
        return ApiFactory.getInstance().createApi(t_class);
    }

    /**
     * The key and value pair selects a base URL for this interface, as ApiFactory interprets it.
     */
    public static <K> K createApi(String baseUrlKey, String baseUrlValue , Class<K> t_class) {
        return ApiFactory.getInstance().createApi(baseUrlKey, baseUrlValue, t_class);
    }


    ///////////////////////////////文件上传///////////////////////////////////////
    public static Observable<ResponseBody> uploadFile(String url ,String filePath) {
        return UploadHelper.uploadFile(url, filePath);
    }

    public static Observable<ResponseBody> uploadFiles(String url ,List<String> filePath) {
        return UploadHelper.uploadFiles(url, filePath);
    }

    public static Observable<ResponseBody> uploadFilesWithParams(String url, HashMap<String, Object> param ,List<String> filePaths) {
        // Defaults to the form field name "uploadedfile" and to changing file names (true).
        return UploadHelper.uploadFileWithParams(url, "uploadedfile" ,true ,param ,filePaths);
    }

    public static Observable<ResponseBody> uploadFilesWithParams(String url, HashMap<String, Object> param ,List<String> filePaths, boolean isChangeFileName) {
        // Same field name default, but the caller decides whether file names are changed.
        return UploadHelper.uploadFileWithParams(url, "uploadedfile" ,isChangeFileName ,param ,filePaths);
    }

    public static Observable<ResponseBody> uploadFilesWithParams(String url, String fileName ,HashMap<String, Object> param ,List<String> filePaths) {
        // Here the caller names the form field, and file names are always changed.
        return UploadHelper.uploadFileWithParams(url, fileName ,true ,param ,filePaths);
    }
    ///////////////////////////////文件上传END///////////////////////////////////


    /////////////////////////////////下载文件//////////////////////////////////////
    public static Observable<ResponseBody> downloadFile(String fileUrl) {
        return DownloadHelper.downloadFile(fileUrl);
    }
    ///////////////////////////////////下载文件END/////////////////////////////////


    //////////////////////////////////Cookie/////////////////////////////////////
    private static CookieJarImpl getCookieJar(){
        // Assumes the client was built with a CookieJarImpl. Any other cookie jar makes this cast
        // throw ClassCastException.
        return (CookieJarImpl) OkHttpConfig.getInstance()
                .gteOkHttpClient()
                .cookieJar();
    }

    private static CookieStore getCookieStore(){
        return getCookieJar().getCookieStore();
    }

    public static List<Cookie> gteAllCookie() {
        return getCookieStore().getAllCookie();
    }

    public static List<Cookie> getCookieByUrl(String url){
        // HttpUrl.parse returns null for a malformed URL, and that null is passed on to the store
        // as is.
        HttpUrl httpUrl = HttpUrl.parse(url);
        return getCookieStore().getCookie(httpUrl);
    }

    public static void removeAllCookie(){
        getCookieStore().removeAllCookie();
    }

    public static void removeCookieByUrl(String url){
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Same parsing as getCookieByUrl: only cookies matching the parsed URL are removed, not
        // the whole store.
        getCookieStore().removeCookie(httpUrl);
    }
    //////////////////////////////////Cookie END////////////////////////////////////



    public static void cancelAll(){
        RxManger.getInstance().cancelAll();
    }

    public static void cancel(Object ... tags){
        // Cancels only the requests registered in RxManger under the given tags. Passing no tags
        // gives an empty array.
        RxManger.getInstance().cancel(tags);
    }

    //wifi 代理检测
    public static boolean isWifiProxy() {
        String proxyAddress;
        int proxyPort;
        // From API 14 the proxy comes from JVM system properties. A missing port becomes -1, while
        // a non-numeric port makes parseInt throw. Older versions ask android.net.Proxy using the
        // AppConfig context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            proxyAddress = Proxy.getHost(AppConfig.getApplicationContext());
            proxyPort = Proxy.getPort(AppConfig.getApplicationContext());
        }
        // Both parts must be set. For example, a host with no port property gives port -1 and so
        // false, as does a port with an empty host.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);

    }


    private static void checkInitialize(){
        // Throws with this message while context is still null, that is, before init(Application)
        // has run.
        Preconditions.checkNotNull(context ,"HttpUtils not initialized");
    }
}
