/*
 * A bottom popup where the user picks a sex filter and an active-time filter. onCreate wires the
 * confirm button and tags each radio button with its Sex or Time value. The confirm handler then
 * reads the chosen value straight from the checked button's tag. Confirm passes both values to the
 * listener and dismisses the popup; a value is null when its group has no checked button.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lxj.xpopup.core.BottomPopupView
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.home.tab_find.nearby.Sex
import com.welvivel.zidan.v2.home.tab_find.nearby.Time

class NearbyFilterDialog(context: Context) : BottomPopupView(context), View.OnClickListener {

    private val TAG = NearbyFilterDialog::class.java.simpleName
    /**
     * Set through setOnFilterEventListener. If it is never set, confirming only dismisses the
     * popup.
     */
    private var mListener: FilterEventListener? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
        initTag()
    }

    /**
     * Every radio button in both groups needs a tag here before any confirm click, because onClick
     * casts the checked button's tag to Sex or Time.
     */
    private fun initTag() {
        // 性别
        findViewById<RadioButton>(R.id.rbAllSex).tag = Sex.All
        findViewById<RadioButton>(R.id.rbMale).tag = Sex.Male
        findViewById<RadioButton>(R.id.rbFemale).tag = Sex.Female

        // 时间
        findViewById<RadioButton>(R.id.rbAllTime).tag = Time.AllTime
        findViewById<RadioButton>(R.id.rbOneHour).tag = Time.OneHour
        findViewById<RadioButton>(R.id.rbOneDay).tag = Time.OneDay
        findViewById<RadioButton>(R.id.rbFiveDay).tag = Time.FiveDay

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_nearby_filter
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.btnConfirm -> {
                var sex: Sex? = null
                // -1 is RadioGroup's value for no checked button. In that case the filter stays
                // null, meaning no choice was made.
                if (findViewById<RadioGroup>(R.id.nearbyFilterSex).checkedRadioButtonId != -1) {
                    sex = findViewById<RadioButton>(
                        findViewById<RadioGroup>(R.id.nearbyFilterSex).checkedRadioButtonId
                    ).tag as Sex
                }

                var time: Time? = null
                if (findViewById<RadioGroup>(R.id.nearbyFilterActiveTime).checkedRadioButtonId != -1) {
                    time = findViewById<RadioButton>(
                        findViewById<RadioGroup>(R.id.nearbyFilterActiveTime).checkedRadioButtonId
                    ).tag as Time
                }

                mListener?.onFilter(sex, time)
                dismiss()
            }
        }

    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setOnFilterEventListener(listener: FilterEventListener): NearbyFilterDialog {
        mListener = listener
        return this
    }
}
