/*
 * Applies configurable pixel spacing around RecyclerView items. An ItemDecoration settings object
 * is built with fluent setters that take dp and store pixels, and getItemOffsets reads it for each
 * child. In changeAll mode every item gets left, right and top space, plus endBottom on the last
 * adapter item. Otherwise items get all four sides, except a child that is both at adapter
 * position 0 and the last attached child.
 */
package com.welvivel.zidan.tool;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.utils.PixelDpHelper;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read on every getItemOffsets call, so later changes to the settings affect offsets computed
     * afterwards.
     */
    private ItemDecoration itemDecoration;

    public SpacesItemDecoration(ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean changeAll = itemDecoration.isChangeAll();
        int endBottom = itemDecoration.getEndBottom();
        if (changeAll) {
            outRect.left = itemDecoration.getLeftSpace();
            outRect.right = itemDecoration.getRightSpace();
            outRect.top = itemDecoration.getTopSpace();
            // The last item is found by comparing adapter position with item count; when endBottom
            // is 0 the bottom is left untouched, and bottpmSpace is never applied in this mode.
            if (endBottom != 0 && parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = endBottom;
            }
        } else {
            // getChildCount counts only currently attached views, so a one-item list (position 0,
            // one child) gets no spacing at all.
            if (parent.getChildAdapterPosition(view) == 0 && parent.getChildAdapterPosition(view) == parent.getChildCount() - 1) {
            } else {
                outRect.left = itemDecoration.getLeftSpace();
                outRect.right = itemDecoration.getRightSpace();
                outRect.bottom = itemDecoration.getBottpmSpace();
                outRect.top = itemDecoration.getTopSpace();
            }

        }
    }

    /**
     * Plain settings holder; each setter converts dp to pixels immediately using
     * ResUtils.getContext(), so that context must be available when the setters run.
     */
    public static class ItemDecoration {

        /**
         * 参考样式;
         * ItemDecoration itemDecoration = new ItemDecoration()
         * .setLeftSpace(2)
         * .setRightSpace(2)
         * .setTopSpace(2)
         * .setBottpmSpace(2);
         * <p>
         * SpacesItemDecoration decoration = new SpacesItemDecoration(itemDecoration);
         */

        private int leftSpace = 0;
        private int rightSpace = 0;
        private int topSpace = 0;
        private int bottpmSpace = 0;
        private boolean changeAll = false;
        private int endBottom = 0;

        public int getEndBottom() {
            return endBottom;
        }

        /**
         * 最后一项的底部距离
         *
         * @param dpEndBottom 距离(dp)
         */
        public ItemDecoration setEndBottom(int dpEndBottom) {
            // Stored in pixels, not dp, so getEndBottom returns the converted value.
            this.endBottom = PixelDpHelper.dip2px(ResUtils.getContext(), dpEndBottom);
            return this;
        }

        public boolean isChangeAll() {
            return changeAll;
        }

        /**
         * Unlike the other setters this one returns void, so it cannot be chained.
         */
        public void setChangeAll(boolean changeAll) {
            this.changeAll = changeAll;
        }

        public int getLeftSpace() {
            return leftSpace;
        }

        public ItemDecoration setLeftSpace(int dpLeftSpace) {
            this.leftSpace = PixelDpHelper.dip2px(ResUtils.getContext(), dpLeftSpace);
            return this;
        }

        public int getRightSpace() {
            return rightSpace;
        }

        public ItemDecoration setRightSpace(int dpRightSpace) {
            this.rightSpace = PixelDpHelper.dip2px(ResUtils.getContext(), dpRightSpace);
            return this;
        }

        public int getTopSpace() {
            return topSpace;
        }

        public ItemDecoration setTopSpace(int dpTopSpace) {
            this.topSpace = PixelDpHelper.dip2px(ResUtils.getContext(), dpTopSpace);
            return this;
        }

        public int getBottpmSpace() {
            return bottpmSpace;
        }

        public ItemDecoration setBottpmSpace(int dpBottpmSpace) {
            this.bottpmSpace = PixelDpHelper.dip2px(ResUtils.getContext(), dpBottpmSpace);
            return this;
        }
    }

}
