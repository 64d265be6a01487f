// Stands in for RongCloud's io.rong.imkit.conversation.extension.RongExtensionManager (IM kit, not served):
// holds the extension modules and the config that picks the input bar's plugins.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static volatile RongExtensionManager instance = new RongExtensionManager(null, null);

    private final Context context;
    private final String appKey;
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private volatile DefaultExtensionConfig extensionConfig = new DefaultExtensionConfig();

    private RongExtensionManager(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public static RongExtensionManager getInstance() {
        return instance;
    }

    /** No modules and the default config; modules registered from now on get onInit. IMCenter.init calls it. */
    public static void init(Context context, String appKey) {
        instance = new RongExtensionManager(context, appKey);
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        modules.add(module);
        if (context != null) {
            module.onInit(context, appKey);
        }
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void setExtensionConfig(DefaultExtensionConfig config) {
        extensionConfig = config;
    }

    public DefaultExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }
}
