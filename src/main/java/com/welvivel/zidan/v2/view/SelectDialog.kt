/*
 * Shows a bottom popup holding an optional title and message, a vertical list of the given items,
 * and a bottom button that only dismisses it. Title, message and their visibility are read once in
 * onCreate, so the setters take effect only when called before the popup is first created. A
 * tapped row is passed to the registered OnSelectDialogListener along with its position and item,
 * and onItemClick itself does not dismiss the popup.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.adapter.SelectDialogAdapter

class SelectDialog(
        context: Context,
        var items: Array<SelectDialogItemDataBean>,
        var bottomTvText: String =ResUtils.getString(R.string.cancel)
) :
        BottomPopupView(context), BaseQuickAdapter.OnItemClickListener {
    private var mShowContentMsg: Boolean = false
    private var mShowTitle: Boolean = false
    private var mTitle: String = ""
    private var mContentMsg: String = ""
    private var mSelectDialogAdapter: SelectDialogAdapter? = null
    private var mListener: OnSelectDialogListener? = null

    /**
     * Each entry in items implements this, and the listener receives entries typed as this
     * interface.
     */
    interface SelectDialogItemDataBean {
        fun getItemTitle(): String
    }

    override fun onCreate() {
        super.onCreate()
        // Uses the flags set beforehand, so with both flags false neither header text is shown
        // even if setTitle or setContent supplied text.
        findViewById<TextView>(R.id.tvTitle)?.visibility = if (mShowTitle) VISIBLE else GONE
        findViewById<TextView>(R.id.tvContent)?.visibility = if (mShowContentMsg) VISIBLE else GONE
        findViewById<TextView>(R.id.tvTitle).text = mTitle
        findViewById<TextView>(R.id.tvContent).text = mContentMsg
        findViewById<TextView>(R.id.tvCancel).text = bottomTvText
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // With an empty items array no adapter is created, so the list stays empty and
        // updateItemData does nothing.
        if (items.isNotEmpty()) {
            // isContainTitle is true only when both the title and the message are hidden. When
            // either one is shown, the header switches to the background without rounded corners.
            val isContainTitle: Boolean =findViewById<TextView>(R.id.tvTitle).visibility != VISIBLE&&findViewById<TextView>(R.id.tvContent).visibility != VISIBLE
            if(!isContainTitle){
                findViewById<LinearLayout>(R.id.topTitleLayout).background=ResUtils.getDrawable(R.drawable.shape_select_dialog_top_bg_no_round)
            }
            mSelectDialogAdapter = SelectDialogAdapter(isContainTitle)
            mSelectDialogAdapter?.onItemClickListener = this
            mSelectDialogAdapter?.setNewData(items.toMutableList())
            findViewById<RecyclerView>(R.id.itemList).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.itemList).adapter = mSelectDialogAdapter
        }
    }

    /**
     * The adapter argument is cast to SelectDialogAdapter, so this handler expects only the
     * dialog's own adapter. Position indexes that adapter's current data, which updateItemData may
     * have replaced.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mListener?.onClick(
            this, position,
            (adapter as SelectDialogAdapter).data[position]
        )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select
    }

    fun setShowTitle(showTitle: Boolean) {
        this.mShowTitle = showTitle
    }

    fun setShowContentMsg(showContentMsg: Boolean) {
        this.mShowContentMsg = showContentMsg
    }

    /**
     * Null or empty titles are ignored, leaving any earlier title in place rather than clearing
     * it.
     */
    fun setTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            return
        }
        this.mTitle = title
    }

    fun setContent(content: String?) {
        if (content.isNullOrEmpty()) {
            return
        }
        mContentMsg = content
    }

    /**
     * Replaces the row in place once the list exists. Before onCreate, or when items was empty,
     * the adapter is null and the call has no effect.
     */
    fun updateItemData(pos: Int, data: SelectDialogItemDataBean) {
        mSelectDialogAdapter?.setData(pos, data)
    }

    fun setOnSelectDialogListener(listener: OnSelectDialogListener) {
        mListener = listener
    }

    interface OnSelectDialogListener {
        fun onClick(
            dialog: SelectDialog,
            pos: Int,
            data: SelectDialogItemDataBean
        )
    }
}
