/*
 * Path-based file helpers: each public call turns its path into a File through getFileByPath,
 * which yields null for a null or empty path. Each helper reports failure as false or null instead
 * of throwing. deleteFile and the private deleteFilesInDir call each other to remove a directory
 * tree from the bottom up, and the creation helpers make missing parent directories first.
 */
package com.android.baselib.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtil {

    private FileUtil() {
    }

    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /**
     * 目录存在或创建成功时为 true
     */
    public static boolean createOrExistsDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        // An existing path counts only if it is a directory; an existing regular file of that name
        // gives false and is left in place.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 文件存在或创建成功时为 true；路径以分隔符结尾时按目录处理
     */
    public static boolean createOrExistsFile(String filePath) {
        // A trailing separator, as in "logs/", routes to directory creation; a null path skips
        // this check and ends as false through the File overload.
        if (filePath != null && filePath.endsWith(File.separator)) {
            return createOrExistsDir(filePath);
        }
        return createOrExistsFile(getFileByPath(filePath));
    }

    /**
     * 文件存在或创建成功时为 true
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // Missing parent directories are made first so that createNewFile can create the file.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件；目录连同其内容一起删除。不存在时也为 true
     */
    public static boolean deleteFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        // A directory must be emptied before delete can remove it; when one entry fails, false is
        // returned, and entries deleted before the failure stay deleted.
        if (file.isDirectory() && !deleteFilesInDir(file)) {
            return false;
        }
        return file.delete();
    }

    /**
     * 清空目录中的内容，目录本身保留
     */
    public static boolean deleteFilesInDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        return dir != null && deleteFilesInDir(dir);
    }

    private static boolean deleteFilesInDir(File dir) {
        if (!dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        // listFiles gives null when the directory can't be read, which is reported as failure.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (!deleteFile(file.getPath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 目录下的文件与子目录（不递归），不是目录时为 null
     */
    public static List<File> listFilesInDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
        // An unreadable directory gives an empty list instead of null, so null only means the path
        // named no directory.
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * 按编码读出文件全部内容；读不到时为 null
     */
    public static String readFile2String(String filePath, String charsetName) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // An empty or null charset name falls back to UTF-8; an unknown name throws
        // UnsupportedEncodingException, which is an IOException, so the result is null.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                TextUtils.isEmpty(charsetName) ? "UTF-8" : charsetName))) {
            String line;
            // Lines are rejoined with '\n' and no trailing newline, so a file holding "a\r\nb\n"
            // reads back as "a\nb".
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    sb.append('\n');
                }
                first = false;
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
