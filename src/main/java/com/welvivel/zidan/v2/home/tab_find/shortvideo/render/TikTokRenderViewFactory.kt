/*
 * TikTokRenderView wraps a TextureRenderView and forwards every call to it, changing only the
 * scale type. It stores the scale type the player asked for and whether the last known video size
 * was wider than tall. Both setVideoSize and setScaleType pass SCREEN_SCALE_DEFAULT to the proxy
 * for a landscape video and the stored type otherwise. The result is therefore the same in
 * whichever order the two calls arrive.
 */
package com.welvivel.zidan.v2.home.tab_find.shortvideo.render

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.render.IRenderView
import com.dueeeke.videoplayer.render.RenderViewFactory
import com.dueeeke.videoplayer.render.TextureRenderView

/**
 * Render views for the short-video feed: a portrait video takes the scale type the player asks for (the feed
 * asks for centre crop, filling the screen); a landscape video is shown whole, fitted to the width.
 */
class TikTokRenderViewFactory : RenderViewFactory() {

    /**
     * Static entry point, so Java callers can write TikTokRenderViewFactory.create().
     */
    companion object {
        @JvmStatic
        fun create(): TikTokRenderViewFactory = TikTokRenderViewFactory()
    }

    override fun createRenderView(context: Context): IRenderView = TikTokRenderView(TextureRenderView(context))

    private class TikTokRenderView(private val proxy: TextureRenderView) : IRenderView {
        // Stays at the default until the player calls setScaleType.
        private var mScaleType = VideoView.SCREEN_SCALE_DEFAULT
        private var mLandscape = false

        override fun attachToPlayer(player: AbstractPlayer) = proxy.attachToPlayer(player)

        override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
            // A zero size, before the video's size is known, leaves the flag and the scale type
            // unchanged and is only forwarded. A 1280×720 video counts as landscape and gets the
            // default; a 720×1280 video gets mScaleType.
            if (videoWidth > 0 && videoHeight > 0) {
                mLandscape = videoWidth > videoHeight
                proxy.setScaleType(if (mLandscape) VideoView.SCREEN_SCALE_DEFAULT else mScaleType)
            }
            proxy.setVideoSize(videoWidth, videoHeight)
        }

        override fun setVideoRotation(degree: Int) = proxy.setVideoRotation(degree)

        override fun setScaleType(scaleType: Int) {
            mScaleType = scaleType
            // On a landscape video the requested type is stored but only applied once a portrait
            // size arrives.
            proxy.setScaleType(if (mLandscape) VideoView.SCREEN_SCALE_DEFAULT else scaleType)
        }

        override fun getView(): View = proxy.view

        override fun doScreenShot(): Bitmap? = proxy.doScreenShot()

        override fun release() = proxy.release()
    }
}
