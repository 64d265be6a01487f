// Stands in for RongCloud's io.rong.imkit.model.UiMessage (IM kit, not served): a message as a row of
// ConversationFragment.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UiMessage {
    private final Message message;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
