/*
 * Holds beauty, filter and face-shape settings with defaults and stores them as one JSON string in
 * shared preferences under a single key. saveParams serializes the current instance. loadParams
 * reads that string back as a new instance, falling back to the receiver when nothing is stored.
 */
package com.faceunity.nama.param

import com.android.baselib.util.GsonUtil
import com.android.baselib.util.SPUtils
import com.faceunity.nama.utils.LogUtils
import kotlin.jvm.JvmStatic

/**
 * Each constructor default is the value in effect until a saved copy is loaded.
 */
data class BeautySaveParams(
    //美颜param参数
    var mIsBeautyOn: Int = 1,

    //滤镜
    var mFilterName: String = "ziran1",
    var mFilterLevel: Float = 0.4F,

    var mBlurLevel: Float = 0.7F,
    var mColorLevel: Float = 0.3F,
    var mRedLevel: Float = 0.3F,
    var mEyeBright: Float = 0.0F,
    var mToothWhiten: Float = 0.0F,

    //脸型
    var mCheekThinning: Float = 0.0F,
    var mCheekV: Float = 0.5F,
    var mCheekNarrow: Float = 0.0F,
    var mCheekSmall: Float = 0.0F,
    var mEyeEnlarging: Float = 0.4F,
    var mIntensityChin: Float = 0.3F,
    var mIntensityForehead: Float = 0.3F,
    var mIntensityMouth: Float = 0.4F,
    var mIntensityNose: Float = 0.5F,
    var mRemovePouchStrength: Float = 0.0f,
    var mRemoveNasolabialFoldsStrength: Float = 0.0f,

    var mIntensitySmile: Float = 0.0F, //微笑嘴角
    var mIntensityCanthus: Float = 0.0F, //开眼角
    var mIntensityPhiltrum: Float = 0.5F, //缩人中
    var mIntensityLongNose: Float = 0.5F, // 长鼻
    var mIntensityEyeSpace: Float = 0.5f, // 眼距
    var mIntensityEyeRotate: Float = 0.5f  // 眼睛角度
) {

    companion object {
        /**
         * The one preference key that both loadParams and saveParams use, so renaming it leaves
         * earlier saved settings unread.
         */
        const val Key_BeautySaveParams = "KeyBeautySaveParams"

        @JvmStatic
        fun newInstance(): BeautySaveParams {
            return BeautySaveParams()
        }
    }

    fun loadParams(): BeautySaveParams {
        LogUtils.debug(
            "BeautySaveParams",
            "加载美颜参数--->${this}"
        )
        // An absent or blank value returns the receiver unchanged. Otherwise a separate parsed
        // object comes back, so callers must keep the return value.
        val json = SPUtils.get(Key_BeautySaveParams, "") as String?
        return if (json.isNullOrBlank()) this else GsonUtil.toBean(
            json,
            BeautySaveParams::class.java
        )
    }

    fun saveParams() {
        LogUtils.debug(
            "BeautySaveParams",
            "保存美颜参数--->${this}"
        )
        val json = GsonUtil.toString(this)
        // Nothing is written when serialization yields null, so any previously saved value stays
        // in place.
        json?.run {
            SPUtils.put(Key_BeautySaveParams, this)
        }
    }
}
