/*
 * Adds a gift button, with a fixed icon and title, to the chat extension panel. A click opens the
 * gift popup only when the hosting activity is a PrivateChatActivityV2; any other host, or no host
 * at all, is ignored. Activity results are not handled.
 */
package com.welvivel.zidan.avsdk.chat.room_chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvivel.zidan.R;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.v2.chat.PrivateChatActivityV2;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class GiftProvider implements IPluginModule {
    /**
     * Replaced on every open, so it holds only the most recently created gift helper.
     */
    private PrivateNewGiftUtil newGiftUtil;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ResUtils.getDrawable(R.drawable.rc_ic_gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return "礼物";
    }


    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        FragmentActivity fragmentActivity = currentFragment.getActivity();
        // The instanceof check also rejects a null activity when the fragment has been detached.
        if (fragmentActivity instanceof PrivateChatActivityV2) {
            showPrivateChatGiftPager((PrivateChatActivityV2) fragmentActivity);
        }
    }

    /**
     * 打开礼物弹窗
     */
    public void showPrivateChatGiftPager(final PrivateChatActivityV2 mContext) {
        // The conversation's target id is passed for both id arguments of the helper.
        newGiftUtil = new PrivateNewGiftUtil(mContext, mContext.getTargetId(), mContext.getTargetId());
        newGiftUtil.showGiftPopuWindow();
    }
}
