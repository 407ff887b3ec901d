/*
 * Lets the user reorder a list of electric devices by dragging and saves the new order to the
 * server. The list arrives as a serialized extra, and the activity and its adapter share the same
 * List object, so a drop that moves an item in the adapter also changes what save sends. Save
 * encodes each device's position, starting at 1, into one editEleSortBatch request. messageHandler
 * closes the screen when the reply has status 1 and otherwise shows the server message.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.dslv.DragSortListView;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricSortActivity extends BaseActivity {
	private DragSortListView sortList;
	private List<Electric> electrics;
	private ElectricSortAdapter adapter;
	/**
	 * Handles the batch reply: it always dismisses the progress dialog, then finishes on status 1
	 * or shows a toast with the message; a reply that is not JSON is only logged.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismissDialog();
			if (msg.obj != null) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					if (object.getInt("status") != 1) {
						ToastUtil.show(context,
								object.getString("msg"));
					} else {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electric_sort);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleText(getString(R.string.sort_ele));
		titleBar.setSaveAction(getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = messageHandler.obtainMessage();
				// The string resource ID serves only as a message code; handleMessage never checks
				// what.
				msg.what = R.string.get_result;
				StringBuilder sb = new StringBuilder("editEleSortBatch");
				// Example: devices with IDs 7 and 3, in that order, give
				// editEleSortBatch?7=1&3=2&devId= followed by the first device's devid.
				for (int i = 0; i < electrics.size(); i++) {
					if(i == 0) {
						sb.append("?").append(electrics.get(0).getElectricId())
						.append("=").append(i +1);
					} else {
						sb.append("&").append(electrics.get(i).getElectricId())
						.append("=").append(i +1);
					}
				}
				// devId is read from the first item only.
				sb.append("&devId=").append(electrics.get(0).getEleDevid());
				sendDatatoServer(sb.toString(), msg);
			}
		});
		electrics = (List<Electric>) getIntent().getSerializableExtra("eleList");
		sortList = (DragSortListView) findViewById(R.id.dslvList_ele);
		sortList.setmNoScroller(false);
		sortList.setFocusable(false);
		// The adapter receives the same list reference, not a copy.
		adapter = new ElectricSortAdapter(electrics);
		sortList.setDropListener(new DragSortListView.DropListener() {

			@Override
			public void drop(int from, int to) {
				// Moves the item by removing it at from and inserting it at to; since the adapter
				// holds the same list, item must be read before removeAt. Example: [A,B,C] with
				// from 0 and to 2 gives [B,C,A].
				if (from != to) {
					Electric item = electrics.get(from);
					adapter.removeAt(from);
					adapter.insertAt(item, to);
				}
			}
		});

		sortList.setAdapter(adapter);
	}

	/**
	 * 启动排序界面
	 */
	public static void launch(Context context, ArrayList<Electric> eles) {
		// Passes the ArrayList as a Serializable extra, which onCreate reads back as eleList.
		Intent intent = new Intent(context, ElectricSortActivity.class);
		intent.putExtra("eleList", eles);
		context.startActivity(intent);
	}

	/**
	 * Adapter over the shared device list; each change calls notifyDataSetChanged so the list
	 * redraws.
	 */
	class ElectricSortAdapter extends BaseAdapter {
		private List<Electric> electrics;

		public ElectricSortAdapter(List<Electric> electrics) {
			this.electrics = electrics;
		}

		public void removeAt(int index) {
			electrics.remove(index);
			notifyDataSetChanged();
		}

		public void insertAt(Electric ele, int index) {
			electrics.add(index, ele);
			notifyDataSetChanged();
		}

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call and shows the device name and an icon resolved
			// from its image file name.
			View root = LayoutInflater.from(context).inflate(
					R.layout.item_ele_sort, parent, false);
			TextView typeName = (TextView) root.findViewById(R.id.sort_ele);
			ImageView imgSource = (ImageView) root
					.findViewById(R.id.imv_scene_ass_ele_type);
			typeName.setText(electrics.get(position).getElectricName());
			imgSource.setImageResource(IconResolver.getIconByFileName(electrics.get(
					position).getElectricImg()));
			return root;
		}

	}
}
