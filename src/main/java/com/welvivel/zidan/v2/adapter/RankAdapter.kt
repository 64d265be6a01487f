/*
 * Binds ranking rows from fourth place onward, where the displayed rank is the adapter position
 * plus four. Each bind first writes the row's total into cacheTotal under that rank.
 * getContributionText then reads back the total of the rank just above to show the gap to it, and
 * rank 4 measures against threeTotal instead. The gap text therefore depends on which rows have
 * already been bound and on the caller setting threeTotal before binding. rankType is fixed at
 * construction and picks which text rules apply.
 */
package com.welvivel.zidan.v2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talvalia.utils.Utils
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.bean.RankBean
import com.welvivel.zidan.v2.rank.RankType
import com.welvivel.zidan.v2.utils.GradeUtil
import com.welvivel.zidan.views.RImageView

class RankAdapter(val rankType: RankType) : BaseQuickAdapter<RankBean.RankItem, BaseViewHolder>(com.welvivel.zidan.R.layout.item_rank) {
    /**
     * While this is null, every gap branch falls back to showing the row's own total.
     */
    var threeTotal: Long? = null//前三名的魅力值
    /**
     * Keyed by displayed rank (4, 5, 6, ...); convert overwrites a rank's entry each time that row
     * binds, and nothing in this class removes entries.
     */
    var cacheTotal: MutableMap<Int, Long> = mutableMapOf()

    override fun convert(helper: BaseViewHolder, item: RankBean.RankItem?) {
        item?.let {
            val textRank: TextView = helper.getView(R.id.tvRankContributionPos)
            val imgFace: RImageView = helper.getView(R.id.ivRankFace)
            val textNickname: TextView = helper.getView(R.id.tvRankContributionNickName)
            val imgGrade: ImageView = helper.getView(R.id.ivRankContributionGradle)
            val imgNoble: ImageView = helper.getView(R.id.ivRankContributionNoble)
            val textContribution: TextView = helper.getView(R.id.tvRankContributionTotal)
            val imgFollow: ImageView = helper.getView(R.id.ivRankFollow)

            helper.addOnClickListener(R.id.ivRankFollow)

            // Position 0 shows rank 4 and position 6 shows rank 10, so ranks 1 to 3 never appear
            // in this adapter's rows.
            val current = helper.adapterPosition + 3 + 1

            textRank.text = current.toString()

            item.nickname?.let {
                textNickname.text = item.nickname
            }

            item.face?.let {
                ImageLoaderUtils.getInstance().loadImage(mContext, imgFace, it)
            }

            // Rechecked on every bind, so the follow icon tracks FollowUtil's current answer for
            // this uid.
            imgFollow.isSelected = FollowUtil.isFollow(item.uid)

            // Grade and noble level are converted to strings before lookup, and a result of 0
            // means no drawable, which hides the matching icon.
            val grade = GradeUtil.getGradeRes(item.grade.toString())
            val nobleGrade = GradeUtil.getNobleGradeRes(item.newnoble.toString())

            if (grade != 0) {
                imgGrade.visibility = View.VISIBLE
                imgGrade.setImageResource(grade)
            } else {
                imgGrade.visibility = View.GONE
            }

            if (nobleGrade != 0) {
                imgNoble.visibility = View.VISIBLE
                imgNoble.setImageResource(nobleGrade)
            } else {
                imgNoble.visibility = View.GONE
            }

            // Stored before the text is built, so the map is non-empty when getContributionText
            // runs and the next rank down can find this total as its predecessor.
            cacheTotal[current] = item.total

            // order and total_fall are used only by the hourly broadcaster branch; every other
            // branch works from total, currentPos and the cache.
            val contributionText = getContributionText(item.order, item.total_fall, item.total, current)

            textContribution.text = contributionText
        }
    }

