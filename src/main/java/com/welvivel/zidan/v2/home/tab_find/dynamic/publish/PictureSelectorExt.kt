/*
 * Turns a PictureSelector result Intent into a list of file paths. It keeps compressed JPEG paths
 * and MP4 paths and drops every other MIME type, and an empty or missing result gives an empty
 * list.
 */
package com.welvivel.zidan.v2.home.tab_find.dynamic.publish

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.luck.picture.lib.PictureSelector

/**
 * Description: PictureSelector拓展方法
 */
/**
 * 解析PictureSelector数据
 */
fun Intent.parsePictureSelectorPath(): List<String> {
    val selectList = PictureSelector.obtainMultipleResult(this)
    val pathList: ArrayList<String> = ArrayList()
    if (!selectList.isNullOrEmpty()) {
        for (localMedia in selectList) {
            when (localMedia.mimeType) {
                //这是图片
                "image/jpeg" -> {
                    // A JPEG is kept only when it was compressed and has a non-empty compressed
                    // path, so uncompressed picks are dropped.
                    if (localMedia.isCompressed && !TextUtils.isEmpty(localMedia.compressPath)) {
                        pathList.add(localMedia.compressPath)
                    }
                }
                //这是视频
                "video/mp4" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        pathList.add(localMedia.androidQToPath)
                    } else {
                        pathList.add(localMedia.path)
                    }
                }
            }
        }
    }
    return pathList
}
