// Stands in for XPopup 2.x's XPopupUtils (com.lxj.xpopup), which no registry serves: screen measures in pixels.
package com.lxj.xpopup.util;

import android.content.Context;

public final class XPopupUtils {
    private XPopupUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
