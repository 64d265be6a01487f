/*
 * Wraps the vertical pager used to swipe between videos: it owns a NextVideoAdapter and an entry
 * list, and turns pager callbacks into calls on two listeners. Scroll callbacks become a signed
 * pixel offset for WatchSwitchViewPagerScrollListener, and the dragging, settling and idle states
 * map to drag, end and idle. Selecting a page records it as the last position. When the list has
 * more than ten pages and three remain, it asks WatchSwitchListener for more data, and it reports
 * the selected entry through switchAnchor. setData replaces the list and jumps to the entry with a
 * given id, while addData appends to the same list.
 */
package com.welvivel.zidan.find.littlevideo_player.nextvideo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.baselib.util.log.LogUtil;
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity;
import com.welvivel.zidan.views.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动观看 内部使用的自定义VerticalViewPager
 */
public class NextVideoViewPager extends VerticalViewPager {
    private NextVideoAdapter mPagerAdapter;
    private String TAG = getClass().getSimpleName();
    /**
     * This starts as an empty list handed to the adapter. setData then swaps in the caller's list,
     * and this field and the adapter keep pointing at the same object, so addData reaches both.
     */
    private List<VideoSquareEntity> mData = new ArrayList<>();
    private boolean isPlaying;
    private WatchSwitchListener mWatchSwitchListener;
    /**
     * Holds the position last selected or set by setData; onPageScrolled compares against it to
     * tell which way the swipe goes.
     */
    private int mLastPosition = 0;
    /**
     * The field is static and is never assigned here, so all instances share a height set from
     * outside. While it is 0, every offset passes the limit check below and scroll is never
     * called.
     */
    public static int status_screen_height ;

    public NextVideoViewPager(Context context) {
        super(context);
        init(context);
    }

    public NextVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException.
        mPagerAdapter = new NextVideoAdapter((Activity) context);
        setAdapter(mPagerAdapter);

        mPagerAdapter.setData(mData);
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A position below the last selected page means the previous page is coming in, so
                // the offset is measured from the bottom: with a height of 1920 and 600 pixels
                // moved, 1320 is passed. Otherwise the offset is negated, so 600 becomes -600.
                if(position < mLastPosition){
                    // 向下滑动 处理
                    positionOffsetPixels = status_screen_height - positionOffsetPixels;
                }else {
                    // 向上滑动
                    positionOffsetPixels = positionOffsetPixels * -1;
                }

                if(mWatchSwitchViewPagerScrollListener != null) {
                    // Offsets of a full page height or more are dropped, so the listener only sees
                    // partial moves.
                    if(Math.abs(positionOffsetPixels) >= status_screen_height){
                        return;
                    }
                    mWatchSwitchViewPagerScrollListener.scroll(positionOffsetPixels , position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mLastPosition = position;
                int count = getAdapter().getCount();
                // With 20 pages, the load request fires only when position 17 is selected; lists
                // of ten or fewer pages never trigger it.
                if (count > 10 && mWatchSwitchListener != null) {
                    //3个item缓存，提前3个Item加载下一页数据
                    if (position == count - 3) {
                        mWatchSwitchListener.onLoadMoreData(position);
                    }
                }
                // 在提前获取到下一页数据的时候（即网络请求耗时的时候），由于Item缓存，可能会造成位于当前ItemBinded的位子的View已经被下一个Item覆盖了
                // 此时，需为下一页数据请求耗时期间，重新将当前ItemBinded位子的View重置为可见状态
                View view = findViewWithTag(mLastPosition);
                if (view != null) view.setVisibility(View.VISIBLE);
                if (mWatchSwitchListener != null) {
                    int size = mData.size();
                    // The entry is read from this list, which the adapter shares, so the page
                    // position is used directly as the list index.
                    VideoSquareEntity entity = mData.get(position % size);
                    mWatchSwitchListener.switchAnchor(entity);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING && mWatchSwitchViewPagerScrollListener != null) {
                    mWatchSwitchViewPagerScrollListener.drag();
                }

                if (state == ViewPager.SCROLL_STATE_SETTLING && mWatchSwitchViewPagerScrollListener != null) {
                    mWatchSwitchViewPagerScrollListener.end();
                }

                if (state == ViewPager.SCROLL_STATE_IDLE && mWatchSwitchViewPagerScrollListener != null) {
                    mWatchSwitchViewPagerScrollListener.idle();
                }
            }
        });
    }

    public void setPlaying(boolean flag) {
        isPlaying = flag;
    }

    public View getCurrentView() {
        // Depends on the position tag set in NextVideoAdapter.instantiateItem.
        return findViewWithTag(getCurrentItem());
    }

    public void hideCurrentView() {
        View view = getCurrentView();
        // The view stays hidden until onPageSelected or a later instantiateItem sets it visible
        // again.
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // An IllegalArgumentException from the pager's touch handling is caught and printed, and
        // the event is then reported as not handled.
        try {
            return super.onTouchEvent(arg0);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        try {
            return super.onInterceptTouchEvent(arg0);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setData(List<VideoSquareEntity> data, String current_video_id) {
        // clear empties the list currently held, which after an earlier setData is the caller's
        // own list. The new list is then used without copying.
        mData.clear();
        if (data != null) {
            mData = data;
            mPagerAdapter.setData(mData);

            // 找出当前这个 video_id 在  List<VideoSquareEntity> 中的 index
            int index = 0;
            // For ids a, b, c and a current id of b, index ends at 1; if no id matches, index ends
            // at the list size and that value goes to setCurrentItem.
            for (VideoSquareEntity entity : mData) {
                if(entity.id.equals(current_video_id)){
                    break;
                }
                index ++;
            }
            mLastPosition = index;
            setCurrentItem(index);
        }
    }

    public void addData(List<VideoSquareEntity> video_list) {
        if (mData != null) {
            if (video_list != null && !video_list.isEmpty()) {
                // New entries go into the list the adapter already holds, so notifyDataSetChanged
                // alone is enough to show the new pages.
                mData.addAll(video_list);
            }
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
            LogUtil.i(TAG, "更新后的Item数量: " + mPagerAdapter.getCount());
        }
    }

    public void setWatchSwitchListener(WatchSwitchListener listener) {
        this.mWatchSwitchListener = listener;
    }

    public void setWatchSwitchViewPagerScrollListener(WatchSwitchViewPagerScrollListener listener) {
        this.mWatchSwitchViewPagerScrollListener = listener;
    }

    WatchSwitchViewPagerScrollListener mWatchSwitchViewPagerScrollListener;

    public interface WatchSwitchViewPagerScrollListener {
        void scroll(int positionOffsetPixels , int position);

        void drag();

        void idle();

        void end();
    }

    public interface WatchSwitchListener {
        /**
         * 切换直播间监听
         *
         * @param chat_info
         */
        void switchAnchor(VideoSquareEntity chat_info);

        /**
         * 下一页数据加载监听
         *
         * @param position
         */
        void onLoadMoreData(int position);
    }
}
