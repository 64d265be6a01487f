/*
 * Click callbacks for a title bar's left, title and right areas.
 */
package com.android.baselib.util.titlebar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
