/*
 * A pull-to-refresh header for SmartRefreshLayout that inflates its own layout and plays a frame
 * animation on the loading image. The refresh layout calls onStartAnimator when refreshing begins,
 * which starts the animation, and onFinish when it ends, which stops it and returns the delay
 * before the header closes. The other header callbacks do nothing here, so the header does not
 * react to drag progress, state changes or theme colors.
 */
package com.welvivel.zidan.v2.view.header

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.welvivel.zidan.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SmartRefreshLayoutMineHeader @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    def: Int = -1
) : LinearLayout(context, attributeSet, def), RefreshHeader {

    /** loading动画层 */
    private val mRootView = LayoutInflater.from(context).inflate(R.layout.smart_refresh_header_mine, this)
    /**
     * The ivLoading ImageView's background must be an AnimationDrawable in the layout, or this
     * cast throws while the header is being built.
     */
    private val mAnimationDrawable =  mRootView.findViewById<ImageView>(R.id.ivLoading).background as AnimationDrawable

    /**
     * Translate makes the header move along with the content as it is pulled, rather than staying
     * fixed behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle { return SpinnerStyle.Translate }
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        mAnimationDrawable?.stop()
        // SmartRefreshLayout reads this value as milliseconds to wait before retracting the
        // header, so the stopped frame stays visible for half a second.
        return 500
    }
    override fun getView(): View { return this }
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        mAnimationDrawable?.start()
    }
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}
    /**
     * Returning false tells the layout not to feed horizontal drag to this header, which is why
     * onHorizontalDrag can stay empty.
     */
    override fun isSupportHorizontalDrag(): Boolean { return false }
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}
    override fun setPrimaryColors(vararg colors: Int) {}
}
