package com.welvivel.zidan.avsdk.gift;

import android.content.Context;

import com.welvivel.zidan.tool.Utils;

/**
 * dp to px for the gift views, as the app's Utils.dip2px does it.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
