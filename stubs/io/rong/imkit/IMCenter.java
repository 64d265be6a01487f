// Stands in for RongCloud's io.rong.imkit.IMCenter (IM kit, not served): the kit's side of the in-process
// IM client. It sends with the current user's info attached when RongIM asks for it, lets the message
// interceptor stop a send and tells it of each message sent, passes each received message to the interceptor, the extension modules and the receive listeners, and tells the
// kit's unread observers and fragments when the store changes.
package io.rong.imkit;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class IMCenter {
    private static volatile IMCenter instance = new IMCenter();

    private final List<RongIMClient.OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> viewObservers = new CopyOnWriteArrayList<>();
    private volatile MessageInterceptor messageInterceptor;

    private IMCenter() {
        RongIMClient client = RongIMClient.getInstance();
        client.addOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                return dispatch(message, left, hasPackage, offline);
            }
        });
        client.setStoreChangedListener(() -> {
            UnReadMessageManager.getInstance().refresh();
            refreshViews();
        });
    }

    public static IMCenter getInstance() {
        return instance;
    }

    /** Starts the kit afresh for the application: a new client, and no listeners, providers or modules. */
    public static synchronized void init(Application application, String appKey) {
        RongIMClient.init();
        RongUserInfoManager.init();
        UnReadMessageManager.init();
        RongConfigCenter.init();
        RongExtensionManager.init(application, appKey);
        instance = new IMCenter();
    }

    private boolean dispatch(Message message, int left, boolean hasPackage, boolean offline) {
        MessageContent content = message.getContent();
        if (content != null && content.getUserInfo() != null) {
            RongUserInfoManager.getInstance().refreshUserInfoCache(content.getUserInfo());
        }
        MessageInterceptor interceptor = messageInterceptor;
        if (interceptor != null && interceptor.interceptReceivedMessage(message, left, hasPackage, offline)) {
            return true;
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onReceivedMessage(message);
        }
        boolean handled = false;
        for (RongIMClient.OnReceiveMessageWrapperListener listener : receiveListeners) {
            handled |= listener.onReceived(message, left, hasPackage, offline);
        }
        return handled;
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        receiveListeners.add(listener);
    }

    /**
     * Sends through the client; with RongIM's setMessageAttachedUserInfo(true) the content carries the current user.
     * A message the interceptor stops on send goes nowhere and the callback hears nothing; the interceptor is told
     * of each message the server took.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        MessageInterceptor interceptor = messageInterceptor;
        if (interceptor != null && message != null && interceptor.interceptOnSendMessage(message)) {
            return;
        }
        RongIM kit = RongIM.getInstance();
        UserInfo current = kit.getCurrentUserInfo();
        MessageContent content = message == null ? null : message.getContent();
        if (kit.isMessageAttachedUserInfo() && content != null && content.getUserInfo() == null && current != null) {
            content.setUserInfo(current);
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, interceptor == null ? callback
                : new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message attached) {
                        if (callback != null) {
                            callback.onAttached(attached);
                        }
                    }

                    @Override
                    public void onSuccess(Message sent) {
                        interceptor.interceptOnSentMessage(sent);
                        if (callback != null) {
                            callback.onSuccess(sent);
                        }
                    }

                    @Override
                    public void onError(Message failed, RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(failed, errorCode);
                        }
                    }
                });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     boolean needCreate, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, needCreate, callback);
    }

    public MessageInterceptor getMessageInterceptor() {
        return messageInterceptor;
    }

    public void setMessageInterceptor(MessageInterceptor messageInterceptor) {
        this.messageInterceptor = messageInterceptor;
    }

    /** The kit's fragments redraw through these when conversations, unread counts or cached users change. */
    public void addViewObserver(Runnable observer) {
        viewObservers.add(observer);
    }

    public void removeViewObserver(Runnable observer) {
        viewObservers.remove(observer);
    }

    public void refreshViews() {
        for (Runnable observer : viewObservers) {
            observer.run();
        }
    }

    public interface MessageInterceptor {
        /** True stops a received message before the extension modules and receive listeners; it stays stored. */
        boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline);

        /** True stops the message from being sent. */
        default boolean interceptOnSendMessage(Message message) {
            return false;
        }

        /** Told of a message the server took; the answer is not used. */
        default boolean interceptOnSentMessage(Message message) {
            return false;
        }
    }
}
