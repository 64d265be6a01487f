// Part of the XPopup 2.x stand-in (com.lxj.xpopup): builds the views of the built-in popups in code, since the
// library's own layouts are not to be had.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PopupViews {
    private PopupViews() {
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** A vertical box with rounded corners in the given colour. */
    static LinearLayout card(Context context, int color) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(context, 10));
        card.setBackground(background);
        int padding = dp(context, 16);
        card.setPadding(padding, padding, padding, padding);
        return card;
    }

    static TextView text(Context context, CharSequence text, float sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** A tappable word, as on the confirm popup's buttons and the list popup's entries. */
    static TextView button(Context context, CharSequence text, int color) {
        TextView view = text(context, text, 16, color);
        int padding = dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setClickable(true);
        return view;
    }

    static final int TEXT = Color.rgb(0x33, 0x33, 0x33);
    static final int ACCENT = Color.rgb(0x1E, 0x88, 0xE5);
}
