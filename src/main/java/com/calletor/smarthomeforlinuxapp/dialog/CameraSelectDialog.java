/*
 * onCreate builds a multiple-choice list of labels from the constructor's JSONArray, one row per
 * entry in array order. List positions therefore equal array indexes, and the OK handler relies on
 * that to copy the checked entries back out of the same array. Cancel dismisses, then calls
 * onCancel; OK dismisses, then calls onConfirm.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.landalia.global.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick up to a given number of cameras from a list. OK closes the dialog and hands
 * the picked cameras (a JSONArray of the given entries) to the callback; cancel reports nothing
 * picked.
 */
public class CameraSelectDialog extends Dialog {

	private int maxCount;
	private JSONArray cameras;
	private MyApp.DialogCallback callback;

	public CameraSelectDialog(Activity activity, int maxCount, JSONArray cameras) {
		super(activity, R.style.dialog2);
		this.maxCount = maxCount;
		this.cameras = cameras;
	}

	public void setCallback(MyApp.DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_camera_select);
		TextView titleView = (TextView) findViewById(R.id.tv_camera_select_title);
		// The title string resource is formatted with maxCount as its argument.
		titleView.setText(getContext().getString(R.string.camera_select_title, maxCount));
		final ListView listView = (ListView) findViewById(R.id.lv_camera_select);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cameras.length(); i++) {
			JSONObject camera = cameras.optJSONObject(i);
			// Shows the name, else the id, else an empty string. A non-object entry still gets an
			// empty row, so positions stay aligned with the array.
			names.add(camera == null ? "" : camera.optString("name", camera.optString("id")));
		}
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Past the allowed count the new pick is undone.
				if (listView.getCheckedItemCount() > maxCount) {
					// With maxCount 2 and two rows checked, a third tap raises the count to 3, so
					// that tapped row is unchecked again.
					listView.setItemChecked(position, false);
				}
			}
		});
		findViewById(R.id.btn_camera_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callback != null) {
					callback.onCancel();
				}
			}
		});
		findViewById(R.id.btn_camera_select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONArray selected = new JSONArray();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < cameras.length(); i++) {
					// Only positions checked in the list are true here; positions never touched
					// read as false.
					if (checked.get(i)) {
						// The original array entries are passed on, in list order, not the labels
						// shown.
						selected.put(cameras.opt(i));
					}
				}
				dismiss();
				if (callback != null) {
					callback.onConfirm(selected);
				}
			}
		});
	}
}
