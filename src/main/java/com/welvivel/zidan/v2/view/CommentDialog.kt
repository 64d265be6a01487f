/*
 * Shows a bottom popup, at most 450dp tall, with a comment count, a paged comment list and a text
 * input. Subclasses fetch data in initView and post text in doComment. onCreate fills the count
 * label, attaches the adapter to the RecyclerView and sets up the refresh layout before it calls
 * initView, so subclass loading can already use the list and the load-more footer. mCurrentPage is
 * page state shared with subclasses, and onDismiss hides the soft keyboard.
 */
package com.welvivel.zidan.v2.view

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.tool.SoftKeyboardUtils
import com.welvivel.zidan.v2.adapter.ShortVideoCommentADapter
import com.welvivel.zidan.v2.utils.ext.dp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

abstract class CommentDialog(context: Context, val commentTotal: String) : BottomPopupView(context),
    OnLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    protected val FIRST_PAGE: Int = 1
    /**
     * Starts at FIRST_PAGE (1); subclasses move it forward for load-more and back on failure.
     */
    protected var mCurrentPage: Int = FIRST_PAGE

    protected val mShortVideoCommentADapter: ShortVideoCommentADapter by lazy {
        ShortVideoCommentADapter()
    }

    /**
     * 添加评论
     * @param commentText String
     */
    abstract fun doComment(commentText: String)

    override fun onCreate() {
        super.onCreate()
        // commentTotal is formatted into a string resource as given, so the caller decides how the
        // number looks.
        findViewById<TextView>(R.id.tvCommentTotal).text = ResUtils.getString(R.string.short_video_comment_total, commentTotal)
        initCommentList()
        initRefreshLayout()
        initView()
        findViewById<EditText>(R.id.inputComment).run {
            setOnEditorActionListener (object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action key submits. The keyboard is toggled off, and the
                    // trimmed text is passed on even when it is empty; returning true consumes the
                    // key.
                    return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        (this@CommentDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                        doComment(findViewById<EditText>(R.id.inputComment).text.toString().trim())
                        true
                    } else false
                }
            })
        }
    }

    abstract fun initView()

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            // Pull-to-refresh is off, and load-more fires only once the list fills the visible
            // area.
            setEnableRefresh(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener(this@CommentDialog)
            setOnRefreshListener(this@CommentDialog)

        }
    }

    private fun initCommentList() {
        mShortVideoCommentADapter.setOnItemClickListener(this)
        mShortVideoCommentADapter.setOnItemChildClickListener(this)
        findViewById<RecyclerView>(R.id.commentList).run {
            adapter = mShortVideoCommentADapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_short_video_comment
    }

    override fun getMaxHeight(): Int {
        return dp(450f)
    }

    override fun onDismiss() {
        // Requires the popup to have been built with an Activity context, otherwise the cast
        // throws.
        SoftKeyboardUtils.hide(context as Activity)
        super.onDismiss()
    }
}
