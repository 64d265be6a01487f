/*
 * Binds each AVEntity in the list to a live_item row. The base adapter inflates R.layout.live_item
 * and calls convert once per row. convert looks up the row's views and stores them in the holder
 * field. It then loads the face image into both the cover and the avatar, sizes the cover from the
 * screen width, fills the text views and picks a label drawable from anchortype.
 */
package com.welvivel.zidan.avsdk.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvalia.utils.PixelDpHelper;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;

import java.util.ArrayList;

public class PullToRefreshAdapter extends BaseQuickAdapter<AVEntity, BaseViewHolder> {

    /**
     * The list goes straight to the base adapter, which inflates R.layout.live_item for every row
     * it shows.
     */
    public PullToRefreshAdapter(ArrayList<AVEntity> data) {
        super(R.layout.live_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AVEntity liveVideoInfo) {
        // holder is one object per adapter, so these references point at the row being bound now
        // and are replaced on the next convert call.
        holder.imageViewCoverImage = helper.getView(R.id.image_view_live_cover_image);
        holder.imageButtonUserFace = helper.getView(R.id.image_btn_user_face);
        holder.textViewUserName = helper.getView(R.id.text_view_user_name);
        holder.textViewLiveTitle = helper.getView(R.id.text_view_live_nickname);
        holder.tv_topics = helper.getView(R.id.tv_topics);
        holder.textViewLiveViewCount = helper.getView(R.id.text_view_live_viewcount);
        String coverURL = liveVideoInfo.face;
        // A non-null, non-empty face is required to start a load.
        if (coverURL != null && coverURL.length() > 0)
            ImageLoader.getInstance().displayImage(Utils.getImgUrl(coverURL), holder.imageViewCoverImage,
                    AULiveApplication.getGlobalImgOptions());
        // The cover gets a fixed height of the screen width minus two 8dp margins. If dip2px(8)
        // returns 24, a 1080-pixel-wide screen gives 1080 - 48 = 1032.
        ViewGroup.LayoutParams layoutParams = holder.imageViewCoverImage.getLayoutParams();
        layoutParams.height = DisplayUtil.getScreenWidth()
                - PixelDpHelper.dip2px(AppConfig.getApplicationContext(), 8) * 2;
        holder.imageViewCoverImage.setLayoutParams(layoutParams);

        holder.imageButtonUserFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The avatar reads the same face field as the cover, but this load is not guarded by a
        // null or empty check.
        String userFace = liveVideoInfo.face;
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(userFace), holder.imageButtonUserFace,
                AULiveApplication.getGlobalImgOptions());

        // The name view shows city and the title view shows nickname.
        holder.textViewUserName.setText(liveVideoInfo.city);
        holder.textViewLiveTitle.setText(liveVideoInfo.nickname);
        holder.textViewLiveViewCount.setText(liveVideoInfo.total);
        // A null or empty title uses GONE, so the topic view takes no space. Both branches set
        // visibility because rows are reused.
        if (liveVideoInfo.title == null || liveVideoInfo.title.equals("")) {
            holder.tv_topics.setVisibility(View.GONE);
        } else {
            holder.tv_topics.setText(liveVideoInfo.title);
            holder.tv_topics.setVisibility(View.VISIBLE);
        }
        ImageView iv = helper.getView(R.id.lable_iv);
        // The label is made visible first, so a reused row hidden by the else branch shows again.
        iv.setVisibility(View.VISIBLE);

        // Types 1 to 4 each pick a drawable. Any other value hides the label with INVISIBLE, which
        // keeps its space in the layout.
        if (liveVideoInfo.anchortype == 1) {
            iv.setImageResource(R.drawable.hotlist_bzzr);
        } else if (liveVideoInfo.anchortype == 2) {
            iv.setImageResource(R.drawable.hotlist_mjns);
        } else if (liveVideoInfo.anchortype == 3) {
            iv.setImageResource(R.drawable.hotlist_jgrw);
        } else if (liveVideoInfo.anchortype == 4) {
            iv.setImageResource(R.drawable.hotlist_cydk);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }

    }

    ViewHolder holder = new ViewHolder();

    static class ViewHolder {
        public ImageView imageViewCoverImage;
        public ImageView imageButtonUserFace;
        public TextView textViewUserName;
        public TextView textViewLiveTitle;
        public TextView textViewLiveViewCount;
        public TextView tv_topics;  // 话题
    }
}
