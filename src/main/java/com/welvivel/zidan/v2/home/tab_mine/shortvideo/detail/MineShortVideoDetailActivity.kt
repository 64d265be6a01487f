/*
 * Plays one short video handed over as a Serializable extra and shows its title, author, comment,
 * share and like counts. Like, share and comment taps are handled here. Likes and comments change
 * the same entity object and refresh the matching counters. The player follows the activity
 * lifecycle through resume, pause and release. When the share dialog sends its remove event, a
 * confirmation is shown and then the page closes.
 */
package com.welvivel.zidan.v2.home.tab_mine.shortvideo.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.baselib.AppManger
import com.android.baselib.annotation.BindEventBus
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.imageloader.ImageLoaderUtils
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.mvp.BaseView
import com.android.baselib.util.event.Event
import com.android.baselib.util.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.R
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity
import com.welvivel.zidan.v2.home.tab_find.shortvideo.controller.TikTokController
import com.welvivel.zidan.v2.view.ShortVideoCommentDialog
import com.welvivel.zidan.v2.view.ShortVideoShareDialog
import kotlinx.android.synthetic.main.activity_mine_short_video_detail.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable

@BindEventBus
class MineShortVideoDetailActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    companion object {
        private const val KEY_ITEM_DATA = "key_item_data"
        fun toDetailPage(context: Context, itemData: VideoSquareEntity?) {
            // A null item opens nothing.
            if (itemData == null) return
            val intent = Intent(context, MineShortVideoDetailActivity::class.java)
            // The cast makes putExtra store the entity as a Serializable, which initView reads
            // back with getSerializableExtra.
            intent.putExtra(KEY_ITEM_DATA, itemData as Serializable)
            AppManger.getAppManger().startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_short_video_detail

    private var itemData : VideoSquareEntity? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Without the extra, initView stops here and itemData stays null, so every click handler
        // below does nothing.
        val intent = intent.getSerializableExtra(KEY_ITEM_DATA)?:return
        itemData = intent as VideoSquareEntity


        videoView.setUrl(itemData?.url)
        videoView.start()

        val controller = TikTokController(this)

        videoView.setVideoController(controller)
        // The TikTok controller owns the player's gestures and state, and tiktokView is added to
        // it as a control component.
        controller.addControlComponent(tiktokView, true)

        tvTitle.text = itemData?.title
        tvNickName.text = itemData?.nickname
        // comm_total is a string, which is why the comment callback parses it before counting up.
        tvCommentCount.text = (itemData?.comm_total)
        tvShareCount.text = itemData?.share_total
        tvLikeCount.text = (itemData?.zan_total).toString()
        ivLike.isSelected = itemData?.isLike == true
        bindNoDoubleClickListener(ivLike, ivShortVideoFollow, ivShareShortVideo, ivComment ,playBtn)

        ImageLoaderUtils.getInstance().loadImage(this, ivAvatar, itemData?.face)

        // Gifts, the thumbnail, the live badge and follow are all hidden on this page.
        tvSendGift.visibility = View.INVISIBLE
        ivSendGift.visibility = View.INVISIBLE
        ivThumb.visibility = View.GONE
        ivShortVideoLiving.visibility = View.GONE
        ivShortVideoFollow.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    override fun onBackPressedSupport() {
        // If the player consumes the back press, the activity stays open.
        if (!videoView.onBackPressed()) {
            super.onBackPressedSupport()
        }
    }

    override fun singleClick(view: View?) {
        when(view?.id){
            R.id.ivLike -> {
                itemData?.let { likeVideo(it) }
            }
            R.id.ivShareShortVideo -> {
                if (itemData != null) {
                    XPopup.Builder(this)
                        .hasShadowBg(false)
                        .asCustom(ShortVideoShareDialog(this,itemData!!.id, itemData!!.uid))
                        .show()
                }
            }
            R.id.ivComment -> {
                itemData?.let {data->
                    shoeCommentDialog(data)
                }
            }
        }
    }



    override fun receiveEvent(event: Event<*>?) {
        // The confirm dialog cannot be closed by back or outside touches and has no cancel button,
        // so its OK button, which closes this page, is the only way out.
        if (event?.eventCode == ShortVideoShareDialog.EVENT_REMOVE_VIDEO) {
            val confirmPopupView = XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm("提示", "删除成功!") {
                    finish()
                }
            confirmPopupView.isHideCancel = true
            confirmPopupView.show()
        }
    }

    /** Likes the video, or takes the like back, through shortvideo/dianzan as the feed does. */
    private fun likeVideo(data: VideoSquareEntity) {
        // type is "0" when the video is already liked and "1" otherwise, so a video that is not
        // liked sends "1".
        ApiHelper.serverApi().shortvideoDianzan(hashMapOf(
            "videoid" to data.id, "type" to if (data.isLike) "0" else "1", "videouid" to data.uid))
            .enqueue(object : Callback<BaseBean> {
                override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                    ToastUtils.show(t.message)
                }

                override fun onResponse(call: Call<BaseBean>, response: Response<BaseBean>) {
                    // A missing body shows the HTTP status message instead.
                    val body = response.body() ?: run {
                        ToastUtils.show(response.message())
                        return
                    }
                    if (body.stat != 200) {
                        ToastUtils.show(body.msg)
                        return
                    }
                    // is_zan is flipped first, and the count, the icon and the animation below
                    // then read isLike as it is after that change.
                    data.is_zan = if (data.isLike) 0 else 1
                    data.zan_total = if (data.isLike) data.zan_total + 1 else data.zan_total - 1
                    // Safe calls are used because these views may be null when the callback runs.
                    ivLike?.isSelected = data.isLike
                    tvLikeCount?.text = data.zan_total.toString()
                    // The like animation plays only when the video ends up liked.
                    if (data.isLike) likeView?.simulationCenterClick()
                }
            })
    }

    private fun shoeCommentDialog(itemData: VideoSquareEntity) {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .asCustom(
                ShortVideoCommentDialog(this, itemData.id, itemData.uid, itemData.comm_total ) {
                    try {
                        // A comment count of "12" becomes "13". A count that is not a number
                        // throws in toInt, the exception is caught, and the count stays as it was.
                        itemData.comm_total = (itemData.comm_total.toInt() + 1).toString()
                        tvCommentCount?.text = itemData.comm_total
                    }catch ( e :Exception){ }
                }
            )
            .show()
    }
}
