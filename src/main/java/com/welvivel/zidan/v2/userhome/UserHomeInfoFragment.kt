package com.welvivel.zidan.v2.userhome

import android.widget.TextView
import com.android.baselib.base.fragment.BaseFragment
import com.welvivel.zidan.R
import com.welvivel.zidan.entity.LoginUserEntity
import com.welvivel.zidan.tool.ResUtils

class UserHomeInfoFragment : BaseFragment<UserHomeInfoFragment, UserInfoFragmentPresenter>(), UserInfoFragmentContract.View {
    override fun getLayoutId() = R.layout.fragment_userhome_info

    private var mUserInfo: LoginUserEntity? = null

    companion object {
        fun newInstance(): UserHomeInfoFragment {
            return UserHomeInfoFragment()
        }
    }

    /**
     * Refreshes the views at once when the fragment's view exists; otherwise initView shows the
     * user once the view is made (the profile can arrive before the pager makes this page).
     */
    fun setData(userInfo: LoginUserEntity) {
        mUserInfo = userInfo
        initView()
    }

    override fun initView() {
        // Does nothing until setData has supplied a user and the view exists. Null text fields are
        // formatted as empty strings instead of "null".
        if (view == null) return
        mUserInfo?.let {
            view!!.findViewById<TextView>(R.id.tvAge).text = ResUtils.getString(R.string.user_home_age, it.age)
            view!!.findViewById<TextView>(R.id.tvLocation).text = ResUtils.getString(R.string.user_home_location, it.city ?: "")
            view!!.findViewById<TextView>(R.id.tvConstellation).text = ResUtils.getString(R.string.user_home_constellation, it.xingzuo ?: "")
            view!!.findViewById<TextView>(R.id.tvCharm).text = ResUtils.getString(R.string.user_home_charm, it.recv_diamond ?: "")
            view!!.findViewById<TextView>(R.id.tvGrade).text = ResUtils.getString(R.string.user_home_grade, it.grade ?: "")
            view!!.findViewById<TextView>(R.id.tvSignature).text = ResUtils.getString(R.string.user_home_signature, it.signature ?: "")
        }
    }
}
