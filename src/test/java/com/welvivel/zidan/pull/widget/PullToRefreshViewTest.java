/*
 * Builds a PullToRefreshView inside a plain activity over a two-item list, drives it with
 * synthetic touch gestures or with list growth, and records every mode the view hands its refresh
 * listener into modes. Each test checks that whole list after each step, so the order of gestures,
 * layout passes and onRefreshComplete calls decides the expected result.
 */
package com.welvivel.zidan.pull.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A full pull starts one refresh (mode 0), a short one none; the end of the list loads more (mode 1) when enabled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshViewTest {

    private PullToRefreshView view;
    private ArrayAdapter<String> adapter;
    private final List<Integer> modes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshView(activity);
        // modes::add records each mode in arrival order, so an extra or missing callback changes
        // the compared list.
        view.setOnRefreshListener(modes::add);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
        view.setAdapter(adapter);
        // Fixed 400 x 1200 bounds give the view a real size, so rows are laid out and the list's
        // end can be reached.
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 1200));
        layout();
    }

    private void layout() {
        // Running the main looper until idle lets posted layout and adapter-change work finish
        // before the next step or assertion reads modes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pull(float distance) {
        // The gesture is a down at y=100, ten moves 20 ms apart each adding a tenth of distance,
        // then an up 300 ms after the down; for pull(60) the moves go 106, 112, up to 160.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    200, 100 + distance * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 200, 100 + distance, 0));
        layout();
    }

    @Test
    public void aFullPullRefreshesOnceUntilComplete() {
        pull(60);
        // The 60-pixel pull is expected to be too short to start anything.
        assertEquals(Arrays.asList(), modes);
        pull(600);
        pull(600);
        view.initRefresh(0);
        // Two full pulls plus initRefresh(0) leave a single 0, so further triggers add nothing
        // while a refresh is running.
        assertEquals(Arrays.asList(0), modes);
        // Completing mode 0 lets the next full pull record a second 0.
        view.onRefreshComplete(0, true);
        pull(600);
        assertEquals(Arrays.asList(0, 0), modes);
    }

    @Test
    public void theEndOfTheListLoadsMoreOnlyWithTheFooterEnabled() {
        adapter.add("c");
        layout();
        // Growing the list while the footer is off records no load-more.
        assertEquals(Arrays.asList(), modes);
        view.enableFooter(true);
        layout();
        adapter.add("d");
        layout();
        // With the footer on, the next growth of the list records one mode 1.
        assertEquals(Arrays.asList(1), modes);
        // Completing mode 1 is what lets the later growth load more again.
        view.onRefreshComplete(1, true);
        adapter.add("e");
        layout();
        assertEquals(Arrays.asList(1, 1), modes);
    }
}
