package com.talvalia.utils;

import android.content.Context;

/**
 * dp to px, as com.welvivel.zidan.tool.Utils.dip2px does it.
 */
public class PixelDpHelper {

    public static int dip2px(Context context, float dpValue) {
        return com.welvivel.zidan.tool.Utils.dip2px(context, dpValue);
    }
}
