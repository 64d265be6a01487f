/*
 * Exercises the app's two tab widgets on a bare Activity, with the plain Application configured so
 * the app's own startup does not run. CommonTabLayout is fed titles and checked for which listener
 * callback a press fires and how new data resets it. SlidingTabLayout is bound to a three-page
 * ViewPager and checked in both directions: a tab press moves the pager, and a pager move
 * recolours the tabs.
 */
package com.welvivel.zidan.v2.view.tablayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvivel.zidan.v2.view.tablayout.listener.CustomTabEntity;
import com.welvivel.zidan.v2.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tab presses: CommonTabLayout tells select or reselect; SlidingTabLayout and its ViewPager follow each other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabLayoutTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ArrayList<CustomTabEntity> tabs(String... titles) {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (String title : titles) {
            // The lambda works as a CustomTabEntity whose single abstract method returns this
            // title.
            tabs.add(() -> title);
        }
        return tabs;
    }

    @Test
    public void commonTabLayoutTellsSelectAndReselect() {
        CommonTabLayout layout = new CommonTabLayout(activity);
        List<String> events = new ArrayList<>();
        layout.setTabData(tabs("hot", "new", "bag"));
        layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                events.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                events.add("reselect " + position);
            }
        });
        // Setting the tab in code fires no callback; only the two presses below appear in events.
        layout.setCurrentTab(1);
        layout.getTitleView(2).performClick();
        // Pressing the tab that is already current reports a reselect, not a second select.
        layout.getTitleView(2).performClick();
        assertEquals(Arrays.asList("select 2", "reselect 2"), events);
        assertEquals(2, layout.getCurrentTab());
        assertEquals("bag", layout.getTitleView(2).getText().toString());

        layout.setTabData(tabs("1", "10"));
        // Replacing the tab data puts the current tab back at 0, even though tab 2 was selected.
        assertEquals(0, layout.getCurrentTab());
        assertEquals(2, layout.getTabCount());
    }

    @Test
    public void slidingTabLayoutAndPagerFollowEachOther() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        SlidingTabLayout layout = new SlidingTabLayout(activity);
        layout.setViewPager(pager, new String[]{"video", "dynamic", "nearby"});
        layout.setTextSelectColor(Color.RED);
        layout.setTextUnselectColor(Color.GRAY);
        // The tab strip is the layout's first child, and each of its children is one title
        // TextView.
        ViewGroup strip = (ViewGroup) layout.getChildAt(0);

        strip.getChildAt(2).performClick();
        // The main looper must run before the pager's current item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        // Moving the pager recolours the tabs with no idle step, so the colours are read straight
        // away.
        pager.setCurrentItem(1);
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = ((TextView) strip.getChildAt(i)).getCurrentTextColor();
        }
        assertEquals(Arrays.toString(new int[]{Color.GRAY, Color.RED, Color.GRAY}), Arrays.toString(colors));
    }
}
