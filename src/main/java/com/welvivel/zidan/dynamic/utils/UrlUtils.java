package com.welvivel.zidan.dynamic.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * 动态正文里的网址处理
 */
public class UrlUtils {

    /**
     * The text with every web address in it marked as a link (a URLSpan over the address, the text
     * itself unchanged). An address without a scheme links to http://. A null text gives "".
     */
    public static SpannableStringBuilder formatUrlString(String contentStr) {
        SpannableStringBuilder sp = new SpannableStringBuilder(contentStr == null ? "" : contentStr);
        Matcher matcher = Patterns.WEB_URL.matcher(sp);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
            }
            sp.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
