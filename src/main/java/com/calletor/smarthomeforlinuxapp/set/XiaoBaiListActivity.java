/*
 * Screen listing the devices bound to the account, fetched from the server with getRobotList each
 * time it resumes. Every server reply lands in handler, which parses the JSON once and then
 * branches on msg.what. Code 10001 rebuilds xiaoBais and refreshes the grid, while delete (10002)
 * and rename (100003) send a new getRobotList on status 1. A successful change therefore shows up
 * through a reload, not through an edit of the list in place. Tapping an item opens its QR code
 * page, a long press offers rename or delete, and the add button opens the Wi-Fi selection screen.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ChooseOperateDialog;
import com.calletor.smarthomeforlinuxapp.dialog.NameInputDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.XiaoBai;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TopBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 已绑定小白列表
 * 
 *
 */
public class XiaoBaiListActivity extends BaseActivity {

	private PullDownToRefreshGridView gridView;// 已绑定设备列表
	private ArrayList<XiaoBai> xiaoBais;
	private XiaoBaiListAdapter adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that is missing or not valid JSON leaves obj null and status 0, and message
			// stays empty.
			dialog.dismissDialog();
			JSONObject obj = null;
			String message = "";
			int status;
			try {
				obj = new JSONObject(msg.obj.toString());
				if (!obj.isNull("msg")) {
					message = obj.getString("msg");
				} else {
					message = "";
				}
				status = obj.getInt("status");
			} catch (Exception e) {
				e.printStackTrace();
				status = 0;
			}
			switch (msg.what) {
			case 10001:
				// 获取小白列表
				xiaoBais.clear();
				try {
					if (!obj.isNull("data")) {
						JSONArray list = obj.getJSONArray("data");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jobj = list.getJSONObject(i);
							XiaoBai bai = new XiaoBai();
							bai.setId(jobj.getInt("ID"));
							bai.setName(jobj.getString("Name"));
							bai.setDevId(jobj.getString("devId"));
							bai.setCreate_time(jobj.getString("AddTime"));
							// The whole Config object is kept as a string because it becomes the
							// QR code content on XiaoBaiQrcodActivity. The host name shown in the
							// grid is read from Config.data.NAME.
							bai.setConfig(jobj.getJSONObject("Config").toString());
							bai.setServerName(jobj.getJSONObject("Config").getJSONObject("data").getString("NAME"));
							xiaoBais.add(bai);
						}

					}
					adapter.notifyDataSetChanged();
					ToastUtil.showText(XiaoBaiListActivity.this, message);
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
				break;
			case 10002:
				// 删除后刷新列表
				if (status == 1) {
					Message msg1 = obtainMessage();
					msg1.what = 10001;
					sendDatatoServer("getRobotList", msg1);
				}
				break;
			case 100003:
				// 修改名称后刷新列表
				ToastUtil.showText(XiaoBaiListActivity.this, message);
				if (status == 1) {
					Message msg1 = obtainMessage();
					msg1.what = 10001;
					sendDatatoServer("getRobotList", msg1);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaobailist);

		// topbar
		new TopBar(this).setTitle(getString(R.string.xiaobai_list)).setAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加小白
				Intent intent = new Intent(XiaoBaiListActivity.this, XiaoBaiConnActivity.class);
				startActivity(intent);
			}
		});

		// 已绑定设备列表

		gridView = findViewById(R.id.xiaobai_list);
		LinearLayout head = findViewById(R.id.head);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		// The grid is placed into the head layout through getView, with weight 17.
		head.addView(gridView.getView(), lp);
		xiaoBais = new ArrayList<>();
		adapter = new XiaoBaiListAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(XiaoBaiListActivity.this, XiaoBaiQrcodActivity.class);
				// The XiaoBai is passed as a Serializable extra and read back under the same
				// params key.
				intent.putExtra("params", xiaoBais.get(position));
				startActivity(intent);
			}
		});

		// 长按修改、删除
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Position indexes xiaoBais directly, the same list whose size the adapter
				// reports.
				final XiaoBai bai = xiaoBais.get(position);

				// 弹出对话框，修改、删除
				final ChooseOperateDialog menu = new ChooseOperateDialog(XiaoBaiListActivity.this);
				menu.addOperate(getString(R.string.edit), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 修改名称
						menu.dismiss();
						final NameInputDialog nameDialog = new NameInputDialog(XiaoBaiListActivity.this, R.style.dialog, bai.getName());
						nameDialog.setInputCallback(new DeviceCallbacks.InputCallback() {
							@Override
							public void onInput(String text) {
								nameDialog.dismiss();
								// Empty input just closes the dialog. Otherwise the name is
								// trimmed and URL-encoded, so Living room becomes Living%20room in
								// the n parameter, while ID and devId go in as they stand.
								if (text == null || "".equals(text)) {
									return;
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 100003;
									sendDatatoServer(String.format("editRobotName?ID=%d&devId=%s&n=%s", bai.getId(), bai.getDevId(), Uri.encode(text.trim().toString())), msg);
								}
							}
						});
						nameDialog.show();
					}
				}).addOperate(getString(R.string.delete), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 删除
						menu.dismiss();
						Message msg = handler.obtainMessage();
						msg.what = 10002;
						sendDatatoServer(String.format("delRobotInfo?ID=%d&devId=%s", bai.getId(), bai.getDevId()), msg);

					}
				});
				menu.show();

				// Returning true consumes the long press, so the normal item click does not also
				// open the QR page.
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取小白列表
		Message msg = handler.obtainMessage();
		msg.what = 10001;
		sendDatatoServer("getRobotList", msg);
	}

	/***
	 * 已绑定小白列表适配器
	 */
	class XiaoBaiListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xiaoBais.size();
		}

		@Override
		public Object getItem(int position) {
			return xiaoBais.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled: a new row is inflated only when there is no convertView, and the
			// ViewHolder tag saves the view lookups for reused rows.
			if (convertView == null) {
				convertView = View.inflate(XiaoBaiListActivity.this, R.layout.adapter_item_xiaobai, null);
				vh = new ViewHolder();
				vh.nameView = convertView.findViewById(R.id.xiaobai_name);
				vh.hostTitleView = convertView.findViewById(R.id.xiaobai_hosttitle);
				vh.hostView = convertView.findViewById(R.id.xiaobai_host);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.nameView.setText(xiaoBais.get(position).getName());
			vh.hostTitleView.setText(getString(R.string.host) + ":");
			vh.hostView.setText(xiaoBais.get(position).getServerName());
			return convertView;
		}

		class ViewHolder {
			TextView nameView; // 绑定设备名称
			TextView hostTitleView; // 主机标题
			TextView hostView; // 设备管理的主机
		}
	}

}
