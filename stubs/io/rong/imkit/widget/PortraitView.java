// Stand-in helper of the RongCloud IM kit (no class of the SDK): a user's portrait drawn as the first letter
// of the cached name (or of the id) on a round coloured background; no image is loaded.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class PortraitView extends TextView {

    public PortraitView(Context context) {
        super(context);
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(0x3F, 0x7F, 0xBF));
        setBackground(circle);
    }

    public void setUser(String userId) {
        String name = nameOf(userId);
        setText(TextUtils.isEmpty(name) ? "?" : name.substring(0, 1));
    }

    /** The cached name of the user, or the id. */
    public static String nameOf(String userId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : userId;
    }
}
