/*
 * Static entry points for network access: builds typed service objects for the main host and a
 * failover host, and forwards file uploads to HttpUtils, returning Observables the caller must
 * subscribe to.
 */
package com.welvivel.zidan.api;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.HttpUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class ApiHelper {
    public static MainApiServer serverApi() {
        // The host is read from AppConfig on each call, so the base URL in use is whatever
        // AppConfig holds at that moment.
        return HttpUtils.createApi("ServerApi", AppConfig.getAppHost(), MainApiServer.class);
    }

    public static DynamicHostApi dynamicHostApi() {
        // Uses the failover_host string resource as the base URL, created under a different name
        // than serverApi.
        return HttpUtils.createApi("DynamicHostApi", AppConfig.getApplicationContext().getString(com.welvivel.zidan.R.string.failover_host), DynamicHostApi.class);
    }

    public static Observable<ResponseBody> uploadFileApi(String url, String filePath) {
        return HttpUtils.uploadFile(url, filePath);
    }

    public static Observable<ResponseBody> uploadFilesApi(String url, List<String> filePaths) {
        return HttpUtils.uploadFiles(url, filePaths);
    }

    public static Observable<ResponseBody> uploadFilesWithParamsApi(String url, HashMap<String, Object> params, List<String> filePaths) {
        return HttpUtils.uploadFilesWithParams(url, params, filePaths);
    }

    public static Observable<ResponseBody> uploadSingleFilesWithParamsApi(String url, HashMap<String, Object> params, String filePaths) {
        // Wraps the one path in a single-element list so the list-based upload can be reused, with
        // the extra false flag that the other overloads leave out.
        List<String> filePatList = new ArrayList();
        filePatList.add(filePaths);
        return HttpUtils.uploadFilesWithParams(url, params, filePatList, false);
    }

    public static Observable<ResponseBody> uploadFilesWithParamsApi(String url, HashMap<String, Object> params, List<String> filePaths, String mudulePrefix) {
        // The module prefix is passed second, before params, unlike the argument order of this
        // overload's own signature.
        return HttpUtils.uploadFilesWithParams(url, mudulePrefix, params, filePaths);
    }
}
