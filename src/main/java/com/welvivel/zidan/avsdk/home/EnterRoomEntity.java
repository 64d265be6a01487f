package com.welvivel.zidan.avsdk.home;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.activity.ActEntity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;

import java.io.Serializable;
import java.util.ArrayList;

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

    /**
     * Reply of room/pkresult: the outcome of a PK battle, handed to the live room as it came.
     */
    public static class PkData extends BaseBean {
    }

    /**
     * A button of the room's bottom bar that live/begin sends ({@code icons}); the live room gets the list in its
     * start Intent.
     */
    public static class RoomBottomIcon implements Serializable {
    }
}
