/*
 * A bottom tab bar for the home screen with four selectable tabs (home, find, msg, mine) and a
 * start-live button, inflated from its own layout. The attribute constructor reads the
 * transparent-background flag. onAttachedToWindow then applies that background, fills three
 * index-matched lists of tab containers, Lottie icons and titles, wires click handlers and
 * simulates a click on the default tab. Each tab click plays that tab's icon animation and resets
 * the others, recolors the titles, and reports onSelect only when the index changes. The selected
 * index and the background flag are stored in a Bundle on state save and read back on restore.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.android.baselib.util.log.LogUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils
import com.welvivel.zidan.v2.utils.ext.isVisible

class HomeBottomTabLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val TAG = HomeBottomTabLayout::class.java.simpleName

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState. A missing key makes
     * the restore read the Bundle defaults, 0 and false.
     */
    private val KEY_SUPER_DATA = "key_super_data"
    private val KEY_CURRENT_IS_TRANSLATE_BG = "key_current_is_translate_bg"
    private val KEY_CURRENT_SELECT = "current_select"

    /**
     * onClickStartLive is for the start-live button, which does not change the selection. onSelect
     * receives the tab's index in mTabArrays and its container view.
     */
    interface OnEventListener {
        fun onClickStartLive()
        fun onSelect(position: Int, v: View)
    }

    /**
     * This is the tab index clicked on attach, set through setDefaultSelect or from restored
     * state. It must be 0 to 3 because it indexes mTabArrays directly.
     */
    private var mDefaultSelect = 0
    private var mListener: OnEventListener? = null
    private var isTranslateBg = false

    /**
     * loadConfig fills these in the same order (home, find, msg, mine), so a position in one list
     * is the same tab in the others. They stay empty until the view is attached.
     */
    private val mTabArrays: ArrayList<View> = ArrayList()
    private val mTabAnimationViewArrays: ArrayList<LottieAnimationView> = ArrayList()
    private val mTabTitleArrays: ArrayList<TextView> = ArrayList()

    /*************************用于数据恢复*******************************************/
    var mCurrentSelect: Int = mDefaultSelect
    /************************************************************/

    private var mRootView: View = LayoutInflater.from(context).inflate(
        R.layout.view_home_bottom_tablayout,
        this,
        true
    )

    /**
     * Reads index 0 of the HomeBottomTabLayout styleable as the transparent-background flag. When
     * the attribute is absent the field keeps false. The flag is only applied later, in
     * loadConfig.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1) {
        LogUtil.e(TAG,  "2")
        val array: TypedArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.HomeBottomTabLayout)
        if (array.hasValue(0)) {
            isTranslateBg = array.getBoolean(0, false)
        }
    }

    constructor(context: Context) : this(context, null) {
        LogUtil.e(TAG, "3")
    }

    /**
     * 由于允许参数配置，所以需要等Attr读取完成后再初始化
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadConfig()
        findViewById<LinearLayout>(R.id.hbt_homeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hbt_findLayout).setOnClickListener(this)
        findViewById<ImageButton>(R.id.hbt_btnStartLive).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.hbt_msgLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hbt_mineLayout).setOnClickListener(this)
        // Simulating a click runs the normal selection path. mCurrentSelect starts at 0, so a
        // default of 0 updates icons and titles without calling onSelect. A default of 2 makes
        // notificationOnClick record 2 and notify the listener.
        val view = mTabArrays[mDefaultSelect]
        onClick(view)
    }

    private fun loadConfig() {
        LogUtil.i(TAG, "是否透明--->$isTranslateBg")
        // Reapplies the stored flag, which may come from the XML attribute or from restored state.
        setTabBgTransparent(isTranslateBg)

        // This order sets the tab indexes 0 to 3 used by notificationOnClick, setCurrentSelect and
        // mDefaultSelect.
        mTabArrays.apply {
            add(findViewById<LinearLayout>(R.id.hbt_homeLayout))
            add(findViewById<LinearLayout>(R.id.hbt_findLayout))
            add(findViewById<ConstraintLayout>(R.id.hbt_msgLayout))
            add(findViewById<LinearLayout>(R.id.hbt_mineLayout))
        }

        mTabAnimationViewArrays.apply {
            add(findViewById<LottieAnimationView>(R.id.hbt_ivHomeIcon_animator))
            add(findViewById<LottieAnimationView>(R.id.hbt_ivFindIcon_animator))
            add(findViewById<LottieAnimationView>(R.id.hbt_ivMsgIcon_animator))
            add(findViewById<LottieAnimationView>(R.id.hbt_ivMineIcon_animator))
        }


        mTabTitleArrays.apply {
            add(findViewById<TextView>(R.id.hbt_tvHomeTitle))
            add(findViewById<TextView>(R.id.hbt_tvFindTitle))
            add(findViewById<TextView>(R.id.hbt_tvMsgTitle))
            add(findViewById<TextView>(R.id.hbt_tvMineTitle))
        }


        //设置动画名字
        findViewById<LottieAnimationView>(R.id.hbt_ivHomeIcon_animator).setImageAssetsFolder(
            "tab_animator_res_home"
        )
        findViewById<LottieAnimationView>(R.id.hbt_ivFindIcon_animator).setImageAssetsFolder(
            "tab_animator_res_find"
        )
        findViewById<LottieAnimationView>(R.id.hbt_ivMsgIcon_animator).setImageAssetsFolder(
            "tab_animator_res_msg"
        )
        findViewById<LottieAnimationView>(R.id.hbt_ivMineIcon_animator).setImageAssetsFolder(
            "tab_animator_res_mine"
        )

        //设置动画数据
        findViewById<LottieAnimationView>(R.id.hbt_ivHomeIcon_animator).setAnimation("tab_animator_home.json")
        findViewById<LottieAnimationView>(R.id.hbt_ivFindIcon_animator).setAnimation("tab_animator_find.json")
        findViewById<LottieAnimationView>(R.id.hbt_ivMsgIcon_animator).setAnimation("tab_animator_msg.json")
        findViewById<LottieAnimationView>(R.id.hbt_ivMineIcon_animator).setAnimation("tab_animator_mine.json")
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // The super state is nested under its own key so onRestoreInstanceState can unwrap it
        // before calling super.
        super.onSaveInstanceState()?.let { bundle.putParcelable(KEY_SUPER_DATA, it) } // Save super
        bundle.putBoolean(KEY_CURRENT_IS_TRANSLATE_BG, isTranslateBg)
        // Saves mCurrentSelect, which onRestoreInstanceState reads back into mDefaultSelect.
        bundle.putInt(KEY_CURRENT_SELECT, mCurrentSelect)
        return bundle
    }

    /**
     * 恢复选中的TAB和背景是否透明，由onAttachedToWindow应用
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        var stateTemp: Parcelable? = state
        // A non-Bundle state goes to super unchanged. A Bundle is unwrapped so super receives only
        // the state it produced.
        if (state is Bundle) {
            // Only mDefaultSelect is restored and mCurrentSelect keeps its value. The attach-time
            // click therefore calls onSelect whenever the two differ.
            mDefaultSelect = state.getInt(KEY_CURRENT_SELECT)
            isTranslateBg = state.getBoolean(KEY_CURRENT_IS_TRANSLATE_BG)
            stateTemp = state.getParcelable<Parcelable>(KEY_SUPER_DATA)
        }
        super.onRestoreInstanceState(stateTemp)
        LogUtil.e(TAG, "onRestoreInstanceState恢复状态->当前选中TAB：->$mDefaultSelect,背景是否透明：$isTranslateBg")
    }


    override fun onClick(v: View) {
        when (v.id) {
            // The start-live button is not in mTabArrays. It only forwards the event and leaves
            // icons, titles and mCurrentSelect as they were.
            R.id.hbt_btnStartLive -> {
                mListener?.onClickStartLive()
            }
            R.id.hbt_homeLayout -> {
                // Each tab branch runs the same three steps: animate the icon, record and report
                // the index, then recolor the titles using that tab's title view.
                setIconState(v as ViewGroup)
                notificationOnClick(v)
                setTitleColor(findViewById(R.id.hbt_tvHomeTitle))
            }
            R.id.hbt_findLayout -> {
                setIconState(v as ViewGroup)
                notificationOnClick(v)
                setTitleColor(findViewById(R.id.hbt_tvFindTitle))
            }
            R.id.hbt_msgLayout -> {
                setIconState(v as ViewGroup)
                notificationOnClick(v)
                setTitleColor(findViewById(R.id.hbt_tvMsgTitle))
            }
            R.id.hbt_mineLayout -> {
                setIconState(v as ViewGroup)
                notificationOnClick(v)
                setTitleColor(findViewById(R.id.hbt_tvMineTitle))
            }
        }
    }

    /**
     * Compares by reference against mTabTitleArrays, so the argument must be one of the four title
     * views for any title to show as selected.
     */
    private fun setTitleColor(selectTabTitle: TextView) {
        LogUtil.i(TAG, "setTitleColor")
        mTabTitleArrays.forEach {
            if (it == selectTabTitle) {
                it.setTextColor(ResUtils.getColor(R.color.home_bottom_tab_select_text))
            } else {
                it.setTextColor(ResUtils.getColor(R.color.home_bottom_tab_unselect_text))
            }
        }
    }

    /**
     * Finds v's position in mTabArrays by identity. Clicking the tab that is already selected
     * returns early, so onSelect fires only on a change. A view not in the list changes nothing.
     */
    private fun notificationOnClick(v: View) {
        mTabArrays.forEachIndexed { index, view ->
            if (v == view) {
                if (mCurrentSelect == index) return
                mCurrentSelect = index
                mListener?.onSelect(index, view)
                return
            }
        }
    }

    /**
     * Finds the tab's Lottie icon by layout position: the tab's first child, or for the message
     * tab the first child of its first child. A tab with no children returns early and leaves
     * every icon as it was.
     */
    private fun setIconState(v: ViewGroup) {
        var target: View? = null
        if (v.id == R.id.hbt_msgLayout) {
            var target1 = v.getChildAt(0)
            target1 = (target1 as ViewGroup).getChildAt(0)
            target = target1
        } else {
            v.getChildAt(0)?.let {
                target = it
            } ?: return
        }
        // The matching icon plays. Every other icon is cancelled and rewound to progress 0, so
        // only one tab looks active.
        mTabAnimationViewArrays.forEach {
            if (it == target) {
                it.playAnimation()
            } else {
                it.cancelAnimation()
                it.setProgress(0f)
            }
        }
    }

    /**
     * A count of 0 hides the badge. Any other value is shown as its text, so 12 shows "12".
     */
    fun setMsgDot(unReadMsgCount: Int) {
        LogUtil.i(TAG, "setMsgDot")
        if (unReadMsgCount == 0) {
            clearMsgDot()
        } else {
            if (!findViewById<TextView>(R.id.tvMsgRedDot).isVisible()) {
                findViewById<TextView>(R.id.tvMsgRedDot).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvMsgRedDot).text = unReadMsgCount.toString()
        }
    }

    fun clearMsgDot() {
        LogUtil.i(TAG, "clearMsgDot")
        // Returns early when isVisible() reports false, so the text is reset to "0" only when the
        // badge is actually hidden.
        if (!findViewById<TextView>(R.id.tvMsgRedDot).isVisible()) return
        findViewById<TextView>(R.id.tvMsgRedDot).visibility = View.GONE
        findViewById<TextView>(R.id.tvMsgRedDot).text = "0"
    }

    fun setCurrentSelect(pos: Int) {
        // Ignored until loadConfig fills mTabArrays on attach; before that, use setDefaultSelect.
        // The click then follows the same path as a user tap.
        if (mTabArrays.isNotEmpty() && pos < mTabArrays.size) {
            val view = mTabArrays[pos]
            onClick(view)
        }
    }


    fun setOnEventListener(listener: OnEventListener) {
        mListener = listener
    }

    /**
     * Takes effect only at the next onAttachedToWindow, which clicks this index. It does not
     * change the current selection.
     */
    fun setDefaultSelect(selectIndex: Int) {
        mDefaultSelect = selectIndex
    }

    /**
     * Stores the flag, which is saved with the instance state. It also swaps the top arc image and
     * the bottom bar background between the transparent and white variants at once.
     */
    fun setTabBgTransparent(transparent: Boolean) {
        isTranslateBg = transparent
        if (transparent) {
            findViewById<ImageView>(R.id.ivTopArc).setImageResource(R.drawable.home_bottom_bg_transparent)
            findViewById<LinearLayout>(R.id.hbt_bottomLayout).setBackgroundColor(
                ResUtils.getColor(
                    R.color.transparent
                )
            )

        } else {
            findViewById<ImageView>(R.id.ivTopArc).setImageResource(R.drawable.home_bottom_bg)
            findViewById<LinearLayout>(R.id.hbt_bottomLayout).setBackgroundColor(
                ResUtils.getColor(R.color.white)
            )
        }
    }
}
