/*
 * Binds each comment to a row of the comment list: avatar, nickname, floor number, time, text and
 * like count. Tapping the avatar opens the author's home page. Tapping the like area sends a like
 * or unlike request, chosen by the item's is_zan. On a 200 status the adapter updates that item's
 * flag and count in place and redraws the list, so the next bind swaps both the click action and
 * the heart icon.
 */
package com.welvivel.zidan.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.dynamic.fragment.DynamicDetailActivity;
import com.welvivel.zidan.v2.userhome.UserHomeActivity;
import com.welvivel.zidan.views.RImageView;
import com.welvivel.zidan.xiangmu.entity.CommentEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicCommentAdapter extends BaseQuickAdapter<CommentEntity, BaseViewHolder> {

    /**
     * Context used to open user home pages; it is held for the adapter's whole lifetime.
     */
    private Context   m_Context;

    public DynamicCommentAdapter(ArrayList<CommentEntity> commentList, Context mContext) {
        // The row layout is fixed, and the given list becomes the base adapter's data, so changes
        // made through getData() act on this same list.
        super(R.layout.dynamic_comment_item, commentList);
        this.m_Context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentEntity item) {

        RImageView iv_face = helper.getView(R.id.iv_face);
        TextView tv_nickname = helper.getView(R.id.tv_nickname);
        TextView tv_lousu = helper.getView(R.id.tv_lousu);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_comment = helper.getView(R.id.tv_comment);
        TextView comment_like_tv = helper.getView(R.id.comment_like_tv);
        ImageView comment_like_iv = helper.getView(R.id.comment_like_iv);
        LinearLayout dolike_ly = helper.getView(R.id.dolike_ly);

        ImageLoader.getInstance().displayImage(Utils.getImgUrl(item.getFace()), iv_face, AULiveApplication.getGlobalImgOptions());
        iv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomeActivity.toUserHomePage(m_Context, item.getUid());
            }
        });
        tv_nickname.setText(item.getNickname());
        // The floor number is the 1-based position in the whole adapter, so with no header views
        // the first comment shows 1楼 and the third shows 3楼.
        int layer = helper.getAdapterPosition() + 1;
        tv_lousu.setText(layer + "楼");
        tv_time.setText(item.time);
        tv_comment.setText(item.getCont());
        comment_like_tv.setText(item.zan_total + "");
        // already liked: tapping cancels the like, otherwise tapping likes
        boolean pointed = item.is_zan > 0;
        // Views are recycled, so the listener is set again on every bind; a listener left over
        // from another row would send the wrong flag for this comment.
        if (pointed) {
            dolike_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLike(item, 0);
                }
            });
        } else {
            dolike_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLike(item, 1);
                }
            });
        }
        // The icon is chosen from the same is_zan snapshot as the listener, so the picture and the
        // action always match after a rebind.
        if (pointed) {
            comment_like_iv.setBackgroundResource(R.drawable.littlevideo_zan_yes);
        } else {
            comment_like_iv.setBackgroundResource(R.drawable.littlevideo_zan_no);
        }

    }

    /**
     * A flag of 1 likes the comment and 0 cancels the like; it is sent as "type" together with the
     * comment id and its author's uid.
     */
    private void doLike(CommentEntity mComment, int flag) {
        HashMap<String, String> param = new HashMap<>();
        param.put("commid", mComment.getId());
        param.put("commuid", mComment.getUid());
        param.put("type", flag + "");

        ApiHelper.serverApi().dianzanDynamic(param)
                .compose(Transformer.<BaseBean>switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean callback) {
                        // Only status 200 changes local state; any other status just shows the
                        // server message and leaves the item as it was.
                        if (callback.getStat() == 200) {
                            // The item now records the new state, and the count moves by one, e.g.
                            // 5 likes becomes 6 after a like and 4 after a cancel;
                            // notifyDataSetChanged rebinds every row so the icon and listener
                            // flip.
                            mComment.is_zan = flag;
                            mComment.zan_total += flag == 1 ? 1 : -1;
                            notifyDataSetChanged();
                            Utils.showMessage(callback.getMsg());
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        // On a request failure only a toast is shown, and the item keeps its old
                        // like state and count.
                        ToastUtils.show(message);
                    }
                });
    }

    //删除评论
    private void doDel(final CommentEntity mComment) {

        HashMap<String, String> param = new HashMap<>();

        ApiHelper.serverApi().delcommDynamic(param)
                .compose(Transformer.<BaseBean>switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean callback) {
                        if (callback.getStat() == 200) {
                            getData().remove(mComment);
                            notifyDataSetChanged();
                            if (m_Context instanceof DynamicDetailActivity) {
                                ((DynamicDetailActivity) m_Context).delComent();
                            }
                            Utils.showMessage(callback.getMsg());
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        ToastUtils.show(message);
                    }
                });
    }


}
