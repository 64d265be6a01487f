/*
 * A bottom popup with two horizontal lists: a fixed row of five share channels, and a bottom menu
 * row that a subclass supplies through getBottomDatas. Both adapters send item clicks back to this
 * class. onItemClick tells the two apart by adapter. It maps channel positions 0 to 4 onto
 * SHARE_MEDIA values passed to getShareContent and sends menu clicks to onMenuClick. initRV fills
 * both lists from onCreate. A loading popup is kept for subclasses and is closed whenever the
 * dialog is dismissed.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.baselib.util.log.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.IShareDialogData
import com.welvivel.zidan.v2.adapter.ShareDialogAdapter
import com.welvivel.zidan.v2.adapter.decoration.ShareDialogListDecoration
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.dialog_video_short.view.*

/**
 * 短视频分享的弹窗
 * */
abstract class BaseBottomShareDialogV2(context: Context) : BottomPopupView(context) ,
    BaseQuickAdapter.OnItemClickListener {

    private val TAG = "BaseBottomShareDialogV2"

    // Clicks on this adapter reach the else branch of onItemClick, so any adapter other than the
    // menu one is treated as the channel list.
    private val mShareChannelAdapter by lazy {
        ShareDialogAdapter().apply {
            setOnItemClickListener(this@BaseBottomShareDialogV2)
        }
    }
    // onItemClick compares against this instance to route clicks to onMenuClick.
    private val mShareBottomMenuAdapter by lazy {
        ShareDialogAdapter().apply {
            setOnItemClickListener(this@BaseBottomShareDialogV2)
        }
    }

    // Back press and outside touches cannot close it, so it stays up until code dismisses it, at
    // the latest in dismiss().
    protected val mLoadingView = XPopup.Builder(context)
        .dismissOnBackPressed(false)
        .dismissOnTouchOutside(false)
        .asLoading()

    // Order matters: onItemClick maps position 0 to WEIXIN, 1 to WEIXIN_CIRCLE, 2 to QQ, 3 to
    // QZONE and 4 to SINA. Any reordering here must be mirrored there.
    private val mShareChannelList = mutableListOf<IShareDialogData>(
        IShareDialogData(R.string.wechat, R.drawable.share_icon_wechat, false),
        IShareDialogData(R.string.wechat_friend, R.drawable.share_icon_wechat_friend, false),
        IShareDialogData(R.string.qq, R.drawable.share_icon_qq, false),
        IShareDialogData(R.string.qzone, R.drawable.share_icon_qzone, false),
        IShareDialogData(R.string.sina, R.drawable.share_icon_sina, false),
    )

    // Passed to every getShareContent call; it only logs and ignores the Boolean it receives.
    private val mShareResult: (Boolean) -> Unit = {
        LogUtil.i(TAG, "分享成功")
    }

    override fun onCreate() {
        super.onCreate()
        initRV()
    }

    private fun initRV(){
        // 分享渠道列表
        shareChannelList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareChannelList.adapter = mShareChannelAdapter
        shareChannelList.addItemDecoration(ShareDialogListDecoration())
        mShareChannelAdapter.setNewData(mShareChannelList)
        // 最下面的菜单列表
        shareBottomMenuList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        shareBottomMenuList.adapter = mShareBottomMenuAdapter
        shareBottomMenuList.addItemDecoration(ShareDialogListDecoration())
        mShareBottomMenuAdapter.setNewData(getBottomDatas())
    }

    // Requires the root background to be a GradientDrawable, or the cast throws. mutate() gives
    // this view its own drawable state. Setting both gradient stops to the same colour gives a
    // solid fill.
    fun setBgColor(@ColorRes colorRes: Int) {
        val bg = dialogRootView.background as GradientDrawable
        val gradientDrawable = bg.mutate() as GradientDrawable
        val gradientColors = IntArray(2).apply {
            this[0] = ResUtils.getColor(colorRes)
            this[1] = ResUtils.getColor(colorRes)
        }
        gradientDrawable.setColors(gradientColors)
        dialogRootView.background = gradientDrawable
    }

    fun setTopTitleColor(@ColorRes colorRes: Int) {
        tvTopTitle.setTextColor(ResUtils.getColor(colorRes))
    }

    // The loading popup is closed first so it cannot outlive the dialog.
    override fun dismiss() {
        mLoadingView.dismiss()
        super.dismiss()
    }

    /**
     * 必须去实现的方法
     * */

    /**
     * 获取 分享对象
     * */
    abstract fun getShareContent(shareChannel: SHARE_MEDIA, shareResult: (Boolean) -> Unit)

    // Called once, when initRV builds the bottom menu list during onCreate.
    abstract fun getBottomDatas(): List<IShareDialogData>

    /**
     * 最下面一排的 点击事件
     * */
    abstract fun onMenuClick(position: Int, mShareBottomMenuAdapter: ShareDialogAdapter)

    // Any position above 4 from the channel list does nothing, because the when has no branch for
    // it.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(adapter){
            mShareBottomMenuAdapter -> onMenuClick(position, mShareBottomMenuAdapter)
            else -> {
                when(position){
                    0 -> getShareContent(SHARE_MEDIA.WEIXIN, mShareResult)
                    1 -> getShareContent(SHARE_MEDIA.WEIXIN_CIRCLE, mShareResult)
                    2 -> getShareContent(SHARE_MEDIA.QQ, mShareResult)
                    3 -> getShareContent(SHARE_MEDIA.QZONE, mShareResult)
                    4 -> getShareContent(SHARE_MEDIA.SINA, mShareResult)
                }
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_video_short
    }
}
