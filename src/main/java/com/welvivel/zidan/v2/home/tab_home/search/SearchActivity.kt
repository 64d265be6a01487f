/*
 * Shows recommended broadcasters when the screen opens, and replaces them with keyword search
 * results when the user presses the keyboard's search action. initView asks the presenter for
 * recommendations and wires up the input and the list. The presenter later calls back
 * onLoadRecommendBroadcasterSuccess or onSearchResult, and both swap the data of the one shared
 * SearchAdapter. The adapter's empty view starts hidden and is shown only for an empty search
 * result, with a hint naming the searched word. Row clicks open the user's home page, while child
 * clicks either open the live player or toggle following through FollowUtil.
 */
package com.welvivel.zidan.v2.home.tab_home.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.entity.AVEntity
import com.welvivel.zidan.avsdk.activity.entity.AVListEntity
import com.welvivel.zidan.avsdk.activity.live.AvActivity
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.SearchAdapter
import com.welvivel.zidan.v2.userhome.UserHomeActivity

class SearchActivity : BaseActivity<SearchActivity, SearchActivityPresenter>(), SearchActivityContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private var mSearchAdapter: SearchAdapter? = null
    private var mEmptyView: View? = null
    private var mTvNoResultHint: TextView? = null

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun setImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true)
                .fitsSystemWindows(true).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        presenter.loadRecommendBroadcaster()
        bindNoDoubleClickListener(findViewById<TextView>(R.id.tvBack))
        inputStateMonitor()
        initRv()
    }

    private fun initRv() {
        mSearchAdapter = SearchAdapter()
        mSearchAdapter?.let {
            it.onItemClickListener = this
            it.onItemChildClickListener = this
        }
        // Inflated with a null parent so that the adapter can host it as its empty view.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.search_empty, null)
        mTvNoResultHint = mEmptyView?.findViewById(R.id.tvNoResultHint)
        mSearchAdapter?.let {
            it.setEmptyView(mEmptyView)
            // Hidden at first so the no-result hint does not appear while recommendations load or
            // when they are empty; only onSearchResult makes it visible.
            it.emptyView.visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.searchList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.searchList).adapter = mSearchAdapter
    }

    private fun inputStateMonitor() {
        findViewById<EditText>(R.id.searchInput).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                    doSearch(findViewById<EditText>(R.id.searchInput).text.toString().trim())
                    return@setOnEditorActionListener true
                }
            }
            false
        }
    }

    private fun doSearch(searchWord: String) {
        // Input that is empty after the caller's trim shows a toast and sends no request.
        if (TextUtils.isEmpty(searchWord)) {
            ToastUtils.show("输入内容为空")
            return
        }
        presenter.search(searchWord)
    }

    override fun onSearchResult(searchWord: String, result: List<AVEntity>?) {
        // After any search result arrives the recommendation heading is hidden, and nothing here
        // shows it again.
        findViewById<TextView>(R.id.tvRecommendTitle).visibility = View.GONE
        if (result == null || result.isEmpty()) {
            mSearchAdapter?.emptyView?.visibility = View.VISIBLE
            // For example, a search for "abc" with no matches shows the empty view with
            // no_search_result_hint formatted with "abc".
            mTvNoResultHint?.text = ResUtils.getString(R.string.no_search_result_hint, searchWord)
        } else {
            mSearchAdapter?.emptyView?.visibility = View.GONE
        }
        // Replaces the recommendations, or earlier results, with this result; a null or empty
        // result leaves the empty view showing.
        mSearchAdapter?.setNewData(result)
    }

    override fun onLoadRecommendBroadcasterSuccess(homeRecommendLiveBean: AVListEntity) {
        LogUtil.e(TAG, "推荐数据获取成功--->")
        // Replaces the adapter data without changing the empty view's visibility.
        mSearchAdapter?.setNewData(homeRecommendLiveBean.list)
    }

    override fun singleClick(view: View) {
        // Only the back button is bound to this single-click handler; any other id is ignored.
        if (view.id != R.id.tvBack) return
        finish()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null item ends the click without navigating.
        val avEntity = mSearchAdapter?.getItem(position) ?: return
        UserHomeActivity.toUserHomePage(this, avEntity.uid)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val avEntity = mSearchAdapter?.getItem(position) ?: return
        when (view.id) {
            R.id.header -> {
                // Without a play URL the avatar click does nothing, so the player opens only for
                // entries that carry a stream address.
                if (TextUtils.isEmpty(avEntity.url))
                    return
                val intent = Intent(this, AvActivity::class.java)
                intent.putExtra("IS_CREATER_KEY", false).putExtra("GET_UID_KEY", avEntity.uid)
                        .putExtra("EXTRA_SELF_IDENTIFIER_FACE", avEntity.face)
                        .putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME", avEntity.nickname)
                        .putExtra("EXTRA_play_url_KEY", avEntity.url)
                        .putExtra("GET_GRADE_KEY", avEntity.grade)
                AppManger.getAppManger().startActivity(intent)
            }
            R.id.btnFollow -> {
                // Picks unfollow or follow from the uid's current follow state, and the callback
                // toasts the message from the result.
                if (FollowUtil.isFollow(avEntity.uid)) {
                    FollowUtil.unFollow(avEntity.uid, {
                        ToastUtils.show(it.msg)
                        view.isSelected = true
                    })
                } else {
                    FollowUtil.follow(avEntity.uid, {
                        ToastUtils.show(it.msg)
                        view.isSelected = false
                    })
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun toSearchPage() {
            // Starts this screen through AppManger, so callers need no Context of their own.
            AppManger.getAppManger().startActivity(SearchActivity::class.java)
        }
    }
}
