/*
 * Holds the parsed upload URL, which only the class itself can set.
 */
package com.welvivel.zidan.v2.bean

import com.android.baselib.http.bean.BaseBean

class ShortVideoUploadBean : BaseBean() {

    var url: String? = null
        private set
}
