/*
 * getPluginModules builds a new list on each call. For a private conversation it gathers the
 * plugins of every registered MyExtensionModule in registration order and skips a module that
 * returns null. For any other type it returns the list empty.
 */
package com.welvivel.zidan.avsdk.chat.moudle;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 输入栏插件配置：只有单聊显示插件，并且只用本应用 MyExtensionModule 提供的（位置、送礼），
 * 不用其它模块带来的默认插件。
 */
public class MyExtensionConfig extends DefaultExtensionConfig {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        // System and other conversations get an input bar without plugins.
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return plugins;
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof MyExtensionModule) {
                // The module is asked for the same conversation type, which is always PRIVATE by
                // this point.
                List<IPluginModule> own = module.getPluginModules(conversationType);
                if (own != null) {
                    plugins.addAll(own);
                }
            }
        }
        return plugins;
    }
}
