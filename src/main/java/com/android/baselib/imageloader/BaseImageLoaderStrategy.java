/*
 * Contract for an image loading back end. Callers use it to show images from URLs, resources or
 * other models with circle, corner, blur or animated styling, to fetch a Drawable through a
 * callback, and to clear the memory cache. setLoaderConfig supplies the placeholder and error
 * images.
 */
package com.android.baselib.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.baselib.mvp.listener.Action1;

public interface BaseImageLoaderStrategy {

    //图片加载配置
    void setLoaderConfig(ImageLoaderConfig mConfig);

    //加载默认图片
    void loadImage(Context context, ImageView imageView, Object imgUrl);

    /**
     *
     * 获取图片
     */
    void downloadDrawable(Context context, Object imgUrl, boolean isCircle, Action1<Drawable> action);

    //加载drawable资源
    void displayFromDrawable(Context context, int drawbleId, ImageView imageView);

    void loadCircleImage(Context context, ImageView imageView, Object imgUrl);

    void loadCornerImage(Context context, ImageView imageView, String imgUrl, int radius);

    void loadBlurImage(Context context, ImageView imageView, Object imgUrl, int blur, int radius);

    /**
     *通过相对路径加载
     */
    void displayFroomSDCard(String relativePath, ImageView imageView);

    void loadGiftImage(Context context, ImageView imageView, Object imgUrl);

    void clearMemory(Context context);

}