    /**
     * Starts from the no-contribution default and lets the rankType branch replace it. The default
     * survives when a branch sets nothing, for example a non-positive total in the audience and
     * contribution types, or a rankType with no branch here.
     */
    private fun getContributionText(order: Int, total_fall: Int, total: Long, currentPos: Int): String {
        var contributionText = "暂无贡献"

        when (rankType) {
            // Shows the raw total with a points suffix, with no formatting and no zero check.
            RankType.PK_Broadcaster -> {
                contributionText = "${total}积分"
            }

            // Audience and contribution types show text only for a positive total; zero or a
            // negative total keeps the default.
            RankType.Audience_Week -> {
                if (total > 0) {
                    // Example with threeTotal = 5000: rank 4 with total 3200 shows a gap of 1800,
                    // and rank 5 with total 2900 and cacheTotal[4] = 3200 shows 300.
                    threeTotal?.let { limitTotal ->

                        if (cacheTotal.isNotEmpty()) {
                            // Rank 4 has no cached rank above it inside this list, so it measures
                            // against threeTotal.
                            if (currentPos == 4) {
                                //超过前三拿第三名的魅力值
                                contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                            } else {
                                // The previous rank's entry is missing when that row has never
                                // been bound in this adapter, and a missing or zero value falls
                                // back to this row's own total.
                                val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                                if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                    // The difference is passed unchanged, so it is negative when
                                    // the cached total is below this row's total.
                                    val needCurrentTotal = cahceCurrentTotal
                                    //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                    contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                                } else {
                                    contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                                }
                            }
                        } else {
                            contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                        }
                    }
                            ?: let {
                                contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                            }
                }
            }
            // Same rules and wording as Audience_Week.
            RankType.Audience_Day -> {
                if (total > 0) {
                    threeTotal?.let { limitTotal ->
                        if (cacheTotal.isNotEmpty()) {
                            if (currentPos == 4) {
                                //超过前三拿第三名的魅力值
                                contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                            } else {
                                val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                                if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                    val needCurrentTotal = cahceCurrentTotal
                                    //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                    contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                                } else {
                                    contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                                }
                            }
                        } else {
                            contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                        }
                    }
                            ?: let {
                                contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                            }
                }
            }
            // Same rules and wording as Audience_Week.
            RankType.Audience_All -> {
                if (total > 0) {
                    threeTotal?.let { limitTotal ->
                        if (cacheTotal.isNotEmpty()) {
                            if (currentPos == 4) {
                                //超过前三拿第三名的魅力值
                                contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                            } else {
                                val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                                if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                    val needCurrentTotal = cahceCurrentTotal
                                    //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                    contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                                } else {
                                    contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                                }
                            }
                        } else {
                            contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                        }
                    }
                            ?: let {
                                contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                            }
                }
            }

            // Contribution rankings reuse the audience rules and the same contribution-value label
            // unchanged.
            RankType.Contribution_Day -> {
                if (total > 0) {
                    threeTotal?.let { limitTotal ->

                        if (cacheTotal.isNotEmpty()) {
                            if (currentPos == 4) {
                                //超过前三拿第三名的魅力值
                                contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                            } else {
                                val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                                if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                    val needCurrentTotal = cahceCurrentTotal
                                    //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                    contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                                } else {
                                    contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                                }
                            }
                        } else {
                            contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                        }
                    }
                            ?: let {
                                contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                            }
                }
            }
            // Same as Contribution_Day.
            RankType.Contribution_Week -> {
                if (total > 0) {
                    threeTotal?.let { limitTotal ->

                        if (cacheTotal.isNotEmpty()) {
                            if (currentPos == 4) {
                                //超过前三拿第三名的魅力值
                                contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                            } else {
                                val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                                if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                    val needCurrentTotal = cahceCurrentTotal
                                    //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                    contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                                } else {
                                    contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                                }
                            }
                        } else {
                            contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                        }
                    }
                            ?: let {
                                contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                            }
                }
            }
            // Same as Contribution_Day.
            RankType.Contribution_All -> {
                if (total > 0) {
                    threeTotal?.let { limitTotal ->

                        if (cacheTotal.isNotEmpty()) {
                            if (currentPos == 4) {
                                //超过前三拿第三名的魅力值
                                contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                            } else {
                                val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                                if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                    val needCurrentTotal = cahceCurrentTotal
                                    //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                    contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                                } else {
                                    contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                                }
                            }
                        } else {
                            contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                        }
                    }
                            ?: let {
                                contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                            }
                }
            }

            // Driven by item.order rather than the cache. Order 0 shows total_fall unformatted,
            // orders up to 3 (negatives included) show the formatted total, and higher orders show
            // total_fall as a shortfall. Example: order 5 with total_fall 120 puts 120 into the
            // shortfall text.
            RankType.Broadcaster_Hour -> {
                if (order == 0) {
                    //魅力值
                    contributionText = "魅力值：${total_fall}"
                } else {
                    if (order <= 3) {
                        contributionText = "魅力值：${Utils.formatterTotal(total)}"
                    } else {
                        contributionText = "落后${total_fall}收益"
                    }
                }
            }
            // Uses the audience gap rules with the shorter charm-value label, but with no
            // positive-total check, so a zero total still gets a gap or total text instead of the
            // default.
            RankType.Broadcaster_Day -> {
                // Example with threeTotal = 800: rank 4 with total 0 shows a gap of 800.
                threeTotal?.let { limitTotal ->
                    if (cacheTotal.isNotEmpty()) {
                        if (currentPos == 4) {
                            //超过前三拿第三名的魅力值
                            contributionText = "魅力值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                        } else {
                            val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                            if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                val needCurrentTotal = cahceCurrentTotal
                                //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                contributionText = "魅力值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                            } else {
                                contributionText = "魅力值：${Utils.formatterTotal(total)}"
                            }
                        }
                    } else {
                        contributionText = "魅力值：${Utils.formatterTotal(total)}"
                    }
                }
                        ?: let {
                            contributionText = "魅力值：${Utils.formatterTotal(total)}"
                        }
            }
            // Same as Broadcaster_Day.
            RankType.Broadcaster_Week -> {
                threeTotal?.let { limitTotal ->
                    if (cacheTotal.isNotEmpty()) {
                        if (currentPos == 4) {
                            //超过前三拿第三名的魅力值
                            contributionText = "魅力值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                        } else {
                            val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                            if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                val needCurrentTotal = cahceCurrentTotal
                                //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                contributionText = "魅力值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                            } else {
                                contributionText = "魅力值：${Utils.formatterTotal(total)}"
                            }
                        }
                    } else {
                        contributionText = "魅力值：${Utils.formatterTotal(total)}"
                    }
                }
                        ?: let {
                            contributionText = "魅力值：${Utils.formatterTotal(total)}"
                        }
            }
            // Same as Broadcaster_Day.
            RankType.Broadcaster_All -> {
                threeTotal?.let { limitTotal ->
                    if (cacheTotal.isNotEmpty()) {
                        if (currentPos == 4) {
                            //超过前三拿第三名的魅力值
                            contributionText = "魅力值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                        } else {
                            val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                            if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                val needCurrentTotal = cahceCurrentTotal
                                //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                contributionText = "魅力值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                            } else {
                                contributionText = "魅力值：${Utils.formatterTotal(total)}"
                            }
                        }
                    } else {
                        contributionText = "魅力值：${Utils.formatterTotal(total)}"
                    }
                }
                        ?: let {
                            contributionText = "魅力值：${Utils.formatterTotal(total)}"
                        }
            }
            //当前连胜数
            RankType.PK_ContinuousWin -> {
                // Here total is the streak count: 0 or below shows the no-record text, and 3 shows
                // a three-win text.
                contributionText = if (total <= 0L) "暂无连胜纪录" else "连胜${total}场"
            }

            // Follows the broadcaster gap rules with no positive-total check, but uses the
            // contribution-value label of the audience types.
            RankType.PK_Guard -> {
                threeTotal?.let { limitTotal ->
                    if (cacheTotal.isNotEmpty()) {
                        if (currentPos == 4) {
                            //超过前三拿第三名的魅力值
                            contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(limitTotal - total)}"
                        } else {
                            val cahceCurrentTotal = cacheTotal.get(currentPos - 1)
                            if (cahceCurrentTotal != null && cahceCurrentTotal > 0L) {
                                val needCurrentTotal = cahceCurrentTotal
                                //如果这个全局变量有缓存则直接拿缓存的值,否则拿当前的值
                                contributionText = "魅力贡献值：距离上一名${Utils.formatterTotal(needCurrentTotal - total)}"
                            } else {
                                contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                            }
                        }
                    } else {
                        contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                    }
                }
                        ?: let {
                            contributionText = "魅力贡献值：${Utils.formatterTotal(total)}"
                        }
            }
        }
        // Never empty, since the default text is set before any branch runs.
        return contributionText
    }
}
