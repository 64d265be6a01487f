/*
 * Fills an MZBannerView with three string pages, lets autoplay run on Robolectric's main-looper
 * clock, pauses it, and then taps the page showing a. Page changes are logged as position:item and
 * taps as tap item in one list, so the final assertion checks the order of every callback.
 */
package com.welvivel.zidan.views.mzbannerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvivel.zidan.views.mzbannerview.holder.MZViewHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Autoplay turns the pages round until paused; listeners get the page's item; a tap gives the tapped item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MZBannerViewTest {

    /**
     * onBind writes to the view from this holder's latest createView call.
     */
    private static class Holder implements MZViewHolder<String> {
        private TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            view.setText(data);
        }
    }

    @Test
    public void turnsRoundTellsPagesAndTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MZBannerView<String> banner = new MZBannerView<>(activity);
        activity.setContentView(banner, new FrameLayout.LayoutParams(300, 100));
        List<String> events = new ArrayList<>();
        banner.addPageChangeListener((position, item) -> events.add(position + ":" + item));
        banner.setBannerPageClickListener((view, position, item) -> events.add("tap " + item));
        banner.setPages(Arrays.asList("a", "b", "c"), Holder::new);
        banner.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        // Within 9.5 s autoplay turned three times, to b, to c and back round to a, so the current
        // item is 0 again.
        assertEquals(0, banner.getCurrentItem());
        banner.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // While paused, ten seconds add no turn and no event.
        assertEquals(0, banner.getCurrentItem());

        View shown = null;
        // The banner's first child is taken as the page container; the loop keeps the last child
        // whose text is a.
        android.view.ViewGroup pager = (android.view.ViewGroup) banner.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("a".contentEquals(((TextView) pager.getChildAt(i)).getText())) {
                shown = pager.getChildAt(i);
            }
        }
        shown.performClick();
        assertEquals(Arrays.asList("1:b", "2:c", "0:a", "tap a"), events);
    }
}
