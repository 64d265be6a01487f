package com.welvivel.zidan.v2.home.tab_find.shortvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.render.IRenderView;
import com.sun.net.httpserver.HttpServer;
import com.welvivel.zidan.v2.home.tab_find.shortvideo.cache.PreloadManager;
import com.welvivel.zidan.v2.home.tab_find.shortvideo.render.TikTokRenderViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoViewsTest {

    @Test
    public void aPreloadedVideoPlaysFromTheCacheAndOthersFromTheirUrl() throws Exception {
        byte[] video = new byte[50_000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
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
            assertEquals(url, preload.getPlayUrl(url));
            preload.addPreloadTask(url, 1);
            for (int i = 0; i < 100 && url.equals(preload.getPlayUrl(url)); i++) {
                Thread.sleep(50);
            }
            String played = preload.getPlayUrl(url);
            assertNotEquals(url, played);
            assertArrayEquals(video, Files.readAllBytes(Paths.get(played)));
            String other = url.replace("1.mp4", "2.mp4");
            assertEquals(other, preload.getPlayUrl(other));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void landscapeVideosAreShownWholeAndPortraitOnesFillTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        IRenderView landscape = TikTokRenderViewFactory.create().createRenderView(context);
        landscape.setScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        landscape.setVideoSize(1920, 1080);
        measure(landscape.getView());
        assertEquals(1080, landscape.getView().getMeasuredWidth());
        assertEquals(608, landscape.getView().getMeasuredHeight());

        IRenderView portrait = TikTokRenderViewFactory.create().createRenderView(context);
        portrait.setScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        portrait.setVideoSize(720, 1440);
        measure(portrait.getView());
        assertEquals(1080, portrait.getView().getMeasuredWidth());
        assertEquals(2160, portrait.getView().getMeasuredHeight());
    }

    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    }
}
