// Stands in for XPopup 2.x's CenterListPopupView (com.lxj.xpopup), which no registry serves: a centred box with an
// optional title over a column of entries; a tap on an entry calls the OnSelectListener with its index and text and,
// with autoDismiss, closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builds the list popup in code as a white card with an optional title over a scrolling column of
 * entries. A tap passes the entry's index and text to the listener, if there is one, and then
 * closes the popup when autoDismiss is set. XPopup itself inflates its own layout resources for
 * this popup.
 */
public class CenterListPopupView extends CenterPopupView {
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public CenterListPopupView(Context context, CharSequence title, String[] data, OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate() {
        Context context = getContext();
        LinearLayout card = PopupViews.card(context, Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            card.addView(PopupViews.text(context, title, 18, PopupViews.TEXT));
        }
        LinearLayout entries = new LinearLayout(context);
        entries.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView entry = PopupViews.button(context, data[i], PopupViews.TEXT);
            entry.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            });
            entries.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(entries);
        card.addView(scroll);
        ((ViewGroup) getPopupContentView()).addView(card, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
