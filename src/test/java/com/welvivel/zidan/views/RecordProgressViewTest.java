/*
 * Drives a RecordProgressView with a 2000 ms shortest and 5000 ms longest length through START and
 * STOP while Robolectric's main-looper clock is moved forward. A list of event names lets each
 * assertion check both which points were passed and how often.
 */
package com.welvivel.zidan.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Recorded time adds up over START periods only; the listener hears the shortest and longest length once each, and
 * again once a dropped take has taken the time back under them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordProgressViewTest {

    @Test
    public void passesTheMinimumAndTheMaximumOnceEach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordProgressView view = new RecordProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.welvivel.zidan.R.attr.rpv_min_time, "2000")
                .addAttribute(com.welvivel.zidan.R.attr.rpv_max_time, "5000").build());
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 10));
        // Callbacks append here in the order they fire, so a point heard twice would show as a
        // duplicate entry.
        List<String> events = new ArrayList<>();
        view.setOnRecordListener(new RecordProgressView.OnRecordListener() {
            @Override
            public void onPassMinRecordTimePoint() {
                events.add("min");
            }

            @Override
            public void onPassMaxRecordTimePoint() {
                events.add("max");
            }
        });

        view.setCurrentState(RecordProgressView.State.START);
        // idleFor moves the paused main-looper clock and runs the tasks that come due, so 1500 ms
        // of recording pass here, short of the 2000 ms minimum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.setCurrentState(RecordProgressView.State.STOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The ten seconds spent in STOP added nothing, since no point was reached.
        assertEquals(Arrays.asList(), events);

        view.setCurrentState(RecordProgressView.State.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1500 ms from the first take plus 1000 ms now gives 2500 ms, past 2000 ms but under 5000
        // ms, so only min has fired.
        assertEquals(Arrays.asList("min"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        view.setCurrentState(RecordProgressView.State.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // START while already recording, plus ten more seconds well past the 5000 ms mark, still
        // leave a single max entry.
        assertEquals(Arrays.asList("min", "max"), events);

        // the take that reached the longest length is dropped: 1.5 s is left, and both points are heard again
        assertEquals(false, view.dropLastTake());
        view.setCurrentState(RecordProgressView.State.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("min", "max", "min", "max"), events);
    }
}
