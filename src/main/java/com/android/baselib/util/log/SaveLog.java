/*
 * Appends log entries to plain text files in a directory, by default a log folder inside the
 * application's files directory, and reads or deletes those files as a whole. Each save names its
 * file by the current month-day and time to the second, so entries from the same second share a
 * file, and writes on a fresh background thread. The directory can be replaced through the path
 * constructor or setPath.
 */
package com.android.baselib.util.log;

import android.app.Application;
import android.content.Context;

import com.android.baselib.init.LibInit;
import com.android.baselib.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 保存日志到手机本地
 * <p>
 * 获取ApplicationContext 路径是/data/data/包名/files . 如果是rooted的手机，可以通过adb shell 后su,
 * 更改到/data/data/包名 下可以看见files这个文件夹
 */
public class SaveLog implements Save {
    //默认存放路径：/data/data/包名/files/log

    public static final String EXTENSIONNAME = ".log"; //日志后缀
    private static HashMap<Integer, String> prioritys = null;

    private Application application;

    private String dir;

    public SaveLog() {
        // The priority table is static and rebuilt by every constructor; its keys 2 to 7 are the
        // android.util.Log constants VERBOSE through ASSERT.
        initMapTable();
        application = LibInit.getApplication();
        dir = application.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "log" + File.separator;

    }

    public SaveLog(String path) {
        initMapTable();
        // The path is joined directly with a file name in save, so it needs a trailing separator;
        // the same holds for setPath.
        dir = path;
    }

    private void initMapTable() {
        //Mapping对应关系表
        prioritys = new HashMap<Integer, String>();
        prioritys.put(2, "VERBOSE");
        prioritys.put(3, "DEBUG");
        prioritys.put(4, "INFO");
        prioritys.put(5, "WARN");
        prioritys.put(6, "ERROR");
        prioritys.put(7, "ASSERT");

    }

    @Override
    public void save(final String tag, final int priority, final String message) {
        if (message == null) {
            return;
        }
        final Date date = new Date();

        String dateTime = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(date);


        final String path = getLogPath() + dateTime + EXTENSIONNAME;
        // If the file can be neither created nor found, the entry is dropped silently.
        if (!FileUtil.createOrExistsFile(path)) {
            return;
        }


        // An entry is a millisecond timestamp, a colon, the level name, a colon and a line break,
        // then tag:message and a line break, e.g. WARN then Net:timeout; a priority outside 2 to 7
        // appears as null.
        final String dateLogContent = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date())
                + ":" + prioritys.get(priority) + ":\n" + tag + ":" + message + "\n";// 日志信息

        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedWriter bw = null;
                try {
                    // FileWriter opens in append mode, so earlier entries are kept; the caller is
                    // not blocked by the write, and an IOException is only printed.
                    bw = new BufferedWriter(new FileWriter(path, true));
                    bw.write(dateLogContent);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bw != null) {
                            bw.close();// 关闭缓存流
                            bw = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public String read() {

        List<File> files = FileUtil.listFilesInDir(dir);
        if (files == null || files.isEmpty()) {
            // Files whose content reads as null are skipped, and each file's text is followed by a
            // newline.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            String content = FileUtil.readFile2String(file.getAbsolutePath(), "UTF-8");
            if (content != null) {
                sb.append(content).append('\n');
            }
        }
        return sb.toString();
    }

    @Override
    public void clear() {
        List<File> files = FileUtil.listFilesInDir(getLogPath());
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtil.deleteFile(file.getAbsolutePath());
        }
    }

    /**
     * Crash files sit in a separate crash folder that neither read nor clear touches.
     */
    public static String getErrorPath(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "crash" + File.separator;
    }

    /**
     * 获取路径
     */
    public String getLogPath() {
        return dir;
    }

    /**
     * 设置自定义路径
     */
    public void setPath(String path) {
        dir = path;
    }
}
