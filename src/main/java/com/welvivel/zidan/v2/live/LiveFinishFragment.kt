/*
 * Shows an end-of-broadcast summary read from its arguments Bundle: nickname, avatar, audience
 * count, charm value and minutes live. It finishes the host activity on back press or on the
 * back-home button. Build it with newInstance so that the Bundle exists.
 */
package com.welvivel.zidan.v2.live

import android.os.Bundle
import android.view.View
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.imageloader.ImageLoaderUtils
import com.welvivel.zidan.R
import kotlinx.android.synthetic.main.fragment_live_finish.*

class LiveFinishFragment : BaseFragment<LiveFinishFragment, LiveFinishFragmentPresenter>(),LiveFinishFragmentContract.View {
    private val mNicknameValue: String? by lazy {
        arguments?.getString(Key_Nickname)
    }
    private val mAvatarUrl: String? by lazy {
        arguments?.getString(Key_Avatar_Url)
    }
    // The !! throws if the fragment was created without arguments, while a missing key yields 0.
    private val mAudienceCount: Int by lazy {
        arguments?.getInt(Key_Audience_Count,0)!!
    }
    private val mCharmValue:Int by lazy {
        arguments?.getInt(Key_Charm_Value,0)!!
    }
    private val mLiveTime:Int by lazy {
        arguments?.getInt(Key_Live_Time,0)!!
    }

    companion object {
        private const val Key_Nickname = "KEY_NICKNAME"
        private const val Key_Avatar_Url = "KEY_AVATAR_URL"
        private const val Key_Audience_Count = "KEY_AUDIENCE_COUNT"
        private const val Key_Charm_Value = "charmValue"
        private const val Key_Live_Time = "Key_Live_time"
        /**
         * Packs the five values under the private keys that the lazy fields read back.
         */
        @JvmStatic
        fun newInstance(nickName:String,avatarUrl:String,
                        audienceCount:Int,charmValue:Int,liveTime:Int): LiveFinishFragment {
            return LiveFinishFragment().apply {
                arguments = Bundle().apply {
                    putString(Key_Nickname, nickName)
                    putString(Key_Avatar_Url, avatarUrl)
                    putInt(Key_Audience_Count, audienceCount)
                    putInt(Key_Charm_Value, charmValue)
                    putInt(Key_Live_Time, liveTime)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_finish
    }

    override fun initView() {
        // Routes clicks on the button through singleClick below.
        bindNoDoubleClickListener(btnBackHomePage)
        // A null avatar URL or nickname leaves that view untouched.
        mAvatarUrl?.let { ImageLoaderUtils.getInstance().loadImage(_mActivity, ivAvatar, it) }
        mNicknameValue?.let{
            tvNickName.setText(it)
        }
        tvAudienceCount.setText(mAudienceCount.toString())
        // Charm value and duration get a fixed unit suffix appended after the number.
        tvCharmValue.setText("${mCharmValue}魅力值")
        tvLiveTime.setText("${mLiveTime}分钟")
    }

    // Finishes the whole activity rather than popping the fragment; returning true marks the back
    // press as handled.
    override fun onBackPressedSupport(): Boolean {
        _mActivity.finish()
        return true
    }

    override fun singleClick(v: View?) {
        if (v?.id == R.id.btnBackHomePage){
            _mActivity.finish()
        }
    }
}
