/*
 * Shows cameras in a grid of square cells, each holding the camera's name, an image view and a
 * progress bar. While binding a cell, it hands that cell's image view and progress bar to the
 * Camera object. It also detaches them from any other camera that still held them, so only the
 * camera now shown in a cell draws into it.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Camera;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

import java.util.ArrayList;

/**
 * 监控列表适配器
 *
 */
public class CameraGridAdapter extends BaseAdapter {
	public ArrayList<Camera> cameras;
	private Context context;
	private int itemLayout=R.layout.adapter_camera_grid;
	public CameraGridAdapter(Context context,ArrayList<Camera> cameras){
		this.context=context;
		this.cameras=cameras;
	}
	public void setCameras(ArrayList<Camera> cameras){
		this.cameras=cameras;
		notifyDataSetChanged();
	}
	
	

	/**
	 * Empties the current list object in place rather than replacing it, so whoever passed that
	 * list in sees it cleared too.
	 */
	public void clearCameras() {
		if(cameras != null){
			cameras.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int pos) {
		return cameras.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		CameraHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(itemLayout, null);
			// Cells are square, with each side half the screen width: 540 by 540 pixels on a
			// 1080-pixel-wide screen.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(context)/2,ScreenUtil.getScreenWidth(context)/2));
			holder=new CameraHolder();
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_camera_name);
			holder.imageView=(ImageView)convertView.findViewById(R.id.img_camera);
			holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		}else{
			holder=(CameraHolder)convertView.getTag();
		}
		holder.nameView.setText(cameras.get(pos).getmName());
		// A camera is bound to the ImageView and ProgressBar of the cell now showing it. Any other
		// camera still holding this recycled cell's views is detached from them.
		for (Camera other : cameras) {
			if (other != cameras.get(pos) && other.getImageView() == holder.imageView) {
				other.setImageView(null);
			}
			if (other != cameras.get(pos) && other.getProgressBar() == holder.progressBar) {
				other.setProgressBar(null);
			}
		}
		cameras.get(pos).setImageView(holder.imageView);
		cameras.get(pos).setProgressBar(holder.progressBar);
		// The image view's tag carries the position it is bound to, and it is rewritten on every
		// bind because cells are recycled.
		holder.imageView.setTag(pos);
		return convertView;
	}
	
	class CameraHolder{
		TextView nameView;
		ImageView imageView;
		ProgressBar progressBar;
	}

}
