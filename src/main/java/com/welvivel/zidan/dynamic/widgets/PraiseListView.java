/*
 * Shows the likes of a dynamic as one spannable text: a heart, then the names separated by commas,
 * each name under its own ClickableSpan. The LinkMovementMethod set in the constructor routes taps
 * on the text to those spans. The position a span reports is the index in the list given to
 * setDatas.
 */
package com.welvivel.zidan.dynamic.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;
import com.welvivel.zidan.dynamic.bean.FavortItem;

import java.util.List;

/**
 * The names of those who liked a dynamic, in one line that wraps, after a heart; tapping a name tells the listener
 * its position in the list.
 */
public class PraiseListView extends TextView {

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public PraiseListView(Context context) {
        this(context, null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDatas(List<FavortItem> datas) {
        // The heart and its space always start the text; with a null or empty list they are all
        // that shows.
        SpannableStringBuilder builder = new SpannableStringBuilder("♥ ");
        final int nameColor = ContextCompat.getColor(getContext(), R.color.dynamic_name);
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if (i > 0) {
                // The separator goes before every name but the first, so two names read "♥ A, B"
                // with no trailing comma.
                builder.append(", ");
            }
            FavortItem item = datas.get(i);
            // A missing user or name becomes "", which gives a zero-length span that cannot be
            // tapped.
            String name = item.getUser() == null || item.getUser().getName() == null ? "" : item.getUser().getName();
            final int position = i;
            // The span runs from here to the builder's end after the append, so it covers exactly
            // this name and not the separator.
            int start = builder.length();
            builder.append(name);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(nameColor);
                    // Draws the name in the name colour without the default link underline.
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
