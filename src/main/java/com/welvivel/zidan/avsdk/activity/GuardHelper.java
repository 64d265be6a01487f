/*
 * Shows the top-ranked entry's face in an inflated guard slot and opens a user-info dialog for
 * that entry on tap. generateGuardHelper must run first, since it creates the view the other
 * methods use. initData sets the first entry and the shared static CURRENT_TOTAL, while updateData
 * swaps in later entries and reloads the image only when the uid changes.
 */
package com.welvivel.zidan.avsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baselib.AppManger;
import com.android.baselib.imageloader.ImageLoaderUtils;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.MemberInfo;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;
import com.welvivel.zidan.v2.view.UserInfoDialog;
import com.welvivel.zidan.views.PopupWindowUtil;
import com.welvivel.zidan.views.RImageView;

import java.io.Serializable;

public class GuardHelper implements View.OnClickListener {
    private RImageView guardFace;

    private TopRankEntity top_one;
    private String dayTopRankUid;
    private View guardRootView;

    private MemberInfo memberInfo;

    /**
     * Shared by every instance; initData resets it to 1 and copies the entity's total only when
     * positive, so a total of 0 leaves 1 and a total of 250 gives 250.
     */
    public static long CURRENT_TOTAL=1;
    /**
     * 创建守护位
     */
    public View generateGuardHelper(Context context, ViewGroup root) {
        // Inflated without attaching, so the caller must add the returned view to a parent.
        guardRootView = LayoutInflater.from(context)
                .inflate(R.layout.shouhu_layout, root, false);
        guardFace = (RImageView) guardRootView.findViewById(R.id.face_shouhu);
        guardRootView.setOnClickListener(this);
        return guardRootView;
    }
    /**
     * 更新榜一排名的数据
     */
    public void initData(Serializable serializableExtra) {
        if (guardRootView == null) {
            return;
        }
        // Reset first so that a null entity or a non-positive total never keeps the value from an
        // earlier call.
        CURRENT_TOTAL=1;
        top_one= (TopRankEntity) serializableExtra;
        if (null != top_one) {
            if(top_one.getTotal()>0)
            CURRENT_TOTAL = top_one.getTotal();

            dayTopRankUid = top_one.getUid();
            updateDayTopRank();
        } else {
            guardRootView.setVisibility(View.GONE);
        }
    }
    /**
     * 更新榜一排名的数据
     */
    public void updateData(TopRankEntity top) {
        if (top == null) {
            return;
        }
        // Stored even when the uid is unchanged, so a later tap shows the newest nickname and
        // face.
        top_one = top;
        if (!top.getUid().equals(dayTopRankUid)) {
            dayTopRankUid = top.getUid();
            // Only INVISIBLE is undone here; a GONE slot becomes visible only through
            // updateDayTopRank when a face is set.
            if (guardRootView.getVisibility() == View.INVISIBLE) {
                guardRootView.setVisibility(View.VISIBLE);
            }
            updateDayTopRank();
        }
    }
    private void updateDayTopRank() {
        // With no face, nothing is loaded and visibility is left as it was.
        if (null != top_one && top_one.getFace()!=null) {
            ImageLoaderUtils.getInstance().loadImage(AppManger.getAppManger()
                            .getTopActivity(),
                    guardFace,
                    Utils.getImgUrl( top_one.getFace()));
            guardRootView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        if (top_one != null ) {
            PopupWindowUtil popupWindowUtil = new PopupWindowUtil(v);
            popupWindowUtil.setContentView(R.layout.dialog_myroom_userinfo);
            popupWindowUtil.setOutsideTouchable(false);

            if (memberInfo != null) {
                memberInfo.setUserPhone(top_one.getUid());
                memberInfo.setUserName(top_one.getNickname());
                memberInfo.setHeadImagePath(top_one.getFace());
            } else {

                memberInfo = new MemberInfo(top_one.getUid(), top_one.getNickname(), top_one.getFace());
            }
            // UserInfoDialog needs an Activity, so any other context shows no dialog.
            if(guardRootView.getContext() instanceof Activity) {
                boolean showOpenHiddenGiftLayout=false;
                // The flag is true only for an AvActivity whose isBroadcaster returns true.
                if(guardRootView.getContext() instanceof AvActivity)
                {
                    AvActivity avActivity=(AvActivity)guardRootView.getContext();
                    if(avActivity.isBroadcaster())
                        showOpenHiddenGiftLayout=true;
                }
                new UserInfoDialog((Activity)guardRootView.getContext(),  memberInfo.getUserPhone(),showOpenHiddenGiftLayout)
                        .showSelf();

            }
        }
    }
}
