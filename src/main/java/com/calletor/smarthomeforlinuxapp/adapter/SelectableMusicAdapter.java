/*
 * Shows music items with a checkbox per row and keeps the ids and device ids of ticked items in
 * two public lists, reporting the selected count to an optional SelectionListener. getView picks
 * the displayed name, restores the tick from selectedIds and attaches checkChangeListener. That
 * listener maps the checkbox's position tag back to an item and updates both lists together.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.MusicItem;

import java.util.ArrayList;
import java.util.LinkedList;

public class SelectableMusicAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MusicItem> musicItems;
	private View template;
	float scrollOffset = 0;
	/**
	 * Ids are stored as strings; selectedIds and selectedDevIds are added to and removed from in
	 * the same step, so they stay the same length.
	 */
	public LinkedList<String> selectedIds; // 被选中的音乐项的ID
	public LinkedList<String> selectedDevIds; // 被选中的音乐项的云端设备ID

	public SelectableMusicAdapter(Context context, ArrayList<MusicItem> musicItems) {
		this.musicItems = musicItems;
		this.context = context;
		template = LayoutInflater.from(context).inflate(R.layout.adapter_music_message, null);
		selectedIds = new LinkedList<String>();
        selectedDevIds = new LinkedList<String>();
	}

	/**
	 * Keeps the caller's list by reference and leaves the selection lists untouched, so ids not
	 * present in the new list stay selected.
	 */
	public void setMusicItems(ArrayList<MusicItem> musicItems) {
		this.musicItems = musicItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return musicItems.size();
	}

	@Override
	public Object getItem(int position) {

		return musicItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableMusicViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music_message, null);
			holder = new SelectableMusicViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_music_name);
			holder.singerText = (TextView) convertView.findViewById(R.id.txt_music_singer);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete_music);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checked);
			holder.checkBox.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (SelectableMusicViewHolder) convertView.getTag();
		}

		// An empty name or the literal 未知 falls back to the file name.
		if (musicItems.get(position).getName().equals("") || musicItems.get(position).getName().equals("未知")) {
			holder.nameText.setText(musicItems.get(position).getFileName());
		} else {
			holder.nameText.setText(musicItems.get(position).getName());
		}
		holder.singerText.setText(musicItems.get(position).getArtist());
		// Runs after the fallback, so a file name of 未知 is still replaced with the localized
		// unknown string; the artist gets the same treatment.
		if (holder.nameText.getText().toString().trim().equals("未知")) {
			holder.nameText.setText(R.string.unknown);
		}
		if (holder.singerText.getText().toString().trim().equals("未知")) {
			holder.singerText.setText(R.string.unknown);
		}
		holder.deleteButton.setTag(Integer.valueOf(position));

        // The tag is set before setChecked because a recycled checkbox still has
        // checkChangeListener from its previous bind, and any change fired here must look up this
        // row's item.
        holder.checkBox.setTag(Integer.valueOf(position));
        // getId() + "" gives the same string as String.valueOf in the listener, so the lookup
        // matches what was stored.
        if (selectedIds.contains(musicItems.get(position).getId() + "")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
		return convertView;
	}

    private CheckBox.OnCheckedChangeListener checkChangeListener = new CheckBox.OnCheckedChangeListener() {
        public void onClick(View view) {
            if (view instanceof CheckBox) {
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = Integer.parseInt(buttonView.getTag().toString());
            String mId = String.valueOf(musicItems.get(position).getId());
            String devId = String.valueOf(musicItems.get(position).getDevId());
            if (((CheckBox) buttonView).isChecked()) {
                // The contains guards make a change fired while restoring a tick harmless:
                // checking an id already present, or clearing one already absent, alters neither
                // list, though the listener is still told the count.
                if (!selectedIds.contains(mId)) {
                    selectedIds.add(mId);
                    selectedDevIds.add(devId);
                }
            } else {
                if (selectedIds.contains(mId)) {
                    selectedIds.remove(mId);
                    selectedDevIds.remove(devId);
                }
            }

            // 若监听器存在
            if (selectionListener != null) {
                // 执行回调
                selectionListener.onSelectionChanged(selectedIds.size());
            }
        }
    };

    // 选择监听器
    private SelectionListener selectionListener;

    // 设置选择监听器
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    // 监听器接口
    public interface SelectionListener {
        /**
         * count is the size of selectedIds after the change.
         */
        void onSelectionChanged(int count);
    }

	class SelectableMusicViewHolder {
		public TextView nameText;
		public TextView singerText;
		public Button deleteButton;
		public CheckBox checkBox;
	}
}
