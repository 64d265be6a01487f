/*
 * Binds one room-ranking row from a TopRankEntity: position number, avatar, nickname, grade icon
 * and formatted contribution total. The type, which may be null, changes two things. DAY numbers
 * rows by adapter position directly while every other type adds one, and ONLINE hides the total.
 * The number shown also picks its colour, so ranks 1 to 3 get fixed colours.
 */
package com.welvivel.zidan.v2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvalia.utils.Utils
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.rank.room.RoomRankingFragment
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.views.RImageView

class RoomRankingAdapter(val type: RoomRankingFragment.RoomRankingType?) : BaseQuickAdapter<TopRankEntity, BaseViewHolder>(R.layout.item_room_ranking) {
    override fun convert(helper: BaseViewHolder, item: TopRankEntity?) {
        item?.let {
            val imgFace: RImageView = helper.getView(R.id.ivRoomRanking)
            val textPos: TextView = helper.getView(R.id.tvRankPos)
            val textNickname: TextView = helper.getView(R.id.tvRankNickname)
            val imgGrade: ImageView = helper.getView(R.id.ivRankGradle)
            val textTotal: TextView = helper.getView(R.id.tvContributionTotal)
            val textLiuShui: TextView = helper.getView(R.id.tvLiuShuiTotal)
            val textEnterHint: TextView = helper.getView(R.id.tvEnterRankingHint)
            // The entry hint and the flow total are hidden on every row this adapter binds.
            textEnterHint.visibility = View.GONE

            // DAY has a header row at adapter position 0, so its first entry's position is already
            // 1. The other types have no header and add 1.
            if (type == RoomRankingFragment.RoomRankingType.DAY) {
                textPos.text = helper.adapterPosition.toString()
            } else {
                textPos.text = (helper.adapterPosition + 1).toString()
            }

            // Reads the number back from the TextView, so colour always matches the shown rank;
            // under DAY a row at position 0 shows 0 and gets white.
            when ((textPos.text as String).toInt()) {
                1 -> textPos.setTextColor(0xff01c665.toInt())
                2 -> textPos.setTextColor(0xff81b001.toInt())
                3 -> textPos.setTextColor(0xff928901.toInt())
                else -> textPos.setTextColor(ResUtils.getColor(R.color.white))
            }

            item.face?.let {
                ImageLoaderUtils.getInstance().loadImage(mContext, imgFace, it)
            }

            item.nickname?.let {
                textNickname.text = it
            }

            // A null or empty grade hides the icon without a lookup, and a lookup result of 0 also
            // hides it.
            if (item.grade.isNullOrEmpty()) {
                imgGrade.visibility = View.GONE
            } else {
                val grade = GradeUtil.getGradeRes(item.grade)
                if (grade != 0) {
                    imgGrade.visibility = View.VISIBLE
                    imgGrade.setImageResource(grade)
                } else {
                    imgGrade.visibility = View.GONE
                }
            }

            // Set even for ONLINE, where the line below only hides the view.
            textTotal.text = "魅力贡献：${Utils.formatterTotal(item.total)}"
            textLiuShui.visibility = View.GONE

            textTotal.visibility = if (type == RoomRankingFragment.RoomRankingType.ONLINE) View.GONE else View.VISIBLE
        }
    }
}
