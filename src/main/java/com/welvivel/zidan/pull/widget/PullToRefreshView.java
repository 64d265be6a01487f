/*
 * Stacks a header of height 0, a ListView that fills the rest, and a footer kept inside the list.
 * Touch events go through onInterceptTouchEvent, which decides whether a drag starts, then
 * onTouchEvent, which resizes the header through showHeader and calls startRefresh on release.
 * onScroll calls loadMore when the end of the list shows. mHeaderState, mLoadingMore, mLoadFailed
 * and mFooterEnabled are shared by these paths and stop a second refresh or load from starting.
 * Set the listener before any refresh can start, or the request goes unheard while the header
 * still shows as refreshing.
 */
package com.welvivel.zidan.pull.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvivel.zidan.R;

/**
 * A list with pull-to-refresh and load-more. Pulling down while the list is at its top opens a header; releasing once
 * the whole header shows starts a refresh, onRefresh(MODE_REFRESH). With the footer enabled, reaching the end of the
 * list (or pressing the footer) loads more, onRefresh(MODE_LOAD_MORE). Either stays running, and starts no second
 * one of its kind, until onRefreshComplete is called with its mode. Item positions are those of the inner list.
 */
public class PullToRefreshView extends LinearLayout implements AbsListView.OnScrollListener {

    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;

    public interface OnRefreshListener {
        /** mode is MODE_REFRESH (0) for a pull-down refresh, otherwise a load-more. */
        void onRefresh(int mode);
    }

    /**
     * The header grows by half the finger travel past the slop, so a 100 px header needs 200 px of
     * pull.
     */
    private static final float PULL_RESISTANCE = 0.5f;

    /**
     * IDLE means hidden at height 0. PULL and RELEASE are used only while dragging. REFRESHING
     * holds the header at full height until onRefreshComplete is called.
     */
    private static final int HEADER_IDLE = 0;
    private static final int HEADER_PULL = 1;
    private static final int HEADER_RELEASE = 2;
    private static final int HEADER_REFRESHING = 3;

    private final ListView mListView;
    private final View mHeader;
    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;
    /**
     * The natural height of the header, measured once without bounds; it is both the full height
     * and the pull needed before release.
     */
    private final int mHeaderHeight;
    private final View mFooterContent;
    private final TextView mFooterText;
    private final ProgressBar mFooterProgress;
    private final int mTouchSlop;

    private OnRefreshListener mListener;
    private int mHeaderState = HEADER_IDLE;
    private boolean mFooterEnabled;
    private boolean mLoadingMore;
    /**
     * Set by a failed load-more so that onScroll stops retrying by itself. A footer press calls
     * loadMore directly and clears it.
     */
    private boolean mLoadFailed;
    /**
     * Set to the Y of the press, then moved down by the touch slop once a drag starts, so the
     * header grows from 0 instead of jumping.
     */
    private float mDownY;
    /**
     * True from the start of a drag until up or cancel. While it is true, the list gets no touch
     * events and onTouchEvent handles them.
     */
    private boolean mDragging;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        mHeaderText = mHeader.findViewById(R.id.pull_to_refresh_text);
        mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
        // UNSPECIFIED on both axes gives the content's own height before any layout pass. This is
        // needed because the header is added at height 0.
        mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeader.getMeasuredHeight();
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mListView = new ListView(context);
        mListView.setId(R.id.pull_to_refresh_list);
        // Height 0 with weight 1 lets the list take all the space below the header.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // Inflated against the list so its layout params suit a list footer. The footer stays in
        // the list even when its content is hidden.
        View footer = inflater.inflate(R.layout.pull_to_refresh_footer, mListView, false);
        mFooterContent = footer.findViewById(R.id.pull_to_refresh_footer_content);
        mFooterText = footer.findViewById(R.id.pull_to_refresh_footer_text);
        mFooterProgress = footer.findViewById(R.id.pull_to_refresh_footer_progress);
        mFooterContent.setOnClickListener(v -> loadMore());
        mListView.addFooterView(footer, null, false);
        // onScroll is what starts load-more automatically.
        mListView.setOnScrollListener(this);
        enableFooter(false);
        // Sets the pull text and hides the spinner before any gesture happens.
        showHeader(HEADER_IDLE, 0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        mListView.addHeaderView(view);
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        mListView.setHeaderDividersEnabled(enabled);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mListView.setOnItemLongClickListener(listener);
    }

