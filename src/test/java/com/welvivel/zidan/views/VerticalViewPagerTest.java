/*
 * Builds a three-page VerticalViewPager in a 300 x 600 px frame, feeds it synthetic touch
 * gestures, and checks the current item and the page-selected callbacks. Each swipe is a down, ten
 * evenly spaced moves and an up, followed by a second of main-looper time before the next
 * assertion reads the pager.
 */
package com.welvivel.zidan.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pages turn on vertical swipes: up for the next page, down for the previous; a sideways swipe turns none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalViewPagerTest {

    private VerticalViewPager pager;
    /**
     * Positions from onPageSelected, in order; setting up the pager adds none, as the final
     * assertion's list shows.
     */
    private final List<Integer> selected = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new VerticalViewPager(activity);
        // Each page is a plain View added to the container on demand and used as its own key, so
        // isViewFromObject is an identity check.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new VerticalViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        activity.setContentView(pager, new FrameLayout.LayoutParams(300, 600));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        // All events share this down time; event times rise by 10 ms per move, so a gesture lasts
        // 110 ms from down to up.
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Linear steps toward the target: for swipe(150, 500, 150, 100), step 1 gives y = 500
            // - 400 / 10 = 460, and step 10 reaches 100.
            float x = fromX + (toX - fromX) * step / 10;
            float y = fromY + (toY - fromY) * step / 10;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        // One second of looper time lets the tasks posted after the up run before the caller reads
        // getCurrentItem.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void verticalSwipesTurnThePages() {
        swipe(150, 500, 150, 100);
        assertEquals(1, pager.getCurrentItem());
        swipe(150, 100, 150, 500);
        assertEquals(0, pager.getCurrentItem());
        // A 260 px leftward swipe with no vertical travel must leave page 0 and add nothing to
        // selected.
        swipe(280, 300, 20, 300);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList(1, 0), selected);
    }
}
