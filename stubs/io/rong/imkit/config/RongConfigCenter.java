// Stands in for RongCloud's io.rong.imkit.config.RongConfigCenter (IM kit, not served): the settings of the
// kit's conversation list and conversation screens.
package io.rong.imkit.config;

public class RongConfigCenter {
    private static volatile ConversationListConfig conversationListConfig = new ConversationListConfig();
    private static volatile ConversationConfig conversationConfig = new ConversationConfig();

    private RongConfigCenter() {
    }

    /** Back to the defaults; IMCenter.init calls it. */
    public static void init() {
        conversationListConfig = new ConversationListConfig();
        conversationConfig = new ConversationConfig();
    }

    public static ConversationListConfig conversationListConfig() {
        return conversationListConfig;
    }

    public static ConversationConfig conversationConfig() {
        return conversationConfig;
    }
}
