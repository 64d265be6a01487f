/*
 * Shows a dynamic's comments as a vertical stack of TextViews, one per comment, and setDatas
 * rebuilds the stack from scratch on each call. Each row colours the writer's name with a span,
 * then appends ": " and the text. A row's click and long-click handlers carry its index to the
 * listener that is set at the moment of the tap, so listeners can be set before or after the data.
 */
package com.welvivel.zidan.dynamic.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;
import com.welvivel.zidan.dynamic.bean.CommentItem;

import java.util.List;

/**
 * A dynamic's comments, one row each: the writer's name, then the text. Tapping or long-pressing a row tells the
 * listener the comment's position.
 */
public class CommentListView extends LinearLayout {

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setDatas(List<CommentItem> datas) {
        // Starting from an empty view means calling this twice replaces the rows instead of adding
        // to them; a null list leaves the view empty.
        removeAllViews();
        int nameColor = ContextCompat.getColor(getContext(), R.color.dynamic_name);
        int textColor = ContextCompat.getColor(getContext(), R.color.dynamic_text);
        // 3 dp converted to pixels and truncated, e.g. a density of 2.625 gives 7.875, which
        // becomes 7 px.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; datas != null && i < datas.size(); i++) {
            CommentItem item = datas.get(i);
            // A missing user or name becomes "", so the name span has length 0 and the row begins
            // with ": ".
            String name = item.getUser() == null || item.getUser().getName() == null ? "" : item.getUser().getName();
            SpannableStringBuilder text = new SpannableStringBuilder(name);
            text.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(": ").append(item.getContent() == null ? "" : item.getContent());
            TextView row = new TextView(getContext());
            row.setText(text);
            row.setTextColor(textColor);
            row.setTextSize(14);
            row.setPadding(padding, padding, padding, padding);
            // Copied into a final local so each row's handlers keep their own index, not the loop
            // counter.
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(position);
                        // Returning true consumes the long press, so the release does not also
                        // count as a tap; with no long-click listener, false lets the press end as
                        // an ordinary click.
                        return true;
                    }
                    return false;
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
