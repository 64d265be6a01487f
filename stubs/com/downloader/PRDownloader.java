// Stands in for PRDownloader (com.downloader), which no registry serves: file downloads handed on to OkHttp.
// initialize() sets up the shared client and worker threads; download(url, dir, name).build().start(listener)
// fetches the file and reports on the main thread.
package com.downloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public final class PRDownloader {
    private static final AtomicInteger ids = new AtomicInteger();
    private static volatile OkHttpClient client;
    private static volatile ExecutorService executor;

    private PRDownloader() {
    }

    /** The context is not needed by this stand-in, which keeps no download database. */
    public static synchronized void initialize(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static OkHttpClient client() {
        if (client == null) {
            throw new IllegalStateException("PRDownloader.initialize has not been called");
        }
        return client;
    }

    static ExecutorService executor() {
        client();
        return executor;
    }

    static int nextId() {
        return ids.incrementAndGet();
    }
}
