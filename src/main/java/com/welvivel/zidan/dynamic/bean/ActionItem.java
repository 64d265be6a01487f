package com.welvivel.zidan.dynamic.bean;

/**
 * An action of a dynamic's popup menu (like, comment); its title changes with the state it toggles.
 */
public class ActionItem {
    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
