/*
 * Binds a list of video entries to list rows, each showing a cover image, a blurred copy of that
 * cover, the poster's avatar, nickname, like count, play count, duration and an optional title.
 * setEntities stores the caller's list, and getView reads it by position through getItem, reusing
 * row views through a ViewHolder kept in the view tag. Tapping the avatar opens the poster's home
 * page. Tapping the like icon, the like count or the like area calls doZan, which sends the like
 * to the server and, on success, raises the entry's count in place and updates the row's text.
 */
package com.welvivel.zidan.find.littlevideo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.DisplayUtil;
import com.talvalia.utils.FastBlurUtil;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.entity.ShareCallBackEntity;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LittleVideoBigPicAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to open the user home page from an avatar tap.
     */
    private Activity context;

    public LittleVideoBigPicAdapter(Activity context) {
        this.context = context;
    }

    private ArrayList<AVEntity> entities;
    private ClipboardManager clip;

    /**
     * Keeps a reference to the given list, not a copy, so changes the caller makes to it are seen
     * by later getView calls.
     */
    public void setEntities(ArrayList<AVEntity> entities_temp) {
        entities = entities_temp;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so getItem is not reached without
        // data.
        if (entities != null && entities.size() > 0) {
            return entities.size();
        } else {
            return 0;
        }
    }

    @Override
    public AVEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    /**
     * Overwritten on each getView call and holds the entry bound last, so the listeners below
     * capture their own finals instead of reading this field.
     */
    private AVEntity liveVideoInfo;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates its layout and looks up its child views once; a recycled row gets
        // them back from the holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.littlevideo_bigpic_item, null);
            holder = new ViewHolder();
            holder.imageViewCoverImage = (ImageView) convertView.findViewById(R.id.image_view_live_cover_image);
            holder.image_view_live_cover_image_blur =
                    (ImageView) convertView.findViewById(R.id.image_view_live_cover_image_blur);

            holder.image_btn_viewer_logo = (ImageView) convertView.findViewById(R.id.image_btn_viewer_logo);

            holder.imageButtonUserFace = (ImageView) convertView.findViewById(R.id.image_btn_user_face);
            holder.textViewUserName = (TextView) convertView.findViewById(R.id.text_view_user_name);

            holder.textViewLiveTitle = (TextView) convertView.findViewById(R.id.text_view_live_nickname);
            holder.tv_topics = (TextView) convertView.findViewById(R.id.tv_topics);
            holder.textViewLiveViewCount = (TextView) convertView.findViewById(R.id.text_view_live_viewcount);
            holder.video_time = (TextView) convertView.findViewById(R.id.video_time);
            holder.zan_clicker = convertView.findViewById(R.id.zan_clicker);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        liveVideoInfo = getItem(position);
        String pic = liveVideoInfo.pic;
        String imgUrl = Utils.getImgUrl(pic);
        if (pic.length() > 0) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageViewCoverImage, AULiveApplication.getGlobalImgOptions());
            // The tag records which URL this blur view currently expects; the asynchronous load
            // below checks it before applying its bitmap.
            holder.image_view_live_cover_image_blur.setTag(imgUrl);
            //高斯模糊
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A recycled row may be rebound to another entry before this load finishes, so
                    // the bitmap is blurred (radius argument 10) and shown only if the finished
                    // URL still equals the tag; an old cover never lands on the new row.
                    if (bitmap != null && holder.image_view_live_cover_image_blur != null
                            && s != null && s.equals(holder.image_view_live_cover_image_blur.getTag()))
                        holder.image_view_live_cover_image_blur.setImageBitmap(FastBlurUtil.toBlur(bitmap, 10));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        } else {
            // With no cover, any pending display is cancelled and both images are cleared. The tag
            // is set to null, so a late blur callback fails the equals check above.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageViewCoverImage);
            holder.imageViewCoverImage.setImageDrawable(null);
            holder.image_view_live_cover_image_blur.setTag(null);
            holder.image_view_live_cover_image_blur.setImageDrawable(null);
        }

        // Cover height is half the screen width, e.g. a 1080 px wide screen gives 540 px; the same
        // LayoutParams object goes to the blur view so both stay the same size.
        ViewGroup.LayoutParams layoutParams = holder.imageViewCoverImage.getLayoutParams();
        layoutParams.height = DisplayUtil.getScreenWidth() / 2;
        holder.imageViewCoverImage.setLayoutParams(layoutParams);
        holder.image_view_live_cover_image_blur.setLayoutParams(layoutParams);
        // Copied into a final local so the avatar tap opens this row's poster even after
        // liveVideoInfo is overwritten by later getView calls.
        final String tem_uid = liveVideoInfo.uid;
        holder.imageButtonUserFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserHomeActivity.toUserHomePage(context, tem_uid);
            }
        });
        String face = liveVideoInfo.face;
        String faceUrl = Utils.getImgUrl(face);
        ImageLoader.getInstance()
                .displayImage(faceUrl, holder.imageButtonUserFace, AULiveApplication.getGlobalImgOptions());

        // This view shows the like count. Adding "" turns the number into a string, so the setText
        // overload that takes a resource id is not used.
        holder.textViewUserName.setText(liveVideoInfo.zan_nums + "");
        holder.textViewLiveTitle.setText(liveVideoInfo.nickname);
        holder.textViewLiveViewCount.setText(liveVideoInfo.play_nums);
        holder.video_time.setText(liveVideoInfo.play_time);
        // A null or empty title hides the topic view; otherwise it is set and made visible again,
        // which matters for recycled rows that hid it earlier.
        if (liveVideoInfo.title == null || liveVideoInfo.title.equals("")) {
            holder.tv_topics.setVisibility(View.GONE);
        } else {
            holder.tv_topics.setText(liveVideoInfo.title);
            holder.tv_topics.setVisibility(View.VISIBLE);
        }
        // One listener serves three views; it fetches the entry by position at tap time and passes
        // this holder's like count view so the right row is updated.
        View.OnClickListener o = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doZan(getItem(position), holder.textViewUserName);
            }
        };
        holder.image_btn_viewer_logo.setOnClickListener(o);

        holder.textViewUserName.setOnClickListener(o);
        holder.zan_clicker.setOnClickListener(o);

        return convertView;
    }

    /**
     * Sends the entry id, with pf set to android, to the like endpoint through
     * Transformer.switchSchedulers. On stat 200 the entry's zan_nums goes up by one in memory, so
     * the count stays when the row is redrawn, and zan_tv shows it. Any other stat shows the
     * server's message, and a failure does nothing.
     */
    public void doZan(final AVEntity entity, final TextView zan_tv) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", entity.getId());
        map.put("pf", "android");
        ApiHelper.serverApi()//
                .shipinZan(map)//
                .compose(Transformer.switchSchedulers())//
                .subscribe(new CommonSubscriber<ShareCallBackEntity>() {
                    @Override
                    public void onSuccess(ShareCallBackEntity callback) {
                        if (callback.getStat() == 200) {

                            // The count is raised locally only and is not read back from the
                            // server, e.g. 41 becomes 42 after one successful like.
                            entity.zan_nums = entity.zan_nums + 1;
                            zan_tv.setText(entity.zan_nums + "");
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String error) {

                    }

                });
    }

    /**
     * Holds a row's child views so findViewById runs only once per inflated row; textViewUserName
     * carries the like count, not a name.
     */
    static class ViewHolder {
        public ImageView imageButtonUserFace; // 用户头像
        public ImageView image_btn_viewer_logo; // logo
        public View zan_clicker; // 点赞
        public TextView textViewUserName; // 点赞数
        public TextView textViewLiveTitle; // 昵称
        public TextView tv_topics; // 话题

        public TextView textViewLiveViewCount; // 观看的人数
        public TextView video_time; // 时长
        public ImageView imageViewCoverImage; // 直播图片
        public ImageView image_view_live_cover_image_blur; // 直播图片模糊
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
     * static and synchronized, so all instances and load callbacks share it, and it only grows.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
