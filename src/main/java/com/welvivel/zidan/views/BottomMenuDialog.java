/*
 * Builder gathers the title and rows, and create turns them into a dialog in one pass. It inflates
 * the sheet, fills or hides the title, inflates one row per menu in the order added, wires the
 * cancel row to dismiss and pins the window to the bottom at full width. The dialog keeps no state
 * of its own, so builder changes after create reach only later dialogs.
 */
package com.welvivel.zidan.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.zidan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that slides up from the bottom: an optional title, one row per menu entry (its own text colour and click
 * listener) and a cancel row that closes it. Built with {@link Builder}.
 */
public class BottomMenuDialog extends Dialog {

    /**
     * Private, so every dialog comes from Builder.create.
     */
    private BottomMenuDialog(Context context) {
        super(context, R.style.BottomMenuDialogStyle);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        /**
         * Rows show in the order addMenu was called; the same text added twice gives two rows.
         */
        private final List<Menu> mMenus = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** Adds a row; the listener decides whether the menu closes. */
        public Builder addMenu(String text, int textColor, View.OnClickListener listener) {
            mMenus.add(new Menu(text, textColor, listener));
            return this;
        }

        public BottomMenuDialog create() {
            final BottomMenuDialog dialog = new BottomMenuDialog(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View root = inflater.inflate(R.layout.dialog_bottom_menu, null);
            TextView title = root.findViewById(R.id.bottom_menu_title);
            title.setText(mTitle);
            // A null or empty title hides the line rather than leaving a blank gap.
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            LinearLayout items = root.findViewById(R.id.bottom_menu_items);
            for (Menu menu : mMenus) {
                // Inflating against the list without attaching gives the row the list's layout
                // params; addView attaches it afterwards.
                TextView item = (TextView) inflater.inflate(R.layout.item_bottom_menu, items, false);
                item.setText(menu.text);
                item.setTextColor(menu.textColor);
                item.setOnClickListener(menu.listener);
                items.addView(item);
            }
            // The cancel row only dismisses; no listener hears of it.
            root.findViewById(R.id.bottom_menu_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes a
                // full-width sheet along the lower edge, as tall as its rows.
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }

    private static class Menu {
        final String text;
        final int textColor;
        final View.OnClickListener listener;

        Menu(String text, int textColor, View.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.listener = listener;
        }
    }
}
