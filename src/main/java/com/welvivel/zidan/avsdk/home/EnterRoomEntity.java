package com.welvivel.zidan.avsdk.home;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;

/**
 * Reply of live/enter, with the types that room replies share.
 */
public class EnterRoomEntity extends BaseBean {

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
