package com.welvivel.zidan.v2.home.tab_find;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_find.dynamic.publish.PublishDynamicActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @BeforeClass
    public static void backend() {
        AppRun.backend();
    }

    @AfterClass
    public static void stop() {
        BackendServer.stop();
    }

    @Before
    public void fresh() {
        AppRun.fresh();
    }

    /** Logs in as a new account and opens the Find tab; answers Home. */
    static HomeActivity findTab(String phone) {
        AppRun.agreed(true);
        AppRun.account(phone, "secret1");
        HomeActivity home = AppRun.login(phone, "secret1");
        AppRun.click(home, R.id.hbt_findLayout);
        AppRun.idle(200);
        return home;
    }

    /** Presses the Find tab's sub-tab at index (0 videos, 1 dynamics, 2 nearby). */
    static void subTab(HomeActivity home, int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayoutFindTop)).getChildAt(0);
        strip.getChildAt(index).performClick();
        AppRun.idle(200);
    }

    /** H06: the Find tab opens on videos; the dynamics tab shows "+" (to publishing), the nearby tab its filter. */
    @Test
    public void findTabSwitchesSubTabs() {
        HomeActivity home = findTab("13800001001");
        ViewPager pager = home.findViewById(R.id.findViewpager);
        assertEquals(0, pager.getCurrentItem());
        subTab(home, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNearbyFilter).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ivAddDynamic).getVisibility());
        subTab(home, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivAddDynamic).getVisibility());
        AppRun.click(home, R.id.ivAddDynamic);
        AppRun.next(PublishDynamicActivity.class);
    }
}
