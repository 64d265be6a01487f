/*
 * Binds room members to avatar cells in a BaseQuickAdapter list and, after setOnItemClick is
 * called, opens a UserInfoDialog for the tapped member. Two static helpers set rank and
 * noble-level icons on image views by building drawable names and resolving them through the app's
 * resources at run time.
 */
package com.welvivel.zidan.avsdk;

import android.view.View;
import android.widget.ImageView;

import com.android.baselib.config.AppConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvalia.utils.MobileConfig;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.v2.view.UserInfoDialog;
import com.welvivel.zidan.views.PopupWindowUtil;

import java.util.List;

public class RoomUserListAdapter extends BaseQuickAdapter<MemberInfo, BaseViewHolder> {


    /**
     * Holds the avatar view from the most recent convert call; the click handler builds its popup
     * helper on this view.
     */
    private ImageView img_room_creator;

    public RoomUserListAdapter(List<MemberInfo> data) {
        super(R.layout.room_user_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberInfo item) {
        img_room_creator = helper.getView(R.id.img_room_creator);
        // Loads the member's avatar through ImageLoader with the application-wide display options,
        // from the URL Utils.getImgUrl gives for the stored path.
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(item.getHeadImagePath()), img_room_creator, AULiveApplication.getGlobalImgOptions());
    }


    /**
     * Row clicks do nothing until this is called.
     */
    public void setOnItemClick() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PopupWindowUtil popupWindowUtil = new PopupWindowUtil(img_room_creator);
                popupWindowUtil.setContentView(R.layout.dialog_myroom_userinfo);
                popupWindowUtil.setOutsideTouchable(false);
                // The dialog opens only when the position is inside the data and the row's context
                // is an AvActivity; the member's phone and the activity's isBroadcaster result are
                // passed to it.
                if (adapter.getData() != null && adapter.getData().size() > position && view.getContext() instanceof AvActivity) {
                    MemberInfo info = (MemberInfo) adapter.getData().get(position);
                    UserInfoDialog dialog = new UserInfoDialog((AvActivity) view.getContext(), info.getUserPhone(), ((AvActivity) view.getContext()).isBroadcaster());
                    dialog.showSelf();
                }
            }
        });

    }


    // top 小图标
    public static void setTopIcon(String item, ImageView cib) {


        int top_id = 0;
        // Null or empty input becomes "1", which maps to icon 1; non-numeric text makes parseInt
        // throw NumberFormatException.
        if (item == null || item.equals("")) {
            item = "1";
        }
        int top = Integer.parseInt(item);
        // Both upper branches give top / 16 + 1 and values below 16 give 1; for example 0 and 5
        // become 1, 16 and 31 become 2, 32 becomes 3.
        if (top % 16 == 0) {
            top = (top / 16) + 1;
        } else if (top / 16 >= 1) {
            top = ((top / 16) + 1);
        } else {
            top = 1;
        }

        // -100 is checked against the parsed input, not the bucketed number, and shows the
        // official tag instead of a rank icon.
        if (Integer.parseInt(item) == -100) {
            top_id = R.drawable.official_tag_top;
        } else {
            String str = "top_icon" + top;
            // getIdentifier returns 0 when no drawable has this name, and setBackgroundResource(0)
            // then clears the background.
            top_id = ResUtils.getResources().getIdentifier(
                    str,
                    "drawable",
                    MobileConfig.getMobileConfig(AppConfig
                            .getApplicationContext()).getPackageName());

        }

        cib.setBackgroundResource(top_id);
    }

    // 贵族icon
    public static void doGuiZhu(int userlocal, int living_local, ImageView guizhu_iv) {
        int guizhuResId;
        // A positive living_local takes precedence over userlocal; each appends its level to its
        // own name prefix, and when both are zero or negative the icon is hidden.
        if (living_local > 0) {
            String guizhuIcon = "guizu_top_" + living_local;
            guizhuResId = ResUtils
                    .getResources()
                    .getIdentifier(
                            guizhuIcon,
                            "drawable",
                            MobileConfig.getMobileConfig(
                                    AppConfig.getApplicationContext())
                                    .getPackageName());
            guizhu_iv.setVisibility(View.VISIBLE);
            guizhu_iv.setImageResource(guizhuResId);
        } else if (userlocal > 0) {
            String guizhuIcon = "guizhu_top_" + userlocal;
            guizhuResId = ResUtils
                    .getResources()
                    .getIdentifier(
                            guizhuIcon,
                            "drawable",
                            MobileConfig.getMobileConfig(
                                    AppConfig.getApplicationContext())
                                    .getPackageName());
            guizhu_iv.setVisibility(View.VISIBLE);
            guizhu_iv.setImageResource(guizhuResId);
        } else {
            guizhu_iv.setVisibility(View.GONE);
        }

    }
}
