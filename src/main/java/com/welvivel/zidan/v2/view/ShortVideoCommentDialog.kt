/*
 * Shows the comments of one short video in the shared comment dialog, loads them page by page, and
 * lets the user post comments and like or unlike them. loadAllComment serves both the first page
 * and later pages: the refresh and load-more callbacks call it, a busy flag blocks overlapping
 * requests, and mCurrentPage tracks the last requested page. After the first page loads,
 * pull-to-refresh is turned off. A successful post turns it back on, triggers a refresh that
 * reloads from the first page, and also runs the caller's onCommentSuccess. Likes are sent one
 * request at a time and toggle the stored row when the server accepts them.
 */
package com.welvivel.zidan.v2.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvivel.zidan.R
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.tool.SoftKeyboardUtils
import com.welvivel.zidan.v2.userhome.UserHomeActivity
import com.welvivel.zidan.xiangmu.entity.CommentEntity
import com.welvivel.zidan.xiangmu.entity.CommentListEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShortVideoCommentDialog(context: Context,
                              val videoid: String,
                              val videouid: String,
                              commentTotals: String,
                              val onCommentSuccess: () -> Unit
) :CommentDialog(context,commentTotals){
    private val TAG="ShortVideoCommentDialog"

    /**
     * Set while a page request is in flight and cleared first thing in either callback.
     * loadAllComment returns at once while it is set, so a refresh during a pending load-more is
     * dropped.
     */
    private var isLoadDataing: Boolean = false
    /**
     * Opening the dialog starts with the first page, not a load-more.
     */
    override fun initView() {
        loadAllComment(false)
    }

    /**
     * Runs only after the server accepts the post. It clears the input, re-enables the refresh
     * that the first load turned off, and refreshes so the new comment can appear.
     */
    override fun doComment(commentText: String) {
    comment(commentText){
        findViewById<EditText>(R.id.inputComment).setText("")
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        onCommentSuccess.invoke()
    }
    }

    /**
     * Replaces the whole list, so a refresh drops previously loaded pages.
     */
    private fun firstLoadSuccess(list: ArrayList<CommentEntity>?) {
        mShortVideoCommentADapter.setNewData(list)
    }

    private fun loadMoreSuccess(list: ArrayList<CommentEntity>?) {
        if (list.isNullOrEmpty()) {
            // SmartRefreshLayout's finishLoadMore takes delay, success and noMoreData. An empty
            // page ends loading in the no-more-data state, while a non-empty page keeps load-more
            // available.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0, true, true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0, true, false)
            mShortVideoCommentADapter.addData(list.toMutableList())
        }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val itemData: CommentEntity =
            mShortVideoCommentADapter.data[position]
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val itemData: CommentEntity =
            mShortVideoCommentADapter.data[position]
        when (view.id) {
            // A tap on the like icon sends the opposite of the row's current like state.
            R.id.ivCommentLike -> doLike(itemData, position)
            R.id.imHead -> {
                // Hides the keyboard before opening the commenter's home page. The cast requires
                // context to be an Activity and throws otherwise.
                SoftKeyboardUtils.hide(
                    context as Activity
                )
                UserHomeActivity.toUserHomePage(
                    context,
                    itemData.uid
                )
            }
        }
    }

    private fun doLike(itemData: CommentEntity, position: Int) {
        toggleLikeComment(
            !itemData.isLikeComment(), itemData.id,
            itemData.uid, position
        )
    }

    private fun replyComment(
        itemData: CommentEntity?,
        position: Int
    ) {
        if (itemData == null) return
        findViewById<EditText>(R.id.inputComment).hint =
            "回复" + itemData.nickname
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadAllComment(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadAllComment(false)
    }

    /**
     * 点赞/取消点赞评论
     */
    fun toggleLikeComment(
        isLike: Boolean,
        commid: String,
        commuid: String,
        position: Int
    ) {
        // The row index is sent along as pos so the response handler can find the row again.
        val map = HashMap<String?, String?>()
        map["commid"] = commid
        map["commuid"] = commuid
        map["type"] = if (isLike) "1" else "0"
        map["pos"] = position.toString()
        ApiHelper.serverApi()
            .shortvideoCommzan(map)
            .enqueue(object : Callback<BaseBean?> {
                override fun onResponse(
                    call: Call<BaseBean?>,
                    response: Response<BaseBean?>
                ) {
                    val body = response.body()
                    // The position is recovered from the pos query parameter of the request that
                    // produced this response, not from the position argument. If either the body
                    // or that parameter is missing, nothing changes.
                    val pos =
                        response.raw().request().url().queryParameter("pos")
                    if (body == null || pos == null) return
                    if (body.stat == 200) {
                        val previousItemData: CommentEntity =
                            mShortVideoCommentADapter.getItem(
                                pos.toInt()
                            )!!
                        // Sets is_zan from the like state before the change, then adjusts
                        // zan_total by the like state read afterwards. For example, if
                        // isLikeComment follows is_zan, an unliked row with 5 likes ends up liked
                        // with 6.
                        previousItemData.is_zan =
                            if (previousItemData.isLikeComment) 0 else 1
                        if (previousItemData.isLikeComment) previousItemData.zan_total++ else previousItemData.zan_total--
                        val datalist: MutableList<CommentEntity> =
                            mShortVideoCommentADapter.data
                        // Writes the edited row back and resets the adapter data so the list
                        // redraws.
                        datalist[pos.toInt()] = previousItemData
                        mShortVideoCommentADapter.setNewData(
                            datalist
                        )
                    } else {
                        ToastUtils.show(body.getMsg())
                    }
                }

                override fun onFailure(
                    call: Call<BaseBean?>,
                    t: Throwable
                ) {
                    ToastUtils.show(t.message)
                }
            })
    }

    fun loadAllComment(isLoadMore: Boolean) {
        if (isLoadDataing) return
        isLoadDataing = true
        val map = HashMap<String?, String?>()
        map["videoid"] = videoid
        map["videouid"] = videouid
        // A load-more increments mCurrentPage before sending, so 2 becomes 3 and page 3 is
        // requested. A first load or a refresh resets it to FIRST_PAGE.
        val currentPage: String =
            (if (isLoadMore) ++mCurrentPage else FIRST_PAGE.also { mCurrentPage = it }).toString()
        map["page"] = currentPage
        ApiHelper.serverApi()
            .shortvideoComm(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<CommentListEntity?>() {
                override fun onSuccess(t: CommentListEntity?) {
                    isLoadDataing = false
                    // When the dialog has been closed or the body is null, the result is dropped
                    // without touching the refresh layout.
                    if (!isShow || t == null) {
                        LogUtil.e(TAG, "Dialog未显示，或者数据为空")
                        return
                    }
                    if (t.getStat() == 200) {
                        if (isLoadMore) {
                            loadMoreSuccess(t.getList())
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(
                                true
                            )
                            // Pull-to-refresh stays off after the first page until a successful
                            // post re-enables it.
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(
                                false
                            )
                            firstLoadSuccess(
                                t.getList()
                            )
                        }
                    } else {
                        // A rejected load-more rolls the page back, so the next attempt asks for
                        // the same page again: for example, 3 goes back to 2 and then 3 is
                        // requested once more.
                        if (isLoadMore) mCurrentPage--
                        ToastUtils.show(t.getMsg())
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(
                            false
                        )
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(
                            false
                        )
                    }
                }

                override fun onFails(msg: String?) {
                    isLoadDataing = false
                    // Same page rollback as for a rejected response, done before the visibility
                    // check so it applies even after the dialog has closed.
                    if (isLoadMore) mCurrentPage--
                    if (!isShow) {
                        LogUtil.e(TAG, "Dialog未显示")
                        return
                    }
                    ToastUtils.show(msg)
                }
            })
    }
    /**
     * 评论
     */
    private fun comment(
        content: String,
        onCommentSuccess: () -> Unit
    ) {
        val map = HashMap<String?, String?>()
        map["videoid"] = videoid
        map["videouid"] = videouid
        map["cont"] = content
        map["type"] = "0"

        ApiHelper.serverApi()
            .shortvideoAddcomm(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean?>() {
                // A null body counts as failure, and the toast then receives a null message.
                override fun onSuccess(t: BaseBean?) {
                    if (t != null && t.getStat() == 200) {
                        onCommentSuccess.invoke()
                    } else {
                        ToastUtils.show(t?.getMsg())
                    }
                }

                override fun onFails(msg: String?) {
                    ToastUtils.show(msg)
                }
            })
    }
}
