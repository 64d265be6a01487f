/*
 * A full-screen image pager started with a String[] of image addresses and a starting index.
 * initializeData reads both extras, closes at once when there are no addresses, clamps the index,
 * and then wires up the pager. The indicator is refreshed at the start and on every page change.
 * The adapter creates each page as a plain ImageView on demand, loads it through Glide after
 * passing the value through Utils.getImgUrl, and a tap on any page closes the activity.
 */
package com.welvivel.zidan.photos.photobrowser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;

/**
 * 图片浏览：左右滑动查看一组图片，点击图片关闭。
 * Extras: INTENT_BROWSE_LST_KEY the image urls (String[]), INTENT_BROWSE_POS_KEY the one shown
 * first.
 */
public class PicBrowseActivity extends BaseFragmentActivity {

    public static final String INTENT_BROWSE_POS_KEY = "INTENT_BROWSE_POS_KEY";
    public static final String INTENT_BROWSE_LST_KEY = "INTENT_BROWSE_LST_KEY";

    private ViewPager mPager;
    private TextView mIndicatorTv;
    /**
     * Set once in initializeData; both the adapter and the indicator read it and rely on it being
     * non-empty.
     */
    private String[] mUrls;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pic_browse);
    }

    @Override
    protected void initializeViews() {
        mPager = findViewById(R.id.pic_pager);
        mIndicatorTv = findViewById(R.id.pic_indicator_tv);
    }

    /**
     * No urls closes the page; a position outside the list starts at the first image.
     */
    @Override
    protected void initializeData() {
        mUrls = getIntent().getStringArrayExtra(INTENT_BROWSE_LST_KEY);
        if (mUrls == null || mUrls.length == 0) {
            finish();
            // Returning here skips the adapter, so the pager is never given an empty list.
            return;
        }
        int position = getIntent().getIntExtra(INTENT_BROWSE_POS_KEY, 0);
        if (position < 0 || position >= mUrls.length) {
            // A starting index outside the list, e.g. 7 with 5 addresses, falls back to the first
            // image.
            position = 0;
        }
        mPager.setAdapter(new PicAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The jump happens without animation; when the start index is 0 no page change takes place
        // and onPageSelected does not fire, so the indicator is also set directly.
        mPager.setCurrentItem(position, false);
        showIndicator(position);
    }

    /**
     * "2/5" for the second of five; a single image shows no indicator.
     */
    private void showIndicator(int position) {
        // Visibility is set again on every call, although it depends only on the list length.
        mIndicatorTv.setVisibility(mUrls.length > 1 ? View.VISIBLE : View.GONE);
        mIndicatorTv.setText((position + 1) + "/" + mUrls.length);
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by the ImageView that instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The Glide request is tied to this activity, so loads stop when the activity is
            // destroyed.
            Glide.with(PicBrowseActivity.this).load(Utils.getImgUrl(mUrls[position])).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the views of pages the pager no longer keeps beside the current one.
            container.removeView((View) object);
        }
    }
}
