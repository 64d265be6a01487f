// Stands in for Skeleton's (com.ethanhua.skeleton) ViewSkeletonScreen, which no registry serves: while shown, a
// placeholder of the given layout takes the view's place in its parent (same index, layout params and id); hide()
// puts the view back.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View mActualView;
    private final View mSkeletonView;

    private ViewSkeletonScreen(Builder builder) {
        mActualView = builder.mView;
        ShimmerLayout skeleton = new ShimmerLayout(mActualView.getContext(),
                mActualView.getContext().getColor(builder.mColorRes));
        LayoutInflater.from(mActualView.getContext()).inflate(builder.mLayoutRes, skeleton, true);
        mSkeletonView = skeleton;
    }

    private static void replace(View from, View to) {
        ViewGroup parent = (ViewGroup) from.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(from);
        ViewGroup.LayoutParams params = from.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(to, index, params);
    }

    @Override
    public void show() {
        if (mSkeletonView.getParent() == null) {
            mSkeletonView.setId(mActualView.getId());
            replace(mActualView, mSkeletonView);
        }
    }

    @Override
    public void hide() {
        if (mSkeletonView.getParent() != null) {
            replace(mSkeletonView, mActualView);
            mSkeletonView.setId(View.NO_ID);
        }
    }

    public static class Builder {
        private final View mView;
        private int mLayoutRes;
        private int mColorRes = android.R.color.darker_gray;

        public Builder(View view) {
            mView = view;
        }

        /** The layout of the placeholder. */
        public Builder load(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        /** The colour resource of the shimmer. */
        public Builder color(int colorRes) {
            mColorRes = colorRes;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
