// Stands in for RongCloud's IM servers (no class of the SDK): the in-process IM's "server" side, one
// in-memory store for the whole JVM that every RongIMClient shares, so that users can message each other
// within one run. Per user it keeps that user's conversations (messages, top flag, unread count), the
// user's blacklist, and the messages that wait for the user to connect; and the members of each chat room.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class IMServer {

    /** A connected client, to which the server hands the messages sent to its user. */
    interface Session {
        void onMessage(Message message, int left, boolean offline);

        /** The user logged in on another device: this connection is closed by the server. */
        void kicked();
    }

    private static final class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        boolean listed;
        boolean top;
        int unread;
        long order;

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final Map<String, Map<String, Conv>> conversations = new HashMap<>();
    private static final Map<String, Set<String>> blacklists = new HashMap<>();
    private static final Map<String, List<Message>> waiting = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, Set<String>> chatRooms = new HashMap<>();
    private static long lastChange;

    private IMServer() {
    }

    /** For tests: forgets every user's conversations, blacklist, waiting messages and chat rooms (connections stay). */
    public static synchronized void reset() {
        conversations.clear();
        blacklists.clear();
        waiting.clear();
        chatRooms.clear();
    }

    private static Conv conv(String owner, Conversation.ConversationType type, String targetId, boolean create) {
        Map<String, Conv> own = conversations.get(owner);
        if (own == null) {
            if (!create) {
                return null;
            }
            own = new HashMap<>();
            conversations.put(owner, own);
        }
        String key = type + ":" + targetId;
        Conv conv = own.get(key);
        if (conv == null && create) {
            conv = new Conv(type, targetId);
            own.put(key, conv);
        }
        return conv;
    }

    /**
     * If the message's type is stored, adds it to the owner's conversation, which comes back into the list.
     * An unread incoming message of a counted type raises the unread count.
     */
    static synchronized void store(String owner, Message message, int flag, boolean unread) {
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        Conv conv = conv(owner, message.getConversationType(), message.getTargetId(), true);
        conv.messages.add(message);
        conv.listed = true;
        conv.order = ++lastChange;
        if (unread && (flag & MessageTag.ISCOUNTED) != 0) {
            conv.unread++;
        }
    }

    /**
     * The server API's publish: content from fromUserId, who needs no client here, to toUserId, in the conversation
     * that toUserId sees as (type, fromUserId). The receiver's copy goes the way of a client's send; false, and
     * nothing is stored or delivered, for an unregistered type or when toUserId has blacklisted fromUserId.
     */
    public static boolean publish(String fromUserId, Conversation.ConversationType type, String toUserId,
                                  MessageContent content) {
        MessageTag tag = RongIMClient.tagOf(content);
        if (tag == null || isInBlacklist(toUserId, fromUserId)) {
            return false;
        }
        Message copy = Message.obtain(fromUserId, type, RongIMClient.copyOf(content));
        copy.setSenderUserId(fromUserId);
        copy.setSentTime(System.currentTimeMillis());
        store(toUserId, copy, tag.flag(), true);
        deliver(toUserId, copy);
        return true;
    }

    /** Hands the message to the owner's session, or keeps it until the owner connects. */
    static void deliver(String owner, Message message) {
        Session session;
        synchronized (IMServer.class) {
            session = sessions.get(owner);
            if (session == null) {
                List<Message> list = waiting.get(owner);
                if (list == null) {
                    list = new ArrayList<>();
                    waiting.put(owner, list);
                }
                list.add(message);
                return;
            }
        }
        session.onMessage(message, 0, false);
    }

    /** Opens the user's session and hands it the waiting messages, oldest first, as offline messages. */
    static void connect(String owner, Session session) {
        List<Message> pending;
        synchronized (IMServer.class) {
            sessions.put(owner, session);
            pending = waiting.remove(owner);
        }
        if (pending != null) {
            for (int i = 0; i < pending.size(); i++) {
                session.onMessage(pending.get(i), pending.size() - 1 - i, true);
            }
        }
    }

    /** A login of the user on another device: the server closes the user's connection here, if any. */
    public static void loginElsewhere(String owner) {
        Session old;
        synchronized (IMServer.class) {
            old = sessions.remove(owner);
        }
        if (old != null) {
            old.kicked();
        }
    }

    static synchronized void disconnect(String owner, Session session) {
        if (sessions.get(owner) == session) {
            sessions.remove(owner);
        }
    }

    /** The owner's listed conversations: the top ones first, each group newest first. */
    static synchronized List<Conversation> conversations(String owner) {
        List<Conv> listed = new ArrayList<>();
        Map<String, Conv> own = conversations.get(owner);
        if (own != null) {
            for (Conv conv : own.values()) {
                if (conv.listed) {
                    listed.add(conv);
                }
            }
        }
        Collections.sort(listed, (a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(b.order, a.order));
        List<Conversation> result = new ArrayList<>();
        for (Conv conv : listed) {
            Message latest = conv.messages.isEmpty() ? null : conv.messages.get(conv.messages.size() - 1);
            result.add(new Conversation(conv.type, conv.targetId, conv.top, conv.unread, latest));
        }
        return result;
    }

    /** Up to count of the conversation's newest messages, newest first. */
    static synchronized List<Message> latestMessages(String owner, Conversation.ConversationType type,
                                                     String targetId, int count) {
        List<Message> result = new ArrayList<>();
        Conv conv = conv(owner, type, targetId, false);
        if (conv != null) {
            for (int i = conv.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                result.add(conv.messages.get(i));
            }
        }
        return result;
    }

    /** Takes the conversation off the list (its messages stay); false if it was not listed. */
    static synchronized boolean remove(String owner, Conversation.ConversationType type, String targetId) {
        Conv conv = conv(owner, type, targetId, false);
        if (conv == null || !conv.listed) {
            return false;
        }
        conv.listed = false;
        conv.top = false;
        conv.unread = 0;
        return true;
    }

    /** Deletes the conversation's messages; the conversation stays listed. */
    static synchronized void deleteMessages(String owner, Conversation.ConversationType type, String targetId) {
        Conv conv = conv(owner, type, targetId, false);
        if (conv != null) {
            conv.messages.clear();
            conv.unread = 0;
        }
    }

    /** Sets the top flag; a conversation not in the list is listed only when create is true. */
    static synchronized boolean setTop(String owner, Conversation.ConversationType type, String targetId,
                                       boolean top, boolean create) {
        Conv conv = conv(owner, type, targetId, create);
        if (conv == null || (!conv.listed && !create)) {
            return false;
        }
        if (!conv.listed) {
            conv.listed = true;
            conv.order = ++lastChange;
        }
        conv.top = top;
        return true;
    }

    /** Clears the conversation's unread count; false if there was none. */
    static synchronized boolean clearUnread(String owner, Conversation.ConversationType type, String targetId) {
        Conv conv = conv(owner, type, targetId, false);
        if (conv == null || conv.unread == 0) {
            return false;
        }
        conv.unread = 0;
        return true;
    }

    static synchronized int unreadCount(String owner, Conversation.ConversationType[] types) {
        int count = 0;
        Map<String, Conv> own = conversations.get(owner);
        if (own != null) {
            for (Conv conv : own.values()) {
                for (Conversation.ConversationType type : types) {
                    if (conv.type == type) {
                        count += conv.unread;
                    }
                }
            }
        }
        return count;
    }

    static synchronized void addToBlacklist(String owner, String userId) {
        Set<String> list = blacklists.get(owner);
        if (list == null) {
            list = new LinkedHashSet<>();
            blacklists.put(owner, list);
        }
        list.add(userId);
    }

    static synchronized void removeFromBlacklist(String owner, String userId) {
        Set<String> list = blacklists.get(owner);
        if (list != null) {
            list.remove(userId);
        }
    }

    static synchronized boolean isInBlacklist(String owner, String userId) {
        Set<String> list = blacklists.get(owner);
        return list != null && list.contains(userId);
    }

    static synchronized String[] blacklist(String owner) {
        Set<String> list = blacklists.get(owner);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    /** Adds the user to the chat room; the first member opens it. */
    static synchronized void joinChatRoom(String room, String userId) {
        Set<String> members = chatRooms.get(room);
        if (members == null) {
            members = new LinkedHashSet<>();
            chatRooms.put(room, members);
        }
        members.add(userId);
    }

    /** Takes the user out of the chat room (or of every room, for a null room); the last one out closes it. */
    static synchronized void quitChatRoom(String room, String userId) {
        for (String id : new ArrayList<>(chatRooms.keySet())) {
            if (room == null || room.equals(id)) {
                Set<String> members = chatRooms.get(id);
                members.remove(userId);
                if (members.isEmpty()) {
                    chatRooms.remove(id);
                }
            }
        }
    }

    /** The chat room's members, in the order they joined; empty if the user is not one of them. */
    static synchronized List<String> chatRoomMembers(String room, String userId) {
        Set<String> members = chatRooms.get(room);
        return members == null || !members.contains(userId) ? new ArrayList<String>() : new ArrayList<>(members);
    }

    /**
     * A member outside this process (another phone) in the chat room: it joins, and what is sent to the room
     * waits for it (see {@link #waitingFor}) as long as it does not connect here.
     */
    public static void joinChatRoomAs(String room, String userId) {
        joinChatRoom(room, userId);
    }

    /** That outside member sends content to the chat room: every other member gets its copy at once. */
    public static void sendToChatRoomAs(String room, String userId, MessageContent content) {
        for (String member : chatRoomMembers(room, userId)) {
            if (!member.equals(userId)) {
                Message copy = Message.obtain(room, Conversation.ConversationType.CHATROOM, RongIMClient.copyOf(content));
                copy.setSenderUserId(userId);
                copy.setSentTime(System.currentTimeMillis());
                deliver(member, copy);
            }
        }
    }

    /** The messages waiting for a user who has not connected, oldest first. */
    public static synchronized List<Message> waitingFor(String userId) {
        List<Message> list = waiting.get(userId);
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /**
     * The server API's chat room publish: a message of the registered type objectName (content: its JSON) from
     * fromUserId, who needs no client or membership here, to every member of the chat room; false, and nothing is
     * delivered, for an unregistered type.
     */
    public static boolean publishToChatRoom(String fromUserId, String room, String objectName, byte[] content) {
        MessageContent decoded = RongIMClient.decode(objectName, content);
        if (decoded == null) {
            return false;
        }
        List<String> members;
        synchronized (IMServer.class) {
            members = chatRooms.containsKey(room) ? new ArrayList<>(chatRooms.get(room)) : new ArrayList<String>();
        }
        for (String member : members) {
            Message copy = Message.obtain(room, Conversation.ConversationType.CHATROOM, RongIMClient.copyOf(decoded));
            copy.setSenderUserId(fromUserId);
            copy.setSentTime(System.currentTimeMillis());
            deliver(member, copy);
        }
        return true;
    }
}
