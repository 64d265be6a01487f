/*
 * Declares private conversations as the only type this conversation data processor from the IM kit
 * supports.
 */
package com.welvivel.zidan.v2.rongim

import io.rong.imkit.config.BaseDataProcessor
import io.rong.imlib.model.Conversation

class MessageDataProcessor:BaseDataProcessor<Conversation>() {
    override fun supportedTypes(): Array<Conversation.ConversationType> {
        return arrayOf(Conversation.ConversationType.PRIVATE)
    }

}
