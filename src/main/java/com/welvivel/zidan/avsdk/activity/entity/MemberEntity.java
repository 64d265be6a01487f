/*
 * Member record that can be serialized and that sorts by newnoble, then by grade, both descending.
 */
package com.welvivel.zidan.avsdk.activity.entity;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;

public class MemberEntity  extends BaseBean implements Serializable, Comparable<MemberEntity>{

    public String face;
    public String nickname;
    public String grade;//用户等级
    public int noble;
    public int newnoble;
    public int offical;
    public String uid;

    public String goodid = "";//靓号

    @Override
    public int compareTo(MemberEntity o) {
        // Higher newnoble sorts first: for 3 against 1 this returns -1, so this member comes
        // before o.
        int o1 = this.newnoble;
        int o2 = o.newnoble;
        if (o1 > o2) {
            return -1;
        }else if(o1 < o2) {
            return 1;
        }else{
            // Grades are parsed as integers, so "12" beats "5" numerically; negating the result
            // puts the higher grade first, and equal grades give 0.
            int gradeCompare = Integer.valueOf(this.grade).compareTo(Integer.valueOf(o.grade));
            if(gradeCompare != 0) return -gradeCompare;
            return gradeCompare;
        }
    }
}
