/*
 * Feeds a horizontal banner of activity entries that loops without end. When there are two or more
 * entries getItemCount reports Integer.MAX_VALUE, and onBindViewHolder folds each position back
 * onto the list with a modulo. Tapping an item closes the keyboard in the host AvActivity, then
 * builds a WebViewFragment from the entry's title and URL and shows it there.
 */
package com.welvivel.zidan.avsdk.roombanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvalia.utils.BtnClickUtils;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.ActEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.views.WebViewFragment;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {
    /**
     * The same list instance RoombannerHelper refills in place before calling
     * notifyDataSetChanged.
     */
    private List<ActEntity> list;
    private AvActivity mContex;

    public BannerAdapter(AvActivity mContex, List<ActEntity> list) {
        this.list = list;
        this.mContex = mContex;
    }

    @Override
    public BannerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.roombanner_item_image, parent, false);
        return new BannerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerAdapter.ViewHolder holder, int position) {
        // Folds the huge position range onto real entries; with 3 entries, position 7 gives 7 % 3
        // = 1, the second entry. When the list is empty the item count is 0, so this line is never
        // reached with a zero divisor.
        final ActEntity actEntity = list.get(position % list.size());
        Glide.with(mContex).load(actEntity.getImg()).into(holder.item_image);
        holder.content_tv.setText(actEntity.getTitle());
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly after the previous one are dropped, so one tap opens
                // one page.
                if (BtnClickUtils.isFastDoubleClick()) return;
                if (mContex != null) {
                    mContex.doCloseKeyBoard(mContex.mListViewMsgItems);
                    // Kept on the activity's field, so the activity can reach the page being
                    // shown.
                    mContex.webviewFragment =
                            WebViewFragment.newInstance(actEntity.getTitle(), actEntity.getUrl());
                    mContex.webviewFragment.showActFragment(mContex);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 0 or 1 entries the real size is returned and nothing repeats; from 2 entries up the
        // count becomes Integer.MAX_VALUE, which makes the loop endless.
        return list.size() == 0 || list.size() == 1 ? list.size() : Integer.MAX_VALUE;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_image;
        private TextView content_tv;
        private View root_view;

        public ViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            item_image = (ImageView) itemView.findViewById(R.id.item_image);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }
}
