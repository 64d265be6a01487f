// Stands in for RongCloud's io.rong.imkit.conversationlist.model.BaseUiConversation (IM kit, not served):
// a row of ConversationListFragment.
package io.rong.imkit.conversationlist.model;

import io.rong.imlib.model.Conversation;

public class BaseUiConversation {
    public Conversation mCore;

    public BaseUiConversation(Conversation core) {
        mCore = core;
    }
}
