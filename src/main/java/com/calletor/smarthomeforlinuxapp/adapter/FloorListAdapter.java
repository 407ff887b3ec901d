/*
 * Lists FloorInfo entries as a name plus a two-line account and address summary, with edit, delete
 * and sort icons whose visibility depends on a sort mode. The edit and delete icons carry their
 * row position as tag and share two listeners set from outside, so a click handler can recover the
 * floor by position. setFloors, setSortMode, removeFloor and insertFloor each change state and
 * then redraw the list.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;

import java.util.ArrayList;

public class FloorListAdapter extends BaseAdapter {
	/**
	 * Held by reference and not copied, so removeFloor and insertFloor also change the caller's
	 * list.
	 */
	private ArrayList<FloorInfo> floors;
	private Context context;
	private View.OnClickListener deleteClickListener;
	private View.OnClickListener editClickListener;
	/**
	 * Starts at 0. getView handles modes 0 to 3; any other value leaves the icons at their layout
	 * defaults.
	 */
	private int sortMode=0;

	
	public void setDeleteClickListener(View.OnClickListener listener) {
		this.deleteClickListener = listener;
	}
	
	public void setEditClickListener(View.OnClickListener listener) {
		this.editClickListener = listener;
	}
	
	public FloorListAdapter(ArrayList<FloorInfo> f,Context c){
		this.floors = f;
		this.context = c;
	}
	
	public void setFloors(ArrayList<FloorInfo> f) {
		this.floors = f;
		this.notifyDataSetChanged();
	}
	
	public void setSortMode(int mode){
		this.sortMode=mode;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return floors.size();
	}

	@Override
	public Object getItem(int i) {
		return floors.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// Each call inflates a fresh row and holder and overwrites the passed view, so no row is
		// recycled.
		FloorViewHolder holder = new FloorViewHolder ();
        view = LayoutInflater.from(this.context).inflate(R.layout.adapter_floor_message,null);
        holder.hostNameView = (TextView)view.findViewById(R.id.tv_floor_hostname);
        holder.messageView = (TextView)view.findViewById(R.id.tv_floor_message);
        holder.editIconView = (ImageView)view.findViewById(R.id.img_floor_edit_icon);
        holder.deleteIconView = (ImageView)view.findViewById(R.id.img_floor_delete_icon);
        holder.sortIconView=(ImageView)view.findViewById(R.id.img_floor_sort_icon);
        holder.editLayout=(LinearLayout)view.findViewById(R.id.line_floor_edit);
        view.setTag(holder);
        
        String hostName=floors.get(i).getName();
        String message = describeFloor(floors.get(i));
        holder.hostNameView.setText(hostName);
        holder.messageView.setText(message);
        holder.editIconView.setTag(i);//编辑/删除图标的tag值为位置
        holder.deleteIconView.setTag(i);
        // The listeners should be set before rows are drawn; icons drawn earlier keep the listener
        // they had then.
        holder.editIconView.setOnClickListener(editClickListener);
        holder.deleteIconView.setOnClickListener(deleteClickListener);

        // Mode 2 only hides the sort icon and leaves the edit layout as the layout file sets it.
        switch(sortMode){//不同排序模式下的显示
		case 0://正常
			holder.editLayout.setVisibility(View.INVISIBLE);
			break;
		case 1://全部展开
			holder.editLayout.setVisibility(View.VISIBLE);
			holder.sortIconView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.sortIconView.setVisibility(View.INVISIBLE);
			break;
		case 3://排序模式
			holder.sortIconView.setVisibility(View.VISIBLE);
			holder.editLayout.setVisibility(View.INVISIBLE);
			break;
		}
		return view;
	}

	private String describeFloor(FloorInfo floor){
		String inUser = floor.getAccount();
		String outUser = floor.getOut_account();
		String address = floor.getIp();

		if(inUser == null){
			inUser = "";
		}
		if(outUser == null){
			outUser = "";
		}
		if(address == null || address.equals("0.0.0.0")){
			address = "";
		}
		String port = "";
		if(floor.getPort() != 0){
			port = ""+floor.getPort();
		}
		
		String message=context.getString(R.string.user_name)+":"+inUser+" & "+context.getString(R.string.out_user_name)+ ":"+outUser+"\n"+context.getString(R.string.in_ip_address) + ":" +address+":"+port;
		return message;
	}
	class FloorViewHolder
	{
		TextView hostNameView;//楼层名称
		TextView messageView;//用户名和ip地址信息
		ImageView editIconView;//编辑图标
		ImageView deleteIconView;//删除图标
		ImageView sortIconView;//排序图标
	    LinearLayout editLayout;
	}
	
	/**
	 * Removes the first element equal to floor from the shared list. If none matches, nothing is
	 * removed but the list still redraws.
	 */
	public void removeFloor(FloorInfo floor)
	{
		floors.remove(floor);
		notifyDataSetChanged();
	}

	/**
	 * Inserts into the list the caller passed in. An index below 0 or above the current size makes
	 * add throw before any redraw.
	 */
	public void insertFloor(FloorInfo floor, int index) {
		floors.add(index,floor);
		notifyDataSetChanged();
	}
}
