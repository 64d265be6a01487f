/*
 * Binds each option row of a select dialog. It sets the title, picks a head, foot or normal
 * background drawable by the row's adapter position, and hides the divider on the last row; a list
 * of one row gets no background.
 */
package com.welvivel.zidan.v2.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.view.SelectDialog

class SelectDialogAdapter(val topShowRound: Boolean = true) : BaseQuickAdapter<SelectDialog.SelectDialogItemDataBean, BaseViewHolder>(R.layout.item_select_dialog) {

    private var HEAD = 0
    /**
     * Lazy, so it is read once, at the first bind, as itemCount - 1, and is kept after that.
     */
    private val FOOT: Int by lazy {itemCount - 1}


    override fun convert(holder: BaseViewHolder, item: SelectDialog.SelectDialogItemDataBean) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)

        val driver = holder.getView<View>(R.id.driver)

        if (itemCount > 1) {
            // With 3 rows, row 0 takes the head shape only if topShowRound is true and the normal
            // one otherwise; row 2 takes the foot shape.
            val itemBg: Drawable = if (holder.adapterPosition == HEAD && topShowRound) {  // head
                ResUtils.getDrawable(R.drawable.shape_select_dialog_head_bg)
            } else if (holder.adapterPosition == FOOT) {  // foot
                ResUtils.getDrawable(R.drawable.shape_select_dialog_foot_bg)
            } else {  // normal
                ResUtils.getDrawable(R.drawable.shape_select_dialog_normal_bg)
            }

            holder.itemView.background = itemBg
        } else {
            holder.itemView.background = null
        }

        driver.visibility = if (holder.adapterPosition  == FOOT) View.GONE else View.VISIBLE

        tvTitle.text = item.getItemTitle()

    }

}
