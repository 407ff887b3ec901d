/*
 * Shows a list of Electric devices and reports taps on a row or on the remove button to the host
 * activity. The host must implement VoiceChooseListener, which onAttach enforces. The adapter
 * reads the fragment's own electrics list, and setDataList refreshes it, so data may be set before
 * or after the view exists.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceChooseFragment  extends BaseFragement {

	/**
	 * This list is filled in place rather than replaced, so the adapter always reads the current
	 * contents.
	 */
	private List<Electric> electrics = new ArrayList<Electric>();

	private ListView listView;
	private ImageButton removeButton;
	private VoiceChooseAdapter adapter;

	/**
	 * 数据刷新
	 */
	public void setDataList(List<Electric> data) {
		// The adapter is null before onCreateView; the new data still shows once it is created,
		// because getCount reads this list.
		electrics.clear();
		electrics.addAll(data);
		LogUtil.logInfo(getClass().getSimpleName(), "data.size:"
				+ electrics.size());
		if (null != adapter)
			adapter.notifyDataSetChanged();
	}

	private VoiceChooseListener listener;

	/**
	 * position is the row index, and so an index into electrics.
	 */
	interface VoiceChooseListener{
		void onItemChosen(int position);
		void onRemoveClick();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without the interface fails at attach time rather than on the first click.
		if (!(activity instanceof VoiceChooseListener)) {
			throw new RuntimeException(activity.toString()
					+ " must implement VoiceChooseListener");
		}
		listener = (VoiceChooseListener)activity;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
		LogUtil.logInfo(getClass().getSimpleName(), "onCreateView");
		// Inflating with a null root means the container's layout params are not applied to the
		// root view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_voicechoose, null);
		listView = (ListView) view.findViewById(R.id.voicelist);
		removeButton = (ImageButton)view.findViewById(R.id.remove);
		adapter = new VoiceChooseAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(null != listener){
					listener.onItemChosen(position);
				}
			}
		});

		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != listener){
					listener.onRemoveClick();
				}
			}
		});
		return view;
	}

	class VoiceChooseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return electrics.size();
		}

		@Override
		public Object getItem(int position) {
			return electrics.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just indexes, so they change when setDataList reorders or replaces
			// items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every call, and convertView is not reused.
			convertView = View.inflate(mContext,
					R.layout.item_voicechoose, null);
			ImageView deviceIcon = (ImageView) convertView
					.findViewById(R.id.deviceIcon);
			TextView deviceName = (TextView) convertView
					.findViewById(R.id.deviceName);
			TextView deviceRoom = (TextView) convertView
					.findViewById(R.id.deviceRoom);
			Electric electric = electrics.get(position);
			// A null electric type selects the disabled icon; any type at all selects the
			// controllable one.
			if (electric.getElectricType() == null) {// No control
				deviceIcon.setImageResource(R.drawable.scene_disable);
			} else { // Controllable
				deviceIcon.setImageResource(R.drawable.voice_electric);
			}
			deviceName.setText(electric.getElectricName());
			// A null room name hides the room text entirely instead of showing it empty.
			if(electric.getEleRoomName() == null){
				deviceRoom.setVisibility(View.GONE);
			}else{
				deviceRoom.setVisibility(View.VISIBLE);
				deviceRoom.setText(electric.getEleRoomName());
			}
			return convertView;
		}
	}

	/**
	 * Left empty; electrics is changed only through setDataList.
	 */
	@Override
	public void clearDataList() {

	}
}
