package com.welvivel.zidan.avsdk.activity.live

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.activity.msgentity.ChatMsgEntity

/**
 * The live room's chat list. A line with a nickname reads "nickname：content"; a line without one is a
 * system line and shows its system_content.
 */
class RoomChatAdapter : BaseQuickAdapter<ChatMsgEntity, BaseViewHolder>(R.layout.item_room_chat) {

    override fun convert(helper: BaseViewHolder, item: ChatMsgEntity) {
        helper.getView<TextView>(R.id.tvRoomChatLine).text = lineOf(item)
    }

    private fun lineOf(item: ChatMsgEntity): String {
        return if (item.nickname.isNullOrEmpty()) {
            item.system_content ?: item.content.orEmpty()
        } else {
            "${item.nickname}：${item.content ?: item.system_content.orEmpty()}"
        }
    }
}
