/*
 * Lists scenes with an enabled or disabled icon, the name, a schedule text and a last-executed
 * marker. getView builds the schedule from the scene's time and weekday list through
 * getWeekdaysText. Tapping or long-pressing a row's layout1 is forwarded to the
 * OnSceneClickListener with the row position.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.SceneFragment;
import com.calletor.smarthomeforlinuxapp.model.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SceneAdapter extends BaseAdapter{
    private Context context;
    private MainActivity activity;
    private ArrayList<Scene> scenes;
    private int itemLayout = R.layout.adapter_scene_list_item_slippage;
    private SceneFragment controller;

    public SceneAdapter(Context context, ArrayList<Scene> scenes) {
        this.context = context;
        // context must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity)context;
        this.scenes = scenes;
        this.controller = new SceneFragment();
    }

    /**
     * Returns the sorted weekday names joined by commas. Days 1 to 7 map to MON through SUN, so
     * [3, 1] becomes the MON and WED strings, for example "Mon,Wed". An empty list gives "".
     */
    public String getWeekdaysText(ArrayList<Integer> week) {
		StringBuilder sb = new StringBuilder();
		String week_result = null;
		if (week.size() > 0) {
			// Sorts the caller's list in place, so the scene's own list is left in ascending
			// order.
			Collections.sort(week, new Comparator<Integer>() {
				public int compare(Integer object1, Integer object2) {
					int num = object1 - object2;
					return num;
				}
			});
			for (int i = 0; i < week.size(); i++) {
				int day = week.get(i);
				if (day == 1) {
					week_result = context.getResources().getString(R.string.MON);
				} else if (day == 2) {
					week_result = context.getResources().getString(R.string.TUE);
				} else if (day == 3) {
					week_result = context.getResources().getString(R.string.WED);
				} else if (day == 4) {
					week_result = context.getResources().getString(R.string.THU);
				} else if (day == 5) {
					week_result = context.getResources().getString(R.string.FRI);
				} else if (day == 6) {
					week_result = context.getResources().getString(R.string.SAT);
				} else if (day == 7) {
					week_result = context.getResources().getString(R.string.SUN);
				}
				sb.append(week_result + ",");
			}
			// Removes the comma appended after the last day.
			if (sb.toString().endsWith(",")) {
				sb.deleteCharAt(sb.toString().lastIndexOf(","));
			}
		}
		return sb.toString();
	}

    public void setScenes(ArrayList<Scene> scenes) {
        this.scenes = scenes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are scene IDs, not positions.
        return scenes.get(position).getID();
    }

    View itemView;
    @Override
    public View getView(final int position, View convertView, ViewGroup params) {
        // Rows are recycled: a new row builds a holder and stores it as the tag, and a reused row
        // takes its holder back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(itemLayout, null);
            itemView = convertView;
            holder = new SceneViewHolder();
            holder.nameView = (TextView)itemView.findViewById(R.id.name);
            holder.timeView = (TextView)itemView.findViewById(R.id.tv_scene_time);
            holder.iconView = (ImageView)itemView.findViewById(R.id.ico);
            holder.lastExecView = (TextView)itemView.findViewById(R.id.img_scene_last_excu_ico);
            holder.iconView.setTag(position);
            itemView.setTag(holder);
        }else{
            holder = (SceneViewHolder)convertView.getTag();
        }

        holder.iconView.setTag(position);
        if(!scenes.get(position).getStatus()){
            holder.iconView.setImageResource(R.drawable.scene_disable);
            holder.nameView.setTextColor(Color.parseColor("#868686"));
        }else{
            holder.iconView.setImageResource(R.drawable.scene);
            holder.nameView.setTextColor(Color.parseColor("#000000"));
        }

        holder.nameView.setText(scenes.get(position).getName());
        String weekStr = getWeekdaysText(scenes.get(position).getList());
        // Immediate scenes ("now") show no days, and a seven-day list reads as every day. For
        // example, time 08:00 with days [1, 2] gives "08:00" followed by the MON and TUE strings.
        if(scenes.get(position).getTime().equals("now")){
            weekStr = "";
        }
        if(!scenes.get(position).getTime().equals("now")){
            if(scenes.get(position).getList().size() == 7)
            	weekStr = context.getResources().getString(R.string.everyDay);
        }
        String result = scenes.get(position).getTime() + weekStr;
        // Time "-1" with an empty day list concatenates to exactly "-1" and is shown as an
        // interval text built around the scene's headway.
        if(result.equals("-1")){
        	result = context.getString(R.string.scene_every) + scenes.get(position).getHeadway() + context.getString(R.string.scene_execute_once);
        }
        holder.timeView.setText(result);
        if(scenes.get(position).getLast() == 1){
            holder.lastExecView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift.
            holder.lastExecView.setVisibility(View.INVISIBLE);
        }

        // The add_layout part of the shared row layout is hidden on every bind.
        convertView.findViewById(R.id.add_layout).setVisibility(View.GONE);
        View view1 = convertView.findViewById(R.id.layout1);
        view1.setTag(position);
        // New listeners are set on each bind and capture this position, replacing the ones from
        // the row's earlier use.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer.parseInt(v.getTag().toString());
                if (sceneListener != null) {
                sceneListener.onClick(v,position);
            }
            }
        });
        view1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Integer.parseInt(view.getTag().toString());
                if (sceneListener != null) {
                sceneListener.onItemLongClick(view,position);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        return convertView;
    }
    /**
     * One holder field is shared by all rows and only holds the row currently being bound.
     */
    SceneViewHolder holder = null;
    class SceneViewHolder{
        TextView nameView;
        ImageView iconView;
        TextView timeView;
        TextView lastExecView;
    }

    private OnSceneClickListener sceneListener;
    public void setOnSceneClickListener(OnSceneClickListener listener){
        this.sceneListener = listener;
    }

    /**
     * Receives taps and long presses on a scene row together with its position.
     */
    public interface OnSceneClickListener{
        public void onClick(View view,int position);
        public void onItemLongClick(View view,int posisition);
    }
}
