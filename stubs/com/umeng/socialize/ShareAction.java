// Stand-in for the Umeng share SDK (com.umeng.socialize): sign-in and share through platform apps that
// are not on this device, so every request ends in an error through its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * One share: content, platform and listener. share() answers onError on the main thread, since
 * the platform app is not installed; open() shows a plain board of the display list first.
 */
public class ShareAction {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        final Throwable error = UMShareAPI.unavailable(target);
        Log.i("ShareAction", "share to " + target + " failed (" + error.getMessage() + "): " + text
                + (web != null ? " " + web : "") + (image != null ? " " + image : ""));
        main.post(() -> listener.onError(target, error));
    }

    /** Lists the display list; the platform picked is shared to. Needs a live activity. */
    public void open(ShareBoardConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SHARE_MEDIA[] platforms = displayList;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].toString();
        }
        AlertDialog.Builder board = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    setPlatform(platforms[which]);
                    share();
                });
        if (config == null || config.isTitleVisible()) {
            board.setTitle("分享到");
        }
        if (config == null || config.isCancelButtonVisible()) {
            board.setNegativeButton("取消", null);
        }
        board.show();
    }
}
