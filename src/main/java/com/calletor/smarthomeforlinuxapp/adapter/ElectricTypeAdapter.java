/*
 * Shows each Electric as a name with an icon, for choosing a device type in a room. Rows are
 * recycled: a view and holder are created only when no convertView is passed in. Otherwise the
 * holder stored in the tag is reused, and only the text and icon are rewritten.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.List;

public class ElectricTypeAdapter extends BaseAdapter {
	private List<Electric> electrics; 
	private Activity activity;
	
	public ElectricTypeAdapter(Activity a,List<Electric> electrics){
		this.electrics = electrics;
		this.activity = a;
	}
	
	@Override
	public int getCount() {
		return electrics.size();
	}

	@Override
	public Object getItem(int i) {
		return electrics.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ElectricTypeViewHolder holder;
		// A recycled view is assumed to carry an ElectricTypeViewHolder tag, since only this
		// method sets it.
		if(view==null){
			view=View.inflate(activity, R.layout.item_choose_ele_type_in_room,null);
			holder=new ElectricTypeViewHolder();
			holder.iconView=(ImageView)view.findViewById(R.id.iv_eleType);
			holder.nameView=(TextView) view.findViewById(R.id.tv_eleTypeName);
			view.setTag(holder);
		}else{
			holder=(ElectricTypeViewHolder)view.getTag();
		}
		Electric e=electrics.get(i);
		holder.nameView.setText(e.getElectricName());
		// The icon resource comes from the item's image file name.
		int iconId=IconResolver.getIconByFileName(e.getElectricImg());
		holder.iconView.setImageResource(iconId);
		return view;  
	}

	/**
	 * Caches the two child views so recycled rows skip findViewById.
	 */
	class ElectricTypeViewHolder
	{
		ImageView iconView;
		TextView nameView;
	}
}
