/*
 * Lists Electric entries for adding devices. Entries whose type is "__kind__" are drawn as
 * text-only category headings, and all others as an icon plus name row. Each call inflates a new
 * view and tags it with its Electric, so click handlers can read the item back from the view.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.List;

public class ElectricListAdapter2 extends BaseAdapter {
	/**
	 * List held by reference from the constructor, not copied.
	 */
	private List<Electric> electrics; 
	private Activity activity;

	public ElectricListAdapter2(Activity a,List<Electric> elect) {
		this.electrics = elect;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		View view1=null;
		
		Electric ele = electrics.get(i);
		// equals is called on the type itself, so the item's type must not be null.
		if(ele.getElectricType().equals("__kind__")){
			view1 =  LayoutInflater.from(activity).inflate(R.layout.adapter_ele_add_text, null);
			view1.setTag(ele);
			TextView tvKindName = (TextView)view1.findViewById(R.id.tvKindName);
			tvKindName.setText(ele.getElectricName());
		}else{
			view1 =  LayoutInflater.from(activity).inflate(R.layout.adapter_ele_add_richtext,null);
			view1.setTag(ele);
			ImageView ivIcon =(ImageView) view1.findViewById(R.id.ivIcon);
			TextView tvTypeName = (TextView)view1.findViewById(R.id.tvTypeName);
			tvTypeName.setText(ele.getElectricName());
			// The icon drawable is looked up by the item's image file name.
			int iconId = IconResolver.getIconByFileName(ele.getElectricImg());
			ivIcon.setImageDrawable(activity.getResources().getDrawable(iconId));
		}
		return view1;
	}


}
