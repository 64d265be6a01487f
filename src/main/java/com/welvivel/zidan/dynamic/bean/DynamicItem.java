package com.welvivel.zidan.dynamic.bean;

import android.text.TextUtils;

import com.android.baselib.util.GsonUtil;
import com.android.baselib.util.SPUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * getItemType returns type, so a multi-type adapter chooses the layout by the TYPE_* values.
 */
public class DynamicItem implements Serializable, MultiItemEntity {
    public static final int TYPE_TXT = 0;//文
    public static final int TYPE_IMG = 1;//图片
    public static final int TYPE_VIDEO = 2; //视频
    public static final int TYPE_URL = 3; //网页

    public int id;
    public String uid;
    public int type; //0:文 1：图片 2：视频 3：网页
    public String time;
    public String distance;


    public int grade;//会员等级
    public int sex;//0/1 男/女
    public String face;//头像地址
    public String nickname;//昵称


    public String title;//标题
    public String linkTitle;//title2  标题
    public String address;//地址
    public String pic;
    public int zan_total = 0;
    public int comm_total = 0;

    public String url; //网页地址

    public List<PhotoInfo> photos;
    public List<FavortItem> favorters;//点赞列表
    public List<CommentItem> comments;//评论列表

    public int vip;
    public User user;

    public String videoUrl;
    public String videoImgUrl;
    public int width;
    public int height;

    private int is_zan;

    public boolean isExpand;

    public boolean is_need_count_play = true;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean hasFavort() {
        return favorters != null && favorters.size() > 0;
    }

    public boolean hasComment() {
        return comments != null && comments.size() > 0;
    }

    /**
     * Returns the id of the current user's favort entry. It returns "" when curUserId is empty,
     * when there are no favorters, or when no entry matches.
     */
    public String getCurUserFavortId(String curUserId) {
        if (!TextUtils.isEmpty(curUserId) && hasFavort()) {
            for (FavortItem item : favorters) {
                if (curUserId.equals(item.getUser().getId())) {
                    return item.getId();
                }
            }
        }
        return "";
    }


    @Override
    public int getItemType() {
        return type;
    }

    public int getIs_zan() {
        return is_zan;
    }

    /**
     * Besides setting the field, this mirrors the like into a static list shared by all items and
     * saves that list as JSON. The list is keyed by the dynamic's id.
     */
    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
        if (is_zan == 1) {
            if (!arrayList.contains(String.valueOf(id))) {
                arrayList.add(String.valueOf(id));
            }
            SPUtils.put(KEY_IZ_ZAN, GsonUtil.toString(arrayList));
        } else {
            if (arrayList.contains(String.valueOf(id))) {
                arrayList.removeAll(Collections.singleton(String.valueOf(id)));
                SPUtils.put(KEY_IZ_ZAN, GsonUtil.toString(arrayList));
            }
        }
    }

    /**
     * Reads the shared list of liked ids, not this item's is_zan.
     */
    public boolean isLike(){
        return arrayList.contains(String.valueOf(id));
    }

    private static final String KEY_IZ_ZAN = "KEY_IZ_ZAN";

    // liked dynamic ids, persisted as JSON in SPUtils
    private static List<String> arrayList = new ArrayList<>();

    static {
        // Runs once when the class is first loaded. If nothing is stored, the list starts empty.
        String like_uid = (String) SPUtils.get(KEY_IZ_ZAN, "");
        if (!TextUtils.isEmpty(like_uid)) {
            arrayList = GsonUtil.toBean(like_uid, new TypeToken<List<String>>() {
            }.getType());
        }
    }

}
