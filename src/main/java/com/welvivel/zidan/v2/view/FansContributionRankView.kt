/*
 * Inflates an overlay with five avatar slots taken in rank order from their view ids. addDatas
 * shows and loads an avatar into the slot matching each entry's list index. It never hides a slot,
 * so avatars from an earlier call stay visible.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.baselib.imageloader.ImageLoaderUtils
import com.welvivel.zidan.R
import com.welvivel.zidan.views.RImageView

class FansContributionRankView : FrameLayout {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, -1) {
        val view = LayoutInflater.from(context).inflate(R.layout.contribution_rank_avatar_overlay, this, true)
        mRootView = view
        if (mRanks[0] == null) {
            mRanks[0] = findViewById(R.id.ivFirst)
            mRanks[1] = findViewById(R.id.ivTwo)
            mRanks[2] = findViewById(R.id.ivThree)
            mRanks[3] = findViewById(R.id.ivFour)
            mRanks[4] = findViewById(R.id.ivFive)
        }
    }

    /**
     * Filled in the constructor body, which runs after this initializer.
     */
    private val mRanks: Array<RImageView?> = arrayOfNulls(5)
    private val mRootView: View

    constructor(context: Context) : this(context, null)

    fun addDatas(datas: List<IFansContributionRankViewData>?) {
        datas?.forEachIndexed { index, iFansContributionRankViewData ->
            if (!iFansContributionRankViewData.getFaceUrl().isNullOrEmpty() && index in 0..mRanks.size - 1) {
                val imageView = mRanks[index]

                imageView?.visibility = View.VISIBLE
                ImageLoaderUtils.getInstance().loadImage(context, imageView, iFansContributionRankViewData.getFaceUrl())
            }
        }
    }
}
