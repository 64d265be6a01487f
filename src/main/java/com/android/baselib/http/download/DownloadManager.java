package com.android.baselib.http.download;

import android.content.Context;
import android.os.Environment;

import com.android.baselib.config.AppConfig;

import java.io.File;

/**
 * 下载文件的存放位置
 */
public class DownloadManager {

    /**
     * The app's external download directory, or its internal files/download when there is no external storage;
     * the path ends with a separator so a file name can be appended.
     */
    public static String getDefaultDestFileDir() {
        Context context = AppConfig.getApplicationContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
