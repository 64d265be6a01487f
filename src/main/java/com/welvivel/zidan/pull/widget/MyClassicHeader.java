/*
 * Turns each SmoothRefreshLayout refresh stage into a header text plus spinner visibility, all
 * through one helper, show. It inflates the same header layout and ids that PullToRefreshView
 * uses, so both headers look alike. Only onRefreshBegin turns the spinner on; every other stage
 * hides it.
 */
package com.welvivel.zidan.pull.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvivel.zidan.R;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;

/**
 * The refresh header of a SmoothRefreshLayout, drawn like PullToRefreshView's: "pull" while the header shows only in
 * part, "release" once a release would refresh, a spinner with "refreshing" during the refresh and "done" as it slides
 * back.
 */
public class MyClassicHeader extends FrameLayout implements IRefreshView {

    private final TextView mText;
    private final ProgressBar mProgress;

    public MyClassicHeader(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout a child of this frame, so the two
        // findViewById calls below can find the text and the spinner.
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);
        mText = findViewById(R.id.pull_to_refresh_text);
        mProgress = findViewById(R.id.pull_to_refresh_progress);
    }

    @Override
    public View getView() {
        // The layout places this frame itself as the header.
        return this;
    }

    @Override
    public void onReset(SmoothRefreshLayout layout) {
        show(R.string.pull_to_refresh_pull, false);
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {
        show(R.string.pull_to_refresh_pull, false);
    }

    @Override
    public void onRefreshPositionChanged(SmoothRefreshLayout layout, int offset, int refreshOffset) {
        // An offset equal to refreshOffset already counts as release: with refreshOffset 120, 80
        // shows pull and 120 shows release.
        show(offset >= refreshOffset ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull, false);
    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout) {
        show(R.string.pull_to_refresh_refreshing, true);
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout) {
        show(R.string.pull_to_refresh_complete, false);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden spinner takes no space beside the text.
     */
    private void show(int text, boolean progress) {
        mText.setText(text);
        mProgress.setVisibility(progress ? VISIBLE : GONE);
    }
}
