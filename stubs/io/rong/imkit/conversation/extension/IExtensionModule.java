// Stands in for RongCloud's io.rong.imkit.conversation.extension.IExtensionModule (IM kit, not served): a
// module registered with RongExtensionManager that adds plugins to the conversation's input bar.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public interface IExtensionModule {
    /** Called once the kit is initialised, with the app key. */
    void onInit(Context context, String appKey);

    /** Called when the user logs out of the IM. */
    void onDisconnect();

    /** Called for each received message that the message interceptor did not stop. */
    void onReceivedMessage(Message message);

    void onAttachedToExtension(Fragment fragment, RongExtension extension);

    void onDetachedFromExtension();

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();
}
