/*
 * Supplies the chat input extension with plugin entries and with no emoticon tabs. Every lifecycle
 * callback is empty, so the module keeps no state between calls. Each call to getPluginModules
 * builds a new list holding a location entry followed by a gift entry.
 */
package com.welvivel.zidan.avsdk.chat.moudle;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.welvivel.zidan.avsdk.chat.room_chat.GiftProvider;
import com.welvivel.zidan.avsdk.chat.room_chat.LocationProvider;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule implements IExtensionModule {
  @Override
  public void onInit(Context context, String s) {

  }

  @Override
  public void onDisconnect() {

  }

  @Override
  public void onReceivedMessage(Message message) {

  }

  @Override
  public void onAttachedToExtension(Fragment fragment, RongExtension rongExtension) {

  }

  @Override
  public void onDetachedFromExtension() {

  }

  @Override
  public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
    // The conversationType argument is ignored, so every conversation type gets the same two
    // plugins in the same order.
    List<IPluginModule> pluginModuleList = new ArrayList<>();
    pluginModuleList.add(new LocationProvider());

    //送礼功能
    pluginModuleList.add(new GiftProvider());
    return pluginModuleList;
  }

  @Override
  public List<IEmoticonTab> getEmoticonTabs() {
    // Returns null here, not an empty list.
    return null;
  }
}
