/*
 * Binds a list of feed posts ("dynamics") to a scrolling list and handles the follow, like and
 * delete actions on each row. The adapter's convert fills one row from a DynamicItem and picks an
 * image, video or web-link layout from its type. It also registers child views whose taps reach
 * the listener installed by setItemChildClickListener, so that method has to be called before
 * those taps do anything. Follow state is read from and added to the shared FollowUtil.atten_uids
 * collection. Like state is kept in SharedPreferences under a key built from the current user's
 * uid and the post id. Delete and like results update the bound list in place and then refresh the
 * whole adapter.
 */
package com.welvivel.zidan.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvalia.utils.SharedPreferenceTool;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.FollowUtil;
import com.welvivel.zidan.R;
import com.welvivel.zidan.ReuseNetRequestUtil;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.dynamic.bean.ActionItem;
import com.welvivel.zidan.dynamic.bean.CommentConfig;
import com.welvivel.zidan.dynamic.bean.CommentItem;
import com.welvivel.zidan.dynamic.bean.DynamicItem;
import com.welvivel.zidan.dynamic.bean.FavortItem;
import com.welvivel.zidan.dynamic.bean.PhotoInfo;
import com.welvivel.zidan.dynamic.utils.UrlUtils;
import com.welvivel.zidan.dynamic.widgets.CommentListView;
import com.welvivel.zidan.dynamic.widgets.ExpandTextView;
import com.welvivel.zidan.dynamic.widgets.MultiImageView;
import com.welvivel.zidan.dynamic.widgets.PraiseListView;
import com.welvivel.zidan.dynamic.widgets.SnsPopupWindow;
import com.welvivel.zidan.photos.photobrowser.PicBrowseActivity;
import com.welvivel.zidan.views.CustomDialog;
import com.welvivel.zidan.views.CustomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DynamicAdapter extends BaseQuickAdapter<DynamicItem, BaseViewHolder> {


    /**
     * Same list object that is handed to the base adapter, so removing an item here also removes
     * it from the data the adapter shows.
     */
    private ArrayList<DynamicItem> entities;
    /**
     * Context used to build the delete dialog and to start Glide loads for web-link rows.
     */
    public Context m_coContext;

    public DynamicAdapter(final ArrayList<DynamicItem> data, Context context) {
        super(R.layout.adapter_circle_item, data);
        entities = data;
        m_coContext = context;
    }

    /**
     * Must be called once after construction. Convert only marks child views as clickable through
     * addOnClickListener, and their taps are routed here by view id.
     */
    public void setItemChildClickListener() {

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.deleteBtn:
                        showPromptDialog(entities.get(position));
                        break;
                    case R.id.dynamic_follow:
                        // Guards the follow tap against a missing data list before the item is
                        // read by position.
                        if (adapter.getData() == null || position > adapter.getData().size()) {
                            return;
                        }
                        DynamicItem entity = (DynamicItem) adapter.getData().get(position);
                        // The button view is passed along so it can be switched to the followed
                        // state once the request succeeds.
                        doFollow(view, entity.uid);
                        break;
                    case R.id.like_ib:
                        doLike(entities.get(position));
                        break;
                }
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder holder, final DynamicItem circleItem) {
        ImageView headIv = holder.getView(R.id.headIv);
        TextView nameTv = holder.getView(R.id.nameTv);
        View linDig = holder.getView(R.id.lin_dig);

        TextView attentTv = (TextView) holder.getView(R.id.dynamic_follow);
        // Views are recycled, so the follow button's text and enabled state are set on both
        // branches. Otherwise a row would keep the state of the post it last showed.
        if (FollowUtil.atten_uids.contains(circleItem.uid)) {
            attentTv.setText("已关注");
            attentTv.setEnabled(false);
        } else {
            attentTv.setText("关注");
            attentTv.setEnabled(true);
        }
        TextView adressTv = (TextView) holder.getView(R.id.adress_tv);
        adressTv.setText(circleItem.address);
        // The address TextView's left drawable is resized on every bind, before its visibility is
        // decided.
        setLeftDrawbleSize(adressTv);

        if (circleItem.address != null && !"".equals(circleItem.address)) {
            adressTv.setVisibility(View.VISIBLE);
        } else {
            adressTv.setVisibility(View.GONE);
        }
        ExpandTextView contentTv = (ExpandTextView) holder.getView(R.id.contentTv);
        TextView urlTipTv = (TextView) holder.getView(R.id.urlTipTv);
        TextView timeTv = (TextView) holder.getView(R.id.timeTv);
        TextView deleteBtn = (TextView) holder.getView(R.id.deleteBtn);
        ImageView snsBtn = (ImageView) holder.getView(R.id.snsBtn);
        PraiseListView praiseListView = (PraiseListView) holder.getView(R.id.praiseListView);
        LinearLayout digCommentBody = (LinearLayout) holder.getView(R.id.digCommentBody);
        CommentListView commentList = (CommentListView) holder.getView(R.id.commentList);

        MultiImageView multiImagView = (MultiImageView) holder.getView(R.id.multiImagView);
        LinearLayout urlBody = (LinearLayout) holder.getView(R.id.urlBody);
        ImageView urlImageIv = (ImageView) holder.getView(R.id.urlImageIv);
        TextView urlContentTv = (TextView) holder.getView(R.id.urlContentTv);
        final SnsPopupWindow snsPopupWindow = new SnsPopupWindow(AppConfig.getApplicationContext());

        LinearLayout commTotalLy = holder.getView(R.id.comm_total_ly);
        TextView tv_comment = (TextView) holder.getView(R.id.tv_comment);
        // The count is concatenated with an empty string so the String overload of setText is
        // used. Passing a bare int would be treated as a string resource id.
        tv_comment.setText("" + circleItem.comm_total);

        LinearLayout like_ly = holder.getView(R.id.like_ly);
        TextView like_num_tv = (TextView) holder.getView(R.id.like_num_tv);
        like_num_tv.setText("" + circleItem.zan_total);
        ImageButton likeIb = (ImageButton) holder.getView(R.id.like_ib);
        // The like icon comes from the persisted per-user flag, not from the item's is_zan field.
        // A post liked earlier on this device therefore still shows as liked after the list is
        // reloaded.
        if (getIsDynamicIsAttent(circleItem.id)) {
            likeIb.setBackgroundResource(R.drawable.dynamic_like_v2);
        } else {
            likeIb.setBackgroundResource(R.drawable.dynamic_unlike);
        }

        FrameLayout videoLayout = (FrameLayout) holder.getView(R.id.video_layout);
        ImageView videoCoverImage = (ImageView) holder.getView(R.id.video_cover_image);


        final List<FavortItem> favortDatas = circleItem.favorters;
        final List<CommentItem> commentsDatas = circleItem.comments;
        final boolean hasFavort = circleItem.hasFavort();
        final boolean hasComment = circleItem.hasComment();

        ImageLoader.getInstance().displayImage(circleItem.face, headIv, AULiveApplication.getGlobalImgOptions());
        nameTv.setText(circleItem.nickname);
        timeTv.setText(circleItem.time);

        if (!TextUtils.isEmpty(circleItem.title)) {
            // Only posts with a title set up the expandable text. The listener writes the expand
            // state back into the item, so the state travels with the data rather than with the
            // recycled view.
            contentTv.setExpand(false);
            contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void statusChange(boolean isExpand) {
                    circleItem.setExpand(isExpand);
                }
            });
            contentTv.setText(UrlUtils.formatUrlString(circleItem.title));
        }
        contentTv.setVisibility(TextUtils.isEmpty(circleItem.title) ? View.GONE : View.VISIBLE);

        // Only the author sees the delete button: it is visible when the logged-in uid equals the
        // post's uid.
        if (AULiveApplication.getUserInfo().getUid().equals(circleItem.uid)) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        // These registrations are what make the taps reach the listener set in
        // setItemChildClickListener. Only the delete, like and follow ids are handled there.
        holder.addOnClickListener(R.id.deleteBtn);
        holder.addOnClickListener(R.id.like_ib);
        holder.addOnClickListener(R.id.multiImagView);
        holder.addOnClickListener(R.id.contentTv);
        holder.addOnClickListener(R.id.dynamic_follow);


        // The whole praise/comment block is hidden when there are neither likers nor comments.
        // Each sub-list is then shown or hidden on its own.
        if (hasFavort || hasComment) {
            if (hasFavort) {
                praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        String userName = favortDatas.get(position).getUser().getName();
                        String userId = favortDatas.get(position).getUser().getId();
                        Toast.makeText(AppConfig.getApplicationContext(), userName + " &id = " + userId, Toast.LENGTH_SHORT).show();
                    }
                });
                praiseListView.setDatas(favortDatas);
                praiseListView.setVisibility(View.VISIBLE);
            } else {
                praiseListView.setVisibility(View.GONE);
            }

            if (hasComment) {
                commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        CommentItem commentItem = commentsDatas.get(commentPosition);
                        String uid = AULiveApplication.getUserInfo().getUid();
                        uid.equals(commentItem.getUser().getId());
                    }
                });

                commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        CommentItem commentItem = commentsDatas.get(commentPosition);
                    }
                });
                commentList.setDatas(commentsDatas);
                commentList.setVisibility(View.VISIBLE);
            } else {
                commentList.setVisibility(View.GONE);
            }

            digCommentBody.setVisibility(View.VISIBLE);
        } else {
            digCommentBody.setVisibility(View.GONE);
        }

        // The divider between the praise list and the comment list appears only when both of them
        // are present.
        linDig.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);

        // An empty result means the current user has no favorite on this post. That choice decides
        // the label of the popup's first action below.
        String curUserFavorite = circleItem.getCurUserFavortId(AULiveApplication.getUserInfo().getUid());


        if(!TextUtils.isEmpty(curUserFavorite)){
            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
        }else{
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
        }
        // Update is called after the title change so the popup can pick up the new label.
        snsPopupWindow.update();

        // A new listener is built on every bind and captures this row's adapter position, the item
        // and the favorite id. Its tap-throttle timestamp therefore starts at zero again each time
        // the row is rebound.
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(holder.getAdapterPosition(), circleItem, curUserFavorite));

        snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Every optional section is reset to its default here before the type switch. This is
        // needed because a recycled row may still show the video or link section of the post it
        // held before.
        urlTipTv.setVisibility(View.GONE);
        multiImagView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        urlBody.setVisibility(View.GONE);
        commTotalLy.setVisibility(View.VISIBLE);
        like_ly.setVisibility(View.VISIBLE);
