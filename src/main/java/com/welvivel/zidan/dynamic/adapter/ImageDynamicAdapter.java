/*
 * Shows the picked images of a dynamic as thumbnails loaded by Glide, each with a visible delete
 * icon. Taps on the image or on the delete icon go to the adapter's child click listener, so the
 * host screen decides what happens. A nested decoration gives every item the same left and bottom
 * spacing.
 */
package com.welvivel.zidan.dynamic.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivel.zidan.R;
import com.welvivel.zidan.entity.ImageDynamicEntity;

/**
 * 包含多张照片的显示适配器
 */
public class ImageDynamicAdapter extends BaseQuickAdapter<ImageDynamicEntity, BaseViewHolder> {

    public ImageDynamicAdapter() {
        super(R.layout.dynamic_image_item, null);
    }

    /*最大的可加载的item个数*/
    public final int ItemMaxCount = 8;

    @Override
    protected void convert(BaseViewHolder helper, ImageDynamicEntity imageDynamicEntity) {
        ImageView iv_photo = helper.getView(R.id.image);
        ImageView del_image = helper.getView(R.id.delete);
        // Registers both views for child clicks, so one child click listener receives taps on the
        // picture and on the delete icon, with the item position.
        helper.addOnClickListener(R.id.image,R.id.delete);
        del_image.setVisibility(View.VISIBLE);
        String imgUrl = imageDynamicEntity.getPath();
        Glide.with(mContext)
                .load(imgUrl)
                .into(iv_photo);
    }

    /**
     * 设置每个item的间距
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int leftSpace; //左x轴间距
        private int bottomSpace; //底部间距

        public SpaceItemDecoration(int leftSpace, int bottomSpace) {
            this.leftSpace = leftSpace;
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets the same left and bottom offset, including the first column, and no
            // top or right offset.
            outRect.left = leftSpace;
            outRect.bottom = bottomSpace;
        }
    }
}
