/*
 * Implements the image loader contract with Glide and glide-transformations for circle, rounded
 * corner and blur effects. Three RequestOptions objects are built lazily from the
 * ImageLoaderConfig on first use and reused afterwards. So setLoaderConfig must run before the
 * first load, and a config set later does not change options already built. Each load starts a
 * Glide request bound to the given Context and targets the ImageView, except downloadDrawable,
 * which hands its result to an Action1 callback.
 */
package com.android.baselib.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.baselib.imageloader.BaseImageLoaderStrategy;
import com.android.baselib.imageloader.ImageLoaderConfig;
import com.android.baselib.mvp.listener.Action1;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideLoaderStrategy implements BaseImageLoaderStrategy {

    /**
     * Thumbnail multiplier: Glide first shows a copy at half the target size, e.g. 100x100 for a
     * 200x200 view, until the full image arrives.
     */
    private float THUMB_SIZE = 0.5f;

    /**
     * Read only when an options object is first built; if it is still null then, the getter throws
     * NullPointerException.
     */
    private ImageLoaderConfig mImageLoaderConfig;

    private RequestOptions mDefaultOptions;
    private RequestOptions mCircleOptions;
    private RequestOptions mGifOptions;


    /**
     * Cached after the first call; once mDefaultOptions exists, the argument is ignored.
     */
    private RequestOptions getDefaultOptions(ImageLoaderConfig mImageLoaderConfig) {
        if(mDefaultOptions == null) {
            mDefaultOptions = new RequestOptions()
                    .error(mImageLoaderConfig.getErrorPicRes())
                    .placeholder(mImageLoaderConfig.getPlacePicRes())
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        return mDefaultOptions;
    }

    /**
     * Holds the same settings as the default options; each caller adds the circle crop on its own.
     */
    private RequestOptions getCircleOptions(ImageLoaderConfig mImageLoaderConfig) {
        if(mCircleOptions == null) {
            mCircleOptions = new RequestOptions()
                    .placeholder(mImageLoaderConfig.getPlacePicRes())
                    .error(mImageLoaderConfig.getErrorPicRes())
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        return mCircleOptions;
    }

    /**
     * DiskCacheStrategy.NONE makes these loads fetch the source again rather than read Glide's
     * disk cache.
     */
    private RequestOptions getGifOptions(ImageLoaderConfig mImageLoaderConfig) {
        if(mGifOptions == null) {
            mGifOptions = new RequestOptions()
                    .error(mImageLoaderConfig.getErrorPicRes())
                    .placeholder(mImageLoaderConfig.getPlacePicRes())
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return mGifOptions;
    }

    @Override
    public void setLoaderConfig(ImageLoaderConfig mConfig) {
        this.mImageLoaderConfig = mConfig;
    }

    @Override
    public void loadImage(Context context, ImageView imageView, Object imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .apply(getDefaultOptions(mImageLoaderConfig))
                .thumbnail(THUMB_SIZE)
                .into(imageView);
    }

    @Override
    public void downloadDrawable(Context context, Object imgUrl, boolean isCircle, final Action1<Drawable> action) {
        // No view is involved, so the result reaches the caller only through action.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imgUrl);
        if(isCircle) {
            requestBuilder.apply(getCircleOptions(mImageLoaderConfig))
                    .apply(RequestOptions.bitmapTransform(new CropCircleTransformation()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // A null action is allowed: the load still runs but its result is
                            // dropped.
                            if(action != null) {
                                action.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if(action != null) {
                                action.onFail("图片加载失败");
                            }
                        }
                    });
        } else {
            requestBuilder.apply(getDefaultOptions(mImageLoaderConfig))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if(action != null) {
                                action.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if(action != null) {
                                action.onFail("图片加载失败");
                            }
                        }
                    });
        }
    }

    @Override
    public void displayFromDrawable(Context context, int drawbleId, ImageView imageView) {
        // The resource id is loaded like any other model, with the same thumbnail and default
        // options.
        Glide.with(context)
                .load(drawbleId)
                .thumbnail(THUMB_SIZE)
                .apply(getDefaultOptions(mImageLoaderConfig))
                .into(imageView);
    }

    @Override
    public void loadCircleImage(Context context, ImageView imageView, Object imgUrl) {
        Glide.with(context)
                .load(imgUrl)
                .apply(getCircleOptions(mImageLoaderConfig))
                .apply(RequestOptions.bitmapTransform(new CropCircleTransformation()))
                .into(imageView);
    }

    @Override
    public void loadCornerImage(Context context, ImageView imageView, String imgUrl, int radius) {
        // RoundedCornersTransformation(radius, 0, ALL) rounds all four corners by radius pixels
        // with no margin, e.g. radius 16 gives 16-pixel corners.
        Glide.with(context)
                .load(imgUrl)
                .thumbnail(THUMB_SIZE)
                .apply(getDefaultOptions(mImageLoaderConfig))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(imageView);
    }

    @Override
    public void loadBlurImage(Context context, ImageView imageView, Object imgUrl, int blur, int radius) {
        // MultiTransformation applies its parts in the order given, so the blur runs before the
        // corners are rounded.
        MultiTransformation transformation =
                new MultiTransformation<>(new BlurTransformation(blur),
                        new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));
        // Fresh options per call, so this load shows no placeholder or error image and does not
        // use mImageLoaderConfig.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(imgUrl).apply(requestOptions).apply(RequestOptions.bitmapTransform(transformation)).into(imageView);
    }

    @Override
    public void loadGiftImage(Context context, ImageView imageView, Object imgUrl) {
        Glide.with(context)
                .load(imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(getGifOptions(mImageLoaderConfig))
                .into(imageView);
    }

    @Override
    public void clearMemory(Context context) {
        // Glide requires this on the main thread; it empties the memory cache and bitmap pool but
        // leaves the disk cache.
        Glide.get(context).clearMemory();
    }

    @Override
    public void displayFroomSDCard(String relativePath, ImageView imageView) {

    }
}
