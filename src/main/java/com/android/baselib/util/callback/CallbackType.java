package com.android.baselib.util.callback;

/**
 * 全局回调的标识
 */
public enum CallbackType {
    /**
     * 权限检查结束后显示队列中的下一个弹窗
     */
    TAG_DIALOG_SHOW,
    /**
     * 选择位置后把 PoiItem 交回发布动态等页面
     */
    TAG_DYNAMIC_LOCATION
}
