/*
 * Shows HealthRecord items in one of two row layouts, chosen once by the viewType passed to the
 * constructor. Type 1 gives a device row with an icon picked from the record's parameter name.
 * Type 2 gives a row with an unread marker. Each builder reuses the convertView and caches its
 * child views in a holder stored as the view's tag.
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
import com.calletor.smarthomeforlinuxapp.model.HealthRecord;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;

public class HealthRecordAdapter extends BaseAdapter {
	private int childLayoutRes = R.layout.adapter_rowtext_child_item;
	private Context context;
	private ArrayList<HealthRecord> records;
	private int healthLayoutRes = R.layout.adapter_rowtext_health_device;
	/**
	 * Fixed for the adapter's lifetime, so every recycled view comes from the same layout. That is
	 * why the holder cast on reuse holds.
	 */
	private int viewType;

	public HealthRecordAdapter(Context context, ArrayList<HealthRecord> records, int viewType) {
		this.context = context;
		this.records = records;
		this.viewType = viewType;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int i) {
		return records.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View v = null;
		// Dispatches on viewType, not on position, so all rows of one adapter use the same
		// builder.
		switch (viewType) {
			case 1: {
				v = buildDeviceView(i, view, viewGroup);
			}
			break;
			case 2: {
				v = buildRowView(i, view, viewGroup);
			}
			break;
		}
		return v;
	}

	private View buildRowView(int i, View view, ViewGroup viewGroup) {
		HealthRowHolder rowHolder = null;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(childLayoutRes, null);
			rowHolder = new HealthRowHolder();
			rowHolder.rowName = (TextView) view.findViewById(R.id.tvName);
			rowHolder.rowValue = (TextView) view.findViewById(R.id.tvVal);
			rowHolder.rowAlertIcon = (TextView) view.findViewById(R.id.ivAlertIcon);
			view.setTag(rowHolder);
		} else {
			// A recycled view already carries the holder that was built when it was first
			// inflated. Only the data binding below runs again.
			rowHolder = (HealthRowHolder) view.getTag();

		}

		HealthRecord record = records.get(i);
		// The row's two text fields show the record's user and its date.
		rowHolder.rowName.setText(record.getUser());
		rowHolder.rowValue.setText(record.getDate());
		// An isRead value of 0 means unread and shows the marker. INVISIBLE rather than GONE keeps
		// the marker's space, so read and unread rows line up.
		if (record.getIsRead() == 0) {
			rowHolder.rowAlertIcon.setVisibility(View.VISIBLE);
		} else {
			rowHolder.rowAlertIcon.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private View buildDeviceView(int i, View view, ViewGroup viewGroup) {
		HealthDeviceHolder healthDeviceHolder = null;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(healthLayoutRes, null);
			healthDeviceHolder = new HealthDeviceHolder();
			healthDeviceHolder.deviceIcon = (ImageView) view.findViewById(R.id.ivType);
			healthDeviceHolder.deviceName = (TextView) view.findViewById(R.id.tvName);
			healthDeviceHolder.deviceValue = (TextView) view.findViewById(R.id.tvVal);
			view.setTag(healthDeviceHolder);
		} else {
			healthDeviceHolder = (HealthDeviceHolder) view.getTag();

		}
		HealthRecord record = records.get(i);

		// The icon file name is built from the lower-cased parameter name. For example, a
		// paramName of "BMI" is looked up as "icon_health_bmi.png" through IconResolver.
		int iconId = IconResolver.getIconByFileName(String.format("icon_health_%s.png", record.getParamName().toLowerCase()));
		healthDeviceHolder.deviceIcon.setImageResource(iconId);
		healthDeviceHolder.deviceName.setText(record.getUser());
		healthDeviceHolder.deviceValue.setText(record.getDate());
		return view;
	}

	/**
	 * Holder for the type 2 layout. It is stored as the view tag, so findViewById runs only once
	 * per inflated row.
	 */
	class HealthRowHolder {
		TextView rowName;
		TextView rowValue;
		TextView rowAlertIcon;
	}

	/**
	 * Holder for the type 1 layout, cached in the same way as HealthRowHolder.
	 */
	class HealthDeviceHolder {
		TextView deviceName;
		ImageView deviceIcon;
		TextView deviceValue;
	}
}
