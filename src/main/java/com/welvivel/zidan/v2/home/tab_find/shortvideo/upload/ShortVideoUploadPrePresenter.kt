/*
 * Presenter for the upload screen; it adds nothing to its base class.
 */
package com.welvivel.zidan.v2.home.tab_find.shortvideo.upload

import com.android.baselib.mvp.BasePresenter

class ShortVideoUploadPrePresenter : BasePresenter<ShortVideoUploadPreActivity>() {
}
