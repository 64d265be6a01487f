package com.android.baselib.util.versionadapter.nougat_7;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.android.baselib.util.AppInfo;

import java.io.File;
import java.util.List;

public class NougatUtils {

    /**
     * Resolved once at class load. It must match the authority of the FileProvider declared in the
     * manifest, or getUriForFile throws IllegalArgumentException.
     */
    private static final String Nougat_FileProvider = AppInfo.getPackName() + ".FileProvider";

    /**
     * 格式化Intent 解决Nougat file provider 问题
     *
     * @param file 跳转的文件
     * @param type 文件类型  如"application/vnd.android.package-archive"
     */
    public static Intent formatFileProviderIntent(Context context, File file, Intent intent, String type) {
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(file), type);
        } else {
            Uri fileUri = FileProvider.getUriForFile(context, Nougat_FileProvider, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(fileUri, type);
        }
        return intent;
    }


    /**
     * 格式化Intent 解决Nougat file provider 问题
     *
     * @param file    跳转的文件
     */
    public static Intent formatFileProviderPicIntent(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            Uri fileUri = FileProvider.getUriForFile(
                    context,
                    Nougat_FileProvider, file);
            // Read and write are granted to every package with an activity that matches the
            // Intent, so the Intent's action must be set before this call; when nothing matches,
            // the loop grants nothing.
            List<ResolveInfo> resInfoList =
                    context.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }


    public static Uri formatFileProviderUri(Context context, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT < 24) {
            fileUri = Uri.fromFile(file);
        }else {
            fileUri = FileProvider.getUriForFile(context, Nougat_FileProvider, file);
        }
        return fileUri;
    }
}
