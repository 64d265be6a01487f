package com.welvivel.zidan.avsdk.userinfo.toprank;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the room rankings (tops/contribution, live/userlist, live/dayrank ...): a page of users, the ranking's
 * total, and the signed-in user's own place ({@code mine}).
 */
public class TopRankListEntity extends BaseBean {
    public ArrayList<TopRankEntity> list;
    public long total;
    public RankMine mine;

    public ArrayList<TopRankEntity> getList() {
        return list;
    }

    /**
     * The signed-in user on a ranking: place ({@code order}, 0 when not ranked), amount, and how far behind the user
     * above ({@code total_fall}).
     */
    public static class RankMine implements Serializable {
        public int order;
        public long total;
        public int total_fall;
        public String face;
        public String nickname;
        public int grade;
        public int newnoble;
    }
}
