/*
 * The mFrame runnable drives the scroll by reposting itself every FRAME_MS. It derives the offset
 * from elapsed uptime rather than from a frame count, so a late frame jumps ahead instead of
 * slowing the scroll. onDraw draws the colour runs from parts() starting at the width minus the
 * offset. init, startScroll and onDetachedFromWindow each remove any pending frame first, so only
 * one chain of frames runs.
 */
package com.welvivel.zidan.avsdk.activity.xiaolaba;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;
import com.welvivel.zidan.tool.SoloRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The horn banner's text: once scrolling is on, startScroll runs the text in from the right edge and out at the
 * left, once, then tells the over listener. With custom colours, the sender's and the target's names and the gift's
 * name are drawn in their own colours.
 */
public class CustomTextView extends TextView {

    /**
     * Scroll speed, dp per second.
     */
    private static final float SPEED_DP = 80f;
    private static final long FRAME_MS = 16;

    private boolean mIsScroll;
    private boolean mIsCustomColor;
    private String mTarget;
    private String mSender;
    private String mGiftName;
    private SoloRequestListener mOverListener;
    private boolean mScrolling;
    private long mStartTime;
    private float mTravelled;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling) {
                return;
            }
            // Speed in px per millisecond: at density 3 it is 80 * 3 / 1000 = 0.24, so after 1000
            // ms the text has travelled 240 px.
            float speed = SPEED_DP * getResources().getDisplayMetrics().density / 1000f;
            mTravelled = (SystemClock.uptimeMillis() - mStartTime) * speed;
            invalidate();
            // The text's right edge sits at width - travelled + text width, which is at or left of
            // 0 once travelled reaches width + text width. A 300 px view with 200 px of text
            // finishes at 500 px.
            if (mTravelled >= getWidth() + textWidth()) {
                mScrolling = false;
                if (mOverListener != null) {
                    mOverListener.onSuccess();
                }
            } else {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops a running scroll and puts the text back behind the right edge.
     */
    public void init() {
        mScrolling = false;
        removeCallbacks(mFrame);
        mTravelled = 0;
        invalidate();
    }

    public void setIsScroll(boolean isScroll) {
        mIsScroll = isScroll;
        invalidate();
    }

    public void setIsCustomColor(boolean isCustomColor) {
        mIsCustomColor = isCustomColor;
        invalidate();
    }

    /**
     * The parts of the text drawn in their own colours: who receives, who sends, and the gift.
     */
    public void setSplitString(String target, String sender, String giftName) {
        mTarget = target;
        mSender = sender;
        mGiftName = giftName;
        invalidate();
    }

    /**
     * Told (onSuccess) when the text has scrolled out.
     */
    public void setOverListener(SoloRequestListener overListener) {
        mOverListener = overListener;
    }

    public void startScroll() {
        // Outside scrolling mode startScroll does nothing, and the over listener is never told.
        if (!mIsScroll) {
            return;
        }
        removeCallbacks(mFrame);
        mScrolling = true;
        mStartTime = SystemClock.uptimeMillis();
        mTravelled = 0;
        post(mFrame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    private float textWidth() {
        return getPaint().measureText(getText().toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsScroll) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text box vertically, since top is negative and bottom positive. Height 100,
        // top -30 and bottom 8 give a baseline of 61, so the box from 31 to 69 is centred on 50.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        float x = getWidth() - mTravelled;
        for (Part part : parts()) {
            paint.setColor(part.color);
            canvas.drawText(part.text, x, baseline, paint);
            x += paint.measureText(part.text);
        }
    }

    /**
     * The text cut into runs of one colour each.
     */
    private List<Part> parts() {
        String text = getText().toString();
        int plain = getCurrentTextColor();
        List<Part> parts = new ArrayList<>();
        if (!mIsCustomColor) {
            parts.add(new Part(text, plain));
            return parts;
        }
        int nameColor = ContextCompat.getColor(getContext(), R.color.xiaolaba_name);
        int giftColor = ContextCompat.getColor(getContext(), R.color.xiaolaba_gift);
        // Each round takes whichever of sender, target and gift name occurs first from here. On a
        // tie the earlier entry in marks wins, since only a strictly smaller index replaces best.
        // "A送B火箭" with sender A, target B and gift 火箭 gives the parts A, 送, B, 火箭.
        int from = 0;
        while (from < text.length()) {
            int best = -1;
            String found = null;
            int color = plain;
            String[] marks = {mSender, mTarget, mGiftName};
            for (int i = 0; i < marks.length; i++) {
                // Empty marks are skipped because indexOf of an empty string matches at from every
                // time, and from would never advance.
                if (TextUtils.isEmpty(marks[i])) {
                    continue;
                }
                int at = text.indexOf(marks[i], from);
                if (at >= 0 && (best < 0 || at < best)) {
                    best = at;
                    found = marks[i];
                    color = i == 2 ? giftColor : nameColor;
                }
            }
            if (best < 0) {
                parts.add(new Part(text.substring(from), plain));
                break;
            }
            if (best > from) {
                parts.add(new Part(text.substring(from, best), plain));
            }
            parts.add(new Part(found, color));
            from = best + found.length();
        }
        return parts;
    }

    private static class Part {
        final String text;
        final int color;

        Part(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }
}
