package com.welvivel.zidan.v2.home.tab_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.FollowUtil;
import com.welvivel.zidan.R;
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.home.tab_mine.fans.FansActivity;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.BackendServer;

/** Another user's home page, reached from my fans list: follow, chat, report. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /** Logs in as me (phone), whom other follows, and opens other's home page from my fans list. */
    static UserHomeActivity fanHome(String phone, String otherPhone) {
        int me = AppRun.account(phone, "secret1");
        int other = AppRun.account(otherPhone, "secret1");
        BackendServer.store().follow(other, me);
        BackendServer.store().addDynamic(other, "周末去爬山");
        HomeActivity home = MineJobsTest.mine(phone);
        AppRun.click(home, R.id.mineFansLayout);
        FansActivity fans = AppRun.next(FansActivity.class);
        AppRun.clickText(fans, "user" + otherPhone.substring(7));
        UserHomeActivity page = AppRun.next(UserHomeActivity.class);
        AppRun.until("the user's profile", () -> ("user" + otherPhone.substring(7))
                .contentEquals(((TextView) page.findViewById(R.id.tvNickName)).getText()));
        return page;
    }

    /** U06: the page shows the user's info and counts and their dynamics; chat opens the private chat. */
    @Test
    public void userHomeShowsInfoDynamicsAndChat() {
        UserHomeActivity page = fanHome("13800002001", "13800002002");
        assertEquals("1", ((TextView) page.findViewById(R.id.tvFollowTotalCount)).getText().toString());
        AppRun.until("the user's dynamics", () -> AppRun.findText(page.getWindow().getDecorView(), "周末去爬山") != null);
        AppRun.click(page, R.id.ivChat);
        AppRun.next(PrivateChatActivityV2.class);
    }

    /** U05: follow and unfollow from the user's page, each confirmed by the server. */
    @Test
    public void followThenUnfollow() {
        UserHomeActivity page = fanHome("13800002101", "13800002102");
        View follow = page.findViewById(R.id.ivFollow);
        assertFalse(follow.isSelected());
        follow.performClick();
        AppRun.until("the follow", follow::isSelected);
        assertTrue(FollowUtil.isFollow(page.getUid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        follow.performClick();
        AppRun.until("the unfollow", () -> !follow.isSelected());
        assertFalse(FollowUtil.isFollow(page.getUid()));
    }

    /** U14: "…" then 举报 reports the user. */
    @Test
    public void reportUser() {
        UserHomeActivity page = fanHome("13800002201", "13800002202");
        AppRun.click(page, R.id.ivMore);
        AppRun.clickText(page, "举报");
        AppRun.until("the report", () -> "感谢您的举报,我们会尽快解决".equals(AppRun.toast()));
        assertEquals(page.getUid(), BackendServer.store().reports().get(0).get("target"));
    }
}
