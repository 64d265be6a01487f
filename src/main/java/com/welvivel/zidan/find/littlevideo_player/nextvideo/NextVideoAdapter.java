/*
 * Supplies the pages of a vertical pager as full-screen ImageViews, each showing a blurred cover
 * image for one VideoSquareEntity from the list given to setData. destroyItem puts removed views
 * into a cache list, and instantiateItem reuses them before it creates any new ImageView. Each
 * page view is tagged with its adapter position, so the owning pager can find the view of a page
 * with findViewWithTag. The activity is held through a SoftReference, and a new view is only built
 * while that reference still resolves.
 */
package com.welvivel.zidan.find.littlevideo_player.nextvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvalia.utils.FastBlurUtil;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity;
import com.welvivel.zidan.views.VerticalViewPager;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 滑动观看 PagerAdapter
 */
public class NextVideoAdapter extends PagerAdapter {
    /**
     * setData stores the caller's list by reference, so entries the owner appends to that list
     * appear on the next notifyDataSetChanged.
     */
    private List<VideoSquareEntity> mData;
    private SoftReference<Activity> mActRef;
    /**
     * item缓存
     */
    private List<View> mCacheList = new LinkedList<>();

    public NextVideoAdapter(Activity avEntities) {
        mActRef = new SoftReference<Activity>(avEntities);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((VerticalViewPager) container).removeView(view);
        // The view goes into the cache so the next instantiateItem takes it instead of creating
        // one; it keeps its old bitmap and tag until they are overwritten there.
        mCacheList.add(view);
    }

    @Override
    public int getCount() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        int size = mData.size();
        // Only the last entry is checked: if its isEmpty() returns true it is not counted, so 5
        // entries with an empty last one give 4 pages.
        if (mData.get(mData.size() - 1).isEmpty()) {
            size = size - 1;
        }

        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int size = mData.size();
        // The modulo keeps the index inside the list; because the count never exceeds the list
        // size, it equals position in normal paging.
        VideoSquareEntity entity = mData.get(position % size);
        ImageView view = null;
        Context context = mActRef.get();
        if (context != null) {
            if (!mCacheList.isEmpty()) {
                view = (ImageView) mCacheList.remove(0);
            } else {
                view = new ImageView(context);
            }
        }
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView image_iv_temp = view;
        // The cover URL goes through Utils.getImgUrl, and once loading completes, the loaded
        // bitmap is replaced by FastBlurUtil.toBlur(loadedImage, 10), set on the view captured
        // before the call.
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.cover), view, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // With no bitmap the view is left as it is, which for a reused view is whatever it
                // showed before.
                if(loadedImage == null){
                    return;
                }
                image_iv_temp.setImageBitmap(FastBlurUtil.toBlur(loadedImage, 10));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Made visible again because a cached view may have been set GONE by
        // NextVideoViewPager.hideCurrentView.
        view.setVisibility(View.VISIBLE);
        // NextVideoViewPager looks up this position tag with findViewWithTag to reach the current
        // or last selected page.
        view.setTag(position);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setData(List<VideoSquareEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

}
