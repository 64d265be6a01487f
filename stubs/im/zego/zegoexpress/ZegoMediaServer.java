// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the media server behind the engines.
package im.zego.zegoexpress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

/**
 * The stand-in's media server: a process-wide registry of rooms (who is logged in) and of the
 * streams being published, shared by every engine in the process. Members hear of changes through
 * {@link Member}; calls to members are made outside the lock.
 */
final class ZegoMediaServer {

    interface Member {
        /** Users of a room the member is in joined (ADD) or left (DELETE). */
        void usersChanged(String roomID, ZegoUpdateType type, List<ZegoUser> users);

        /** Streams of other members of the member's room started (ADD) or stopped (DELETE). */
        void streamsChanged(String roomID, ZegoUpdateType type, List<String> streamIDs);

        /** A stream went live or stopped; members that play it react. */
        void streamLive(String streamID, boolean live);
    }

    /** What a member finds in a room when it joins. */
    static final class Snapshot {
        final List<ZegoUser> users = new ArrayList<>();
        final List<String> streamIDs = new ArrayList<>();
    }

    private static final class Published {
        final String roomID;
        final Member publisher;
        final ZegoVideoConfig config;

        Published(String roomID, Member publisher, ZegoVideoConfig config) {
            this.roomID = roomID;
            this.publisher = publisher;
            this.config = config;
        }
    }

    private static final Map<String, Map<Member, ZegoUser>> ROOMS = new HashMap<>();
    private static final Map<String, Published> STREAMS = new LinkedHashMap<>();

    private ZegoMediaServer() {
    }

    static Snapshot join(String roomID, ZegoUser user, Member member) {
        Snapshot snapshot = new Snapshot();
        List<Member> others;
        synchronized (ZegoMediaServer.class) {
            Map<Member, ZegoUser> room = ROOMS.get(roomID);
            if (room == null) {
                room = new LinkedHashMap<>();
                ROOMS.put(roomID, room);
            }
            others = new ArrayList<>(room.keySet());
            snapshot.users.addAll(room.values());
            room.put(member, user);
            for (Map.Entry<String, Published> e : STREAMS.entrySet()) {
                if (e.getValue().roomID.equals(roomID)) {
                    snapshot.streamIDs.add(e.getKey());
                }
            }
        }
        List<ZegoUser> joined = new ArrayList<>();
        joined.add(user);
        for (Member other : others) {
            other.usersChanged(roomID, ZegoUpdateType.ADD, joined);
        }
        return snapshot;
    }

    static void leave(String roomID, Member member) {
        List<Member> others;
        ZegoUser user;
        synchronized (ZegoMediaServer.class) {
            Map<Member, ZegoUser> room = ROOMS.get(roomID);
            if (room == null || !room.containsKey(member)) {
                return;
            }
            user = room.remove(member);
            if (room.isEmpty()) {
                ROOMS.remove(roomID);
            }
            others = new ArrayList<>(room.keySet());
        }
        List<ZegoUser> left = new ArrayList<>();
        left.add(user);
        for (Member other : others) {
            other.usersChanged(roomID, ZegoUpdateType.DELETE, left);
        }
    }

    /** False when another member already publishes a stream under this ID. */
    static boolean publish(String roomID, String streamID, Member member, ZegoVideoConfig config) {
        synchronized (ZegoMediaServer.class) {
            Published current = STREAMS.get(streamID);
            if (current != null) {
                return current.publisher == member;
            }
            STREAMS.put(streamID, new Published(roomID, member, config));
        }
        announce(roomID, streamID, member, true);
        return true;
    }

    static void unpublish(String streamID, Member member) {
        Published removed;
        synchronized (ZegoMediaServer.class) {
            removed = STREAMS.get(streamID);
            if (removed == null || removed.publisher != member) {
                return;
            }
            STREAMS.remove(streamID);
        }
        announce(removed.roomID, streamID, member, false);
    }

    /** The encoding settings of a live stream, or null when nobody publishes it. */
    static ZegoVideoConfig liveConfig(String streamID) {
        synchronized (ZegoMediaServer.class) {
            Published published = STREAMS.get(streamID);
            return published == null ? null : published.config;
        }
    }

    private static void announce(String roomID, String streamID, Member publisher, boolean live) {
        List<Member> inRoom = new ArrayList<>();
        List<Member> everyone = new ArrayList<>();
        synchronized (ZegoMediaServer.class) {
            for (Map.Entry<String, Map<Member, ZegoUser>> room : ROOMS.entrySet()) {
                for (Member m : room.getValue().keySet()) {
                    if (!everyone.contains(m)) {
                        everyone.add(m);
                    }
                    if (room.getKey().equals(roomID) && m != publisher) {
                        inRoom.add(m);
                    }
                }
            }
        }
        List<String> ids = new ArrayList<>();
        ids.add(streamID);
        ZegoUpdateType type = live ? ZegoUpdateType.ADD : ZegoUpdateType.DELETE;
        for (Member m : inRoom) {
            m.streamsChanged(roomID, type, ids);
        }
        for (Member m : everyone) {
            m.streamLive(streamID, live);
        }
    }
}
