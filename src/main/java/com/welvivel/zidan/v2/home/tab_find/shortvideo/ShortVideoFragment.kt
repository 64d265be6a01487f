/*
 * Runs a paged short-video feed in which a single VideoView is moved into whichever page is
 * selected. The presenter loads numbered pages, and onLoadMoreSuccess appends them to the adapter;
 * the first successful load posts the first startPlay. Page selection calls startPlay, which
 * rebinds that page's texts, hands the player a URL from PreloadManager and asks for the next page
 * near the end of the list. Drag state pauses and resumes preloading around mCurPos. Click and
 * remove events arrive on the main thread and act on the adapter's mVideoBeans, and onDestroyView
 * clears preloading and releases the player.
 */
package com.welvivel.zidan.v2.home.tab_find.shortvideo

import android.view.View

import com.android.baselib.annotation.BindEventBus
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.imageloader.ImageLoaderUtils
import com.android.baselib.util.event.Event
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.VideoView
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity
import com.welvivel.zidan.v2.adapter.ShortVideoPagerAdapter
import com.welvivel.zidan.v2.event.ShortAdapterClickEvent
import com.welvivel.zidan.v2.home.tab_find.shortvideo.cache.PreloadManager
import com.welvivel.zidan.v2.home.tab_find.shortvideo.controller.TikTokController
import com.welvivel.zidan.v2.home.tab_find.shortvideo.render.TikTokRenderViewFactory
import com.welvivel.zidan.v2.userhome.UserHomeActivity
import com.welvivel.zidan.v2.view.ShortVideoCommentDialog
import com.welvivel.zidan.v2.view.ShortVideoShareDialog

import kotlinx.android.synthetic.main.fragment_find_short_video.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类描述:    //首页-发现-短视频
 *
 */
