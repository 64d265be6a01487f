/*
 * Binds each AVEntity to a home_news_list_item tile that shows a picture and an anchor-type label.
 * convert stores the row's views in the holder field and loads the face image with the
 * loading-placeholder options. It gives the picture container a height of about a third of the
 * screen width and sets the label from anchortype.
 */
package com.welvivel.zidan.avsdk.home.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvalia.utils.PixelDpHelper;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;

import java.util.ArrayList;

public class NewListAdapter extends BaseQuickAdapter<AVEntity, BaseViewHolder> {

    /**
     * The loading drawable is shown while an image loads, for an empty URI and on failure.
     * Downloaded images are cached on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.loading)
            .showImageForEmptyUri(R.drawable.loading)
            .showImageOnFail(R.drawable.loading)
            .cacheOnDisk(true)
            .build();

    public NewListAdapter(ArrayList<AVEntity> data) {
        super(R.layout.home_news_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AVEntity item) {
        holder.layout_one = helper.getView(R.id.layout_one);
        holder.iv_deal_pic = helper.getView(R.id.iv_deal_pic);
        holder.rlayout_deal_image = helper.getView(R.id.rlayout_deal_image);

        ImageLoader.getInstance().displayImage(Utils.getImgUrl(item.face), holder.iv_deal_pic, options);

        ViewGroup.LayoutParams layoutParams = holder.rlayout_deal_image.getLayoutParams();
        // With integer division, a 1080-pixel screen gives 360. If dip2px(5) returns 15, the
        // height is 345.
        layoutParams.height = DisplayUtil.getScreenWidth() / 3 - PixelDpHelper.dip2px(AppConfig.getApplicationContext(), 5);
        holder.rlayout_deal_image.setLayoutParams(layoutParams);


        ImageView iv = helper.getView(R.id.lable_iv);
        // Visibility is reset because rows are reused. Types 1 to 4 pick a drawable, and any other
        // value makes the label INVISIBLE.
        iv.setVisibility(View.VISIBLE);
        if (item.anchortype == 1) {
            iv.setImageResource(R.drawable.hotlist_bzzr);
        } else if (item.anchortype == 2) {
            iv.setImageResource(R.drawable.hotlist_mjns);
        } else if (item.anchortype == 3) {
            iv.setImageResource(R.drawable.hotlist_jgrw);
        } else if (item.anchortype == 4) {
            iv.setImageResource(R.drawable.hotlist_cydk);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * There is one holder for the whole adapter, so its fields hold only the views of the row
     * being bound at the moment.
     */
    ViewHolder holder = new ViewHolder();

    static class ViewHolder {
        ViewGroup layout_one;
        ImageView iv_deal_pic;
        RelativeLayout rlayout_deal_image;
    }
}
