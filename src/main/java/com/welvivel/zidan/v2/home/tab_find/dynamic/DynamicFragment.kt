/*
 * Shows a paged, pull-to-refresh list of dynamic items and plays one item's video inline by moving
 * a single shared VideoView into the tapped row. initView must run after the view exists: it reads
 * arguments, builds the adapter and RecyclerView, sets up the refresh layout, then creates the
 * player. The refresh and load-more listeners ask the presenter for data, and the contract
 * callbacks onRefreshSuccess, onLoadMoreSuccess and stopRefreshAndLoadMore fill the list and close
 * the indicators. mCurrentPlayPos, mIvDynamicCover and mIvDynamicPlay record which row holds the
 * player. releaseVideoView uses them to restore that row when it scrolls away, when the page is
 * hidden or when another row starts playing.
 */
package com.welvivel.zidan.v2.home.tab_find.dynamic

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.baselib.AppManger
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.log.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.ReuseNetRequestUtil
import com.welvivel.zidan.dynamic.bean.DynamicItem
import com.welvivel.zidan.dynamic.bean.DynamicListEntity
import com.welvivel.zidan.dynamic.fragment.DynamicDetailActivity
import com.welvivel.zidan.v2.adapter.DynamicAdapter
import com.welvivel.zidan.v2.adapter.decoration.DynamicListDecoration
import com.welvivel.zidan.v2.home.tab_find.shortvideo.ShortVideoFragment
import com.welvivel.zidan.v2.home.tab_find.shortvideo.Utils
import com.welvivel.zidan.v2.userhome.UserHomeActivity
import com.welvivel.zidan.views.RImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.io.Serializable

/**
 * Description：动态 页面
 */
