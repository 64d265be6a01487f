/*
 * Plays remote streams next to the local Zego preview. Two KSYTextureView players pull the PK
 * opponent's stream and a co-host (mike) stream from URLs, while the activity's own play stream
 * goes through mZegoLiveWrapper. Starting PK playback waits for the first rendered frame, then
 * shrinks preViewLayout and gives the video views equal weights. Stopping restores full height.
 * Two flags record active PK or broadcaster co-host playback, and destroyPreHandle stops both
 * before releasing the players. Rank item views, the progress view and two sort utilities hold PK
 * gift ranking state, which resetRankListState clears together.
 */
package com.welvivel.zidan.avsdk.activity.zego

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.mvp.BaseView
import com.android.baselib.util.DisplayUtil
import com.android.baselib.util.NetworkUtils
import com.android.baselib.util.event.EventBusUtil
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.ksyun.media.player.IMediaPlayer
import com.ksyun.media.player.KSYTextureView
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.custommsg.PkOthersideJoinEvent
import com.welvivel.zidan.avsdk.activity.custommsg.PkRemoteErrorOfflineEvent
import com.welvivel.zidan.config.Constant
import com.welvivel.zidan.tool.PkGiftRankSortUtil
import com.welvivel.zidan.v2.utils.ext.gone
import com.welvivel.zidan.v2.utils.ext.height
import com.welvivel.zidan.v2.utils.ext.margin
import com.welvivel.zidan.v2.utils.ext.visible
import com.welvivel.zidan.views.PKProgressView2
import com.welvivel.zidan.views.PKRankItemView

/**
 * description  直播Activity
 *
 */

abstract class ZegoLiveActivity<V : BaseView, T : BasePresenter<V>> : ZegoBaseActivity<V, T>() {

