/*
 * Lists users with avatar, display name and online status, loading avatars through Glide with
 * options built once in the constructor. Locked users get a grey row background. setUsers swaps
 * the whole list and redraws.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.set.UserDetailAct;
import com.calletor.smarthomeforlinuxapp.unit.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * 用户管理界面的列表adapter
 */

public class UserListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<UserModel> users;
    private int layoutId = R.layout.adapter_listview_user;
    private RequestOptions imageOptions;
    private View.OnClickListener openDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserModel model = (UserModel) v.getTag();
            Intent intent = new Intent(context, UserDetailAct.class);
            intent.putExtra("userModel", model);
            context.startActivity(intent);
        }
    };

    public UserListAdapter(Context context, ArrayList<UserModel> users) {
        this.context = context;
        this.users = users;
        // Built once and shared by all rows: centre-crop, the default avatar as placeholder and on
        // error, and high load priority.
        imageOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.userm_icon)
                .error(R.drawable.userm_icon)
                .priority(Priority.HIGH);
    }

    public void setUsers(ArrayList<UserModel> users) {
        // The new list is stored by reference in place of the old one.
        this.users = users;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * NewApi is suppressed for View.setBackground, which needs API 16.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        // Only new rows look up their views; recycled rows reuse the holder from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(layoutId,null);
            holder = new UserViewHolder();
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.ivUser);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_onLineStatus);
            convertView.setTag(holder);
        }else {
            holder = (UserViewHolder) convertView.getTag();
        }
        UserModel model = users.get(position);
        // Only lock value 1 greys the row; otherwise the background is cleared so a recycled row
        // from a locked user does not keep its grey.
        if (model.getLock() == 1){
            convertView.findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#FFF0F0F0"));
        }else {
            convertView.findViewById(R.id.layout).setBackground(null);
        }
        // The nickname wins whenever it is not null, even if empty; the account name is the
        // fallback.
        String name = model.getNickName() == null ? model.getName() : model.getNickName();
        holder.nameText.setText(name);
        // With a URL, Glide loads it into the avatar, showing the default icon while loading or on
        // failure.
        if (model.getPicUrl() != null){
            Glide.with(context).load(model.getPicUrl())
                    .apply(imageOptions).into(holder.avatarView);
        }else {
            // Clearing first cancels any load still pending for this recycled view, so a previous
            // user's picture cannot land after the default icon is set.
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.userm_icon);
        }
        // Only 1 means online and gets the blue colour and online text; any other value shows
        // offline.
        if (model.getIsOnline() == 1){
            holder.statusText.setTextColor(context.getResources().getColor(R.color.blue_nvg));
            holder.statusText.setText(context.getString(R.string.user_online));
        }else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_sub_title));
            holder.statusText.setText(context.getString(R.string.user_offline));
        }
        return convertView;
    }

    class UserViewHolder{
        RoundImageView avatarView;
        TextView nameText;
        TextView statusText;
    }
}
