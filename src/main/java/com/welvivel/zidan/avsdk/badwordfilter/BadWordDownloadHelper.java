package com.welvivel.zidan.avsdk.badwordfilter;

import android.text.TextUtils;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.download.DownloadManager;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.log.LogUtil;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

/**
 * 敏感词库下载：把服务器给的词库文件下载到下载目录，成功后记下它的版本，
 * 启动同步时版本比记下的新才会再下载。
 */
public class BadWordDownloadHelper {

    private static final String TAG = "BadWordDownloadHelper";

    /**
     * The SharedPreferences file and key that MainActivityPresenter compares filter_version with.
     */
    private static final String SP_NAME = "piaoke";
    private static final String SP_KEY_VERSION = "BADWORD_VERSION";

    /**
     * The word list, one word a line, in DownloadManager's directory.
     */
    private static final String FILE_NAME = "badword.txt";

    /**
     * Downloads the word list at url over the previous one. The version is saved only when the file
     * arrived, so a failed download is tried again at the next launch.
     */
    public static void downFile(String url, final int version) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PRDownloader.download(url, DownloadManager.getDefaultDestFileDir(), FILE_NAME)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        LogUtil.i(TAG, "敏感词库下载完成，版本：" + version);
                        SPUtils.put(AppConfig.getApplicationContext(), SP_NAME, SP_KEY_VERSION, version);
                    }

                    @Override
                    public void onError(Error error) {
                        LogUtil.e(TAG, "敏感词库下载失败");
                    }
                });
    }

    /**
     * The part of a download URL after its last '/', query included, which names its local file;
     * "http://host/svga/car.svga?v=2" gives "car.svga?v=2". Callers keep the tag up to the file's
     * extension. A null URL gives "".
     */
    public static String getFileTag(String url) {
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