@BindEventBus
class ShortVideoFragment : BaseFragment<ShortVideoFragment, ShortVideoFragmentPresenter>(),
    ShortVideoFragmentContract.View {

    /**
     * Given to the adapter at creation; later code reads and changes the feed only through the
     * adapter's mVideoBeans.
     */
    private val mVideoList = ArrayList<VideoSquareEntity>()
    private val FIRSTPAGE = 1
    /**
     * The next page number to request. It grows only in success callbacks, so the first load moves
     * it from 1 to 2, and a failed page is asked for again.
     */
    private var mCurrentPage = FIRSTPAGE

    /**
     * 默认的选择
     */
    private var DefaultSelect = 0

    /**
     * 是否是第一次加载
     */
    private var isFirstLoad = true
    var mShortVideoPagerAdapter: ShortVideoPagerAdapter? = null
    /**
     * Holder of the page that currently contains the player. It stays null until startPlay first
     * finds a page, and onLoadMoreSuccess treats null as meaning play has not been set up yet.
     */
    var mCurrentViewHolder: ShortVideoPagerAdapter.ViewHolder? = null
    /**
     * Set at the end of initView, after the pager listener is installed; the listener and
     * startPlay dereference it with !!, so it must be set before any page is scrolled or selected.
     */
    private var mPreloadManager: PreloadManager? = null
    /**
     * One player shared by every page; startPlay detaches it from the old page and adds it to the
     * new one.
     */
    private var mVideoView: VideoView<ExoMediaPlayer>? = null
    private var mController: TikTokController? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_short_video
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Only pauses; nothing in onSupportVisible starts play again.
        pauseVideo()
    }

    override fun onBackPressedSupport(): Boolean {
        // The player gets the back press first; the fragment's default handling runs only if the
        // player declines it.
        if (mVideoView != null && mVideoView!!.onBackPressed()) {
            return true
        }
        return super.onBackPressedSupport()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ShortVideoFragment = ShortVideoFragment()
    }

    override fun initView() {
        // The first page is requested before the pager exists; its items arrive later through
        // onLoadMoreSuccess.
        presenter.loadShortVideoData(true, FIRSTPAGE, {
            mCurrentPage++
        })

        initViewPager()
        initVideoView()
        mPreloadManager = PreloadManager.getInstance(_mActivity)
    }

    private fun initViewPager() {
        // Keeps four pages on each side attached, so startPlay's search over the pager's children
        // can find neighbouring pages.
        mViewPager.setOffscreenPageLimit(4)
        mShortVideoPagerAdapter = ShortVideoPagerAdapter(mVideoList)
        mViewPager.setAdapter(mShortVideoPagerAdapter)
        mViewPager.setCurrentItem(DefaultSelect)//默认选择第一个
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mViewPager.setOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            // The page index at the moment a drag starts, used as the reference for scroll
            // direction.
            private var mCurItem = 0
            private var mIsReverseScroll = false

            /**
             * 主要用来判断是否向前滑
             */
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mCurItem) {
                    return
                }
                // Dragging back from page 3 reports position 2, so the flag becomes true. Dragging
                // forward keeps position at 3 and returns early, leaving the flag as it was.
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // mCurPos is written only by startPlay, so selecting the page that already holds
                // the player does not reload it.
                if (position == mCurPos) {//已经是当前播放的位置
                    return
                }
                startPlay(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem()
                }
                // Preloading is paused while the pager is dragging or settling and resumed once it
                // is idle, both times around mCurPos in the last scroll direction.
                if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager!!.resumePreload(mCurPos, mIsReverseScroll)
                } else {
                    mPreloadManager!!.pausePreload(mCurPos, mIsReverseScroll)
                }
            }
        })
    }

    private fun initVideoView() {
        mVideoView = VideoView<ExoMediaPlayer>(_mActivity)
        mVideoView!!.setScreenScaleType(5)
        mVideoView!!.setPlayerFactory(ExoMediaPlayerFactory.create())
        // Looping keeps the same video repeating until another page is selected.
        mVideoView!!.setLooping(true)
        mVideoView!!.setRenderViewFactory(TikTokRenderViewFactory.create())
        mController = TikTokController(_mActivity)
        mVideoView!!.setVideoController(mController)

    }

    /**
     * Adapter index of the playing page; starts at 0 to match DefaultSelect. The click and comment
     * handlers read the item at this index.
     */
    var mCurPos = 0

    override fun onLoadMoreSuccess(shortVideoList: ArrayList<VideoSquareEntity>) {
        // An empty page is the end of the feed: restarting play would ask for the next page again.
        if (shortVideoList.isEmpty()) return
        mShortVideoPagerAdapter?.addData(shortVideoList)
        //接口返回成功的时候才表示准备好了
        if (isSupportVisible && mCurrentViewHolder == null) {
            // Posted so the pager has laid out its child pages first; startPlay only searches
            // pages that are already attached as children. Only the first page starts play: a
            // later one leaves the page being watched as it is.
            mViewPager.post(Runnable { startPlay(DefaultSelect) })
        }
    }

    /**
     * Searches only the attached child pages for a holder whose mPosition matches. If none
     * matches, the player, mCurPos and mCurrentViewHolder stay unchanged, although the load-more
     * check has already run.
     */
    private fun startPlay(position: Int) {
        if (mShortVideoPagerAdapter == null) return
        checkNeedLoadMoreVideoData(position)
        val count = mViewPager.getChildCount()
        var i = 0
        while (i < count) {
            val itemView = mViewPager.getChildAt(i)
            // Every child's tag must be a ViewHolder, or this cast throws.
            val viewHolder = itemView.tag as ShortVideoPagerAdapter.ViewHolder
            if (viewHolder.mPosition == position) {
                mVideoView?.release()
                // A view can have only one parent, so the player must leave its old container
                // before addView below.
                Utils.removeViewFormParent(mVideoView)
                val videoData = mShortVideoPagerAdapter!!.mVideoBeans
                    .get(position)
                viewHolder.mIvLike.setSelected(videoData.isLike())
                viewHolder.mTvLikeCount.setText(videoData.zan_total.toString())
                viewHolder.mTvShareCount.setText(videoData.share_total)
                viewHolder.mTvCommentCount.setText(videoData.comm_total)
                viewHolder.mTitle.setText(videoData.title)
                viewHolder.mTvNickName.setText(videoData.nickname)
                ImageLoaderUtils.getInstance().loadImage(context, viewHolder.mThumb, videoData.cover)
                val playUrl = mPreloadManager!!.getPlayUrl(videoData.url)
                mVideoView?.setUrl(playUrl)
                mController?.addControlComponent(viewHolder.mTikTokView, true)
                // Index 0 puts the player beneath the container's other children, which draw on
                // top of it.
                viewHolder.mPlayerContainer.addView(mVideoView, 0)
                // The first page only gets a URL and does not start; once isFirstLoad is cleared,
                // every later selection starts at once.
                if (!isFirstLoad) {
                    mVideoView?.start()
                } else {
                    isFirstLoad = false
                }
                mCurPos = position
                mCurrentViewHolder = viewHolder
                break
            }
            i++
        }
    }

    fun pauseVideo() {
        if (mVideoView != null) {
            mVideoView!!.pause()
        }
    }

    private fun checkNeedLoadMoreVideoData(currentPlayPosition: Int) {
        // With 25 items, positions 15 and above trigger a request. With fewer than 10 items, every
        // position does.
        if (currentPlayPosition >= mShortVideoPagerAdapter!!.mVideoBeans
                .size - 10
        ) {//剩余不足10条时加载下一页
            LogUtil.e(TAG, "开始加载下一页短视频---->当前总数：" +
                    mShortVideoPagerAdapter!!.mVideoBeans
                        .size.toString() + ",已经观看：" + currentPlayPosition + ",当前页数：" + mCurrentPage)
            // A request is sent on every qualifying startPlay. Failure only logs, so the same page
            // number is retried later.
            presenter.loadShortVideoData(false, mCurrentPage, {
                mCurrentPage++
                LogUtil.i(TAG, "下一页加载成功，页数：$mCurrentPage")
            }, { LogUtil.i(TAG, "下一页加载失败，页数：$mCurrentPage") })

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShortVideoAdapterClick(event: ShortAdapterClickEvent) {
        if (mShortVideoPagerAdapter == null) return
        val view = event.view
        val mVideoBeans = mShortVideoPagerAdapter!!.mVideoBeans
        // Every action uses the item at mCurPos; the event's view is used only for its id and for
        // its visible state.
        val videoData = mVideoBeans[mCurPos]
        when (event.view.id) {
            R.id.ivAvatar -> {
                UserHomeActivity.toUserHomePage(_mActivity, videoData.uid)
            }
            R.id.ivComment -> {
                shoeCommentDialog(videoData)
            }
            R.id.ivSendGift -> {
                ToastUtils.show("发送礼物")
            }
            R.id.ivShareShortVideo -> {
                XPopup.Builder(_mActivity).hasShadowBg(false)
                    .asCustom(
                        ShortVideoShareDialog(
                            _mActivity,
                            videoData.id,
                            videoData.uid
                        )
                    ).show()
            }
            R.id.ivLike -> {
                //只播放点赞动画且已经点过赞时不再请求
                if (event.isOnlyPlayLikeAnimation && videoData.isLike()) return
                //视频点赞
                presenter.likeShortVideo(
                    videoData.id,
                    videoData.uid,
                    !videoData.isLike(),
                    mCurPos,
                    { integer: Int? ->
                        if (integer == null) {
                            LogUtil.e(
                                TAG,
                                "点赞成功pos为空"
                            )
                            return@likeShortVideo
                        }
                        // Uses the index reported back by the presenter, which was given mCurPos
                        // when the request was made.
                        val oldVideoData = mVideoBeans[integer!!]
                        oldVideoData.is_zan = if (videoData.isLike()) 0 else 1
                        // Example: an item not yet liked with zan_total 5 gets is_zan 1 and a
                        // total of 6, its view becomes selected, and the like animation plays.
                        oldVideoData.zan_total = if (oldVideoData.isLike()) oldVideoData.zan_total + 1 else oldVideoData.zan_total - 1
                        view.setSelected(oldVideoData.isLike())
                        mCurrentViewHolder?.mTvLikeCount?.text = oldVideoData.zan_total.toString()
                        mShortVideoPagerAdapter?.updateData(integer,oldVideoData)
                        if (oldVideoData.isLike()) mCurrentViewHolder?.mLikeView?.simulationCenterClick()
                    })
            }
            R.id.ivShortVideoFollow -> {
                // The follow button is hidden only once the follow call reports success.
                FollowUtil.follow(videoData.uid, { view?.visibility = View.GONE })
            }
            else -> {

            }
        }

    }

    private fun shoeCommentDialog(videoData: VideoSquareEntity) {
        val shortVideoCommentDialog =
            ShortVideoCommentDialog(
                _mActivity,
                videoData.id,
                videoData.uid,
                videoData.comm_total,
                {
                    //更新列表数据
                    try {
                        // comm_total is a string. "12" becomes "13", while a non-numeric value
                        // throws, the exception is swallowed, and the count and the view stay
                        // unchanged.
                        videoData.comm_total = (videoData.comm_total.toInt() + 1).toString()
                        mCurrentViewHolder?.mTvCommentCount?.setText(videoData.comm_total)
                        mShortVideoPagerAdapter?.updateData(mCurPos, videoData)
                    } catch (e: Exception) {
                    }
                })
        XPopup.Builder(_mActivity).hasShadowBg(false).asCustom(shortVideoCommentDialog).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveEvent(event: Event<String>) {
        if (event.eventCode == ShortVideoShareDialog.EVENT_REMOVE_VIDEO) {
            //删除视频
            // The event names the deleted video (from the feed or from a detail page); the feed drops it where it is.
            val pos = mShortVideoPagerAdapter?.mVideoBeans?.indexOfFirst { it.id == event.data } ?: -1
            LogUtil.i(TAG, "收到删除事件--->删除的位置：" + pos)
            if (pos < 0) return
            mShortVideoPagerAdapter?.removeData(pos)
            // The player left with the removed page; the page that takes its place plays.
            if (mViewPager.currentItem == pos) startPlay(pos)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Preload tasks and the player are released here, but the fields keep their references.
        if (mPreloadManager != null) {
            mPreloadManager!!.removeAllPreloadTask()
        }
        if (mVideoView != null) {
            mVideoView!!.release()
        }
    }
}
