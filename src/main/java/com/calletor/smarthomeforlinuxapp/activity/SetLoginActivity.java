/*
 * Edits the gateway address, port, name and password kept in UserInfo, and can fill the address
 * from a network search. The search button opens BroadcastReceiveDialog and runs DeviceSearcher on
 * its own Looper thread. Results reach the handler as what 1 (server replies, merged into
 * foundServers) and what 2 (search finished). A dialog tap sends what 0 with the chosen server,
 * which fills the IP and port fields. Save writes all four fields back through UserInfo and
 * closes.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.dialog.BroadcastReceiveDialog;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.network.DeviceSearcher;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginActivity extends Activity {

	private EditText ipInput;
	private EditText portInput;
	private Button throughButton;
	private Handler handler;

	private UserInfo userInfo;
	private JSONArray foundServers = new JSONArray();
	private BroadcastReceiveDialog serverDialog;

	public SetLoginActivity() {
		// Created in the constructor with no Looper argument, so it posts to the thread that
		// builds the activity, which is the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// obj is null when onItemClick could not read the tapped server's data,
					// because the JSONException there leaves msg.obj unset.
					if (msg.obj == null) {
						ToastUtil.showToast(SetLoginActivity.this, R.string.NO_FIND_SERVER);
					} else {
						if (msg.obj instanceof JSONObject) {
							try {
								JSONObject server = (JSONObject) msg.obj;
								ipInput.setText(server.getString("ip"));
								portInput.setText(server.getString("port"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 1:
					if (msg.obj != null) {
						JSONArray datas;
						try {
							datas = new JSONArray(msg.obj.toString());
							// Duplicates are found by comparing whole JSON strings. An identical
							// repeated reply is stored once, but the same server with a different
							// field value or key order is stored again.
							if (datas != null && datas.length() > 0) {
								for (int i = 0; i < datas.length(); i++) {
									JSONObject data = datas.getJSONObject(i);
									boolean exist = false;
									for (int j = 0; j < foundServers.length(); j++) {
										String s = foundServers.get(j).toString();
										if (s.equals(data.toString())) {
											exist = true;
											break;
										}
									}
									if (!exist) {
										foundServers.put(data);
									}
								}
								ArrayList<String> serverNames = new ArrayList<String>();
								for (int i = 0; i < foundServers.length(); i++) {
									// The display name is taken from data[0].name of each reply.
									// One malformed reply throws, which drops the whole name
									// update for this batch.
									String serverName = foundServers.getJSONObject(i).getJSONArray("data")
											.getJSONObject(0).getString("name");
									serverNames.add(serverName);
								}
								// The names are rebuilt from every reply found so far, in
								// foundServers order. onItemClick relies on that order by using
								// the dialog position as an index into foundServers.
								if (serverDialog != null && serverDialog.isShowing())
									serverDialog.addServers(serverNames);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					if (serverDialog != null && serverDialog.isShowing())
						serverDialog.hideProgress();
					if (foundServers == null || foundServers.length() == 0)
						ToastUtil.showToast(SetLoginActivity.this, R.string.NO_FIND_SERVER);
					break;
				}
			};
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.activity_setlogin);

		applyBackground();
		userInfo = UserInfo.getGatewayInfo(this);
		Button Savebutton = (Button) findViewById(R.id.Savebutton);
		ipInput = (EditText) findViewById(R.id.strAccInputLabelText);
		ipInput.setText(userInfo.getiP());
		portInput = (EditText) findViewById(R.id.strPswInputLabelText);
		portInput.setText(userInfo.getPort());
		final EditText password = (EditText) findViewById(R.id.PowerText);
		password.setText(userInfo.getPassword());
		final EditText nameText = (EditText) findViewById(R.id.NameText);
		nameText.setText(userInfo.getName());
		throughButton = (Button) findViewById(R.id.rakethrough);
		throughButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is created for each search. foundServers is never cleared, so
				// servers found by earlier searches stay listed.
				serverDialog = new BroadcastReceiveDialog(SetLoginActivity.this, R.style.dialog);
				serverDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The bound check means a tap on a position with no matching reply does
						// nothing.
						if (foundServers != null && position < foundServers.length()) {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							try {
								JSONObject server = foundServers.getJSONObject(position).getJSONArray("data")
										.getJSONObject(0);
								msg.obj = server;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							msg.sendToTarget();
							serverDialog.dismiss();
						}
					}
				});
				serverDialog.show();
				// The worker thread prepares its own Looper and blocks in loop(), so it stays
				// alive until that looper is quit. DeviceSearcher reports results through the UI
				// handler.
				new Thread(new Runnable() {
					public void run() {
						try {
							Looper.prepare();
							DeviceSearcher.startSearch(SetLoginActivity.this, handler);
							Looper.loop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		Savebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ipcontent = "";
				String portcontent = "";
				String namecontent = "";
				String powercontent = "";
				// Values are trimmed, and an empty field is stored as "".
				if (ipInput.getText() != null)
					ipcontent = ipInput.getText().toString().trim();
				if (portInput.getText() != null)
					portcontent = portInput.getText().toString().trim();
				if (nameText.getText() != null)
					namecontent = nameText.getText().toString().trim();
				if (password.getText() != null)
					powercontent = password.getText().toString().trim();
				userInfo.setiP(ipcontent);
				userInfo.setPort(portcontent);
				System.out.println("name:"+namecontent);
				userInfo.setName(namecontent);
				userInfo.setPassword(powercontent);
				// Persists the updated fields through UserInfo before the screen closes.
				userInfo.setGatewayInfo(SetLoginActivity.this);
				finish();
			}
		});
	}

	/**
	 * Looks up the background drawable by the name "set_login_bg" through ResourceUtil instead of
	 * by a resource ID.
	 */
	private void applyBackground() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.login_set_layout);
		layout.setBackgroundResource(ResourceUtil.getDrawableId(this, "set_login_bg"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
