/*
 * Renders CustomizeTipsMessage items in the conversation list as a horizontally centered row
 * without a portrait. It inflates a fixed tips layout and binds nothing from the message into it.
 * It gives the same fixed text as the conversation summary for every such message, and reports
 * item clicks as not handled.
 */
package com.welvivel.zidan.avsdk.chat.noweixintips;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvivel.zidan.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class CustomizeTipsMessageItemProvider
    extends BaseMessageItemProvider<CustomizeTipsMessage> {

  public CustomizeTipsMessageItemProvider() {
    super();
    // These flags apply to every tips item: the avatar is hidden and the content is centered
    // horizontally.
    mConfig.showPortrait = false;
    mConfig.centerInHorizontal = true;
  }

  @Override protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup,
      int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.tips_msg_item_layout, null);
    return new ViewHolder(viewGroup.getContext(), view);
  }

  @Override protected boolean isMessageViewType(MessageContent messageContent) {
    // This provider claims only CustomizeTipsMessage content.
    return messageContent instanceof CustomizeTipsMessage;
  }

  @Override public Spannable getSummarySpannable(Context context, CustomizeTipsMessage customizeTipsMessage) {
    // The summary ignores the message's type and data fields.
    return new SpannableString("警惕!");
  }

  /**
   * Nothing is bound, so each row shows only what the layout defines statically.
   */
  @Override protected void bindMessageContentViewHolder(ViewHolder viewHolder,
      ViewHolder viewHolder1, CustomizeTipsMessage customizeTipsMessage, UiMessage uiMessage,
      int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
  }

  @Override
  protected boolean onItemClick(ViewHolder holder, CustomizeTipsMessage element, UiMessage uiMessage, int position, List<UiMessage> messages, IViewProviderListener<UiMessage> listener) {
    // Returning false reports the click as not handled.
    return false;
  }
}
