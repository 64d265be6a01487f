// Stands in for Skeleton's (com.ethanhua.skeleton) RecyclerViewSkeletonScreen, which no registry serves: while shown,
// the list has count placeholder rows of the given layout; hide() gives the list back its own adapter.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter<?> mActualAdapter;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mSkeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        final int count = builder.mCount;
        final int layoutRes = builder.mLayoutRes;
        final int color = mRecyclerView.getContext().getColor(builder.mColorRes);
        mSkeletonAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ShimmerLayout item = new ShimmerLayout(parent.getContext(), color);
                LayoutInflater.from(parent.getContext()).inflate(layoutRes, item, true);
                // The row takes the size that the placeholder layout asks for.
                ViewGroup.LayoutParams row = item.getChildAt(0).getLayoutParams();
                item.setLayoutParams(new RecyclerView.LayoutParams(row.width, row.height));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Every placeholder row is the same.
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Override
    public void show() {
        mRecyclerView.setAdapter(mSkeletonAdapter);
    }

    @Override
    public void hide() {
        mRecyclerView.setAdapter(mActualAdapter);
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter<?> mActualAdapter;
        private int mCount = 10;
        private int mLayoutRes;
        private int mColorRes = android.R.color.darker_gray;

        public Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        /** The list's own adapter, which hide() puts back. */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            mActualAdapter = adapter;
            return this;
        }

        public Builder count(int count) {
            mCount = count;
            return this;
        }

        /** The layout of one placeholder row. */
        public Builder load(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        /** The colour resource of the shimmer. */
        public Builder color(int colorRes) {
            mColorRes = colorRes;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
