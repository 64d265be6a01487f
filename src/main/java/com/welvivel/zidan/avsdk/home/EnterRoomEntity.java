package com.welvivel.zidan.avsdk.home;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.activity.ActEntity;
import com.welvivel.zidan.avsdk.activity.live.bean.MikeStartBean;
import com.welvivel.zidan.avsdk.activity.live.bean.PkResultItemBean;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of live/enter, with the types that room replies share.
 */
public class EnterRoomEntity extends BaseBean {
    /** The anchor: nickname, avatar and the stream's play address. */
    public String nickname;
    public String face;
    public String url;
    public String title;
    /** Members in the room, the viewer included. */
    public int total;
    /** 1 when the viewer manages this room, or is gagged in it. */
    public int is_manager;
    public int is_gag;
    /** The room's places in the hour and week ranks (0: not ranked). */
    public int hourrank;
    public int weekrank;
    /** The room's activities, for its banner. */
    public ArrayList<ActEntity> acts;
    /** The room's top contributor of the day, for its guard seat (none while nobody has given). */
    public TopRankEntity top_one;
    /** The room's running PK, or null. */
    public PkData pk;
    /** The viewer on the mic with the anchor, as zego_mike_start names them, or null. */
    public MikeStartBean mike;

    /**
     * A PK battle as live/enter and room/pkresult give it: when it ends (server seconds), the other anchor's
     * stream, and each side's score and top senders.
     */
    public static class PkData extends BaseBean {
        public long expired_time;
        public String rtmp_url;
        public List<PkResultItemBean> result;
    }

    /**
     * A button of the room's bottom bar that live/begin sends ({@code icons}); the live room gets the list in its
     * start Intent.
     */
    public static class RoomBottomIcon implements Serializable {
    }
}