    /** Starts a refresh (mode 0, the header shows it) or a load-more (other modes) as if the user had asked. */
    public void initRefresh(int mode) {
        if (mode == MODE_REFRESH) {
            startRefresh();
        } else {
            loadMore();
        }
    }

    /** Ends the refresh or load-more of this mode; the footer tells a failed load-more, which a press retries. */
    public void onRefreshComplete(int mode, boolean success) {
        if (mode == MODE_REFRESH) {
            mLoadFailed = false;
            // The success flag is not read for a refresh; the header always returns to height 0.
            showHeader(HEADER_IDLE, 0);
        } else {
            mLoadingMore = false;
            // After a failure, reaching the end again does nothing until the footer is pressed.
            mLoadFailed = !success;
            mFooterProgress.setVisibility(GONE);
            mFooterText.setText(success ? R.string.pull_to_refresh_load_more : R.string.pull_to_refresh_load_failed);
        }
    }

    /** Whether there is more to load: the footer shows and loads more, or is hidden and does nothing. */
    public void enableFooter(boolean enable) {
        mFooterEnabled = enable;
        // Only the content is hidden; the footer view itself stays counted in the list.
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    private void startRefresh() {
        // A refresh that is already running is not started again, for example by initRefresh
        // during a pull-started refresh.
        if (mHeaderState == HEADER_REFRESHING) {
            return;
        }
        showHeader(HEADER_REFRESHING, mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh(MODE_REFRESH);
        }
    }

    private void loadMore() {
        // No load when there is nothing more, when a load is already running, or during a refresh.
        // mLoadFailed is not checked here, which is how a footer press retries.
        if (!mFooterEnabled || mLoadingMore || mHeaderState == HEADER_REFRESHING) {
            return;
        }
        mLoadingMore = true;
        mLoadFailed = false;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterText.setText(R.string.pull_to_refresh_loading);
        if (mListener != null) {
            mListener.onRefresh(MODE_LOAD_MORE);
        }
    }

    private void showHeader(int state, int height) {
        mHeaderState = state;
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
        mHeaderProgress.setVisibility(state == HEADER_REFRESHING ? VISIBLE : GONE);
        // IDLE and PULL share the pull text.
        mHeaderText.setText(state == HEADER_REFRESHING ? R.string.pull_to_refresh_refreshing
                : state == HEADER_RELEASE ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
    }

    private boolean listAtTop() {
        // An empty list counts as being at its top.
        if (mListView.getChildCount() == 0) {
            return true;
        }
        // Position 0 includes any header views added to the list. The first child must not be
        // scrolled above the top padding.
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move of more than the slop starts a drag, and only with the list
                // at its top and no refresh running.
                if (mHeaderState != HEADER_REFRESHING && ev.getY() - mDownY > mTouchSlop && listAtTop()) {
                    // With a slop of 16, a press at 100 and a move to 120 starts the drag with
                    // mDownY at 116, so the header then opens by (y - 116) * 0.5.
                    mDownY += mTouchSlop;
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the list.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger back above the start keeps the height at 0. For example,
                // mDownY 116 and y 336 give 110 px, which is release for a 100 px header.
                int pulled = (int) Math.max(0, (ev.getY() - mDownY) * PULL_RESISTANCE);
                showHeader(pulled >= mHeaderHeight ? HEADER_RELEASE : HEADER_PULL, pulled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Only a finger lifted in the release state refreshes; a cancel, or a lift before
                // the full height, closes the header.
                if (mHeaderState == HEADER_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mHeaderState = HEADER_IDLE;
                    startRefresh();
                } else {
                    showHeader(HEADER_IDLE, 0);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the drag coming here.
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the end is judged in onScroll, which also runs after each layout.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 22 items with one list header and the footer leave 20 rows. rows > 0 keeps
        // an empty list from loading on its first layout.
        int rows = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        // The last visible position reaching the total means the footer is on screen.
        if (!mLoadFailed && rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }
}
