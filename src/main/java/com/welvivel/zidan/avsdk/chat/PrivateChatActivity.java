package com.welvivel.zidan.avsdk.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.UserInfo;

/**
 * 私聊页面（旧版）：融云会话页面，对方的 id 在 intent 的 targetId 里，会话类型默认单聊。
 * Like every private chat it warns a user below the chat grade that each message costs diamonds.
 */
public class PrivateChatActivity extends BaseFragmentActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_private_chat);
    }

    @Override
    protected void initializeViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The conversation fragment reads the target and type from this activity's intent.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ConversationFragment())
                    .commit();
        }
    }

    /**
     * The title is the target's cached name, else its id.
     */
    @Override
    protected void initializeData() {
        String targetId = getIntent().getStringExtra(RouteUtils.TARGET_ID);
        if (targetId == null) {
            targetId = "";
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        String name = userInfo == null ? null : userInfo.getName();
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(name) ? targetId : name);
        PrivateChatFilterHelper.getInstance().doShowWarning();
    }
}
