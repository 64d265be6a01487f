/*
 * Binds a list of UserInfoDialogEntity to rows of item_user_list for an AdapterView. getCount,
 * getItem and getItemId all read the list held in mEntities. getView inflates a row only when none
 * is given to reuse, keeps its child views in a ViewHolder stored as the row's tag, and sets every
 * field again on each call.
 */
package com.welvivel.zidan.avsdk.userinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselib.imageloader.ImageLoaderUtils;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a user list (followed users, search results): portrait, nickname, sex, grade and the title of the
 * user's last broadcast as "#title#". The list given to setEntities is shown as it is, so changes to it show after
 * notifyDataSetChanged.
 */
public class DialgoListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<UserInfoDialogEntity> mEntities = new ArrayList<>();

    public DialgoListAdapter(Context context) {
        mContext = context;
    }

    public void setEntities(List<UserInfoDialogEntity> entities) {
        // Null becomes an empty list, so getCount and getItem never meet a null list. This method
        // does not notify the view by itself.
        mEntities = entities == null ? new ArrayList<UserInfoDialogEntity>() : entities;
    }

    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public UserInfoDialogEntity getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move with the rows when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false gives the row layout params from the parent without
            // attaching it; AdapterView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_list, parent, false);
            holder = new ViewHolder();
            holder.portrait = convertView.findViewById(R.id.user_list_portrait);
            holder.nickname = convertView.findViewById(R.id.user_list_nickname);
            holder.gender = convertView.findViewById(R.id.user_list_gender);
            holder.grade = convertView.findViewById(R.id.user_list_grade);
            holder.tip = convertView.findViewById(R.id.user_list_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfoDialogEntity entity = getItem(position);
        // Every view is set on every bind, the tip included even when it is empty, so a reused row
        // never keeps the previous user's values.
        ImageLoaderUtils.getInstance().loadCircleImage(mContext, holder.portrait, Utils.getImgUrl(entity.getFace()));
        holder.nickname.setText(entity.getNickname());
        holder.gender.setImageResource(entity.isMale() ? R.drawable.user_list_male : R.drawable.user_list_female);
        // getGrade yields 0 for a missing or non-numeric grade, and that number is put into the
        // user_list_grade string.
        holder.grade.setText(mContext.getString(R.string.user_list_grade, entity.getGrade()));
        // The title "Night" shows as "#Night#". A null or empty title clears the text.
        holder.tip.setText(TextUtils.isEmpty(entity.title) ? "" : "#" + entity.title + "#");
        return convertView;
    }

    private static class ViewHolder {
        ImageView portrait;
        TextView nickname;
        ImageView gender;
        TextView grade;
        TextView tip;
    }
}
