// Stands in for RongCloud's io.rong.imkit.config.ConversationConfig (IM kit, not served): the message
// templates ConversationFragment shows custom types with, and whom it tells about clicks.
package io.rong.imkit.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.model.MessageContent;

public class ConversationConfig {
    private final List<BaseMessageItemProvider<? extends MessageContent>> messageProviders = new CopyOnWriteArrayList<>();
    private volatile ConversationClickListener conversationClickListener;

    public void addMessageProvider(BaseMessageItemProvider<? extends MessageContent> provider) {
        messageProviders.add(provider);
    }

    /** The registered templates, in the order they were registered. */
    public List<BaseMessageItemProvider<? extends MessageContent>> getMessageProviders() {
        return messageProviders;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }
}