//        1图片动态，2视频动态，3网页链接
        switch (circleItem.type) {
            case 1:
                /**
                 * 这是多图片 展示
                 */
                String[] picUrls = circleItem.pic.split(";");
                final List<PhotoInfo> photos = new ArrayList<>();
                for (int i = 0; i < picUrls.length; i++) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.url = picUrls[i];
                    photos.add(photo);
                }
                if (photos.size() > 0) {
                    multiImagView.setVisibility(View.VISIBLE);
                    multiImagView.setList(photos);
                    multiImagView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            List<String> imgList = new ArrayList<>();
                            for (PhotoInfo info : photos) {
                                String url = info.url;

                                int next = url.lastIndexOf("/");
                                if (next > 1) {
                                    url = url.substring(0, next);
                                }
                                imgList.add(url);
                            }
                            String urls[] = imgList.toArray(new String[imgList.size()]);
                            // The browser is started from the application context, which is why
                            // FLAG_ACTIVITY_NEW_TASK is added. The tapped index and the full URL
                            // array go in as extras.
                            Intent intent = new Intent(AppConfig.getApplicationContext(), PicBrowseActivity.class);
                            intent.putExtra("INTENT_BROWSE_POS_KEY", position);
                            intent.putExtra("INTENT_BROWSE_LST_KEY", urls);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppConfig.getApplicationContext().startActivity(intent);
                        }
                    });
                } else {
                    multiImagView.setVisibility(View.GONE);
                }
                break;
            case 2:
                /**
                 * 这是 视频
                 */

                videoLayout.setVisibility(View.VISIBLE);
                String picUrl = circleItem.pic;
                ImageLoader.getInstance().displayImage(picUrl, videoCoverImage, AULiveApplication.getGlobalImgOptions());

                ViewGroup.LayoutParams params = videoCoverImage.getLayoutParams();
                // Default cover size is a third of the screen width, with a 5:3 height. Because
                // the integer division runs first, a 1080 px screen gives 360 wide and 360/3*5 =
                // 600 high.
                params.width = DisplayUtil.getScreenWidth() / 3;
                params.height = params.width / 3 * 5;

                // Portrait videos (width < height) keep the 360 width and scale the height by the
                // real ratio. For example, 720x1280 gives 360*1280/720 = 640.
                if (circleItem.width != 0 && circleItem.height != 0) {
                    if (circleItem.width < circleItem.height) {
                        params.height = params.width * circleItem.height / circleItem.width;
                    }
                }
                // The params are applied to the cover image before the landscape adjustment below,
                // and the same params object is then changed further.
                videoCoverImage.setLayoutParams(params);


                // Landscape or square videos fix the height at a third of the screen width and
                // scale the width. For example, 1280x720 on a 1080 screen gives a height of 360
                // and a width of 360*1280/720 = 640.
                if (circleItem.width != 0 && circleItem.height != 0) {
                    if (circleItem.width >= circleItem.height) {
                        params.height = DisplayUtil.getScreenWidth() / 3;
                        params.width = params.height * circleItem.width / circleItem.height;
                    }
                }

                videoCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                ImageView vipBg = (ImageView) holder.getView(R.id.vip_bg);
                ViewGroup.LayoutParams vip_params = vipBg.getLayoutParams();
                // The VIP overlay copies the final width and height so it covers the same area as
                // the cover image.
                vip_params.height = params.height;
                vip_params.width = params.width;
                vipBg.setLayoutParams(vip_params);
                ImageView viewVipIcon = (ImageView) holder.getView(R.id.vip_icon);
                ImageView videPlayIcon = (ImageView) holder.getView(R.id.vide_play_icon);

                // INVISIBLE rather than GONE keeps the space of the hidden icons, so the overlay
                // and play icon can swap without the layout shifting.
                if (circleItem.vip > 0) {
                    vipBg.setVisibility(View.VISIBLE);
                    viewVipIcon.setVisibility(View.VISIBLE);
                    videPlayIcon.setVisibility(View.INVISIBLE);
                } else {
                    vipBg.setVisibility(View.INVISIBLE);
                    viewVipIcon.setVisibility(View.INVISIBLE);
                    videPlayIcon.setVisibility(View.VISIBLE);
                }


                break;
            case 3:
                // Link posts hide the comment and like counters with INVISIBLE, so the row keeps
                // its height. The other row types set these counters back to VISIBLE before the
                // switch.
                commTotalLy.setVisibility(View.INVISIBLE);
                like_ly.setVisibility(View.INVISIBLE);
                urlBody.setVisibility(View.VISIBLE);
                String webHeadUrl = circleItem.pic;
                String webTitle = circleItem.title;
                // The stored picture value goes through Utils.getImgUrl before it is loaded with
                // Glide. This branch is the only one that uses Glide and the adapter's own
                // context.
                Glide.with(m_coContext).load(Utils.getImgUrl(webHeadUrl)).into(urlImageIv);
                urlContentTv.setText("");
                urlBody.setVisibility(View.VISIBLE);
                urlTipTv.setVisibility(View.VISIBLE);
                break;
        }

    }


    private void doFollow(final View view, final String uid) {
        // The callback receives the server response. A stat of 200 counts as success, and any
        // other value shows the server's message.
        FollowUtil.follow(uid, new Function1<BaseBean, Unit>() {
            @Override
            public Unit invoke(BaseBean baseBean) {
                if (baseBean.getStat() == 200) {
                    // mContext is the base adapter's context. A crouton message is shown only when
                    // that context is an Activity.
                    if (mContext instanceof Activity) {
                        Utils.showCroutonText("关注成功");
                    }
                    // The uid is added to the shared collection only if it is not there yet, so it
                    // never holds duplicates. Convert reads this collection to draw every row's
                    // follow button.
                    if (!FollowUtil.atten_uids.contains(uid)) {
                        FollowUtil.atten_uids.add(uid);
                    }
                    FollowUtil.doSendAttentMsg(uid);
                    ((TextView) view).setText("已关注");
                    ((TextView) view).setEnabled(false);
                } else {
                    if (mContext instanceof Activity) {
                        Utils.showCroutonText(baseBean.getMsg());
                    }
                }
                return null;
            }
        });
    }

    /**
     * Handles taps on the row's popup actions. Index 0 is the like action and index 1 is the
     * comment action.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        /**
         * Time of the last accepted like tap, in milliseconds. It starts at 0, so the first tap
         * always gets through the throttle.
         */
        private long mLasttime = 0;
        private int mCirclePosition;
        private DynamicItem mCircleItem;
        private String mFavorId;

        public PopupItemClickListener(int circlePosition, DynamicItem circleItem, String favorId) {
            mFavorId = favorId;
            mCirclePosition = circlePosition;
            mCircleItem = circleItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                // 赞
                case 0:
                    // Like taps less than 700 ms after the last accepted one are dropped. A tap at
                    // 1000 ms after one at 500 ms passes; a tap at 1100 ms after one at 500 ms
                    // does not.
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    "赞".equals(actionitem.mTitle.toString());
                    break;
                // 评论
                case 1:
                    CommentConfig commentConfig = new CommentConfig();
                    // Records which post the comment is for and marks it as a public comment.
                    commentConfig.circlePosition = mCirclePosition;
                    commentConfig.commentType = CommentConfig.Type.PUBLIC;
                    break;
            }

        }
    }

    private void showPromptDialog(final DynamicItem entity) {
        CustomDialog customDialog = new CustomDialog(m_coContext, new CustomDialogListener() {
            @Override
            public void onDialogClosed(int closeType) {

                // Close type 1 is the only value that leads to deletion. Any other close type just
                // closes the dialog.
                if (closeType == 1) {
                    doDelete(entity);
                }
            }
        });
        customDialog.setCustomMessage("确定删除此动态");
        customDialog.setCancelable(true);
        customDialog.setType(2);
        customDialog.show();

    }


    /**
     * 删除我的动态
     */
    private void doDelete(final DynamicItem entity) {
        HashMap<String, String> body = new HashMap<>();
        body.put("id", entity.id + "");
        // The post id is sent as a string form field. The schedulers transformer switches threads
        // so that the callbacks can touch the views.
        ApiHelper.serverApi().deleteDynamic(body)
                .compose(Transformer.<BaseBean>switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if (baseBean.getStat() == 200) {
                            // Removal uses object equality on the captured item, not a position,
                            // so it still works if rows have moved since the dialog opened. The
                            // whole list is then refreshed.
                            entities.remove(entity);
                            notifyDataSetChanged();
                            Utils.showMessage("删除成功");

                        } else {
                            Utils.showMessage(baseBean.getMsg());
                        }

                    }

                    @Override
                    public void onFails(String message) {
                        ToastUtils.show(message);
                    }
                });

    }

    /**
     * 动态点赞
     */
    public void doLike(final DynamicItem entity) {
        // A tap on the like button only sends a request when the persisted flag says the post is
        // not liked yet. An already-liked post ignores the tap.
        if (!getIsDynamicIsAttent(entity.id)) {
            doLike(entity, 1);
        }
    }

    private void doLike(final DynamicItem entity, final int type) {
        // Only type 1 (like) goes on to the request. Every other value returns before any network
        // call is made.
        switch (type) {
            case 1:
                break;
            default:
                return;
        }
        // The request is given the dynamic's id.
        final String id = String.valueOf(entity.id);
        ReuseNetRequestUtil.likeDynamic(id, new Function1<BaseBean, Unit>() {
            @Override
            public Unit invoke(BaseBean baseBean) {
                if (baseBean.getStat() == 200) {
                    if (type == 1) {
                        // On success the local counters are incremented and the liked flag is
                        // persisted, and then the whole list is redrawn so the icon and count
                        // change.
                        entity.setIs_zan(entity.getIs_zan() + 1);
                        entity.zan_total = entity.zan_total + 1;
                        setDynamicIsAttent(entity.id);
                    } else {
                        // The decrement path never lets either counter go below zero.
                        if (entity.getIs_zan() > 0) {
                            entity.setIs_zan(entity.getIs_zan() - 1);
                        }
                        if (entity.zan_total > 0) {
                            entity.zan_total = entity.zan_total - 1;
                        }

                    }
                    notifyDataSetChanged();

                }
                return null;
            }
        });

    }

    /**
     * The preference key is the current user's uid with the post id appended as text. For example,
     * uid "1001" and post 5 give the key "10015". Because the uid is part of the key, each
     * logged-in user has separate like flags on the same device.
     */
    public static void setDynamicIsAttent(int dynamic_id) {
        SharedPreferenceTool.getInstance().saveBoolean(AULiveApplication.getUserInfo().getUid() + dynamic_id,
                true);

    }

    /**
     * Reads the same key that setDynamicIsAttent writes. It returns false when no flag has been
     * stored for this user and post.
     */
    public static boolean getIsDynamicIsAttent(int dynamic_id) {
        return SharedPreferenceTool.getInstance()
                .getBoolean(AULiveApplication.getUserInfo().getUid() + dynamic_id, false);

    }

    /**
     * 设置drawableleft大小
     */
    private void setLeftDrawbleSize(TextView textView) {
        // Index 0 of getCompoundDrawables is the left drawable. Nothing is changed when the view
        // has no left drawable.
        Drawable drawableLeft = textView.getCompoundDrawables()[0];
        if (null != drawableLeft) {
            // 20 px is the fallback size, used only if the dp-to-px conversion throws.
            int size = 20;
            try {
                size = DisplayUtil.dip2px(16);
            } catch (Exception ignored) {
            }
            //表示绘制的图片大小,在这里就是正方形 边长为size
            drawableLeft.setBounds(0, 0, size, size);
            // setCompoundDrawables draws using the bounds set just above rather than the
            // drawable's intrinsic size. That is why setBounds has to be called first.
            textView.setCompoundDrawables(drawableLeft, null, null, null);
        }

    }
}
