/*
 * A PK rank item view that inflates a layout with a background container, an avatar image and a
 * rank label. At construction it reads two styleable attributes: a boolean picks the red or blue
 * drawables through setUI, and an int sets the rank text. setAvatar later loads a circular image
 * from a URL, or a loading placeholder when the URL is missing, and skips the load when the host
 * Activity is closing. resetView puts back the side colors and the placeholder avatar.
 */
package com.welvivel.zidan.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.welvivel.zidan.R

class PKRankItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    private val pkItemView: View
    private val mPkItemLayout: RelativeLayout
    private val mIvAvatar: ImageView
    private val mTvRank: TextView

    init {
        // With this view passed as root, inflate attaches the layout's children and returns this
        // view itself, so pkItemView is the item view.
        pkItemView = LayoutInflater.from(context).inflate(R.layout.view_pk_rank, this)
        mPkItemLayout = pkItemView.findViewById(R.id.pk_item_layout)
        mIvAvatar = pkItemView.findViewById(R.id.iv_avatar)
        mTvRank = pkItemView.findViewById(R.id.tv_rank)
        // The TypedArray is read only through the two hasValue checks below and must be recycled
        // afterwards.
        val array = context.obtainStyledAttributes(attrs, R.styleable.PKRankItemView)
        // index 0: whether this item is the own side, index 1: rank number
        if (array.hasValue(0)) {
            val isMine = array.getBoolean(0, false)
            setUI(isMine)
        }
        if (array.hasValue(1)) {
            val rank = array.getInt(1, -1)
            // A rank of -1 leaves the label's layout text in place, while a rank of 3 shows the
            // text "3".
            if (rank != -1) {
                mTvRank.text = "$rank"
            }
        }
        array.recycle()
    }

    /**
     * True selects the red drawables and false the blue ones, applied to the container, the rank
     * badge and the avatar placeholder.
     */
    private fun setUI(isMine: Boolean) {
        if (isMine) {
            mPkItemLayout.setBackgroundResource(R.drawable.shape_pk_rank_item_red_bg)
            mTvRank.setBackgroundResource(R.drawable.shape_pk_rank_red_bg)
            mIvAvatar.setImageResource(R.drawable.pk_red_placeholder)
        } else {
            mPkItemLayout.setBackgroundResource(R.drawable.shape_pk_rank_item_blue_bg)
            mTvRank.setBackgroundResource(R.drawable.shape_pk_rank_blue_bg)
            mIvAvatar.setImageResource(R.drawable.pk_blue_placeholder)
        }
    }

    fun setAvatar(url: String?) {
        // The avatar is stretched to fill its parent in both directions before loading; the layout
        // params already exist because the avatar was inflated inside a parent.
        val layoutParams = mIvAvatar.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mIvAvatar.layoutParams = layoutParams
        // A null or empty URL falls back to a mipmap resource id, so the source passed to the
        // loader is an Int in one case and a String in the other.
        val avatarSource = if (url.isNullOrEmpty()) {
            R.mipmap.loading
        } else {
            url
        }
        // The load is dropped when the Activity is destroyed or finishing; a context that is not
        // an Activity always goes on to load.
        if (context is Activity) {
            if ((context as Activity).isDestroyed) {
                return
            } else if ((context as Activity).isFinishing) {
                return
            }
        }
        ImageLoaderUtils.getInstance().loadCircleImage(context, mIvAvatar, avatarSource)
    }

    /**
     * Resets the three views to the same red or blue state that setUI applies at construction.
     */
    fun resetView(isMine: Boolean) {
        if (isMine) {
            mPkItemLayout.setBackgroundResource(R.drawable.shape_pk_rank_item_red_bg)
            mTvRank.setBackgroundResource(R.drawable.shape_pk_rank_red_bg)
            mIvAvatar.setImageResource(R.drawable.pk_red_placeholder)
        } else {
            mPkItemLayout.setBackgroundResource(R.drawable.shape_pk_rank_item_blue_bg)
            mTvRank.setBackgroundResource(R.drawable.shape_pk_rank_blue_bg)
            mIvAvatar.setImageResource(R.drawable.pk_blue_placeholder)
        }
    }
}
