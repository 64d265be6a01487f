// Stands in for RongCloud's io.rong.imkit.conversation.ConversationFragment (IM kit, not served): a plain
// androidx Fragment, views built in code, that lists the stored messages of the conversation named by its
// activity's intent (RouteUtils' extras; PRIVATE when the type is missing) through the message templates,
// with the RongExtension input bar below. While shown it keeps the conversation read; clicks go to the
// ConversationClickListener.
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.DefaultMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends Fragment implements IViewProviderListener<UiMessage> {
    private final List<UiMessage> messages = new ArrayList<>();
    private final List<BaseMessageItemProvider<? extends MessageContent>> providers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reloadOnMain = () -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reload();
        } else {
            mainHandler.post(this::reload);
        }
    };
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension rongExtension;
    private RecyclerView list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        String id = intent.getStringExtra(RouteUtils.TARGET_ID);
        String type = intent.getStringExtra(RouteUtils.CONVERSATION_TYPE);
        targetId = id == null ? "" : id;
        conversationType = type == null ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(type);
        providers.clear();
        providers.addAll(RongConfigCenter.conversationConfig().getMessageProviders());
        providers.add(new DefaultMessageItemProvider());

        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new MessageAdapter());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rongExtension = new RongExtension(context, this, conversationType, targetId);
        root.addView(rongExtension);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this, rongExtension);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IMCenter.getInstance().addViewObserver(reloadOnMain);
        reload();
    }

    @Override
    public void onStop() {
        IMCenter.getInstance().removeViewObserver(reloadOnMain);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
        rongExtension = null;
        list = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rongExtension != null) {
            rongExtension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    /** The input bar, or null while the fragment has no view. */
    public RongExtension getRongExtension() {
        return rongExtension;
    }

    /** Reads the conversation's messages (none while unconnected), oldest first, and marks them read. */
    private void reload() {
        if (list == null) {
            return;
        }
        RongIMClient client = RongIMClient.getInstance();
        List<Message> latest = new ArrayList<>();
        // This stub reads every stored message of the conversation in one call, with no paging,
        // unlike the IM kit's own ConversationFragment, which loads the history in pages as the
        // user scrolls up.
        client.getLatestMessages(conversationType, targetId, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> result) {
                        latest.addAll(result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        latest.clear();
                    }
                });
        Collections.reverse(latest);
        messages.clear();
        for (Message message : latest) {
            messages.add(new UiMessage(message));
        }
        list.getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) {
            list.scrollToPosition(messages.size() - 1);
        }
        client.clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                // A cleared count reaches the unread observers through the store listener.
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Unconnected: there is no count to clear.
            }
        });
    }

    @Override
    public boolean onViewClick(int clickType, View view, UiMessage data) {
        ConversationClickListener listener = RongConfigCenter.conversationConfig().getConversationClickListener();
        if (listener == null) {
            return false;
        }
        Message message = data.getMessage();
        if (clickType == BaseMessageItemProvider.CLICK_PORTRAIT) {
            return listener.onUserPortraitClick(view.getContext(), message.getConversationType(),
                    senderOf(message), message.getTargetId());
        }
        return listener.onMessageClick(view.getContext(), view, message);
    }

    @Override
    public boolean onViewLongClick(int clickType, View view, UiMessage data) {
        ConversationClickListener listener = RongConfigCenter.conversationConfig().getConversationClickListener();
        if (listener == null) {
            return false;
        }
        Message message = data.getMessage();
        if (clickType == BaseMessageItemProvider.CLICK_PORTRAIT) {
            return listener.onUserPortraitLongClick(view.getContext(), message.getConversationType(),
                    senderOf(message), message.getTargetId());
        }
        return listener.onMessageLongClick(view.getContext(), view, message);
    }

    /** The sender as cached, or a user named by the id. */
    private static UserInfo senderOf(Message message) {
        String sender = message.getSenderUserId();
        UserInfo cached = RongUserInfoManager.getInstance().getUserInfo(sender);
        return cached != null ? cached : new UserInfo(sender, sender, null);
    }

    private final class MessageAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            MessageContent content = messages.get(position).getMessage().getContent();
            for (int i = 0; i < providers.size(); i++) {
                if (providers.get(i).isItemViewType(content)) {
                    return i;
                }
            }
            return providers.size() - 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return providers.get(viewType).onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            providers.get(holder.getItemViewType()).bindViewHolder(holder, messages.get(position), position,
                    messages, ConversationFragment.this);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
