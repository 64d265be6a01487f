package com.welvivel.zidan.views.share;

/**
 * The share targets of the share dialog: each is called when its button is pressed.
 */
public interface ShareListener {
    void qq();

    void qzone();

    void sina();

    void wxFriend();

    void wxMoments();
}
