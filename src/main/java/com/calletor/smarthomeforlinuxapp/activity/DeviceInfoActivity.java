/*
 * Shows one device's name, node id and level, and offers route, association and replace actions
 * that depend on SysApplication.serverVersion. loadExtras reads the launch bundle, which start can
 * supply, and findView then fills the views and wires the clicks. Each route or association click
 * sends a command with the device's node id and devId; its reply comes back to messageHandler as
 * what 10 and is shown as a toast. From server version 610 up, findView also asks for the
 * association status as what 12 and blocks the screen with a progress dialog until that reply
 * arrives or the user cancels.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoActivity extends BaseActivity {

	private String eleName;
	private int nodeId;
	/**
	 * Shown with a "Level " prefix, so the value "2" appears as "Level 2".
	 */
	private String Level;
	/**
	 * Source of the node id and devId used in every command, and passed on when the device is
	 * replaced.
	 */
	private Electric electric;
	private int rid;

	private TextView eleNameView;
	private TextView nodeIdView;
	private TextView LevelView;
	private TextView linkHostView;

	/**
	 * Created only when serverVersion is 610 or higher, and dismissed when the what 12 reply
	 * arrives.
	 */
	private MaterialDialog progressDialog = null;

	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int status = 0;
			String message = "";
			JSONObject jObj = null;
			try {
				// The shared loading dialog is dismissed for every reply, before the JSON is read.
				dialog.dismissDialog();
				if (msg.obj != null) {
					jObj = new JSONObject(msg.obj.toString());
				}
				status = jObj.getInt("status");
				message = jObj.getString("msg");
				if (msg.what == 10) {// 操作结果提示信息
					ToastUtil.show(context, message);
				} else if (msg.what == 12) {
					progressDialog.dismiss();
					// Status 1 means the device is linked, and msg holds the text shown as the
					// linked host; any other status clears the field and shows msg as a toast.
					if (status == 1) {// 关联成功
						linkHostView.setText(message);
					} else {// 关联失败
						linkHostView.setText("");
						ToastUtil.show(context, message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.activity_device_info);

		loadExtras();

		findView();

	}

	/**
	 * Copies the given extras into the intent, so the caller must provide the keys that loadExtras
	 * reads.
	 */
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, DeviceInfoActivity.class);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	@Override
	public void findView() {

		this.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 设备名称
		eleNameView = (TextView) this.findViewById(R.id.tv_eleName);
		// 设备号
		nodeIdView = (TextView) this.findViewById(R.id.tv_nodeId);
		// 设备级
		LevelView = (TextView) findViewById(R.id.tv_Level);
		linkHostView = (TextView) findViewById(R.id.tv_link_host);

		eleNameView.setText(eleName);
		nodeIdView.setText(nodeId + "");
		LevelView.setText("Level " + Level);

		LinearLayout routeLayout = (LinearLayout) findViewById(R.id.ll_route);
		LinearLayout linkStatusLayout = (LinearLayout) findViewById(R.id.ll_link_status);
		RelativeLayout replaceLayout = (RelativeLayout) findViewById(R.id.rl_replace_electric);

		// All three sections start hidden and are shown by version: at 600 only the route section
		// appears, while at 610 or higher all three appear.
		routeLayout.setVisibility(View.GONE);
		linkStatusLayout.setVisibility(View.GONE);
		replaceLayout.setVisibility(View.GONE);

		if (SysApplication.serverVersion >= 564) {
			routeLayout.setVisibility(View.VISIBLE);
		}
		if (SysApplication.serverVersion >= 610) {
			linkStatusLayout.setVisibility(View.VISIBLE);
			replaceLayout.setVisibility(View.VISIBLE);
		}

		this.findViewById(R.id.rl_route_dispatch).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = messageHandler.obtainMessage();
						msg.what = 10;
						// Builds the command from the stored Electric's node id and devId, not
						// from the nodeId extra.
						String action = "assignReturnRoute?nid="
								+ electric.getElectricNodeId() + "&devId="
								+ electric.getEleDevid();
						sendDatatoServer(action, msg);
					}
				});
		this.findViewById(R.id.rl_route_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = messageHandler.obtainMessage();
						msg.what = 10;
						String action = "deleteReturnRoute?nid="
								+ electric.getElectricNodeId() + "&devId="
								+ electric.getEleDevid();
						sendDatatoServer(action, msg);
					}
				});

		this.findViewById(R.id.rl_link_status).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = messageHandler.obtainMessage();
						msg.what = 10;
						String action = "association?nid="
								+ electric.getElectricNodeId() + "&devId="
								+ electric.getEleDevid();
						sendDatatoServer(action, msg);
					}
				});

		this.findViewById(R.id.rl_unlink_status).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = messageHandler.obtainMessage();
						msg.what = 10;
						String action = "associationRemove?nid="
								+ electric.getElectricNodeId() + "&devId="
								+ electric.getEleDevid();
						sendDatatoServer(action, msg);
					}
				});

		replaceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the device, room id and devId to AddElectricActivity with replaceNode
				// true, then closes this screen.
				Intent intent = new Intent(context,
						AddElectricActivity.class);
				intent.putExtra("selectedEle", electric);
				intent.putExtra("roomid", rid);
				intent.putExtra("devId", electric.getEleDevid());
				intent.putExtra("replaceNode", true);
				startActivity(intent);
				DeviceInfoActivity.this.finish();
			}
		});


		if (SysApplication.serverVersion >= 610) {
			Message msg = messageHandler.obtainMessage();
			msg.what = 12;
			String action = "associationStatus?nid="
					+ electric.getElectricNodeId() + "&devId="
					+ electric.getEleDevid();
			sendDatatoServer(action, msg, false);
			
			// The dialog cannot be dismissed by tapping outside it, so only the status reply or
			// the cancel button removes it, and cancel also closes the screen.
			progressDialog = new MaterialDialog.Builder(this)
			.title(getString(R.string.please_wait_a_moment))
			.content(
					getString(R.string.device_info_get_ele_ass_host_status))
					.progress(true, 0)
					.cancelable(false)
					.negativeText(getString(R.string.cancel))
					.onNegative(
							new MaterialDialog.SingleButtonCallback() {
								
								@Override
								public void onClick(MaterialDialog materialDialog, DialogAction action) {
									progressDialog.dismiss();
									finish();
								}
							}).build();
			progressDialog.show();
		}
	}

	public void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		// Without extras every field keeps its default: strings and electric stay null, and ints
		// stay 0.
		if (bundle != null) {
			eleName = bundle.getString("eleName");
			nodeId = bundle.getInt("nodeId");
			Level = bundle.getString("Level");
			electric = (Electric) bundle.getSerializable("electric");
			rid = bundle.getInt("rid");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses the status dialog if it is still showing when the screen is destroyed.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
}
