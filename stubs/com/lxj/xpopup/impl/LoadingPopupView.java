// Stands in for XPopup 2.x's LoadingPopupView (com.lxj.xpopup), which no registry serves: a small dark box in the
// middle of the window with a spinning progress bar and a word, shown while the app waits.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    public LoadingPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        Context context = getContext();
        LinearLayout card = PopupViews.card(context, Color.argb(0xCC, 0x22, 0x22, 0x22));
        card.addView(new ProgressBar(context));
        card.addView(PopupViews.text(context, "加载中", 14, Color.WHITE));
        ((ViewGroup) getPopupContentView()).addView(card, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
