// Stands in for XPopup 2.x's ImageViewerPopupView (com.lxj.xpopup), which no registry serves: a full-window pager of
// images on black, opened at one page and grown out of the image view that was tapped. Its loader fills each page,
// each page change reaches the OnSrcViewUpdateListener, and a tap on an image closes the viewer with a fade.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    private final ImageView srcView;
    private final int startPosition;
    private final List<Object> urls;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final XPopupImageLoader imageLoader;

    public ImageViewerPopupView(Context context, ImageView srcView, int position, List<Object> urls,
                                OnSrcViewUpdateListener srcViewUpdateListener, XPopupImageLoader imageLoader) {
        super(context);
        this.srcView = srcView;
        this.startPosition = position;
        this.urls = urls;
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.imageLoader = imageLoader;
        getPopupContentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The viewer offers no save button, so asking to hide it leaves nothing to change. */
    public ImageViewerPopupView isShowSaveButton(boolean isShow) {
        return this;
    }

    @Override
    protected void onCreate() {
        ViewPager pager = new ViewPager(getContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a plain ImageView, so pages cannot be pinched to zoom, unlike the
                // library's viewer, whose pages zoom.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dismiss());
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.loadImage(position, urls.get(position), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(startPosition, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
                }
            }
        });
        ((ViewGroup) getPopupContentView()).addView(pager, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new PopupAnimator(getPopupContentView(), 250, null) {
            @Override
            public void initAnimator() {
                targetView.setPivotX(0);
                targetView.setPivotY(0);
                targetView.setAlpha(0);
                if (srcView != null && srcView.getWidth() > 0 && srcView.isAttachedToWindow()) {
                    int[] location = new int[2];
                    srcView.getLocationInWindow(location);
                    targetView.setTranslationX(location[0]);
                    targetView.setTranslationY(location[1]);
                    targetView.setScaleX(srcView.getWidth() / (float) getResources().getDisplayMetrics().widthPixels);
                    targetView.setScaleY(srcView.getHeight() / (float) getResources().getDisplayMetrics().heightPixels);
                }
            }

            @Override
            public void animateShow() {
                targetView.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).alpha(1)
                        .setDuration(animationDuration).start();
            }

            @Override
            public void animateDismiss() {
                // Dismissing only fades the viewer out here, whereas the library's viewer shrinks
                // the image back into the image view it grew from.
                targetView.animate().alpha(0).setDuration(animationDuration).start();
            }
        };
    }
}
