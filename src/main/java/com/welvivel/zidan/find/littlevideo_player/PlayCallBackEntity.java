/*
 * Response bean that pairs a user record with one video square entry; it is Serializable.
 */
package com.welvivel.zidan.find.littlevideo_player;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.entity.LoginUserEntity;
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity;

import java.io.Serializable;

public class PlayCallBackEntity extends BaseBean implements Serializable {
    public LoginUserEntity userinfo;
    public VideoSquareEntity info;
}
