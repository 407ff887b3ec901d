package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of rooms. The current room is marked; picking a room closes the list and reports
 * its position and name.
 */
public class RoomPopup extends Dialog {

	public RoomPopup(Context context) {
		super(context, R.style.dialog2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_room_popup);
	}

	/**
	 * @param rooms       rooms in list order
	 * @param listener    told the picked position and room name
	 * @param currentName name of the room shown now, marked in the list
	 */
	public void init(final List<Room> rooms, final OnRoomPopupItemClickListener listener, final String currentName) {
		ListView listView = (ListView) findViewById(R.id.lv_room_popup);
		final List<String> names = new ArrayList<String>();
		for (Room room : rooms) {
			names.add(room.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setSelected(names.get(position).equals(currentName));
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(position, names.get(position));
				}
			}
		});
	}

	public interface OnRoomPopupItemClickListener {
		void onItemClick(int position, String roomName);
	}
}
