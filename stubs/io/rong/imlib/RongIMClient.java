// Stands in for RongCloud's io.rong.imlib.RongIMClient (IM SDK, not served; the real one needs native
// libraries and Rong's servers): the client of the in-process IM whose server side is IMServer.
// connect() takes a token "rc:<user id>:<hex>" and answers at once, on the calling thread, as do all calls.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class RongIMClient {
    private static final Pattern TOKEN = Pattern.compile("rc:([^:]+):[0-9a-fA-F]+");
    private static final Map<Class<? extends MessageContent>, MessageTag> messageTypes = new ConcurrentHashMap<>();
    private static volatile RongIMClient instance = new RongIMClient();

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(RichContentMessage.class);
        registerMessageType(LocationMessage.class);
    }

    private final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final IMServer.Session session = new IMServer.Session() {
        @Override
        public void onMessage(Message message, int left, boolean offline) {
            receive(message, left, offline);
        }

        @Override
        public void kicked() {
            currentUserId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            log("kicked offline: logged in on another device");
            storeChanged();
        }
    };
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private volatile String currentUserId;
    private volatile ConnectionStatusListener connectionStatusListener;
    private volatile RCLogInfoListener logInfoListener;
    private volatile Runnable storeChangedListener;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Starts a new client for the application: the previous one leaves the server and its listeners go. */
    public static synchronized void init() {
        instance.leave();
        instance = new RongIMClient();
    }

    /**
     * Registers a message type: it must carry a {@link MessageTag} and a constructor taking the bytes of
     * encode(). Only registered types can be sent or inserted.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no constructor taking byte[]", e);
        }
        messageTypes.put(type, tag);
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            registerMessageType(type);
        }
    }

    /** Receives a line for each connect, connect failure and logout. */
    public static void setRCLogInfoListener(RCLogInfoListener listener) {
        instance.logInfoListener = listener;
    }

    /**
     * Connects as the user the token names. A token not of the form rc:&lt;user id&gt;:&lt;hex&gt; (an empty one
     * too) fails with RC_CONN_TOKEN_INCORRECT and leaves the client unconnected. Messages sent to the user
     * while away reach the receive listeners right after onSuccess, as offline messages.
     */
    public static void connect(String token, ConnectCallback callback) {
        instance.connectWith(token, callback);
    }

    private void connectWith(String token, ConnectCallback callback) {
        leave();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        Matcher matcher = TOKEN.matcher(token == null ? "" : token);
        if (!matcher.matches()) {
            setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
            log("connect failed: incorrect token");
            if (callback != null) {
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            }
            return;
        }
        String userId = matcher.group(1);
        if (callback != null) {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        currentUserId = userId;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        log("connected as " + userId);
        storeChanged();
        if (callback != null) {
            callback.onSuccess(userId);
        }
        IMServer.connect(userId, session);
    }

    /** Leaves the server; messages sent to the user from now on wait for the next connect. */
    public void logout() {
        if (leave()) {
            setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
            log("logged out");
            storeChanged();
        }
    }

    private boolean leave() {
        String userId = currentUserId;
        if (userId == null) {
            return false;
        }
        IMServer.disconnect(userId, session);
        IMServer.quitChatRoom(null, userId);
        currentUserId = null;
        return true;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    private void log(String line) {
        RCLogInfoListener listener = logInfoListener;
        if (listener != null) {
            listener.onRCLogInfoOccurred(line);
        }
    }

    private void receive(Message message, int left, boolean offline) {
        storeChanged();
        for (OnReceiveMessageWrapperListener listener : receiveListeners) {
            listener.onReceived(message, left, false, offline);
        }
    }

    private void storeChanged() {
        Runnable listener = storeChangedListener;
        if (listener != null) {
            listener.run();
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The connected user's id, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.add(listener);
    }

    /** Told after each change to the connected user's conversations, unread counts or connection. */
    public void setStoreChangedListener(Runnable listener) {
        storeChangedListener = listener;
    }

    /**
     * Sends to the conversation's target: the message gets its sender and time, is stored in the sender's
     * conversation (if its type is stored) and attached; it then fails with REJECTED_BY_BLACKLIST if the
     * target has blacklisted the sender, or else succeeds and the target's copy, decoded from encode(),
     * goes into the target's conversation and to the target's receive listeners (at once if connected,
     * otherwise on the target's next connect).
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        String sender = currentUserId;
        if (sender == null) {
            failSend(callback, message, ErrorCode.NOT_CONNECTED);
            return;
        }
        MessageTag tag = message == null ? null : tagOf(message.getContent());
        if (tag == null || TextUtils.isEmpty(message.getTargetId()) || message.getConversationType() == null) {
            failSend(callback, message, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            sendToChatRoom(sender, message, callback);
            return;
        }
        message.setSenderUserId(sender);
        message.setSentTime(System.currentTimeMillis());
        IMServer.store(sender, message, tag.flag(), false);
        storeChanged();
        if (callback != null) {
            callback.onAttached(message);
        }
        String target = message.getTargetId();
        if (IMServer.isInBlacklist(target, sender)) {
            failSend(callback, message, ErrorCode.REJECTED_BY_BLACKLIST);
            return;
        }
        Message copy = Message.obtain(sender, message.getConversationType(), copyOf(message.getContent()));
        copy.setSenderUserId(sender);
        copy.setSentTime(message.getSentTime());
        IMServer.store(target, copy, tag.flag(), true);
        if (callback != null) {
            callback.onSuccess(message);
        }
        IMServer.deliver(target, copy);
    }

    /**
     * A chat room message is kept nowhere: it fails with NOT_IN_CHATROOM unless the sender has joined the room,
     * and otherwise reaches the receive listeners of every other member at once (targetId: the room).
     */
    private void sendToChatRoom(String sender, Message message, IRongCallback.ISendMessageCallback callback) {
        String room = message.getTargetId();
        List<String> members = IMServer.chatRoomMembers(room, sender);
        if (members.isEmpty()) {
            failSend(callback, message, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        message.setSenderUserId(sender);
        message.setSentTime(System.currentTimeMillis());
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
        for (String member : members) {
            if (!member.equals(sender)) {
                Message copy = Message.obtain(room, Conversation.ConversationType.CHATROOM, copyOf(message.getContent()));
                copy.setSenderUserId(sender);
                copy.setSentTime(message.getSentTime());
                IMServer.deliver(member, copy);
            }
        }
    }

    /**
     * Joins the chat room, opening it if it has no member yet; its messages reach this user until quitChatRoom
     * or logout. The stand-in keeps no chat room history, so defMessageCount fetches nothing.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        String userId = currentUserId;
        if (userId == null || TextUtils.isEmpty(chatRoomId)) {
            if (callback != null) {
                callback.onError(userId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        IMServer.joinChatRoom(chatRoomId, userId);
        log(userId + " joined chat room " + chatRoomId);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        String userId = currentUserId;
        if (userId == null || TextUtils.isEmpty(chatRoomId)) {
            if (callback != null) {
                callback.onError(userId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        IMServer.quitChatRoom(chatRoomId, userId);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void failSend(IRongCallback.ISendMessageCallback callback, Message message, ErrorCode code) {
        if (callback != null) {
            callback.onError(message, code);
        }
    }

    static MessageTag tagOf(MessageContent content) {
        return content == null ? null : messageTypes.get(content.getClass());
    }

    /** A content of the registered type named objectName, decoded from its encode() bytes; null if none is. */
    static MessageContent decode(String objectName, byte[] data) {
        for (Map.Entry<Class<? extends MessageContent>, MessageTag> e : messageTypes.entrySet()) {
            if (e.getValue().value().equals(objectName)) {
                try {
                    return e.getKey().getConstructor(byte[].class).newInstance((Object) data);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("cannot decode " + objectName, ex);
                }
            }
        }
        return null;
    }

    /** The receiver's copy of a content: decoded from its encode() bytes, with the same user info. */
    static MessageContent copyOf(MessageContent content) {
        try {
            MessageContent copy = content.getClass().getConstructor(byte[].class)
                    .newInstance((Object) content.encode());
            copy.setUserInfo(content.getUserInfo());
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + content.getClass().getName(), e);
        }
    }

    /**
     * Stores a message as if received from senderId, without sending it and without calling the receive
     * listeners; it counts as unread unless receivedStatus says read.
     */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        String owner = currentUserId;
        ErrorCode error = owner == null ? ErrorCode.NOT_CONNECTED
                : tagOf(content) == null || TextUtils.isEmpty(targetId) || type == null ? ErrorCode.PARAMETER_ERROR
                : null;
        if (error != null) {
            if (callback != null) {
                callback.onError(error);
            }
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderId);
        message.setSentTime(System.currentTimeMillis());
        if (receivedStatus != null) {
            message.setReceivedStatus(receivedStatus);
        }
        IMServer.store(owner, message, tagOf(content).flag(), !message.getReceivedStatus().isRead());
        storeChanged();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** Up to count of the conversation's newest stored messages, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            callback.onSuccess(IMServer.latestMessages(owner, type, targetId, count));
        }
    }

    /** The connected user's conversations of the given types: the top ones first, each group newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        String owner = connectedOrFail(callback);
        if (owner == null) {
            return;
        }
        List<Conversation> list = IMServer.conversations(owner);
        for (int i = list.size() - 1; i >= 0; i--) {
            boolean wanted = false;
            for (Conversation.ConversationType type : types) {
                wanted |= list.get(i).getConversationType() == type;
            }
            if (!wanted) {
                list.remove(i);
            }
        }
        callback.onSuccess(list);
    }

    /** The sum of the unread counts of the connected user's conversations of these types. */
    public void getUnreadCount(Conversation.ConversationType[] types, ResultCallback<Integer> callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            callback.onSuccess(IMServer.unreadCount(owner, types));
        }
    }

    /** Takes the conversation off the list and clears its unread count; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            boolean removed = IMServer.remove(owner, type, targetId);
            storeChanged();
            callback.onSuccess(removed);
        }
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            IMServer.deleteMessages(owner, type, targetId);
            storeChanged();
            callback.onSuccess(true);
        }
    }

    /** Answers false when the conversation is not in the list and needCreate is false. */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     boolean needCreate, ResultCallback<Boolean> callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            boolean done = IMServer.setTop(owner, type, targetId, isTop, needCreate);
            storeChanged();
            callback.onSuccess(done);
        }
    }

    /** Answers whether there were unread messages; only then are the store listeners told. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            boolean cleared = IMServer.clearUnread(owner, type, targetId);
            if (cleared) {
                storeChanged();
            }
            callback.onSuccess(cleared);
        }
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        String owner = blacklistOwner(userId, callback);
        if (owner != null) {
            IMServer.addToBlacklist(owner, userId);
            callback.onSuccess();
        }
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        String owner = blacklistOwner(userId, callback);
        if (owner != null) {
            IMServer.removeFromBlacklist(owner, userId);
            callback.onSuccess();
        }
    }

    private String blacklistOwner(String userId, OperationCallback callback) {
        String owner = currentUserId;
        if (owner == null || TextUtils.isEmpty(userId)) {
            callback.onError(owner == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            return null;
        }
        return owner;
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            callback.onSuccess(IMServer.isInBlacklist(owner, userId)
                    ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
        }
    }

    /** The ids the connected user has blacklisted, in the order they were added. */
    public void getBlacklist(GetBlacklistCallback callback) {
        String owner = connectedOrFail(callback);
        if (owner != null) {
            callback.onSuccess(IMServer.blacklist(owner));
        }
    }

    private String connectedOrFail(ResultCallback<?> callback) {
        String owner = currentUserId;
        if (owner == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        }
        return owner;
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class GetBlacklistCallback extends ResultCallback<String[]> {
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /**
         * @param left    how many offline messages follow this one
         * @param offline whether the message waited on the server for the user to connect
         */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED(0, "connected"),
            CONNECTING(1, "connecting"),
            UNCONNECTED(2, "not connected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "logged in on another device");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface RCLogInfoListener {
        void onRCLogInfoOccurred(String log);
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT,
        RC_CONN_TOKEN_EXPIRE,
        RC_CONN_OTHER_DEVICE_LOGIN,
        RC_DISCONN_KICK
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST,
        NOT_IN_BLACK_LIST
    }

    /** Kotlin callers read both msg and message. */
    public enum ErrorCode {
        NOT_CONNECTED("not connected"),
        PARAMETER_ERROR("missing target or content, or an unregistered message type"),
        REJECTED_BY_BLACKLIST("rejected: the receiver has blacklisted the sender"),
        NOT_IN_CHATROOM("not in the chat room");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public String getMsg() {
            return message;
        }
    }
}
