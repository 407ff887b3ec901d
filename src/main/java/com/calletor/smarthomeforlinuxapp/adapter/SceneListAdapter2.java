/*
 * Lists scenes with a name, a time and an icon, reusing rows through a holder kept in the view
 * tag. Active scenes show the icon named by the scene, and inactive ones show a variant whose file
 * name is built from it.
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
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;

public class SceneListAdapter2 extends BaseAdapter {
	private ArrayList<Scene> scenes;
	private Context context;
	private int sceneItemLayout = R.layout.adapter_scene_list_item_slippage;

	public SceneListAdapter2(Context context, ArrayList<Scene> scenes) {
		this.context = context;
		this.scenes = scenes;
	}

	public void setScenes(ArrayList<Scene> scenes) {
		this.scenes = scenes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return scenes.size();
	}

	@Override
	public Object getItem(int pos) {
		return scenes.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Item IDs are scene IDs rather than positions.
		return scenes.get(pos).getID();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		SceneHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(sceneItemLayout, null);

			holder = new SceneHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_scene_time);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ico);
			holder.stateView = (ImageView) convertView.findViewById(R.id.img_scene_state);
			
			holder.lastExecView = (TextView) convertView.findViewById(R.id.img_scene_last_excu_ico);
			convertView.setTag(holder);
		} else {
			holder = (SceneHolder) convertView.getTag();
		}

		holder.nameView.setText(scenes.get(pos).getName());
		holder.timeView.setText(scenes.get(pos).getTime());
		// A true status resolves the stored file name unchanged.
		if (scenes.get(pos).getStatus()) {
			holder.iconView.setImageResource(IconResolver.getIconByFileName(scenes.get(pos).getImgName()));
		}else {
			// Inactive scenes use the "_close" variant of the icon
			String imgName = scenes.get(pos).getImgName();
			// The name is cut at its first dot, so "home.png" becomes "home_close.png" and
			// "a.b.png" becomes "a_close.png". The name must contain a dot, because indexOf
			// otherwise returns -1 and substring throws.
			int position = imgName.indexOf(".");
			String substring = imgName.substring(0 , position);
			String imgName_new = substring+"_close.png";
			holder.iconView.setImageResource(IconResolver.getIconByFileName(imgName_new));
		}
		return convertView;
	}

	class SceneHolder {
		ImageView iconView;
		TextView nameView;
		TextView timeView;
		ImageView stateView;
		TextView lastExecView;
	}

}
