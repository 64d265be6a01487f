/*
 * Shows the current top-ranked user's avatar in an AvActivity's guard layout and opens a user info
 * dialog when that layout is tapped. The constructor binds the views and click listener. initData
 * takes the starting entry from a Serializable extra. updateData later swaps in a new entry, but
 * redraws only when the uid changes. The static CURRENT_TOTAL is shared by every instance and
 * reset on each initData call.
 */
package com.welvivel.zidan.avsdk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talvalia.utils.BtnClickUtils;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.MemberInfo;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;
import com.welvivel.zidan.v2.view.UserInfoDialog;
import com.welvivel.zidan.views.PopupWindowUtil;

import java.io.Serializable;

/**
 * 处理守护的类
 */
public class ShouhuHelper implements View.OnClickListener{
    private AvActivity avActivity;
    /**
     * Shared across instances. It starts at 1 and is replaced only by a positive total passed to
     * initData.
     */
    public static long CURRENT_TOTAL = 1;
    private FrameLayout ll_shouhu;
    private ImageView face_shouhu;
    private ImageView gif_shouhu;
    private TopRankEntity top_one;
    private MemberInfo memberInfo;
    private String dayTopRankUid;
    private RequestOptions mRequestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
    public ShouhuHelper(AvActivity avActivity){
        this.avActivity=avActivity;
        initViews();
    }
    private void initViews(){
        ll_shouhu = (FrameLayout)this.avActivity.findViewById(R.id.guard_layout);
        face_shouhu = (ImageView)this.avActivity.findViewById(R.id.face_shouhu);
        ll_shouhu.setOnClickListener(this);

    }
    public void initData(Serializable serializableExtra){
        // Reset first so that a missing entry, or a total of zero or less, leaves it at 1. For
        // example, a total of 0 keeps 1, while a total of 250 sets 250.
        CURRENT_TOTAL = 1;
        top_one = (TopRankEntity) serializableExtra;
        if (top_one != null) {
            if (top_one.getTotal() > 0) {
                CURRENT_TOTAL = top_one.getTotal();
            }
            dayTopRankUid = top_one.getUid();
            updateDayTopRank(top_one.getNickname(), top_one.getFace());
        } else {
            // With no entry the layout is hidden but keeps its space. updateData makes it visible
            // again when a new uid arrives.
            ll_shouhu.setVisibility(View.INVISIBLE);
        }
    }
    public void updateData(TopRankEntity mTopRankEntity){
        if (mTopRankEntity != null) {
            top_one = mTopRankEntity;
            // The same uid skips the redraw, although top_one still takes the new object, so a
            // later tap uses its fields.
            if (!top_one.getUid().equals(dayTopRankUid)) {
                dayTopRankUid = top_one.getUid();
                if (ll_shouhu.getVisibility() == View.INVISIBLE) {
                    ll_shouhu.setVisibility(View.VISIBLE);
                }
                updateDayTopRank(top_one.getNickname(), top_one.getFace());
            }
        }
    }
    private void updateDayTopRank(String nickName, String faceUrl) {
        if (face_shouhu != null) {
            // The avatar goes through the app-wide image loader options, not mRequestOptions.
            ImageLoader.getInstance().displayImage(Utils.getImgUrl(faceUrl), face_shouhu, AULiveApplication.getGlobalImgOptions());
        }
        ll_shouhu.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped.
        if (BtnClickUtils.isFastDoubleClick()) {
            return ;
        }
        if(top_one != null) {

            PopupWindowUtil util = new PopupWindowUtil(v);
            util.setContentView(R.layout.dialog_myroom_userinfo);
            util.setOutsideTouchable(false);
            util.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // One MemberInfo is reused across taps and refreshed from the current top_one. The
            // dialog gets the value read back through getUserPhone, which was set from the uid
            // just above.
            if(this.memberInfo != null){
                memberInfo.setUserPhone(this.top_one.getUid());
                memberInfo.setUserName(this.top_one.getNickname());
                memberInfo.setHeadImagePath(this.top_one.getFace());
            }else{
                this.memberInfo = new MemberInfo(this.top_one.getUid(), this.top_one.getNickname(), this.top_one.getFace());
            }
            new UserInfoDialog(this.avActivity, memberInfo.getUserPhone(), this.avActivity.isBroadcaster()).showSelf();


        }
    }


}
