/*
 * Holds an award's gift multiple and the diamond amount it awarded, as a BaseBean.
 */
package com.welvivel.zidan.avsdk.gift.entity;

import com.android.baselib.http.bean.BaseBean;

public class AwardEntity extends BaseBean {

    public int multiple;//礼物赠送的倍数

    /**
     * Boxed Long, so the getter can return null when the value was never set.
     */
    private Long award_diamond;

    public Long getAward_diamond() {
        return award_diamond;
    }

    public void setAward_diamond(Long award_diamond) {
        this.award_diamond = award_diamond;
    }
}
