/*
 * Runs standalone live-room views and helpers under Robolectric inside a bare Activity whose
 * content is one FrameLayout. Each test records callbacks into the shared heard list and then
 * asserts their order. The main looper stays paused, so each test advances it with idleFor to let
 * posted work, layout and animation frames run. JUnit builds a new instance for each test, so
 * heard starts empty and setUp gives each test its own activity and root.
 */
package com.welvivel.zidan.avsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.baselib.init.LibInit;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.EnterRoomDrive.FrameByFrameAnimationDrawable;
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.LifeCycleUtil;
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener.SimpleLifecycleListener;
import com.welvivel.zidan.avsdk.activity.xiaolaba.CustomTextView;
import com.welvivel.zidan.avsdk.gift.LoopViewPager;
import com.welvivel.zidan.avsdk.gift.adapter.GiftQuantityAdapter;
import com.welvivel.zidan.tool.SoloRequestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnoria.HeartLayout;

/**
 * The plain platform Application replaces the manifest's, so none of the app's start-up runs; the
 * one test that needs library set-up does it itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomViewsTest {

    private Activity activity;
    private FrameLayout root;
    /**
     * Filled by listeners in call order; assertions compare the whole list, so a missing, extra or
     * reordered callback fails the test.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so views added to root are attached and can be
        // measured once the looper runs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every message and frame callback
     * due in that span; without it, view callbacks posted to the looper never fire.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loopViewPagerGoesRoundAndReportsRealPagesOnce() {
        LoopViewPager pager = new LoopViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(300, 300));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                heard.add(position);
            }
        });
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
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Lets the pager create its first pages before any page change.
        idleFor(10);

        // Stepping back from the start must wrap to the last real page, 2, and the next two steps
        // forward give 0 then 1; the expected list holds only these three, so each move reports
        // exactly one real position.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        idleFor(10);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        idleFor(10);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        idleFor(10);
        assertEquals(Arrays.asList(2, 0, 1), heard);
    }

    @Test
    public void giftQuantityListHighlightsTheTappedCountAndThenTellsTheCaller() {
        // Called here because the plain Application skipped the app's own set-up.
        LibInit.init(RuntimeEnvironment.getApplication());
        GiftQuantityAdapter adapter = new GiftQuantityAdapter();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        root.addView(list, new FrameLayout.LayoutParams(300, 600));
        list.setAdapter(adapter);
        // The listener reads the adapter's current count when the click arrives, so the assertion
        // proves the selection is updated before the caller is told.
        adapter.setOnItemClickListener((a, view, position) -> heard.add(adapter.getCurrentSelectCount()));
        adapter.setNewData(new ArrayList<>(Arrays.asList("1", "10", "99")));
        idleFor(10);
        // Row 1 is the "10" entry; the idle above laid the rows out so child views exist.
        list.getChildAt(1).performClick();
        idleFor(10);
        assertEquals(Arrays.asList("10"), heard);
        TextView chosen = list.getChildAt(1).findViewById(R.id.tvGiftCount);
        TextView other = list.getChildAt(0).findViewById(R.id.tvGiftCount);
        assertTrue(chosen.isSelected());
        // The tapped count turns white while the others keep the quantity colour.
        assertEquals(activity.getColor(R.color.white), chosen.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.live_quantity_tv), other.getCurrentTextColor());
    }

    @Test
    public void frameByFrameDrawableShowsEachFrameForItsTimeAndGoesRound() {
        FrameByFrameAnimationDrawable drawable =
                FrameByFrameAnimationDrawable.loadAnimation(activity, R.drawable.drive_light, true);
        View host = new View(activity);
        root.addView(host);
        host.setBackground(drawable);
        int light = activity.getColor(R.color.liveviews_drive_light);
        int white = activity.getColor(R.color.white);
        drawable.start();
        assertEquals(light, colorOf(drawable.getCurrent()));
        // Only assumes the first frame ends within 160 ms and the second ends between 160 and 310
        // ms, after which the animation restarts at the light frame.
        idleFor(160);
        assertEquals(white, colorOf(drawable.getCurrent()));
        idleFor(150);
        assertEquals(light, colorOf(drawable.getCurrent()));
        drawable.stop();
        // After stop, a further second of looper time must leave the very same frame drawable
        // current.
        Drawable stopped = drawable.getCurrent();
        idleFor(1000);
        assertSame(stopped, drawable.getCurrent());
    }

    /**
     * Casts each frame to GradientDrawable and reads its default fill colour; a frame of any other
     * type would throw ClassCastException.
     */
    private static int colorOf(Drawable frame) {
        return ((GradientDrawable) frame).getColor().getDefaultColor();
    }

    @Test
    public void hornTextReportsTheEndOnlyOnceItHasScrolledOut() {
        CustomTextView text = new CustomTextView(activity);
        root.addView(text, new FrameLayout.LayoutParams(200, 40));
        text.setText("horn");
        // init and setIsScroll(true) come before startScroll, as the scroll is started only after
        // both.
        text.init();
        text.setIsScroll(true);
        text.setOverListener(new SoloRequestListener() {
            @Override
            public void onSuccess() {
                heard.add("over");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });
        text.startScroll();
        idleFor(200);
        // At 200 ms the short text has not left its 200 px box, so no end may be reported yet.
        assertTrue(heard.isEmpty());
        idleFor(20_000);
        // After 20 more seconds the end is reported once, and onFailure never.
        assertEquals(Arrays.asList("over"), heard);
    }

    @Test
    public void lifeCycleManagerForwardsTheActivitysLifecycleAndFailsWithoutOne() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> room =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        SimpleLifecycleListener listener = new SimpleLifecycleListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onResume() {
                heard.add("resume");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public void onStop() {
                heard.add("stop");
            }

            @Override
            public void onDestroy() {
                heard.add("destroy");
            }

            @Override
            public void onFail(String result) {
                heard.add("fail");
            }
        };
        // Registered while the activity is already resumed, yet the expected list begins with
        // start and resume, so those states are replayed to the listener on registration.
        LifeCycleUtil.with(room.get(), listener);
        room.pause().stop().destroy();
        // An Application is not an activity, so this call must end in onFail, recorded last.
        LifeCycleUtil.with(RuntimeEnvironment.getApplication(), listener);
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "destroy", "fail"), heard);
    }

    @Test
    public void heartLayoutDropsEachImageAndRemovesItWhenItLands() {
        // Inflated without attaching so that the 400 by 800 params given to addView apply; the
        // short idle lays the layout out before hearts are added.
        HeartLayout hearts = (HeartLayout) activity.getLayoutInflater().inflate(R.layout.danmuran_ly, root, false);
        root.addView(hearts, new FrameLayout.LayoutParams(400, 800));
        idleFor(10);
        hearts.addHeart(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        hearts.addHeart(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Each addHeart adds its image view at once, without waiting on the looper.
        assertEquals(2, hearts.getChildCount());
        // The layout's own duration resource plus a 100 ms margin; every image must be removed by
        // then.
        idleFor(activity.getResources().getInteger(R.integer.danmu_rain_anim_duration) + 100);
        assertEquals(0, hearts.getChildCount());
    }
}
