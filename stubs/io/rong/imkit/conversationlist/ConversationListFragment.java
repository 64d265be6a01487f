// Stands in for RongCloud's io.rong.imkit.conversationlist.ConversationListFragment (IM kit, not served): a
// plain androidx Fragment, views built in code, that lists the connected user's conversations of the data
// processor's types, the top ones first and each group newest first, with name, last message and unread
// count. Clicks go to the ConversationListBehaviorListener; a conversation click it does not consume opens
// the conversation through RouteUtils.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.DefaultMessageItemProvider;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.PortraitView;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class ConversationListFragment extends Fragment {
    private final List<BaseUiConversation> conversations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reloadOnMain = () -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reload();
        } else {
            mainHandler.post(this::reload);
        }
    };
    private RecyclerView list;
    private TextView empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ConversationAdapter());
        root.addView(list);
        empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setTextColor(Color.GRAY);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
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
        list = null;
        empty = null;
        super.onDestroyView();
    }

    private void reload() {
        if (list == null) {
            return;
        }
        conversations.clear();
        Conversation.ConversationType[] types =
                RongConfigCenter.conversationListConfig().getDataProcessor().supportedTypes();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                for (Conversation conversation : result) {
                    conversations.add(new BaseUiConversation(conversation));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                conversations.clear();
            }
        }, types);
        list.getAdapter().notifyDataSetChanged();
        empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The summary line of the newest message, from the first template that accepts it. */
    private static CharSequence summaryOf(Context context, Message message) {
        if (message == null) {
            return "";
        }
        MessageContent content = message.getContent();
        for (BaseMessageItemProvider<? extends MessageContent> provider
                : RongConfigCenter.conversationConfig().getMessageProviders()) {
            if (provider.isItemViewType(content)) {
                return provider.getSummary(context, content);
            }
        }
        return new DefaultMessageItemProvider().getSummary(context, content);
    }

    private final class ConversationAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            BaseUiConversation item = conversations.get(position);
            Conversation core = item.mCore;
            Context context = holder.getContext();
            holder.portrait.setUser(core.getTargetId());
            holder.title.setText(PortraitView.nameOf(core.getTargetId()));
            holder.summary.setText(summaryOf(context, core.getLatestMessage()));
            int unread = core.getUnreadMessageCount();
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setBackgroundColor(core.isTop() ? Color.rgb(0xF2, 0xF2, 0xF2) : Color.WHITE);

            ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
            holder.itemView.setOnClickListener(v -> {
                if (listener == null || !listener.onConversationClick(v.getContext(), v, item)) {
                    RouteUtils.routeToConversationActivity(v.getContext(), core.getConversationType(),
                            core.getTargetId(), null);
                }
            });
            holder.itemView.setOnLongClickListener(v ->
                    listener != null && listener.onConversationLongClick(v.getContext(), v, item));
            holder.portrait.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConversationPortraitClick(v.getContext(), core.getConversationType(),
                            core.getTargetId());
                }
            });
            holder.portrait.setOnLongClickListener(v -> listener != null
                    && listener.onConversationPortraitLongClick(v.getContext(), core.getConversationType(),
                    core.getTargetId()));
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }

    private static final class RowHolder extends ViewHolder {
        final PortraitView portrait;
        final TextView title;
        final TextView summary;
        final TextView unread;

        RowHolder(Context context) {
            super(context, new LinearLayout(context));
            int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            portrait = new PortraitView(context);
            row.addView(portrait);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            summary = new TextView(context);
            summary.setTextColor(Color.DKGRAY);
            summary.setSingleLine(true);
            texts.addView(title);
            texts.addView(summary);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setPadding(padding / 2, 0, padding / 2, 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.rgb(0xE0, 0x3A, 0x3A));
            badge.setCornerRadius(padding);
            unread.setBackground(badge);
            row.addView(unread);
        }
    }
}
