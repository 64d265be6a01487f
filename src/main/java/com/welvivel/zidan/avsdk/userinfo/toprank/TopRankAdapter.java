/*
 * Feeds a ranking list to an Android ListView. The first three ranked entries share one header
 * row, and every later entry gets a row of its own. getCount and getItem map list positions onto
 * the entity list with an offset of two. getView inflates either the three-slot header layout or a
 * recycled single-user row, filling avatars through ImageLoader and grade icons and labelled
 * counts through ChatMsgListAdapter helpers and Html. The count shown depends on tagWord, and
 * follow taps go through FollowUtil, update its shared atten_uids collection and call
 * notifyDataSetChanged so the rows redraw with the new state.
 */
package com.welvivel.zidan.avsdk.userinfo.toprank;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.http.bean.BaseBean;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.FollowUtil;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.ChatMsgListAdapter;
import com.welvivel.zidan.avsdk.MemberInfo;
import com.welvivel.zidan.views.PopupWindowUtil;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TopRankAdapter extends BaseAdapter {
    /**
     * Ordered ranking with index 0 as first place. It is set by setEntities and read in place, and
     * getCount treats null the same as an empty list.
     */
    private ArrayList<TopRankEntity> entities;

    /**
     * Image options for every row. They are built whenever getView inflates a fresh row, which
     * happens on the first call before the header path needs them.
     */
    private DisplayImageOptions options;
    private Context context;
    /**
     * Label shown before each count. It also selects which entity field supplies the count (see
     * getView).
     */
    private String tagWord = "贡献";

    public TopRankAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so a ListView already
     * showing the adapter will not redraw until that is called.
     */
    public void setEntities(ArrayList<TopRankEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        if (entities == null || entities.size() <= 0) {
            return 0;
        } else {
            // The header row holds entries 0 to 2, so up to three entries fit in one row. Each
            // entry from index 3 on gets its own row, giving size - 3 + 1 = size - 2 rows.
            // Example: 10 entities yield 8 rows, 3 entities yield 1, and an empty or null list
            // yields 0.
            return entities.size() <= 3 ? 1 : entities.size() - 2;
        }
    }

    @Override
    public Object getItem(int position) {
        // Same mapping as getCount: row n above 0 holds entity n + 2, so row 1 is entity 3. Row 0
        // reports the first entity even though the header displays three. entities is dereferenced
        // without a null check, so a list must have been set.
        if (position > 0 && entities.size() > 3) {
            return entities.get(position + 2);
        } else {
            return entities.get(0);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * A field rather than a local, so it holds whichever row was bound last. It is reassigned at
     * the start of every getView call.
     */
    private ViewHolder holder;
    /**
     * Header click listeners read entity2 and entity3 from these fields when clicked, not when
     * bound. They therefore reflect the most recent header bind.
     */
    TopRankEntity entity2 = null;
    TopRankEntity entity3 = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Reuse only works when the recycled view carries a ViewHolder tag. The header views
        // returned below are never tagged, so if one comes back as convertView a fresh row is
        // inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_rec_user_list_item, null);
            holder.user_portrait = (ImageView) convertView.findViewById(R.id.user_portrait);

            holder.img_user_type = (ImageView) convertView.findViewById(R.id.img_user_type);
            holder.txt_username = (TextView) convertView.findViewById(R.id.txt_username);
            holder.img_gender = (ImageView) convertView.findViewById(R.id.img_gender);
            holder.tv_grade = (TextView) convertView.findViewById(R.id.grade_tv);
            holder.grade_ly = (RelativeLayout) convertView.findViewById(R.id.grade_ly);
            holder.txt_tip = (TextView) convertView.findViewById(R.id.txt_tip);
            holder.img_follow = (ImageView) convertView.findViewById(R.id.img_follow);
            holder.txt_coin_count = (TextView) convertView.findViewById(R.id.txt_coin_count);
            holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
            holder.guizhu_iv = (ImageView) convertView.findViewById(R.id.guizhu_iv);
            // Records the position at creation only and is not updated when the view is recycled
            // for another position.
            holder.postion = position;
            convertView.setTag(holder);
            // The placeholder, empty-URI and failure images all use the same default face
            // drawable, and loaded images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.face_male).showImageForEmptyUri(R.drawable.face_male)
                    .showImageOnFail(R.drawable.face_male).cacheInMemory().cacheOnDisc().build();
        }

        // Header path: a new three-slot layout is inflated on every call and returned in place of
        // convertView. The row view prepared above is not used for this position; the holder's
        // header fields are pointed at the new layout's children.
        if (position == 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view_item = inflater.inflate(R.layout.gift_contributor_header_3item_in_1, null);

            // Final so the first-place click listener can capture it; second and third place come
            // from fields instead. getCount guarantees at least one entity whenever row 0 is
            // requested.
            final TopRankEntity entity = entities.get(position);
            // Lists of one or two entries leave these null, which hides the matching slot below.
            entity2 = entities.size() > 1 ? entities.get(1) : null;
            entity3 = entities.size() > 2 ? entities.get(2) : null;


            //top1
            holder.top1 = (RelativeLayout) view_item.findViewById(R.id.top1);
            holder.user_portrait1 = (ImageView) view_item.findViewById(R.id.user_portrait1);
            holder.img_rank_bg1 = (ImageView) view_item.findViewById(R.id.img_rank_bg1);
            holder.txt_username1 = (TextView) view_item.findViewById(R.id.txt_username1);
            holder.img_gender1 = (ImageView) view_item.findViewById(R.id.img_gender1);
            holder.grade_tv1 = (TextView) view_item.findViewById(R.id.grade_tv1);
            holder.grade_ly1 = (RelativeLayout) view_item.findViewById(R.id.grade_ly1);
            holder.txt_coin_count1 = (TextView) view_item.findViewById(R.id.txt_coin_count1);

            holder.top1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Casts context to Activity, so a click throws ClassCastException unless the
                    // adapter was built with an Activity. The window's content view is the parent
                    // passed to PopupWindowUtil.
                    View parent = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
                    new MemberInfo(entity.getUid(), entity.getNickname(), entity.getFace());
                    PopupWindowUtil util = new PopupWindowUtil(parent);
                    util.setContentView(R.layout.dialog_myroom_userinfo);
                    util.setOutsideTouchable(true);
                    util.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            });

            ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.getFace()), holder.user_portrait1,
                    options);
            holder.txt_username1.setText(entity.getNickname());
            // Sex 1 picks the male icon; any other value, including 0, picks the female icon.
            if (entity.getSex() == 1) holder.img_gender1.setImageResource(R.drawable.global_male);
            else
                holder.img_gender1.setImageResource(R.drawable.global_female);
            ChatMsgListAdapter.setGradeIcon(entity.getGrade(), holder.grade_tv1, holder.grade_ly1);
            // When tagWord is "收入" or "送出" the count comes from getTotal(); otherwise it comes
            // from getConsume_diamond(), as with the default tag. The label and number sit in
            // separate font tags, so Html.fromHtml renders them in two colours.
            long tempCount = !"收入".equals(tagWord) && !"送出".equals(tagWord) ? entity.getConsume_diamond() : entity.getTotal();
            holder.txt_coin_count1.setText(Html
                    .fromHtml("<font color='#ffffff'>" + tagWord + "</font><font color='#faf689'>"
                            + tempCount + "</font>"));
            holder.txt_coin_count1.setVisibility(View.VISIBLE);

            //top2
            holder.top2 = (RelativeLayout) view_item.findViewById(R.id.top2);
            holder.user_portrait2 = (ImageView) view_item.findViewById(R.id.user_portrait2);
            holder.img_rank_bg2 = (ImageView) view_item.findViewById(R.id.img_rank_bg2);
            holder.txt_username2 = (TextView) view_item.findViewById(R.id.txt_username2);
            holder.img_gender2 = (ImageView) view_item.findViewById(R.id.img_gender2);
            holder.grade_tv2 = (TextView) view_item.findViewById(R.id.grade_tv2);
            holder.grade_ly2 = (RelativeLayout) view_item.findViewById(R.id.grade_ly2);
            holder.txt_coin_count2 = (TextView) view_item.findViewById(R.id.txt_coin_count2);

            if (entity2 == null) {
                // INVISIBLE rather than GONE, so the layout keeps the empty slot's space when only
                // one or two entries exist.
                holder.top2.setVisibility(View.INVISIBLE);
            } else {
                holder.top2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        View parent = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
                        new MemberInfo(entity2.getUid(), entity2.getNickname(), entity2.getFace());
                        PopupWindowUtil util = new PopupWindowUtil(parent);
                        util.setContentView(R.layout.dialog_myroom_userinfo);
                        util.setOutsideTouchable(true);
                        util.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                });

                ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity2.getFace()),
                        holder.user_portrait2, options);
                holder.txt_username2.setText(entity2.getNickname());
                if (entity2.getSex() == 1)
                    holder.img_gender2.setImageResource(R.drawable.global_male);
                else
                    holder.img_gender2.setImageResource(R.drawable.global_female);
                ChatMsgListAdapter.setGradeIcon(entity2.getGrade(), holder.grade_tv2, holder.grade_ly2);
                // Reuses the tempCount declared for first place, with the same tag rule.
                tempCount = !"收入".equals(tagWord) && !"送出".equals(tagWord) ? entity2.getConsume_diamond() : entity2.getTotal();
                holder.txt_coin_count2.setText(Html
                        .fromHtml("<font color='#ffffff'>" + tagWord + "</font><font color='#faf689'>"
                                + tempCount + "</font>"));
                holder.txt_coin_count2.setVisibility(View.VISIBLE);
            }


            //top3
            holder.top3 = (RelativeLayout) view_item.findViewById(R.id.top3);
            holder.user_portrait3 = (ImageView) view_item.findViewById(R.id.user_portrait3);
            holder.img_rank_bg3 = (ImageView) view_item.findViewById(R.id.img_rank_bg3);
            holder.txt_username3 = (TextView) view_item.findViewById(R.id.txt_username3);
            holder.img_gender3 = (ImageView) view_item.findViewById(R.id.img_gender3);
            holder.grade_tv3 = (TextView) view_item.findViewById(R.id.grade_tv3);
            holder.grade_ly3 = (RelativeLayout) view_item.findViewById(R.id.grade_ly3);
            holder.txt_coin_count3 = (TextView) view_item.findViewById(R.id.txt_coin_count3);
            if (entity3 == null) {
                holder.top3.setVisibility(View.INVISIBLE);
            } else {
                holder.top3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        View parent = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
                        new MemberInfo(entity3.getUid(), entity3.getNickname(), entity3.getFace());
                        PopupWindowUtil util = new PopupWindowUtil(parent);
                        util.setContentView(R.layout.dialog_myroom_userinfo);
                        util.setOutsideTouchable(true);
                        util.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                });

                ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity3.getFace()),
                        holder.user_portrait3, options);
                holder.txt_username3.setText(entity3.getNickname());
                if (entity3.getSex() == 1)
                    holder.img_gender3.setImageResource(R.drawable.global_male);
                else
                    holder.img_gender3.setImageResource(R.drawable.global_female);
                ChatMsgListAdapter.setGradeIcon(entity3.getGrade(), holder.grade_tv3, holder.grade_ly3);
                tempCount = !"收入".equals(tagWord) && !"送出".equals(tagWord) ? entity3.getConsume_diamond() : entity3.getTotal();
                holder.txt_coin_count3.setText(Html
                        .fromHtml("<font color='#ffffff'>" + tagWord + "</font><font color='#faf689'>"
                                + tempCount + "</font>"));
                holder.txt_coin_count3.setVisibility(View.VISIBLE);
            }
            return view_item;
        }

        // Rows past 0 show entity position + 2, matching getItem.
        final TopRankEntity entity = entities.get(position + 2);

        // The displayed rank is one-based: row 1 shows entity index 3, which is rank 4, hence
        // position + 3.
        holder.rank_num.setText(position + 3 + "");
        holder.rank_num.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.getFace()), holder.user_portrait,
                options);
        holder.txt_username.setText(entity.getNickname());
        if (entity.getSex() == 1)
            holder.img_gender.setImageResource(R.drawable.global_male);
        else
            holder.img_gender.setImageResource(R.drawable.global_female);
        ChatMsgListAdapter.setGradeIcon(entity.getGrade(), holder.tv_grade, holder.grade_ly);
        ChatMsgListAdapter.doGuiZhu(entity.noble, entity.newnoble, holder.guizhu_iv);

        // findViewById returns null when the row layout has no txt_tip, and the guard skips it
        // then. When it is present, the signature is set but the view stays hidden.
        if (holder.txt_tip != null) {
            holder.txt_tip.setText(entity.getSignature());
            holder.txt_tip.setVisibility(View.INVISIBLE);
        }

        // Follow state is read once at bind time and captured in this final flag. The click
        // handler uses it to choose unfollow or follow, and the success callbacks refresh the list
        // so the flag and icon are recomputed.
        final boolean isFollowed = FollowUtil.atten_uids.contains(entity.getUid());
        if (isFollowed) {
            holder.img_follow.setImageResource(R.drawable.me_following);
        } else {
            holder.img_follow.setImageResource(R.drawable.me_follow);
        }

        holder.img_follow.setVisibility(View.VISIBLE);
        holder.img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFollowed) {
                    doDelAttend(entity.getUid());
                } else {
                    doAttend(entity.getUid());
                }
            }
        });
        holder.img_follow.setVisibility(View.INVISIBLE);

        // Same tag rule as the header, but with different colours for the row layout.
        long tempCount = !"收入".equals(tagWord) && !"送出".equals(tagWord) ? entity.getConsume_diamond() : entity.getTotal();
        holder.txt_coin_count
                .setText(Html.fromHtml("<font color='#9e9e9e'>" + tagWord + "</font><font color='#FA53A6'>"
                        + tempCount + "</font>"));
        holder.txt_coin_count.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Affects only rows bound afterwards, since no refresh is triggered here.
     */
    public void setTagWord(String tagWord) {
        this.tagWord = tagWord;
    }

    /**
     * On stat 200 the uid is added to FollowUtil.atten_uids unless already present, so a repeated
     * success does not duplicate it. doSendAttentMsg then runs and the adapter redraws. Any other
     * stat shows the callback's message.
     */
    private void doAttend(final String uid) {
        FollowUtil.follow(uid, new Function1<BaseBean, Unit>() {
            @Override
            public Unit invoke(BaseBean callback) {
                // Only stat 200 counts as success; every other value goes to the message branch.
                if (callback.getStat() == 200) {
                    if (!FollowUtil.atten_uids.contains(uid)) {
                        FollowUtil.atten_uids.add(uid);
                    }
                    FollowUtil.doSendAttentMsg(uid);
                    TopRankAdapter.this.notifyDataSetChanged();
                } else {
                    Utils.showMessage(callback.getMsg());
                }
                return null;
            }
        });
    }

    /**
     * Mirror of doAttend for unfollowing. On success it removes the uid if present and redraws,
     * sending no follow message; on failure it shows the callback's message.
     */
    private void doDelAttend(final String uid) {
        FollowUtil.unFollow(uid, new Function1<BaseBean, Unit>() {
            @Override
            public Unit invoke(BaseBean callback) {
                if (callback.getStat() == 200) {
                    if (FollowUtil.atten_uids.contains(uid)) {
                        FollowUtil.atten_uids.remove(uid);
                    }
                    TopRankAdapter.this.notifyDataSetChanged();
                } else {
                    Utils.showMessage(callback.getMsg());
                }
                return null;
            }
        });
    }

    /**
     * One holder type serves both layouts. The unnumbered fields belong to a single-user row, and
     * the numbered ones belong to the three header slots, with 1 as first place.
     */
    class ViewHolder {
        ImageView user_portrait;
        ImageView img_user_type;
        TextView txt_username;
        TextView txt_tip;
        ImageView img_follow;
        ImageView img_gender;
        TextView txt_coin_count;
        public TextView tv_grade;
        public RelativeLayout grade_ly;
        TextView rank_num;
        ImageView guizhu_iv;
        int postion;

        //顶部前三
        RelativeLayout top1;
        RelativeLayout top2;
        RelativeLayout top3;

        ImageView img_rank_bg1;
        ImageView img_rank_bg2;
        ImageView img_rank_bg3;

        //等级
        TextView grade_tv1;
        RelativeLayout grade_ly1;
        ImageView img_gender1;
        TextView grade_tv2;
        RelativeLayout grade_ly2;
        ImageView img_gender2;
        TextView grade_tv3;
        RelativeLayout grade_ly3;
        ImageView img_gender3;

        //姓名
        TextView txt_username1;
        TextView txt_username2;
        TextView txt_username3;

        //头像
        ImageView user_portrait1;
        ImageView user_portrait2;
        ImageView user_portrait3;

        //贡献
        TextView txt_coin_count1;
        TextView txt_coin_count2;
        TextView txt_coin_count3;
    }
}
