/*
 * Checks location permissions and the device location service for a FragmentActivity.
 * requestGPSPermission first asks for any missing runtime permissions, then offers a dialog that
 * leads to the location settings, and returns true only when both are already in place. The dialog
 * is kept at file level so hideHintOpenGpsDialog can close it later.
 */
package com.welvivel.zidan.v2.utils.ext

import androidx.fragment.app.FragmentActivity

import com.android.baselib.util.SystemPageAction
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Holds only the most recent dialog; each new one overwrites it.
 */
private var mDialog: BasePopupView? = null

private fun openGpsServer(activity: FragmentActivity) {
    // The state is checked again on confirm, so the settings page opens only if the service is
    // still off.
    if (!PermissionUtil.isLocationServiceEnabled(activity)) {
        SystemPageAction.toOpenLocationServicePage()
    }
}

/**
 * 申请定位权限
 * 已经拥有 return true;
 * 没有拥有 return fasle;
 */
fun FragmentActivity.requestGPSPermission(callback: PermissionUtil.RequestPermissionCallBack): Boolean {
    val mRxPermission = RxPermissions(this)
    return when {
        // The request runs asynchronously and its result goes to callback, so false is returned at
        // once.
        PermissionUtil.isNoGranted(mRxPermission, PermissionUtil.mGPSPermissions.toList()).isNotEmpty() -> {
            PermissionUtil.requestPermission(callback, mRxPermission, PermissionUtil.mGPSPermissions.toList())
            false
        }

        !PermissionUtil.isLocationServiceEnabled(this) -> {
            mDialog = XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asConfirm("提示", "您尚未开始定位服务，是否立即开启?") {
                    openGpsServer(this)
                }
                .show()
            false
        }
        else -> {
            true
        }
    }
}

fun hideHintOpenGpsDialog() {
    mDialog?.apply {
        if (isShow) {
            dismiss()
        }
    }
    // The reference is cleared even when the dialog was not showing, so the next call starts
    // clean.
    mDialog = null
}
