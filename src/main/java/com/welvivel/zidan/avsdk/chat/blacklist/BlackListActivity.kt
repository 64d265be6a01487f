/*
 * Shows the IM blacklist as a pull-to-refresh list of user ids. Opening the screen starts a
 * refresh that fetches the blacklist from RongIM and passes the ids to BlackListAdapter. Tapping a
 * row opens that user's home page. Long-pressing a row asks for confirmation, then removes the id
 * from the blacklist and drops its row. The refresh callback, item clicks and removal all go
 * through the one lazily built adapter, whose data is the screen's only copy of the list.
 */
package com.welvivel.zidan.avsdk.chat.blacklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.mvp.BaseView
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.titlebar.TitleBar
import com.android.baselib.util.toast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.userhome.UserHomeActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

class BlackListActivity : BaseActivity<BlackListActivity, BlackListPresenter>(),BaseView,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Built on first access from initRV. It routes clicks and long clicks to this activity and
     * gets an empty-state view, which appears whenever the list has no rows.
     */
    private val mBlackListAdapter: BlackListAdapter by lazy {
        val blackListAdapter = BlackListAdapter()
        blackListAdapter.setOnItemClickListener(this)
        blackListAdapter.setOnItemLongClickListener(this)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.item_black_list_empty, null, false)
        blackListAdapter.emptyView = emptyView
        blackListAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_black_list
    }

    /**
     * Title bar events come to this activity. The recycler view gets its adapter before the first
     * refresh is started.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.titlebar).setOnTitleBarListener(this)
        initRV()
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Each pull, including the automatic first one, reloads the whole blacklist.
                // finishRefresh stops the spinner on both success and failure, and on error the
                // rows already shown are kept.
                RongIM.getInstance().getBlacklist(object :RongIMClient.GetBlacklistCallback(){
                    // A null result reaches setNewData as null, which the adapter treats as an
                    // empty list, so the empty view is shown.
                    override fun onSuccess(result: Array<out String>?) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                        // Mutable copy so entries can be removed after unblocking
                        mBlackListAdapter.setNewData(result?.toMutableList())
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                    }

                })
            }
        })
    }

    private fun initRV() {
        val rvBlackList = findViewById<RecyclerView>(R.id.rvBlackList)
        rvBlackList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        rvBlackList.adapter = mBlackListAdapter
    }

    /**
     * Items are user ids. If getItem returns null for the position, nothing happens.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mBlackListAdapter.getItem(position)
        item?.let {
            UserHomeActivity.toUserHomePage(this, it)
        }
    }

    /**
     * Returning true consumes the long press, so it is not also handled as a click.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        XPopup.Builder(this).asConfirm("解除拉黑","确定要解除拉黑TA吗？"){
            doAddToBlackList(position)
        }.show()

        return true
    }

    /**
     * Removes the user at position from the RongIM blacklist, reading the item again when the
     * dialog is confirmed. The row is removed only after the callback reports success. On error
     * the list stays unchanged and the error code is logged.
     */
    private fun doAddToBlackList(position: Int) {
        val item = mBlackListAdapter.getItem(position)
        item?.let {
            RongIMClient.getInstance().removeFromBlacklist(it, object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    ToastUtils.show("解除拉黑")
                    mBlackListAdapter.remove(position)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    ToastUtils.show("拉黑失败")
                    LogUtil.e("拉黑失败--->$errorCode")
                }
            })
        }
    }
}
