package com.welvivel.zidan.avsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvalia.utils.Utils;
import com.welvivel.zidan.v2.utils.GradeUtil;

/**
 * The level, noble and gender helpers that the list adapters share for a user's row.
 */
public class ChatMsgListAdapter {

    /**
     * Shows the level badge (drawable g_&lt;grade&gt;) behind the level number. A missing, zero or
     * non-numeric grade, or a level with no badge, hides the badge.
     */
    public static void setGradeIcon(String grade, TextView grade_tv, RelativeLayout grade_ly) {
        int res = 0;
        try {
            res = grade == null ? 0 : GradeUtil.INSTANCE.getGradeRes(grade.trim());
        } catch (NumberFormatException e) {
        }
        if (res == 0) {
            grade_ly.setVisibility(View.GONE);
            return;
        }
        grade_ly.setVisibility(View.VISIBLE);
        grade_ly.setBackgroundResource(res);
        grade_tv.setText(grade.trim());
    }

    /**
     * The noble icon by the room user list's rule: newnoble's icon when it is set, else noble's,
     * hidden when neither is.
     */
    public static void doGuiZhu(int noble, int newnoble, ImageView guizhu_iv) {
        RoomUserListAdapter.doGuiZhu(noble, newnoble, guizhu_iv);
    }

    /**
     * A drawable resource as a bitmap (the gender icons).
     */
    public static Bitmap readBitMap(Context context, int resId) {
        return Utils.readBitMap(context, resId);
    }
}
