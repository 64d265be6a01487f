/*
 * Lays out up to MAX_COUNT pictures of a dynamic in a custom ViewGroup. setList rebuilds one
 * ImageView per picture and starts a Glide load for each. onMeasure sizes the children by how many
 * there are, and onLayout places them on a grid whose column count comes from columns(), the same
 * rule in both passes. The position sent to the listener is the picture's index in the list given
 * to setList.
 */
package com.welvivel.zidan.dynamic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.welvivel.zidan.R;
import com.welvivel.zidan.dynamic.bean.PhotoInfo;

import java.util.List;

/**
 * A dynamic's pictures: one picture large (two thirds of the width, in its own proportions when it has them), four
 * in a 2 x 2 grid, any other number (up to nine) in rows of three square cells. Tapping a picture tells the listener
 * the view and its position in the list.
 */
public class MultiImageView extends ViewGroup {

    /**
     * Pictures after the ninth get no view, although mList still holds the whole list.
     */
    public static final int MAX_COUNT = 9;

    private List<PhotoInfo> mList;
    private int mPartnerSpace;
    /**
     * The space between cells, 4 dp in pixels, used both across a row and between rows.
     */
    private final int mGap;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * The horizontal space the views around take from the screen's width; the pictures share the rest when the
     * parent leaves the width open.
     */
    public void setPartnerSpace(int partnerSpace) {
        mPartnerSpace = partnerSpace;
        // The partner space only counts when the width spec is UNSPECIFIED, but a new value can
        // change the measured size, so a new layout is requested.
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setList(List<PhotoInfo> list) {
        mList = list;
        removeAllViews();
        // A null list gives no children, and the view then measures to its padding alone.
        int count = list == null ? 0 : Math.min(list.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dynamic_image_placeholder));
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(imageView);
            Glide.with(getContext()).load(list.get(i).url).into(imageView);
        }
    }

    private int columns() {
        // Four pictures go 2 x 2 and any other count goes 3 wide; a single child sits at index 0,
        // so the column count does not affect it.
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width from the parent, the screen width minus the partner space is used, e.g.
        // 1080 px minus 200 px gives 880.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels - mPartnerSpace
                : MeasureSpec.getSize(widthMeasureSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            // A single picture takes two thirds of the inner width, e.g. inner 900 gives w 600;
            // without known sizes it is square.
            int w = inner * 2 / 3;
            int h = w;
            // The count is 1 only after setList received a non-null list, so mList holds this
            // picture here.
            PhotoInfo photo = mList.get(0);
            if (photo.w > 0 && photo.h > 0) {
                // The height keeps the picture's proportions but is capped at the inner width,
                // e.g. a 400 x 800 photo gives 600 * 800 / 400 = 1200, capped to 900.
                h = Math.min(w * photo.h / photo.w, inner);
            }
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (count > 1) {
            // Cells are a third of the width after two gaps even in the 2 x 2 case, so four
            // pictures leave the third column empty, e.g. inner 900 with gap 8 gives cell 294.
            int cell = (inner - 2 * mGap) / 3;
            // Ceiling division: 5 pictures at 3 columns give 2 rows, and 4 pictures at 2 columns
            // give 2 rows.
            int rows = (count + columns() - 1) / columns();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            // Rows plus the gaps between them, e.g. 2 rows of 294 with gap 8 give 596.
            height = rows * cell + (rows - 1) * mGap;
        }
        // The height follows the content unless the parent's height spec fixes or bounds it.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column and row come from the index, e.g. i = 4 with 3 columns lands in row 1,
            // column 1; all cells share one size, so the child's own measured size gives the step.
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + mGap);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + mGap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
