/*
 * Kotlin extension helpers that work on their own, with no shared state: one saves a Bitmap to a
 * file, one fetches the server time and falls back to the local clock, and several check EditText
 * input and show a toast on failure. The rest convert dp to pixels, read an image file's size
 * without decoding its pixels, and format amounts with Chinese unit suffixes.
 */
package com.welvivel.zidan.v2.utils.ext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.EditText

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.DisplayUtil
import com.android.baselib.util.FileUtil
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.live.bean.SyncTimeBean
import com.welvivel.zidan.tool.DateUtil

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.DecimalFormat

/**
 * 功能描述: 一些Kot拓展函数
 */
fun Bitmap.saveImage(savePath: String, imageFormat: Bitmap.CompressFormat): Boolean {
    // Returns false without writing anything if the target file can neither be found nor created.
    if (!FileUtil.createOrExistsFile(FileUtil.getFileByPath(savePath))) {
        return false
    }
    var os: OutputStream? = null
    var ret = false
    try {
        os = BufferedOutputStream(FileOutputStream(savePath))
        // Quality 100 is the highest setting, and ret stays false if compress throws.
        ret = compress(imageFormat, 100, os)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        os?.close()
    }
    return ret
}

/**
 * The callback gets the server time with true only when the response carries a time; on a null
 * time or a failed request it gets the local time in seconds with false.
 */
fun getServiceCurrentTime(callback: (Long, Boolean) -> Unit) {
    ApiHelper.serverApi().syncTime()
        .compose(Transformer.switchSchedulers())
        .subscribe(object : CommonSubscriber<SyncTimeBean>() {
            override fun onSuccess(t: SyncTimeBean) {
                if (t.time != null) {
                    callback.invoke(t.time!!, true)
                } else {
                    callback.invoke(DateUtil.getCurrentTimeSecond(), false)
                }
            }

            override fun onFails(msg: String?) {
                callback.invoke(DateUtil.getCurrentTimeSecond(), false)
            }

        })
}

/**
 * 验证手机号码
 */
fun EditText.validatorPhoneNumber(): Boolean {
    val phoneNumber = this.text.toString()
    if (phoneNumber.isEmpty()) {
        ToastUtils.show("手机号为空")
        return false
    }

    // Only a minimum length of 11 is checked, so longer or non-digit text passes.
    if (phoneNumber.length < 11) {
        ToastUtils.show("手机号格式不正确")
        return false
    }
    return true
}

/**
 * 验证密码
 */
fun EditText.validatorPassword(hintMsg: String = "密码为空"): Boolean {
    val password = this.text.toString()
    // isBlank treats text made only of whitespace as empty.
    if (password.isBlank()) {
        ToastUtils.show(hintMsg)
        return false
    }
    return true
}

/**
 * 验证输入内容是否为空
 */
fun EditText.validatorInputContent(hintMsg: String = "输入内容为空"): Boolean {
    val msg = this.text.toString()
    if (msg.isBlank()) {
        ToastUtils.show(hintMsg)
        return false
    }
    return true
}

val Float.dp get() = DisplayUtil.dip2px(this)

fun dp(value: Float) = value.dp

/**
 * Returns width and height as strings; both entries stay null when the path is empty.
 */
fun String.getImageWithHeight(): Array<String?> {
    val temp: Array<String?> = arrayOfNulls(2)
    if (TextUtils.isEmpty(this)) return temp
    val options = BitmapFactory.Options()
    // Only the header is read, so no pixel memory is allocated; an unreadable file leaves the
    // sizes at -1.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(this, options)
    temp[0] = "" + options.outWidth
    temp[1] = "" + options.outHeight
    return temp
}

fun Float.formatMoney(): String {
    // The range is picked from the truncated integer part, and negative values fall through to
    // else.
    val number = this.toInt()
    val largeMoney = number.toLong()
    return when {
        number in 0..9999 -> {
            "${this}"
        }
        10000 <= number && number < 10000000 -> {
            // For example, 12345f becomes 12345 / 10000 = 1.2345, which "#.00" formats as 1.23万.
            DecimalFormat("#.00").format(this / 10000) + "万"
        }
        10000000 <= number && number < 100000000 -> {
            // The "#.000" pattern pads to three decimals, so 25000000f gives 2.500千万.
            DecimalFormat("#.000").format(this / 10000000) + "千万"
        }
        100000000 <= largeMoney && largeMoney < 10000000000 -> {
            DecimalFormat("#.000").format(this / 100000000) + "亿"
        }
        else -> {
            "${this}"
        }
    }
}
