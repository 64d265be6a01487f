/*
 * Binds each AVEntity to a search_recommend_item row: avatar, nickname, gender icon, grade badge
 * and a follow button. Whether a row counts as followed is read once per bind from the shared
 * FollowUtil.atten_uids collection, and that one check sets both the button's look and its click
 * action. Follow and unfollow requests change that shared collection only on status 200, then call
 * notifyDataSetChanged so every row rebinds with the new state.
 */
package com.welvivel.zidan.avsdk.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvalia.utils.BtnClickUtils;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvivel.zidan.FollowUtil;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.ChatMsgListAdapter;
import com.welvivel.zidan.avsdk.MemberInfo;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.views.PopupWindowUtil;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SearchRecommendAdapter extends BaseQuickAdapter<AVEntity, BaseViewHolder> {
    private Activity mActivity;
    /**
     * Shared by every row: the loading drawable stands in while loading, for an empty URL and on
     * failure. Images are cached on disk, scaled to fit the view exactly and decoded as RGB_565,
     * which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.loading)
            .showImageForEmptyUri(R.drawable.loading)
            .showImageOnFail(R.drawable.loading)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    public SearchRecommendAdapter(ArrayList<AVEntity> param, Activity mActivity) {
        super(R.layout.search_recommend_item, param);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AVEntity entity) {

        ImageView headImg = helper.getView(R.id.user_portrait);//头像
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.face), headImg, options);

        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps that BtnClickUtils flags as a fast repeat, so a double tap acts once.
                if (BtnClickUtils.isFastDoubleClick()) {
                    return;
                }
                View root = mActivity.getWindow().getDecorView().findViewById(
                        android.R.id.content);

                new MemberInfo(entity.uid, entity.nickname, entity.face);
                PopupWindowUtil popupWindowUtil = new PopupWindowUtil(root);
                popupWindowUtil.setContentView(R.layout.dialog_myroom_userinfo);
                popupWindowUtil.setOutsideTouchable(true);
                popupWindowUtil.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });

            }
        });

        final ImageView img_follow = helper.getView(R.id.img_follow);//关注按钮
        // Rows are recycled, so both branches below must set the image and the visibility, or a
        // reused view would keep the previous user's state.
        boolean isFollowed = false;

        if (FollowUtil.atten_uids.contains(entity.uid)) {
            isFollowed = true;
        }
        // Followed rows get the following image but are hidden with GONE, so the button is shown,
        // and can be tapped, only for users not yet followed.
        if (isFollowed) {
            img_follow.setImageResource(R.drawable.me_following);
            img_follow.setVisibility(View.GONE);
        } else {
            img_follow.setImageResource(R.drawable.me_follow);
            img_follow.setVisibility(View.VISIBLE);
        }

        // Copied into a final local so the anonymous listener can capture it. The value is fixed
        // at bind time; the rebind after a successful request installs a listener with the new
        // value.
        final boolean finalIsFollowed = isFollowed;
        img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalIsFollowed)
                    doDelAttend(entity.uid);
                else {
                    doAttend(entity.uid);
                }
            }

        });
        TextView nickNameTv = helper.getView(R.id.txt_username);//用户昵称
        nickNameTv.setText(entity.nickname);

        ImageView sex_img = helper.getView(R.id.img_gender);//性别
        // Only sex == 1 shows the male icon; any other value, including 0, shows the female icon.
        if (entity.sex == 1) {
            sex_img.setImageResource(R.drawable.global_male);
        } else {
            sex_img.setImageResource(R.drawable.global_female);
        }

        TextView grade_tv = (TextView) helper.getView(R.id.grade_tv);
        RelativeLayout grade_ly = (RelativeLayout) helper.getView(R.id.grade_ly);
        ChatMsgListAdapter.setGradeIcon(entity.grade, grade_tv, grade_ly);
    }

    /**
     * On status 200 the uid is added to atten_uids, skipped if already present so it is never
     * duplicated, then a follow message is sent and all rows rebind. Any other status shows the
     * server message and leaves local state unchanged.
     */
    private void doAttend(final String uid) {
        FollowUtil.follow(uid, new Function1<BaseBean, Unit>() {
            @Override
            public Unit invoke(BaseBean baseBean) {
                if (baseBean.getStat() == 200) {
                    if (!FollowUtil.atten_uids.contains(uid)) {
                        FollowUtil.atten_uids.add(uid);
                    }
                    FollowUtil.doSendAttentMsg(uid);
                    notifyDataSetChanged();
                } else {
                    Utils.showMessage(baseBean.getMsg());
                }
                return null;
            }
        });
    }

    /**
     * Sends the uid under the key "u". Only status 200 removes it from atten_uids and rebinds the
     * rows. Another status shows the message, and a transport failure toasts it; neither changes
     * atten_uids.
     */
    private void doDelAttend(final String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("u", uid);

        ApiHelper.serverApi()
                .removeAtten(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if (baseBean.getStat() == 200) {
                            if (FollowUtil.atten_uids.contains(uid)) {
                                FollowUtil.atten_uids.remove(uid);
                            }
                            notifyDataSetChanged();
                        } else {
                            Utils.showMessage(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        ToastUtils.show(message);
                    }
                });
    }
}
