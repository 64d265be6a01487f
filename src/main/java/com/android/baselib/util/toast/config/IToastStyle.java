/*
 * Describes how a toast looks: createView builds its view, and the default methods place it
 * centred with no offset and no margin, so an implementation overrides only the placement it needs
 * to change.
 */
package com.android.baselib.util.toast.config;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 吐司样式接口
 */
public interface IToastStyle<V extends View> {

    /**
     * 创建一个Toast布局对象
     */
    V createView(Context context);

    /**
     * 吐司对齐方式，默认为居中对齐
     */
    default int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Toast X 轴偏移
     */
    default int getXOffset() {
        return 0;
    }

    /**
     * Toast Y 轴偏移
     */
    default int getYOffset() {
        return 0;
    }

    /**
     * Toast 水平方向的间距
     */
    default float getHorizontalMargin() {
        return 0;
    }

    /**
     * Toast 垂直方向的间距
     */
    default float getVerticalMargin() {
        return 0;
    }

}
