/*
 * A small horizontal popup with one button per action item, in the same order as its own item
 * list. Buttons and items are matched by index, and update() relies on that match to copy each
 * item's title onto its button. Callers change titles through getmActionItems() and then call
 * update(). A tap closes the popup before the listener is told which item was chosen.
 */
package com.welvivel.zidan.dynamic.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;
import com.welvivel.zidan.dynamic.bean.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The like / comment menu of a dynamic: one button per action item (first "赞", then "评论"). A tap dismisses the
 * menu and tells the listener the item and its position. After changing an item's title, update() shows it.
 */
public class SnsPopupWindow extends PopupWindow {

    /**
     * The constructor fills this with two items; mButtons holds the matching button at each index.
     */
    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private final List<TextView> mButtons = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public SnsPopupWindow(Context context) {
        super(context);
        mActionItems.add(new ActionItem("赞"));
        mActionItems.add(new ActionItem("评论"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.dynamic_popup_bg));
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mActionItems.size(); i++) {
            TextView button = new TextView(context);
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
            button.setTextSize(14);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding * 2, padding, padding * 2, padding);
            final int position = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mActionItems.get(position), position);
                    }
                }
            });
            mButtons.add(button);
            content.addView(button);
        }
        setContentView(content);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets the back key or a touch outside the popup
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable, colour 0, is set so the popup can be dismissed by
        // outside touches.
        setBackgroundDrawable(new ColorDrawable(0));
        // Puts the initial titles on the buttons, which are blank until this runs.
        update();
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Shows the items' current titles.
     */
    @Override
    public void update() {
        // Walks the buttons and reads the item at the same index, so the item list must keep at
        // least as many entries as there are buttons.
        for (int i = 0; i < mButtons.size(); i++) {
            mButtons.get(i).setText(mActionItems.get(i).mTitle);
        }
        super.update();
    }
}
