/*
 * Binds ShareItemInfo items to the share grid's rows and adds spacing between grid rows. Each row
 * shows the item's icon, name and badge and carries its platform code as the view tag.
 */
package com.welvivel.zidan.share;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.util.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivel.zidan.R;

import java.util.List;

/**
 * 分享对话框列表适配器
 */

public class ShareAdapter extends BaseQuickAdapter<ShareItemInfo, BaseViewHolder> {

    public ShareAdapter(List<ShareItemInfo> data) {
        super(R.layout.dialog_share_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareItemInfo item) {
        ImageView icon = helper.getView(R.id.icon);
        TextView nameText = (TextView) helper.getView(R.id.name);
        TextView badgeText = (TextView) helper.getView(R.id.badge);

        // The platform code is stored as the row's tag, though the dialog's click handler reads
        // the platform from the data list instead.
        helper.itemView.setTag(item.getPlatform());
        icon.setImageDrawable(item.getIcon());
        nameText.setText(item.getName());
        // Badge text is written when the item has a non-empty badge and cleared otherwise.
        if (item.getBadge() != null && !TextUtils.isEmpty(item.getBadge())) {
            badgeText.setText(item.getBadge());
        } else {
            // Clearing matters because a recycled row would otherwise keep the badge of the item
            // it showed before.
            badgeText.setText("");
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildLayoutPosition(view);

            // With four columns, positions 4 and up are the second row onward, so every row but
            // the first gets 15 dp of top spacing; position 5, for example, is row two, column
            // two.
            if (childAdapterPosition >= 4) {
                outRect.top = DisplayUtil.dip2px(15);
            }
        }
    }
}
