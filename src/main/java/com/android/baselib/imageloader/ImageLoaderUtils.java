/*
 * A lazily created singleton routes every image request to one BaseImageLoaderStrategy, which is a
 * GlideLoaderStrategy from construction on. Any strategy set through setImageLoaderStrategy gets
 * the shared placeholder and error config before it becomes current, so all strategies show the
 * same drawables. The load and download calls pass their arguments through unchanged.
 */
package com.android.baselib.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.baselib.R;
import com.android.baselib.imageloader.glide.GlideLoaderStrategy;
import com.android.baselib.mvp.listener.Action1;

/**
 * 图片加载入口：把请求交给当前策略（默认 Glide）
 */
public class ImageLoaderUtils {

    private static volatile ImageLoaderUtils instance;

    private final ImageLoaderConfig config =
            new ImageLoaderConfig(R.drawable.common_image_placeholder, R.drawable.common_image_error);
    private BaseImageLoaderStrategy strategy;

    private ImageLoaderUtils() {
        setImageLoaderStrategy(new GlideLoaderStrategy());
    }

    public static ImageLoaderUtils getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock keeps two racing threads from
        // building two.
        if (instance == null) {
            synchronized (ImageLoaderUtils.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 提前建好加载器（默认 Glide 策略）
     */
    public static void init() {
        getInstance();
    }

    public void setImageLoaderStrategy(BaseImageLoaderStrategy strategy) {
        // The config is applied before the swap, so the strategy is configured by the time later
        // load calls reach it.
        strategy.setLoaderConfig(config);
        this.strategy = strategy;
    }

    public void loadImage(Context context, ImageView imageView, Object imgUrl) {
        strategy.loadImage(context, imageView, imgUrl);
    }

    public void loadCircleImage(Context context, ImageView imageView, Object imgUrl) {
        strategy.loadCircleImage(context, imageView, imgUrl);
    }

    public void loadBlurImage(Context context, ImageView imageView, Object imgUrl, int blur, int radius) {
        strategy.loadBlurImage(context, imageView, imgUrl, blur, radius);
    }

    public void downloadDrawable(Context context, Object imgUrl, boolean isCircle, Action1<Drawable> action) {
        strategy.downloadDrawable(context, imgUrl, isCircle, action);
    }
}