    // Views are looked up on every access
    private val mPKPlayPreView get() = findViewById<KSYTextureView>(R.id.mPKPlayPreView)
    private val mMikeBroadcasterPreView get() = findViewById<KSYTextureView>(R.id.mMikeBroadcasterPreView)
    private val preViewLayout get() = findViewById<LinearLayout>(R.id.preViewLayout)
    private val mPublishStreamPreView get() = findViewById<TextureView>(R.id.mPublishStreamPreView)
    private val mPlayView get() = findViewById<SurfaceView>(R.id.mPlayView)

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        // Only the PK player is switched between foreground and background here; the mike player
        // is not touched on resume or pause.
        mPKPlayPreView?.runInForeground()

    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause")
        mPKPlayPreView?.runInBackground(true)

    }

    /**
     * Set by startPlay and read by stopPlay; it is never cleared, so a later stopPlay reuses the
     * last ID.
     */
    private var mPlayStreamID: String? = null


    /**
     * Remote players are stopped before super.destroyPreHandle runs, and both KS players are
     * released only after that.
     */
    override fun destroyPreHandle() {
        if (isPking()) {
            stopPlayPkOtherSideStream()
        }
        if (isMikingBroadcaster()) {
            stopPlayMikeOthersideStream()
        }
        // Runs even when the flag is false, because isBroadcasterMiking is only set for
        // broadcasters; a viewer's mike player is stopped here too.
        stopPlayMikeOthersideStream()
        super.destroyPreHandle()

        // stop is skipped when the PK player is not playing; release is then called on both
        // players either way.
        if (mPKPlayPreView.isPlaying) {
            mPKPlayPreView?.stop()
        }
        mPKPlayPreView?.release()
        mMikeBroadcasterPreView?.release()
    }


    /**
     * 本人的RankItem 视图列表
     */
    protected val mMineRankItemList: Array<PKRankItemView> by lazy {
        // Four fixed slots, first to fourth, for our side's top gift senders.
        arrayOf(
                findViewById(R.id.pk_rank_first),
                findViewById(R.id.pk_rank_second),
                findViewById(R.id.pk_rank_three),
                findViewById(R.id.pk_rank_four)
        )
    }

    /**
     * 对方的RankItem 视图列表
     */
    protected val mOtherSideRankItemList: Array<PKRankItemView> by lazy {
        arrayOf(
                findViewById(R.id.pk_otherside_rank_first),
                findViewById(R.id.pk_otherside_rank_second),
                findViewById(R.id.pk_otherside_rank_three),
                findViewById(R.id.pk_otherside_rank_four)
        )
    }

    /**
     * 用于显示顺位比较的进度视图
     */
    protected val mPkProgressView: PKProgressView2 by lazy {
        findViewById(R.id.pk_progressView)
    }


    /**
     * 处理己方打赏完成后所有的礼物排序逻辑
     */
    protected val mMinePkGiftRankSortUtil: PkGiftRankSortUtil by lazy {
        PkGiftRankSortUtil()
    }

    /**
     * 对方打赏完成后所有的礼物排序逻辑
     */
    protected val mOthersidePkGiftRankSortUtil: PkGiftRankSortUtil by lazy {
        PkGiftRankSortUtil()
    }

    /**
     * 重置所有排行榜数据与视图
     */
    protected fun resetRankListState() {
        // Clears views, the progress bar and both sides' sort state together, so a new PK round
        // starts from empty rankings.
        resetRankListView()
        mPkProgressView.reset()
        mMinePkGiftRankSortUtil.clear()
        mOthersidePkGiftRankSortUtil.clear()
    }

    /**
     * 重置排行榜视图数据
     * */
    private fun resetRankListView() {
        mMineRankItemList.forEach {
            // true marks our side's items and false the opponent's, matching the two lists.
            it?.resetView(true)
        }
        mOtherSideRankItemList.forEach {
            it?.resetView(false)
        }
    }


    /***************开始播放*/
    fun startPlay(streamID: String, preView: View, cdnUrl: String?) {
        // The ID is stored even when mZegoLiveWrapper is null, so stopPlay can still find it.
        mPlayStreamID = streamID
        mZegoLiveWrapper?.apply {
            startPlayStream(streamID, preView, cdnUrl)
        }
    }

    fun stopPlay() {
        val streamID = mPlayStreamID
        // A missing ID means startPlay never ran, so the call is only logged.
        if (streamID.isNullOrEmpty()) {
            LogUtil.e("停止播放失败！！！流ID为空")
            return
        }
        mZegoLiveWrapper?.apply {
            stopPlayingStream(streamID)
        }
    }
    //endregion


    //region 用于KS播放PK方直播
    private var isPlayPking = false
    fun startPlayPkOtherSideStream(rtmpUrl: String?) {
        // The flag turns on before any frame arrives, so isPking is already true while the stream
        // is still connecting.
        isPlayPking = true
        // The layout change is deferred until the first video frame renders, so the local view
        // keeps full size while the opponent connects.
        mPKPlayPreView.initKSYTextureView {
            LogUtil.e("TTTTTT", "视频开始渲染，显示PKUI")
            reloadLayout(false)

            mPKPlayPreView.visible()
            preViewLayout.height((DisplayUtil.getScreenHeight() * Constant.PKShowHeightScale).toInt())
            // The top margin is 10% of screen height; a 2000 px screen gives 200 px.
            preViewLayout.margin(top = (DisplayUtil.getScreenHeight() * 0.1).toInt())
        }
        mPKPlayPreView.dataSource = rtmpUrl
        mPKPlayPreView.prepareAsync()

    }

    fun stopPlayPkOtherSideStream() {
        isPlayPking = false
        // This undoes the start layout: full-height views, hidden PK player, zero margin and
        // MATCH_PARENT height. It then stops and resets the player so it can be prepared again.
        reloadLayout(true)
        mPKPlayPreView?.gone()
        preViewLayout.margin(top = 0)
        preViewLayout.height(MATCH_PARENT)
        mPKPlayPreView?.stop()
        mPKPlayPreView?.reset()
    }
    //end PK

    //region 用于KS播放连麦方直播
    private var isBroadcasterMiking = false
    fun startPlayMikeOthersideStream(rtmpUrl: String?) {
        // A null or blank URL returns before the flag or the player changes.
        if (rtmpUrl.isNullOrBlank()) {
            return
        }
        // Only a broadcaster sets this flag, so for viewers isMikingBroadcaster stays false while
        // the stream plays.
        if (isBroadcaster()) {
            this.isBroadcasterMiking = true
        }
        mMikeBroadcasterPreView.initKSYTextureView {
            mMikeBroadcasterPreView.visible()
        }
        mMikeBroadcasterPreView.dataSource = rtmpUrl
        mMikeBroadcasterPreView.prepareAsync()
    }

    /**
     * Stops, resets and hides the player even if it was never started.
     */
    fun stopPlayMikeOthersideStream() {
        if (isBroadcaster()) {
            this.isBroadcasterMiking = false
        }
        mMikeBroadcasterPreView.stop()
        mMikeBroadcasterPreView.reset()
        mMikeBroadcasterPreView.gone()
    }

    fun isMikingBroadcaster(): Boolean {
        return isBroadcasterMiking
    }

    fun isPking(): Boolean {
        return isPlayPking
    }
    //end 主播连麦

    /********************************金山视频播放渲染开始********************************/

    /**
     * 初始化KS播放View
     * @param onStartRendering 当视频开始进入渲染时，将回调此方法
     */
    private fun KSYTextureView.initKSYTextureView(onStartRendering: () -> Unit) {

        // Each call registers all five listeners again on the same view. The PK and mike players
        // share this setup and therefore post the same events.
        this.setOnCompletionListener {
            LogUtil.i("KSY_" + this@ZegoLiveActivity.TAG, "收到Completion事件")

        }
        this.setOnErrorListener { iMediaPlayer, i, i2 ->
            LogUtil.i("KSY_" + this@ZegoLiveActivity.TAG, "KSY Error i:$i,i2:$i2")

            // Only error -1004 is handled. Without a network connection a toast is shown;
            // otherwise PkRemoteErrorOfflineEvent is posted. Every error returns false.
            if (i == -1004) {
                if (!NetworkUtils.isConnected(this@ZegoLiveActivity)) {
                    ToastUtils.show("网络异常，请检查网络")
                } else {
                    EventBusUtil.sendEvent(PkRemoteErrorOfflineEvent())
                }
            }

            false
        }
        this.setOnInfoListener { iMediaPlayer, i, i2 ->
            LogUtil.i("KSY_" + this@ZegoLiveActivity.TAG, "i:$i,i2:$i2")
            when (i) {
                // On the first rendered frame the caller's callback runs, then
                // PkOthersideJoinEvent is posted, for the mike player as well as the PK player.
                IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    LogUtil.i("KSY_" + this@ZegoLiveActivity.TAG, "开始渲染视频")
                    onStartRendering()
                    EventBusUtil.sendEvent(PkOthersideJoinEvent())
                }
                // reload the current source
                40020 -> {
                    // A blank data source skips the reload; otherwise the same source is reloaded
                    // with false as the second argument.
                    val url = getDataSource()
                    if (url.isNullOrBlank()) {
                        return@setOnInfoListener false
                    }
                    reload(getDataSource(), false)

                }
            }
            false
        }
        // The player is shown once prepared, sets scaling mode 2 and starts. The view becomes
        // visible here before the render callback fires.
        this.setOnPreparedListener {
            this.visible()
            setVideoScalingMode(2)
            this.start()
        }

        this.setOnLogEventListener { iMediaPlayer, s ->
            LogUtil.i("KSY_" + this@ZegoLiveActivity.TAG, "OnLogEvent:" + s)

        }
    }


    /**
     * 重新载入布局高度
     * @param isAccurateSize 是否做精细化计算
     * */
    protected open fun reloadLayout(isAccurateSize: Boolean) {
        // Each view gets width 0 and weight 1, so visible children split the row equally; two
        // visible in a 1080 px row get 540 px each. Height is getRealHeight() when true (on PK
        // stop) or MATCH_PARENT when false (on PK render start).
        mPublishStreamPreView.apply {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.height = if (isAccurateSize) DisplayUtil.getRealHeight() else MATCH_PARENT
            layoutParams.width = 0
            layoutParams.weight = 1f
        }
        mPlayView.apply {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.height = if (isAccurateSize) DisplayUtil.getRealHeight() else MATCH_PARENT
            layoutParams.width = 0
            layoutParams.weight = 1f
        }
        mPKPlayPreView.apply {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.height = if (isAccurateSize) DisplayUtil.getRealHeight() else MATCH_PARENT
            layoutParams.width = 0
            layoutParams.weight = 1f
        }
    }


    /********************************金山视频播放渲染结束********************************/

}
