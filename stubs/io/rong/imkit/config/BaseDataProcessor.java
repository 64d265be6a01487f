// Stands in for RongCloud's io.rong.imkit.config.BaseDataProcessor (IM kit, not served): decides which
// conversations ConversationListFragment lists.
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;

public class BaseDataProcessor<T> {

    /** The conversation types the list shows; all of them unless a subclass says otherwise. */
    public Conversation.ConversationType[] supportedTypes() {
        return Conversation.ConversationType.values();
    }
}
