// Stands in for RongCloud's io.rong.imkit.config.ConversationListConfig (IM kit, not served): what
// ConversationListFragment lists and whom it tells about clicks.
package io.rong.imkit.config;

import io.rong.imlib.model.Conversation;

public class ConversationListConfig {
    private volatile BaseDataProcessor<Conversation> dataProcessor = new BaseDataProcessor<>();
    private volatile ConversationListBehaviorListener behaviorListener;

    public BaseDataProcessor<Conversation> getDataProcessor() {
        return dataProcessor;
    }

    public void setDataProcessor(BaseDataProcessor<Conversation> dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    public ConversationListBehaviorListener getBehaviorListener() {
        return behaviorListener;
    }

    public void setBehaviorListener(ConversationListBehaviorListener behaviorListener) {
        this.behaviorListener = behaviorListener;
    }
}
