/*
 * Static helpers for showing toasts, converting dp to pixels and computing an MD5 hex digest.
 */
package com.welvivel.zidan.tool;

import android.content.Context;

import com.android.baselib.util.toast.ToastUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static final String TAG = "PushDemoActivity";

    /**
     * Exceptions from the toast call are caught and printed here, while showMessageLong makes the
     * same call without a catch.
     */
    public static void showMessage(String message) {
        try {
            ToastUtils.show(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showMessageLong(String message) {
        ToastUtils.show(message);

    }


    /**
     * The cast truncates toward zero: 10 dp at density 1.5 gives 15, and 1 dp at density 0.75
     * gives 0.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale );
    }

    //MD5摘要，返回小写十六进制字符串
    public static String encryption (String plainText) {
        // Returned unchanged, as an empty string, if MD5 is unavailable; getBytes uses the
        // platform default charset.
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so -1 becomes 255 and prints as "ff"; values below 16 get
                // a leading zero so every byte yields two digits.
                if(i<0)
                    i+= 256;
                if(i<16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;

    }



}
