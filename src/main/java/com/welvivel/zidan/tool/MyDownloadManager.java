package com.welvivel.zidan.tool;

import android.text.TextUtils;

import com.android.baselib.http.download.DownloadManager;
import com.android.baselib.util.FileUtil;
import com.android.baselib.util.log.LogUtil;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.welvivel.zidan.avsdk.badwordfilter.BadWordDownloadHelper;

import java.util.ArrayDeque;

/**
 * Fetches gift animation files (svga) ahead of use, one at a time, into the download folder under
 * the name the players look for (SvgaPlayerAnimation, DriveSvgaPlayerAnimation), so that a gift
 * plays from disk. A file already there, or a URL already waiting, is not fetched again.
 */
public class MyDownloadManager {

    private static final String TAG = "MyDownloadManager";
    private static final MyDownloadManager INSTANCE = new MyDownloadManager();

    private final ArrayDeque<String> queue = new ArrayDeque<>();
    private boolean downloading;

    public static MyDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addDownloadTask(String url) {
        if (TextUtils.isEmpty(url) || queue.contains(url)
                || FileUtil.isFileExists(DownloadManager.getDefaultDestFileDir() + fileName(url))) {
            return;
        }
        queue.add(url);
        if (!downloading) {
            next();
        }
    }

    /** The players' naming: the URL's file tag up to and including ".svga". */
    static String fileName(String url) {
        String tag = BadWordDownloadHelper.getFileTag(url);
        int end = tag.indexOf(".svga");
        return end < 0 ? tag : tag.substring(0, end + 5);
    }

    private synchronized void next() {
        final String url = queue.peek();
        downloading = url != null;
        if (url == null) {
            return;
        }
        PRDownloader.download(url, DownloadManager.getDefaultDestFileDir(), fileName(url))
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        done(url);
                    }

                    @Override
                    public void onError(Error error) {
                        LogUtil.e(TAG, "download failed: " + url);
                        done(url);
                    }
                });
    }

    private synchronized void done(String url) {
        queue.remove(url);
        next();
    }
}
