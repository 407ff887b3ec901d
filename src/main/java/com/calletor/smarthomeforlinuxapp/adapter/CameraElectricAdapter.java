/*
 * Fills a list of electric devices, showing each device's name and an icon, for picking the
 * devices linked to a camera. Rows are inflated once and then reused through a holder kept in the
 * view tag. The icon file name comes from the device, and switch sockets get an on or off variant
 * chosen by their status.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;

/**
 * 配置监控时，选择关联电器使用的Adapter
 *
 */

public class CameraElectricAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Electric> electrics;
	private int itemLayout = R.layout.adapter_camera_assele_ele_item;

	public CameraElectricAdapter(Context context, ArrayList<Electric> electrics) {
		this.context = context;
		this.electrics = electrics;
	}

	/**
	 * Stores the given list reference rather than a copy, then redraws the rows.
	 */
	public void setElectrics(ArrayList<Electric> electrics) {
		this.electrics = electrics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return electrics.size();
	}

	@Override
	public Object getItem(int pos) {
		return electrics.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ElectricHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayout, null);
			holder = new ElectricHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_item);
			convertView.setTag(holder);
		} else {
			holder = (ElectricHolder) convertView.getTag();
		}
		holder.nameView.setText(electrics.get(pos).getElectricName());
		holder.imageView.setImageResource(IconResolver.getIconByFileName(electrics.get(pos).getElectricImg()));
		// Switch sockets replace the plain icon with a prefixed variant. For example, image
		// "socket.png" with status 1 resolves "on_socket.png", and with status 0 or below resolves
		// "off_socket.png". Other types keep the plain file name.
		if(electrics.get(pos).getElectricType().equals("switchSocket")){
			if(electrics.get(pos).getElectricStatus()>0){
				holder.imageView.setImageResource(IconResolver.getIconByFileName("on_"+electrics.get(pos).getElectricImg()));
			}else{
				holder.imageView.setImageResource(IconResolver.getIconByFileName("off_"+electrics.get(pos).getElectricImg()));
			}
		}else{
			holder.imageView.setImageResource(IconResolver.getIconByFileName(electrics.get(pos).getElectricImg()));
		}
		return convertView;
	}

	class ElectricHolder {
		TextView nameView;
		ImageView imageView;
	}

}
