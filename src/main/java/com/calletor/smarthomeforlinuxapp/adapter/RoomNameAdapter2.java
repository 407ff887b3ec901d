/*
 * Lists room names for picking one, highlighting every row whose name equals the current room name
 * with a grey background and orange text while other rows stay transparent with white text. Rows
 * reuse a holder kept in the view tag.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.ArrayList;

/**
 * 房间名称adapter，用于选择列表
 */

public class RoomNameAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<String> roomNames;
    private int layoutId = R.layout.adapter_change_room_name_item;
    /**
     * Name to highlight; a null passed to the constructor means no row is highlighted.
     */
    private String currentRoomName="";

    public RoomNameAdapter2(Context context, ArrayList<String> roomNames, String curName) {
        this.context = context;
        this.roomNames = roomNames;
        this.currentRoomName=curName;
    }

    @Override
    public int getCount() {
        return roomNames.size();
    }

    @Override
    public Object getItem(int position) {
        return roomNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomNameHolder holder;
        // Only new rows look up the text view; recycled rows take the holder from their tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(layoutId,null);
            holder = new RoomNameHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder = (RoomNameHolder) convertView.getTag();
        }
        holder.nameText.setText(roomNames.get(position));
        try {
            // The check is redone on each bind so a recycled row never keeps an old highlight;
            // duplicate names are all highlighted.
            if((this.currentRoomName!=null) && this.currentRoomName.equals(this.roomNames.get(position))){
                holder.nameText.setBackgroundColor(Color.parseColor("#737373"));
                holder.nameText.setTextColor(Color.parseColor("#ff981f"));
            }else {
                holder.nameText.setBackgroundColor(Color.TRANSPARENT);
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            }

        }catch (Exception exp)
        {
            exp.printStackTrace();;
        }

        // The row background is set on every bind, beneath the text view's own colour.
        convertView.setBackgroundResource(R.drawable.change_room_item_bg);
        return convertView;
    }

    class RoomNameHolder{
        TextView nameText;
    }
}
