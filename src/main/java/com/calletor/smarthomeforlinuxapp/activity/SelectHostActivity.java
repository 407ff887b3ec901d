/*
 * Shows the gateway hosts the server returns for the "getAssHost" command and hands the one the
 * user taps back to the calling screen. onCreate builds the list and fires the request. The reply
 * comes back to the handler with what = 1, which refills the shared gateways list through
 * parseHosts and refreshes the adapter. The row click listener reads the same list by position, so
 * rows and list entries stay in the same order.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectHostActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<GateWayInfo> gateways;
	private GatewayAdapter adapter;
	/**
	 * Handler created with no Looper argument while the activity is built, so replies run on the
	 * UI thread. If dismissing the dialog or parsing msg.obj fails, status stays 0 and message
	 * stays "", so case 1 falls to the toast branch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int status = 0;
			String message = "";
			try {
				dialog.dismissDialog();
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				status = jsonObject.getInt("status");
				if (!jsonObject.isNull("msg")) {
					message = jsonObject.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
				case 1:
					// The list is cleared before parsing so that repeated requests replace entries
					// rather than append duplicates. parseHosts parses msg.obj a second time to
					// read "data".
					if (status == 1) {
						gateways.clear();
						parseHosts(msg.obj.toString());
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(SelectHostActivity.this, message + "");
					}
					break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ActivityLayoutHelper.setContentLayout(this, R.layout.activity_select_host);

		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleText(getString(R.string.select_host));
		titleBar.setSaveAction("", null);

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2, long id) {
				Intent intent = new Intent();
				// arg2 is the tapped row's position, which is also its index in gateways. The
				// caller gets result code 13 with the chosen GateWayInfo under "host", and the
				// cast requires that class to be Serializable.
				intent.putExtra("host", (Serializable) gateways.get(arg2));
				setResult(13, intent);
				finish();
			}
		});
		// The list must exist before setAdapter, because the adapter's getCount reads it right
		// away.
		gateways = new ArrayList<GateWayInfo>();
		adapter = new GatewayAdapter();
		listView.setAdapter(adapter);
		
		requestHosts();
	}

	class GatewayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gateways.size();
		}

		@Override
		public Object getItem(int position) {
			return gateways.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused.
			convertView = View.inflate(SelectHostActivity.this, R.layout.item_select_host, null);
			TextView hostname = (TextView) convertView.findViewById(R.id.hostname);
			hostname.setText(gateways.get(position).getGatewayName());
			return convertView;
		}

	}

	private void requestHosts() {
		Message message = handler.obtainMessage();
		message.what = 1;
		// The handler treats msg.obj as the JSON reply and routes on what = 1.
		sendDatatoServer("getAssHost", message);
	}

	/**
	 * "name" is required, while "devId" and "homeId" are set only when present and non-null. An
	 * exception stops the loop but keeps what was added. For example, if the third entry has no
	 * "name", the first two hosts still appear.
	 */
	private void parseHosts(String s) {
		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				GateWayInfo gatewayInfo = new GateWayInfo();
				gatewayInfo.setGatewayName(json.getString("name"));
				if (!json.isNull("devId")){
					gatewayInfo.setDevId(json.getString("devId"));
				}
				if (!json.isNull("homeId")){
					gatewayInfo.setHomeId(json.getString("homeId"));
				}
				gateways.add(gatewayInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
