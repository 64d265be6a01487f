// Stands in for RongCloud's io.rong.imkit.conversation.extension.DefaultExtensionConfig (IM kit, not served):
// decides which plugins a conversation's input bar shows.
package io.rong.imkit.conversation.extension;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionConfig {

    /** The plugins of every registered module for this type, in the order the modules were registered. */
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> own = module.getPluginModules(conversationType);
            if (own != null) {
                plugins.addAll(own);
            }
        }
        return plugins;
    }
}
