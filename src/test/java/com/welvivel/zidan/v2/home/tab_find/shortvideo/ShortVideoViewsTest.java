/*
 * Exercises three parts of the short-video page under Robolectric: the TikTokView overlay driven
 * by a TikTokController on an ExoPlayer-backed VideoView, the PreloadManager's cache lookup
 * against a local HTTP server, and the render view's sizing. The overlay test walks through start,
 * a single tap, a double tap and release. It advances the paused main looper with idle and feeds
 * touches through tap. Events posted on the default EventBus reach the events list only while the
 * test instance is registered. The render test measures each view into a fixed 1080 by 1920 box.
 */
package com.welvivel.zidan.v2.home.tab_find.shortvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.baselib.init.LibInit;
import com.dueeeke.videoplayer.exo.ExoMediaPlayer;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.render.IRenderView;
import com.sun.net.httpserver.HttpServer;
import com.welvivel.zidan.R;
import com.welvivel.zidan.v2.event.ShortAdapterClickEvent;
import com.welvivel.zidan.v2.home.tab_find.shortvideo.cache.PreloadManager;
import com.welvivel.zidan.v2.home.tab_find.shortvideo.controller.TikTokController;
import com.welvivel.zidan.v2.home.tab_find.shortvideo.render.TikTokRenderViewFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoViewsTest {

    /**
     * Filled by onClick, and only while this instance is registered on the default EventBus, which
     * happens only around the double-tap step.
     */
    private final List<ShortAdapterClickEvent> events = new ArrayList<>();

    @Subscribe
    public void onClick(ShortAdapterClickEvent event) {
        events.add(event);
    }

    @Test
    public void tikTokLayerShowsTheCoverUntilPlayingAndTapsPauseOrLike() {
        // Initialises the base library with the test application before any view from the layout
        // is built.
        LibInit.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.item_tik_tok, null);
        activity.setContentView(page);
        TikTokView layer = page.findViewById(R.id.tiktok_View);
        VideoView<ExoMediaPlayer> video = new VideoView<>(activity);
        video.setPlayerFactory(ExoMediaPlayerFactory.create());
        TikTokController controller = new TikTokController(activity);
        video.setVideoController(controller);
        // Registers the overlay with the controller so it follows the player's state, which hides
        // and shows the cover and play button checked below.
        controller.addControlComponent(layer, true);
        ((ViewGroup) page.findViewById(R.id.container)).addView(video, 0);
        View thumb = page.findViewById(R.id.ivThumb);
        View playBtn = page.findViewById(R.id.playBtn);
        assertEquals(View.VISIBLE, thumb.getVisibility());

        video.setUrl("http://127.0.0.1:18080/v/1.mp4");
        video.start();
        // Ten milliseconds of looper time let the player's posted state changes reach the overlay;
        // by then the cover and the play button must both be gone.
        idle(10);
        assertEquals(View.GONE, thumb.getVisibility());
        assertEquals(View.GONE, playBtn.getVisibility());

        View likeView = page.findViewById(R.id.likeView);
        // The single tap's effect is checked only after 400 ms of looper time: playback has
        // stopped and the play button is back.
        tap(likeView);
        idle(400);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, playBtn.getVisibility());

        EventBus.getDefault().register(this);
        try {
            // Two taps with no looper time between them count as a double tap: exactly one event
            // is posted, for the ivLike view, flagged as animation only, and playback stays
            // paused. Unregistering in finally keeps this subscriber off the shared bus even if a
            // tap throws.
            tap(likeView);
            tap(likeView);
            idle(1000);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        assertEquals(R.id.ivLike, events.get(0).getView().getId());
        assertTrue(events.get(0).isOnlyPlayLikeAnimation());
        assertFalse(video.isPlaying());

        // Releasing the player brings the cover back.
        video.release();
        assertEquals(View.VISIBLE, thumb.getVisibility());
    }

    /**
     * Sends DOWN then UP at (50, 50), with the UP stamped 50 ms after the DOWN. The looper clock
     * is not advanced, so consecutive calls run with no looper time between them.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * Advances the paused main looper by ms, running each task posted to fall due inside that
     * span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aPreloadedVideoPlaysFromTheCacheAndOthersFromTheirUrl() throws Exception {
        // Each byte is the low eight bits of its index, so the 50,000-byte body repeats a 256-byte
        // cycle, and a truncated or shifted copy fails the byte comparison.
        byte[] video = new byte[50_000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/1.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/1.mp4";
            PreloadManager preload = PreloadManager.getInstance(RuntimeEnvironment.getApplication());
            // Before any preload, the manager answers the URL itself.
            assertEquals(url, preload.getPlayUrl(url));
            preload.addPreloadTask(url, 1);
            // Polls every 50 ms, at most 100 times (about 5 s), until the play URL stops being the
            // remote one.
            for (int i = 0; i < 100 && url.equals(preload.getPlayUrl(url)); i++) {
                Thread.sleep(50);
            }
            String played = preload.getPlayUrl(url);
            assertNotEquals(url, played);
            // The answer is now a local file path holding the whole body, byte for byte.
            assertArrayEquals(video, Files.readAllBytes(Paths.get(played)));
            String other = url.replace("1.mp4", "2.mp4");
            // A URL never given to addPreloadTask still comes back unchanged.
            assertEquals(other, preload.getPlayUrl(other));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void landscapeVideosAreShownWholeAndPortraitOnesFillTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        IRenderView landscape = TikTokRenderViewFactory.create().createRenderView(context);
        landscape.setScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        landscape.setVideoSize(1920, 1080);
        // With center crop, a 1920x1080 video in the 1080-wide box keeps the full width, and its
        // height is 1080*1080/1920 = 607.5, measured as 608. The landscape frame therefore fits
        // whole inside the 1920 height.
        measure(landscape.getView());
        assertEquals(1080, landscape.getView().getMeasuredWidth());
        assertEquals(608, landscape.getView().getMeasuredHeight());

        IRenderView portrait = TikTokRenderViewFactory.create().createRenderView(context);
        portrait.setScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        portrait.setVideoSize(720, 1440);
        measure(portrait.getView());
        // A 720x1440 video scaled to the 1080 width becomes 1440*1080/720 = 2160 tall, more than
        // the 1920 box, so the portrait frame fills the screen and runs past it.
        assertEquals(1080, portrait.getView().getMeasuredWidth());
        assertEquals(2160, portrait.getView().getMeasuredHeight());
    }

    /**
     * Both specs are EXACTLY, which gives the render view a fixed 1080 by 1920 area to fit the
     * video into.
     */
    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    }
}
