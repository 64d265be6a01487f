package com.android.baselib.http.download;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.factory.ApiFactory;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载入口：返回流式的响应体，由调用方写入文件
 */
public class DownloadHelper {

    private static final String DOWNLOAD_API = "DownloadApi";

    public static Observable<ResponseBody> downloadFile(String fileUrl) {
        return ApiFactory.getInstance()
                .createApi(DOWNLOAD_API, AppConfig.getAppHost(), DownloadApi.class)
                .downloadFile(fileUrl);
    }

    /**
     * An absolute URL replaces the base URL; a relative one is resolved against the API host.
     */
    interface DownloadApi {
        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String fileUrl);
    }
}
