/*
 * Shows a medal image inside a given layout. It makes the layout visible and has Glide load the
 * image into the layout's gif_iv child, with the loading drawable as both placeholder and error
 * image.
 */
package com.welvivel.zidan.avsdk.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.R;

/**
 * 用于显示勋章gif图片的工具类
 */
public class MedalLayoutHelper {

    public static void showGifImage(String voiceUrl, Activity context, View medal_ly) {
        // A null or empty string returns before the layout is touched, so its visibility stays as
        // it was.
        if(voiceUrl == null || voiceUrl.equals("")){
            Trace.d("voiceUrl==null");
            return ;
        }
        try {
            medal_ly.setVisibility(View.VISIBLE);
            ImageView giftCatIv = medal_ly.findViewById(R.id.gif_iv);
            Trace.d("medallayouthelper voiceurl="+voiceUrl);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.loading)
                    // 加载成功之前占位图
                    .error(R.drawable.loading);
            // 加载错误之后的错误图
            String imgUrl = Utils.getImgUrl(voiceUrl);
            // The raw string is first turned into the load address by Utils.getImgUrl. Any
            // exception here is printed and swallowed, and the layout stays visible.
            Glide.with(context).load(imgUrl).apply(options).into(giftCatIv);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
