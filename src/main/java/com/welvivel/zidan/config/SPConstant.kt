/*
 * Collects the string keys under which agreement and permission flags are kept in
 * SharedPreferences. Each value is the stored key itself, so changing a string means data saved
 * under the old key is no longer found.
 */
package com.welvivel.zidan.config

/**
*description :SharePreference 存储时 对应的key
*/
object SPConstant {

    /** 同意应用协议后存储的key */
    const val KEY_AGREE_PROTOCOL = "key_agree_protocol"
    /** 用户已经阅读过新协议 */
    const val KEY_AGREE_PROTOCOL_NEW = "key_agree_protocol_new"

    const val KEY_AGREE_CHECK= "key_agree_check"

    /**
     * umeng 数据隐私政策是否强制
     */
    const val KEY_AGREE_UMENG_PROTOCOL ="KEY_AGREE_UMENG_PROTOCOL"

    const val KEY_AGREE_THIRD_SDK_PROTOCOL = "KEY_AGREE_THIRD_SDK_PROTOCOL"
    /**
     *允许网络权限
     */
    const val KEY_ALLOW_NET_PROTOCOL ="KEY_ALLOW_NET_PROTOCOL"

    const val KEY_ALLOW_PHONE_PROTOCOL = "KEY_ALLOW_PHONE_PROTOCOL"

    const val KEY_ALLOW_DEVICE_PROTOCOL = "KEY_ALLOW_DEVICE_PROTOCOL"



}
