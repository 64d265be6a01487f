/*
 * Binds each SystemMsgEntity's msg into the tvMsg text view of an item_room_award_msg row.
 */
package com.welvivel.zidan.v2.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.msgentity.SystemMsgEntity

class AwardMsgAdapter : BaseQuickAdapter<SystemMsgEntity, BaseViewHolder>(R.layout.item_room_award_msg) {
    override fun convert(helper: BaseViewHolder, item: SystemMsgEntity?) {
        item ?: return
        val tvAwardMsg = helper.getView<TextView>(R.id.tvMsg)
        // A blank message clears the view's text.
        if (!item.msg.isNullOrBlank()) {
            tvAwardMsg.text = item.msg
        } else {
            // Rows are recycled, so without this branch a row with a blank message would still
            // show the previous item's text.
            tvAwardMsg.text = ""
        }
    }
}
