/*
 * Lays out video entries two per row in an Android list. setEntities copies the caller's list,
 * sets has_title on the first entry to an empty string and pads an odd count with one entry marked
 * empty. getCount then reports half the entries, and getView binds entries 2p and 2p+1 to the left
 * and right cells of row p, hiding the right cell when its entry is empty or missing. Tapping a
 * cell opens LittleVideoPlayer with the entry's data and fixed flags, unless the entry's uid
 * equals the current user's phone, in which case a short message is shown instead.
 */
package com.welvivel.zidan.find.littlevideo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.util.DisplayUtil;
import com.talvalia.utils.BtnClickUtils;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;

import java.util.ArrayList;

public class LittleVideoListAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Padded copy built by setEntities; after padding its size is even.
     */
    private ArrayList<AVEntity> entities;

    public LittleVideoListAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Copying keeps the padding entry out of the caller's list. A null argument throws at addAll;
     * an empty one leaves an empty list, which gives getCount 0.
     */
    public void setEntities(ArrayList<AVEntity> entities_temp) {
        entities = new ArrayList<AVEntity>();
        entities.addAll(entities_temp);
        if (entities.size() <= 0)
            return;
        // Only the first entry has has_title set to the empty string; the others keep their own
        // value.
        entities.get(0).setHas_title("");
        // An odd count gets one empty entry, e.g. 5 items become 6; the empty entry marks the cell
        // that shows nothing in the second column.
        int yu = entities.size() % 2;
        if (yu == 2) {
            AVEntity avEntity = new AVEntity();
            avEntity.setEmpty(true);
            entities.add(avEntity);
            AVEntity avEntity2 = new AVEntity();
            avEntity2.setEmpty(true);
            entities.add(avEntity2);
        }
        if (yu == 1) {
            AVEntity avEntity = new AVEntity();
            avEntity.setEmpty(true);
            entities.add(avEntity);
        }
    }

    @Override
    public int getCount() {
        // Rows are the entry count divided by two, rounded up, e.g. 5 real entries plus 1 padding
        // entry give 6 entries and 3 rows.
        if (entities != null && entities.size() > 0) {
            int size = entities.size() / 2;
            if (entities.size() % 2 != 0) {
                size++;
            }
            return size;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The last tapped entry, shared by the click handlers of every cell; each handler sets it just
     * before checking the uid and launching the player.
     */
    private AVEntity mChoseAdvEntity = null;

    /**
     * Shows the loading drawable while loading, for empty URIs and on failure, and caches images
     * on disk; used for the covers and avatars of both cells.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()//
            .showStubImage(R.drawable.loading)//
            .showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading)//
            .cacheOnDisk(true)//
            .build();//

    class ViewHolder {
        LinearLayout layout_one;
        LinearLayout layout_two;
        ImageView iv_deal_pic;
        ImageView face;
        TextView tv_nickname1;
        TextView title_tv;
        TextView tv_play_time;

        ImageView iv_deal_pic_two;
        ImageView face2;
        TextView tv_nickname2;
        TextView title_tv2;
        TextView tv_play_time2;

        RelativeLayout rlayout_deal_image_two;
        RelativeLayout rlayout_deal_image;
    }

    /**
     * One holder field shared across calls; each getView sets it before use, so it only holds the
     * views of the row being bound.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a holder and looks up both cells' views for a new row; otherwise the holder is
        // read from the view's tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.little_list_item, null);
            holder.layout_one = (LinearLayout) convertView.findViewById(R.id.layout_one);
            holder.layout_two = (LinearLayout) convertView.findViewById(R.id.layout_two);
            holder.iv_deal_pic = (ImageView) convertView.findViewById(R.id.iv_deal_pic);
            holder.face = (ImageView) convertView.findViewById(R.id.face_iv);
            holder.tv_nickname1 = (TextView) convertView.findViewById(R.id.tv_nickname1);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.tv_play_time = (TextView) convertView.findViewById(R.id.tv_city1);

            holder.iv_deal_pic_two = (ImageView) convertView.findViewById(R.id.iv_deal_pic_two);
            holder.face2 = (ImageView) convertView.findViewById(R.id.face_iv2);
            holder.tv_nickname2 = (TextView) convertView.findViewById(R.id.tv_nickname2);
            holder.title_tv2 = (TextView) convertView.findViewById(R.id.title_tv2);
            holder.tv_play_time2 = (TextView) convertView.findViewById(R.id.tv_city2);

            holder.rlayout_deal_image = (RelativeLayout) convertView.findViewById(R.id.rlayout_deal_image);
            holder.rlayout_deal_image_two = (RelativeLayout) convertView.findViewById(R.id.rlayout_deal_image_two);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row p starts at entry 2p, e.g. row 2 shows entries 4 and 5.
        int positon_temp = position * 2;
        final AVEntity entity = entities.get(positon_temp);
        if (entities.size() > positon_temp) {
            ImageLoader.getInstance()//
                    .displayImage(Utils.getImgUrl(entity.pic), holder.iv_deal_pic, options);

            ImageLoader.getInstance()//
                    .displayImage(Utils.getImgUrl(entity.face), holder.face, options);
            holder.tv_nickname1.setText(entity.nickname);
            holder.tv_play_time.setText(entity.play_nums);
            holder.title_tv.setText(entity.title);
            // The entry was captured as a final local, so this click opens the entry bound to this
            // cell.
            holder.layout_one.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap that BtnClickUtils reports as a fast double click is dropped without
                    // starting the player.
                    if (BtnClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    mChoseAdvEntity = entity;

                    if (mChoseAdvEntity != null) {
                        // If the entry's uid equals the current user's phone, a message is shown
                        // and nothing opens.
                        if (mChoseAdvEntity.uid.equals(AULiveApplication.getMyselfUserInfo().getUserPhone())) {
                            Utils.showCroutonText("不能邀请自己");
                            return;
                        }
                        String fromuid = mChoseAdvEntity.uid;
                        // The uid, face, nickname, play url, record id and grade come from the
                        // entry; the other extras are fixed: not creator, diamonds 0, on show
                        // true, online count 1000, not manager, gag true, not super manager and
                        // grade control 0.
                        context.startActivity(

                                new Intent(
                                        context,
                                        LittleVideoPlayer.class)//
                                        .putExtra("GET_UID_KEY", fromuid)//
                                        .putExtra("IS_CREATER_KEY", false)// 我创建的直播间 != true

                                        .putExtra("EXTRA_SELF_IDENTIFIER_FACE", mChoseAdvEntity.face)//
                                        .putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME", mChoseAdvEntity.nickname)
                                        .putExtra("EXTRA_RECIVE_DIAMOND", 0)//
                                        .putExtra("EXTRA_IS_ON_SHOW", true)//
                                        .putExtra("EXTRA_ONLINE_NUM", 1000)

                                        .putExtra("EXTRA_IS_MANAGER", false)//
                                        .putExtra("EXTRA_IS_GAG", true)//
                                        .putExtra("EXTRA_IS_SUPER_MANAGER", false)

                                        .putExtra("EXTRA_play_url_KEY", mChoseAdvEntity.url)//
                                        .putExtra("EXTRA_MSG_SEND_GRADE_CONTROL", 0)
                                        .putExtra("EXTRA_IS_RECORD_ID", mChoseAdvEntity.getId())//
                                        .putExtra("GET_GRADE_KEY",

                                                mChoseAdvEntity.grade));

                    }

                }

            });

            // Both cell image containers are set to half the screen width in height, e.g. 540 px
            // on a 1080 px wide screen.
            ViewGroup.LayoutParams layoutParams = holder.rlayout_deal_image.getLayoutParams();
            layoutParams.height = DisplayUtil.getScreenWidth() / 2;
            holder.rlayout_deal_image.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams3 = holder.rlayout_deal_image_two.getLayoutParams();
            layoutParams3.height = DisplayUtil.getScreenWidth() / 2;
            holder.rlayout_deal_image_two.setLayoutParams(layoutParams3);


            // The right cell uses entry 2p + 1 only if it exists.
            if (entities.size() > positon_temp + 1) {
                final AVEntity second_entity = entities.get(positon_temp + 1);
                // A padding entry from setEntities makes the right cell invisible; INVISIBLE keeps
                // its space in the layout, unlike GONE.
                if (second_entity.isEmpty()) {
                    holder.layout_two.setVisibility(View.INVISIBLE);
                } else {
                    ImageLoader.getInstance()//
                            .displayImage(Utils.getImgUrl(second_entity.face), holder.face2, options);
                    ImageLoader.getInstance()//
                            .displayImage(Utils.getImgUrl(second_entity.pic), holder.iv_deal_pic_two, options);

                    holder.tv_nickname2.setText(second_entity.nickname);
                    holder.tv_play_time2.setText(second_entity.play_nums);
                    holder.title_tv2.setText(second_entity.title);

                    // Same flow as the left cell, using this row's second entry.
                    holder.layout_two.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (BtnClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            AVEntity changeEntity = second_entity;
                            if (changeEntity == null)
                                return;

                            mChoseAdvEntity = changeEntity;

                            if (mChoseAdvEntity != null) {
                                if (mChoseAdvEntity.uid
                                        .equals(AULiveApplication.getMyselfUserInfo().getUserPhone())) {
                                    Utils.showCroutonText("不能邀请自己");
                                    return;
                                }
                                String fromuid = mChoseAdvEntity.uid;
                                context.startActivity(

                                        new Intent(
                                                context,
                                                LittleVideoPlayer.class)//
                                                .putExtra("GET_UID_KEY", fromuid)//
                                                .putExtra("IS_CREATER_KEY", false)// 我创建的直播间
                                                // != true

                                                .putExtra("EXTRA_SELF_IDENTIFIER_FACE", mChoseAdvEntity.face)//
                                                .putExtra("EXTRA_SELF_IDENTIFIER_NICKNAME",
                                                        mChoseAdvEntity.nickname)
                                                .putExtra("EXTRA_RECIVE_DIAMOND", 0)//
                                                .putExtra("EXTRA_IS_ON_SHOW", true)//
                                                .putExtra("EXTRA_ONLINE_NUM", 1000)

                                                .putExtra("EXTRA_IS_MANAGER", false)//
                                                .putExtra("EXTRA_IS_GAG", true)//
                                                .putExtra("EXTRA_IS_SUPER_MANAGER", false)

                                                .putExtra("EXTRA_play_url_KEY", mChoseAdvEntity.url)//
                                                .putExtra("EXTRA_MSG_SEND_GRADE_CONTROL", 0)
                                                .putExtra("EXTRA_IS_RECORD_ID", mChoseAdvEntity.getId())//
                                                .putExtra("GET_GRADE_KEY",

                                                        mChoseAdvEntity.grade));

                            }


                        }
                    });
                }
            } else {
                // With no entry at 2p + 1, the right cell is hidden the same way as for a padding
                // entry.
                holder.layout_two.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

}