class DynamicFragment : BaseFragment<DynamicFragment, DynamicFragmentPresenter>(),
    DynamicFragmentContract.View,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_find_dynamic
    }

    private var mDynamicAdapter: DynamicAdapter? = null
    //短视频图标封面
    private var mIvDynamicCover: RImageView? = null
    //短视频开始播放封面
    private var mIvDynamicPlay: ImageView? = null
    private var mVideoView: VideoView<ExoMediaPlayer>? = null

    private val FIRST_PAGE = 1
    /**
     * Paging state shared with the presenter through getCurrentPage and updatePage; a refresh
     * resets it to 1, and only updatePage moves it forward.
     */
    private var mCurrentPage = FIRST_PAGE

    enum class ViewDynamicType {
        ALL, Self, Other
    }

    /**
     * 启动来源：全部、自己、他人 页面
     */
    private val mViewDynamicType: ViewDynamicType by lazy {
        // arguments!! throws if the fragment was built without arguments, but newInstance always
        // sets a bundle. A missing key falls back to ALL, and valueOf throws
        // IllegalArgumentException for a string that is not an enum name.
        val string = arguments!!.getString(KEY_VIEW_DYNAMIC_TYPE, ViewDynamicType.ALL.name)
        ViewDynamicType.valueOf(string)

    }

    override fun getCurrentPage(): Int = mCurrentPage
    override fun updatePage(newPage: Int) {
        mCurrentPage = newPage
    }

    override fun getViewDynamicType(): ViewDynamicType = mViewDynamicType
    override fun isFromAllPage(): Boolean {
        return getViewDynamicType() == ViewDynamicType.ALL
    }

    override fun getUid(): String? {
        // Null when newInstance was called without a uid, because the key is then never written.
        return arguments?.getString(KEY_UID, null)
    }

    override fun initView() {
        // readArguments and initRv use view!!, so this must run once the fragment's view has been
        // created.
        readArguments()
        initRv()
        initRefreshLayout()
        initVideoView()
    }

    private fun readArguments() {
        // Returning here avoids reading mViewDynamicType, whose lazy initializer would throw on
        // null arguments.
        if (arguments == null) {
            return
        }
        //topPlaceView 是否显示
        view!!.findViewById<View>(R.id.topPlaceView).visibility =
            if (isFromAllPage()) View.VISIBLE else View.GONE

    }

    /**
     * -1 means no row holds the player; every path that detaches or releases the player resets it
     * to -1.
     */
    private var mCurrentPlayPos = -1 //当前播放位置
    private fun initVideoView() {
        // One VideoView is created per fragment and moved from row to row, so only one inline
        // video can exist at a time.
        mVideoView = VideoView<ExoMediaPlayer>(activity!!).apply {
            setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    when (playState) {
                        VideoView.STATE_IDLE -> { //移除
                            // When the player reports idle, it is taken out of its row and no row
                            // counts as playing.
                            Utils.removeViewFormParent(mVideoView)
                            mCurrentPlayPos = -1

                        }
                        VideoView.STATE_PLAYBACK_COMPLETED -> { //播放完毕，显示封面和播放图标

                            // Only the views of the row that last started playing are restored,
                            // because these fields are overwritten on each play.
                            mIvDynamicCover?.visibility = View.VISIBLE
                            mIvDynamicPlay?.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
    }

    private fun initRefreshLayout() {
        view!!.findViewById<SmartRefreshLayout>(R.id.dynamicRefreshLayout).apply {
            // Starts a refresh with no delay and a 300 ms animation; with animationOnly false, the
            // refresh listener set below loads the first page.
            autoRefresh(0, 300, 0f, false)
            // Stops short lists that do not fill the screen from requesting the next page straight
            // away.
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableLoadMore(true)
            setOnRefreshListener(mOnRefreshListener)
            setOnLoadMoreListener(mOnLoadMoreListener)
        }

    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        //调用更改状态栏方法
        ImmersionBar.with(this)
            .statusBarDarkFont(true).autoNavigationBarDarkModeEnable(true)
            .navigationBarColor(R.color.white).init()
        // Pauses the short video page's player when this page becomes visible, so both players do
        // not run together; nothing happens if that fragment is not found.
        val findFragment = findFragment(ShortVideoFragment::class.java)
        findFragment?.pauseVideo()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Leaving the page releases the inline video and resets orientation to portrait.
        releaseVideoView()
    }

    private fun initRv() {
        mDynamicAdapter = DynamicAdapter(isFromAllPage()).apply {
            setOnItemClickListener(this@DynamicFragment)
            setOnItemChildClickListener(this@DynamicFragment)
        }
        view!!.findViewById<RecyclerView>(R.id.dynamicList).apply {
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {

                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    //子项移出屏幕时，若其中是 mVideoView 则释放
                    val videoLayout = view.findViewById<CardView>(R.id.videoLayout) ?: return
                    // playDynamicVideo always inserts the player at index 0 of videoLayout, so
                    // child 0 is where it would be; the reference check confirms it.
                    val videoView = videoLayout.getChildAt(0)
                    videoView?.run {
                        if (videoView === mVideoView) {
                            //视频未全屏处理，全屏暂不做特殊处理
                            if (!mVideoView!!.isFullScreen) {
                                releaseVideoView()
                            }
                        }
                    }

                }

            })

            layoutManager = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(DynamicListDecoration())

            adapter = mDynamicAdapter
            // The empty view is attached but kept hidden until a refresh returns no items, so it
            // does not show before the first load.
            mDynamicAdapter?.setEmptyView(R.layout.empty_list_common, view?.findViewById(R.id.dynamicList))
            mDynamicAdapter?.emptyView?.visibility = View.GONE

        }
    }

    //====mOnRefreshListener start===========================================================================================================
    private val mOnRefreshListener = OnRefreshListener {
        // A refresh always starts again from page 1; load-more below leaves mCurrentPage unchanged
        // for the presenter to use.
        mCurrentPage = FIRST_PAGE
        presenter.loadDynamicData(true)
    }

    private val mOnLoadMoreListener = OnLoadMoreListener {
        presenter.loadDynamicData(false)
    }

    override fun onRefreshSuccess(dynamicListEntity: DynamicListEntity) {
        if (mDynamicAdapter == null) {
            return
        }
        // Any non-empty first page counts as having more data, so paging stops only when a later
        // load returns nothing.
        var isMoreData = false
        dynamicListEntity.list.run {
            if (this.isNullOrEmpty()) {
                // A null or empty list clears the rows and shows the empty view; isMoreData stays
                // false, so the footer switches to no-more-data.
                mDynamicAdapter?.setNewData(null)
                mDynamicAdapter?.emptyView?.visibility = View.VISIBLE
            } else {
                mDynamicAdapter?.emptyView?.visibility = View.GONE
                mDynamicAdapter?.setNewData(this)
                isMoreData = true
            }

        }

        stopRefreshAndLoadMore(true, isMoreData, true)
    }

    override fun onLoadMoreSuccess(dynamicListEntity: DynamicListEntity) {
        LogUtil.e(TAG, "动态加载更多成功")
        if (mDynamicAdapter == null) {
            return
        }
        //isMoreData:是否更多数据
        var isMoreData = false
        // Non-empty pages are appended. An empty or null page leaves isMoreData false: for
        // example, a page with 0 items ends paging through finishLoadMoreWithNoMoreData.
        dynamicListEntity.list?.apply {
            if (!this.isNullOrEmpty()) {
                isMoreData = true
                mDynamicAdapter?.addData(this)
            }
        }
        stopRefreshAndLoadMore(true, isMoreData, isRefresh = false)
    }

    override fun stopRefreshAndLoadMore(success: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        // The view can be gone by the time a request finishes, so the layout is not touched then.
        if (view?.findViewById<View>(R.id.dynamicRefreshLayout) == null) {
            return
        }
        // Only a successful empty result ends paging; a failure leaves load-more enabled so the
        // user can retry.
        if (success && !isMoreData) {
            view?.findViewById<SmartRefreshLayout>(R.id.dynamicRefreshLayout)?.finishLoadMoreWithNoMoreData()
        }
        // isRefresh selects which indicator to close, so each request must pass the kind it
        // started as.
        if (isRefresh) {
            view?.findViewById<SmartRefreshLayout>(R.id.dynamicRefreshLayout)?.finishRefresh(success)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.dynamicRefreshLayout)?.finishLoadMore(success)
        }
    }
    //====mOnRefreshListener end===========================================================================================================

    //====点击和子页面的点击 start===========================================================================================================
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        if (mDynamicAdapter == null) {
            return
        }
        // getItem may return null, which is passed on as a null extra. The cast succeeds only if
        // DynamicItem implements Serializable.
        val getItem = mDynamicAdapter!!.getItem(position)
        val intent = Intent(_mActivity, DynamicDetailActivity::class.java)
        intent.putExtra(DynamicDetailActivity.dynamic_entity_key, getItem as Serializable?)
        AppManger.getAppManger().startActivity(intent)
    }

    /**
     * 备注：adapter 中有setOnItemChildClickListener
     * 否则无法点击
     */
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        if (mDynamicAdapter == null) {
            return
        }
        // A position with no item ends the click handling here.
        val item = mDynamicAdapter!!.getItem(position) ?: return
        view ?: return
        when (view.id) {
            R.id.ivDynamicPlay -> {//短视频开始播放
                playDynamicVideo(position, item)
            }

            R.id.ivDynamicLikeIcon -> {//喜欢
                likeDynamic(item, position, view)
            }

            //评论页面
            R.id.ivDynamicComment,
            R.id.tvDynamicComment, -> {
                showDynamicCommentDialog(item)
            }

            //关注用户回调
            R.id.btnFollow -> {
                // Items without a uid cannot be followed.
                item.uid?.let {
                    doFollow(it, view)
                }
            }

            //跳转到对应的头像页面
            R.id.ivFace -> {
                UserHomeActivity.toUserHomePage(_mActivity, item.uid)
            }

        }
    }

    //关注
    private fun doFollow(uid: String, view: View) {
        // FollowUtil's current state decides whether to unfollow or follow; the button's selected
        // state changes only inside the success callback.
        if (FollowUtil.isFollow(uid)) {//取消关注
            LogUtil.i(TAG, "取消关注成功")
            FollowUtil.unFollow(uid, {
                view.isSelected = true
            })
        } else {//关注
            FollowUtil.follow(uid, {
                LogUtil.i(TAG, "关注成功")
                view.isSelected = false
            })
        }
    }

    private fun showDynamicCommentDialog(item: DynamicItem) {
        val intent = Intent(_mActivity, DynamicDetailActivity::class.java)
        intent.putExtra(DynamicDetailActivity.dynamic_entity_key, item as Serializable)
        AppManger.getAppManger().startActivity(intent)
    }

    /**
     * 动态喜欢
     */
    private fun likeDynamic(item: DynamicItem, position: Int, view: View) {
        // An item that is already liked is left alone, so this path only ever adds a like.
        if (item.isLike()) {
            return
        }
        // On success, isLike() is still false (checked above), so the view becomes selected,
        // is_zan becomes 1 and zan_total goes up by one, for example 5 to 6. The row is then
        // rebound through setData.
        ReuseNetRequestUtil.likeDynamic(item.id.toString(), {
            //更新 UI
            view.isSelected = !item.isLike()
            item.setIs_zan(if (!item.isLike()) 1 else 0)
            //喜欢数递增
            item.zan_total++
            mDynamicAdapter?.setData(position, item)
        })


    }

    //播放动态的视频
    private fun playDynamicVideo(pos: Int, item: DynamicItem) {
        // Items without a video url cannot be played inline.
        if (item.url.isNullOrEmpty()) return
        // Tapping the row that is already playing does nothing unless its video has ended; tapping
        // another row (or replaying an ended one) first releases the current one.
        if (mCurrentPlayPos != pos || mVideoView?.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED) {
            // The player is released only if some row currently holds it.
            if (mCurrentPlayPos != -1) {
                releaseVideoView()
            }
            //播放列表中position 位置的视频
            val position = pos
            //获取列表的布局
            val ivDynamicCover = mDynamicAdapter!!.getViewByPosition(
                view?.findViewById(
                    R.id
                        .dynamicList
                ), position, R.id.ivDynamicCover
            )
            //获取列表的布局
            val ivDynamicPlay = mDynamicAdapter!!.getViewByPosition(
                view?.findViewById(
                    R.id
                        .dynamicList
                ), position, R.id.ivDynamicPlay
            )
            if (ivDynamicCover is RImageView) {
                //设置隐藏图标封面
                mIvDynamicCover = ivDynamicCover
                mIvDynamicCover!!.visibility = View.GONE
            }
            if (ivDynamicPlay is ImageView) {
                mIvDynamicPlay = ivDynamicPlay
                mIvDynamicPlay?.visibility = View.GONE
            }
            //将 mVideoView 加入列表的 videoLayout
            val videoLayout = mDynamicAdapter!!.getViewByPosition(
                view?.findViewById(
                    R.id
                        .dynamicList
                ), position, R.id.videoLayout
            )
            // A view may have only one parent, so the player is detached from its previous row
            // first. Index 0 is the slot the detach listener checks.
            if (videoLayout is CardView) {
                Utils.removeViewFormParent(mVideoView)
                videoLayout.addView(mVideoView, 0)
            }
            // The url is set before start, and the position is recorded only after playback has
            // been requested.
            mVideoView?.setUrl(item.url)
            mVideoView?.start()
            mCurrentPlayPos = position
        }

    }

    private fun releaseVideoView() {
        mVideoView ?: return
        // Called when a row scrolls away, when the page is hidden and before another row plays. It
        // releases the player, leaves full screen, forces portrait, restores the row's icons and
        // clears the position.
        mVideoView?.release()

        if (mVideoView!!.isFullScreen) {
            mVideoView?.stopFullScreen()
        }
        // Full-screen playback may have changed orientation, so portrait is requested again if it
        // differs.
        if (activity!!.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        //显示封面和播放图标
        mIvDynamicCover?.visibility = View.VISIBLE
        mIvDynamicPlay?.visibility = View.VISIBLE
        mCurrentPlayPos = -1
    }

    //====item 和子页面的点击 end===========================================================================================================
    companion object {
        /**
         * Bundle keys written by newInstance and read by mViewDynamicType and getUid.
         */
        private val KEY_VIEW_DYNAMIC_TYPE = "KEY_VIEW_DYNAMIC_TYPE"

        private val KEY_UID = "key_uid"

        @JvmStatic
        fun newInstance(viewDynamicType: ViewDynamicType, uid: String? = null): DynamicFragment {
            val fragment = DynamicFragment()
            val bundle = Bundle()
            bundle.putString(KEY_VIEW_DYNAMIC_TYPE, viewDynamicType.name)
            // The uid is stored only when given, so getUid returns null for views without a user.
            if (uid != null) {
                bundle.putString(KEY_UID, uid)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
