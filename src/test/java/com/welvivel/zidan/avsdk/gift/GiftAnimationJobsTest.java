package com.welvivel.zidan.avsdk.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.baselib.AppManger;
import com.opensource.svgaplayer.SVGADrawable;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GiftAnimationJobsTest {

    private static final String PWD = "secret06";

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /**
     * Animation frames come only as the looper's clock moves: by default Robolectric moves the clock itself for
     * each frame, so a whole movie would end within one pass of the looper.
     */
    @Before
    public void fresh() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void leave() {
        AppManger.getAppManger().killAll();
        AppRun.idle(300);
    }

    /**
     * Runs the main looper with its clock about twice as fast as real time until cond holds, while downloads and
     * the movie parser answer from their threads; fails after 30 s.
     */
    private static void settle(String what, Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !cond.call(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    private static int chatLines(AvActivity room) {
        return ((RecyclerView) room.findViewById(R.id.rvChatMsg)).getAdapter().getItemCount();
    }

    /**
     * L06: two luxury gifts (the sports car, with an SVGA movie) sent in the room: the first movie is fetched, read
     * and shown full screen with the sender's name; the second waits its turn and shows when the first has ended.
     */
    @Test
    public void luxuryGiftMoviesPlayOneAfterAnother() throws Exception {
        AvActivity room = AppRun.watch("13800000601", PWD, 3000);
        AppRun.click(room, R.id.tvRoomGift);
        View panel = room.findViewById(R.id.llGiftPanel);
        AppRun.until("the gift pages", () -> ((ViewPager) panel.findViewById(R.id.pager)).getAdapter() != null);
        AppRun.clickText(room, "跑车");
        View stage = room.findViewById(R.id.flLuxuryGift);
        ImageView movie = room.findViewById(R.id.svga);
        int lines = chatLines(room);
        panel.findViewById(R.id.btn_send).performClick();
        settle("the first movie", () -> stage.getVisibility() == View.VISIBLE && movie.getDrawable() instanceof SVGADrawable);
        Drawable first = movie.getDrawable();
        long shown = SystemClock.uptimeMillis();
        assertEquals(AULiveApplication.getUserInfo().getNickname(),
                ((TextView) room.findViewById(R.id.room_gift_car_one_send_person)).getText().toString());
        panel.findViewById(R.id.btn_send).performClick();
        settle("the second gift", () -> chatLines(room) == lines + 2);
        settle("the second movie", () -> movie.getDrawable() != first && stage.getVisibility() == View.VISIBLE);
        assertTrue(SystemClock.uptimeMillis() - shown >= 10000);
    }
}
