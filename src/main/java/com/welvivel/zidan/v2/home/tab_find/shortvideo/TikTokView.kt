package com.welvivel.zidan.v2.home.tab_find.shortvideo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.android.baselib.util.event.EventBusUtil
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.event.ShortAdapterClickEvent
import com.welvivel.zidan.v2.view.LikeView

/**
 * The layer over a short video, with the views its layout puts in it (cover ivThumb, play button playBtn, the
 * double-tap LikeView, the author and counters). As a control component of the player it shows the cover until the
 * video plays and the play button while it is paused. A tap pauses or plays; a double tap on the LikeView likes the
 * video (a ShortAdapterClickEvent of the like button that only plays the like animation when already liked).
 */
class TikTokView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    private var mControlWrapper: ControlWrapper? = null
    private var mThumb: View? = null
    private var mPlayBtn: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mThumb = findViewById(R.id.ivThumb)
        mPlayBtn = findViewById(R.id.playBtn)
        mPlayBtn?.visibility = View.GONE
        setOnClickListener { mControlWrapper?.togglePlay() }
        findViewById<LikeView>(R.id.likeView)?.setOnLikeListener(object : LikeView.OnLikeListener {
            override fun onPauseListener() {
                mControlWrapper?.togglePlay()
            }

            override fun onLikeListener() {
                findViewById<View>(R.id.ivLike)?.let { EventBusUtil.sendEvent(ShortAdapterClickEvent(it, true)) }
            }
        })
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        // The layer stays as it is whether the player's controls show or not.
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_IDLE, VideoView.STATE_ERROR -> {
                mThumb?.visibility = View.VISIBLE
                mPlayBtn?.visibility = View.GONE
            }
            VideoView.STATE_PLAYING -> {
                mThumb?.visibility = View.GONE
                mPlayBtn?.visibility = View.GONE
            }
            VideoView.STATE_PAUSED -> {
                mThumb?.visibility = View.GONE
                mPlayBtn?.visibility = View.VISIBLE
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // The layer looks the same in full screen.
    }

    override fun setProgress(duration: Int, position: Int) {
        // No progress is shown over a short video.
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        // Nothing on this layer is locked.
    }
}
