/*
 * Supplies rows for a list of SafeUserModel users, each row showing the user's name and a check
 * image that reflects the isMaster flag. getView reuses a recycled row when one is given and keeps
 * its UserHolder in the view's tag. Otherwise it inflates adapter_item_user_authorize.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.SafeUserModel;

import java.util.ArrayList;

/**
 * 安全关注的数据适配器
 */
public class UserAuthorizeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SafeUserModel> users;

    public UserAuthorizeAdapter(Context context, ArrayList<SafeUserModel> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public Object getItem(int index) {
        return this.users.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View contentView, ViewGroup parent) {
        UserHolder holder;
        // 判断组件是否可用，如果为空则重新创建
        if(null == contentView) {
            contentView = View.inflate(this.context, R.layout.adapter_item_user_authorize, null);
            holder = new UserHolder();
            contentView.setTag(holder);
        }
        else {
            // 获取组件对象
            holder = (UserHolder) contentView.getTag();
        }
        // 获取用户姓名栏并进行更新
        holder.userName = (TextView) contentView.findViewById(R.id.User);
        holder.selectState = (ImageView)contentView.findViewById(R.id.select_state);
        holder.userName.setText(this.users.get(index).getName());
        // 判断是否为安全用户，如果是勾选框则选择，否则不选择
        if(this.users.get(index).isMaster == true) {
            holder.selectState.setImageResource(R.drawable.selected);
        }
        else {
            holder.selectState.setImageResource(R.drawable.unselected);
        }
        return contentView;
    }


    class UserHolder {
        TextView userName; // 用户姓名
        ImageView selectState; // 选择框
    }
}
