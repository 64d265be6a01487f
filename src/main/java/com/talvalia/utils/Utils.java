package com.talvalia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.baselib.AppManger;
import com.android.baselib.config.AppConfig;
import com.android.baselib.config.ConfigKeys;
import com.welvivel.zidan.tool.ResUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/**
 * App-wide helpers. Toasts and the password hash are those of com.welvivel.zidan.tool.Utils.
 */
public class Utils {

    /** How long a crouton line stays on top of the activity. */
    static final long CROUTON_MILLIS = 2000;

    public static void showMessage(String message) {
        com.welvivel.zidan.tool.Utils.showMessage(message);
    }

    /** The one-way password hash the server stores: lower-case md5 hex. */
    public static String encryption(String plainText) {
        return com.welvivel.zidan.tool.Utils.encryption(plainText);
    }

    /**
     * A server image path as a full URL: empty for an empty path, a full http(s) URL as it is,
     * else the image host (IMAGES_HOST) followed by the path without its leading '/'.
     */
    public static String getImgUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = String.valueOf((Object) AppConfig.getConfig(ConfigKeys.IMAGES_HOST));
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        return host + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * A total as shown to users: below 10000 as it is, then in 万 (10^4) and 亿 (10^8) with at most
     * one decimal, cut, not rounded: 9999 gives "9999", 12345 gives "1.2万", 19999 gives "1.9万",
     * 20000 gives "2万", 150000000 gives "1.5亿".
     */
    public static String formatterTotal(long total) {
        if (Math.abs(total) < 10000L) {
            return String.valueOf(total);
        }
        DecimalFormat format = new DecimalFormat("#.#");
        format.setRoundingMode(RoundingMode.DOWN);
        if (Math.abs(total) < 100000000L) {
            return format.format(total / 10000.0) + "万";
        }
        return format.format(total / 100000000.0) + "亿";
    }

    /** The text of a string resource. */
    public static String trans(int resId) {
        return ResUtils.getString(resId);
    }

    /** A drawable resource decoded as an RGB_565 bitmap (half the memory of ARGB_8888). */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The name of the process with this id, from /proc/&lt;pid&gt;/cmdline, or null if unreadable. */
    public static String getProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            String name = new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
            return name.isEmpty() ? null : name;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A one-line notice across the top of the current activity, removed after CROUTON_MILLIS.
     * With no activity in front it falls back to a toast.
     */
    public static void showCroutonText(String text) {
        Activity activity = AppManger.getAppManger().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            showMessage(text);
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView crouton = new TextView(activity);
        crouton.setText(text);
        crouton.setTextColor(Color.WHITE);
        crouton.setBackgroundColor(0xE6333333);
        crouton.setGravity(Gravity.CENTER);
        int padding = com.welvivel.zidan.tool.Utils.dip2px(activity, 10);
        crouton.setPadding(padding, padding, padding, padding);
        content.addView(crouton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        crouton.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) crouton.getParent();
                if (parent != null) {
                    parent.removeView(crouton);
                }
            }
        }, CROUTON_MILLIS);
    }
}
