// Stands in for RongCloud's io.rong.imkit.conversation.extension.RongExtension (IM kit, not served): the
// conversation's input bar, built in code: a row of plugin buttons (the extension config's plugins) and a
// text field with a send button that sends a TextMessage to the conversation.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final EditText inputEditText;
    private final List<IPluginModule> plugins;

    public RongExtension(Context context, Fragment fragment, Conversation.ConversationType conversationType,
                         String targetId) {
        super(context);
        this.conversationType = conversationType;
        this.targetId = targetId;
        setOrientation(VERTICAL);
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);

        LinearLayout pluginBar = new LinearLayout(context);
        plugins = RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(conversationType);
        for (int i = 0; i < plugins.size(); i++) {
            IPluginModule plugin = plugins.get(i);
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            Drawable icon = plugin.obtainDrawable(context);
            if (icon != null) {
                icon.setBounds(0, 0, size, size);
                button.setCompoundDrawables(null, icon, null, null);
            }
            int index = i;
            button.setOnClickListener(v -> plugin.onClick(fragment, this, index));
            pluginBar.addView(button);
        }
        addView(pluginBar);

        LinearLayout inputRow = new LinearLayout(context);
        inputEditText = new EditText(context);
        inputRow.addView(inputEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        inputRow.addView(send);
        addView(inputRow);
    }

    /** Sends the typed text and clears the field; a failure is shown as a toast. */
    private void send() {
        String text = inputEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        inputEditText.setText("");
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        IMCenter.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // The store change redraws the conversation.
            }

            @Override
            public void onSuccess(Message message) {
                // Nothing more to show: the message is already in the list.
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getContext(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Passes an activity result on to every plugin. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }
}
