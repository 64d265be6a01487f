/*
 * Shows a dynamic's text, which can fold down to MAX_LINES lines, with a toggle line underneath.
 * The state lives in mExpand. Both setExpand and a tap on the toggle go through applyExpand, which
 * sets the line limit and the toggle's label and then rechecks whether the toggle should be
 * visible. That check lays the text out again at the content's current width, so it runs again
 * after new text is set and whenever the width changes. It is posted so that the view has been
 * laid out first.
 */
package com.welvivel.zidan.dynamic.widgets;

import android.content.Context;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;

/**
 * A dynamic's text: collapsed, it shows at most MAX_LINES lines and, when the text is longer, a "全文" toggle under
 * it; expanded, the whole text and "收起". Tapping the toggle switches and tells the listener the new state.
 */
public class ExpandTextView extends LinearLayout {

    /**
     * The number of lines shown when collapsed; a text that needs 7 or more lines at the current
     * width gets the toggle.
     */
    public static final int MAX_LINES = 6;

    private final TextView mContent;
    private final TextView mToggle;
    private boolean mExpand;
    private ExpandStatusListener mExpandStatusListener;

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextColor(ContextCompat.getColor(context, R.color.dynamic_text));
        mContent.setTextSize(15);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextColor(ContextCompat.getColor(context, R.color.dynamic_name));
        mToggle.setTextSize(15);
        mToggle.setPadding(0, 4, 0, 4);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener is told, so the listener receives the
                // state that is now on screen.
                setExpand(!mExpand);
                if (mExpandStatusListener != null) {
                    mExpandStatusListener.statusChange(mExpand);
                }
            }
        });
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the collapsed limit and the "全文" label before any text arrives; the width is still
        // 0 here, so the toggle stays hidden.
        applyExpand();
    }

    public void setText(CharSequence text) {
        mContent.setText(text);
        // Whether the text overflows is known once it is laid out.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                updateToggle();
            }
        });
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
        applyExpand();
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        mExpandStatusListener = listener;
    }

    private void applyExpand() {
        mContent.setMaxLines(mExpand ? Integer.MAX_VALUE : MAX_LINES);
        mToggle.setText(mExpand ? "收起" : "全文");
        updateToggle();
    }

    /**
     * The toggle shows only for a text longer than MAX_LINES lines at the text's width.
     */
    private void updateToggle() {
        CharSequence text = mContent.getText();
        // The line count is taken from a fresh layout of the whole text at the width inside the
        // compound padding, so it does not depend on the current max-lines limit.
        int width = mContent.getWidth() - mContent.getCompoundPaddingLeft() - mContent.getCompoundPaddingRight();
        int lines = 0;
        // Before the first layout the width is 0 or less, and an empty text needs no toggle; both
        // cases leave lines at 0 and hide the toggle.
        if (width > 0 && text.length() > 0) {
            lines = StaticLayout.Builder.obtain(text, 0, text.length(), mContent.getPaint(), width).build()
                    .getLineCount();
        }
        mToggle.setVisibility(lines > MAX_LINES ? VISIBLE : GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can change the line count; the recheck is posted so it runs after
        // the current layout pass has settled.
        if (w != oldw) {
            mContent.post(new Runnable() {
                @Override
                public void run() {
                    updateToggle();
                }
            });
        }
    }
}
