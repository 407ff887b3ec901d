/*
 * Lists a fixed set of default room names and outlines in blue the one equal to the current
 * selection, and all others in gray. setSelectedName stores the choice and redraws the list, and
 * each item's id is its position in the array.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 默认房间名称列表适配器
 */
public class RoomNameAdapter extends BaseAdapter {

	/**默认房间名称数组*/
	public String[] roomNames = { "客厅", "主卧", "次卧", "儿童房", "书房", "餐厅", "厨房", "卫生间", "阳台", "办公室", "走廊", "车库" };
	/**当前选中的房间名称*/
	private String selectedName;
	/**上下文对象*/
	private Context context;
	
	public RoomNameAdapter(Context context){
		super();
		this.context = context;
	}
	
	/**
	 * 设置选中的房间名称
	 * @param selectedName
	 */
	public void setSelectedName(String selectedName){
		this.selectedName = selectedName;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return roomNames.length;
	}

	@Override
	public Object getItem(int position) {
		return roomNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is not used.
		View view = View.inflate(context, R.layout.item_default_roomname, null);
		String name = roomNames[position];
		TextView tv_default_room_name = (TextView) view.findViewById(R.id.tv_default_room_name);
		tv_default_room_name.setText(name);
		//判断是否是选中的Item
		if( name.equals(selectedName)){
			tv_default_room_name.setBackgroundResource(R.drawable.shape_round_corners_blue_stroke);
		}else{
			tv_default_room_name.setBackgroundResource(R.drawable.shape_round_corners_gray_stroke);
		}
		return view;
	}
}
