/*
 * Shows and changes how the remote gateway is reached: two radio buttons pick type 1 or type 2,
 * and a status area shows the cloud link state. Each request goes through sendDatatoServer with a
 * Message whose what code chooses the handler branch that processes the reply. onResume posts code
 * 10003, which asks for the current type (code 3), and that reply checks a radio through
 * setRemoteType. Tapping a radio sends a modify request (code 4). On success, type 1 re-fetches
 * the gateway list and binds again through DeviceController, while type 2 queries the link state
 * (code 6) under a delayed timeout. remoteType and remoteVisible hold the state shared by the
 * listeners, the handler and the helpers.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.VersionChecker2;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlActivity extends BaseActivity implements OnClickListener {
	private Activity hostActivity;
	private RadioGroup remoteTypeGroup;
	private String openStatus;
	private Dialog switchDialog;
	private SendDataDialog loadingDialog;
	private LinearLayout statusLayout;
	private TextView cloudConnectText;
	private int displayWidth;
	private TextView cloudStatusText;
	private final int timeoutMs = 5000;
	private final String logTag = "RemoteControlActivity";
	protected boolean enabled = true;
	private boolean remoteVisible = true;

	private int remoteType = 0;
	private String userEmail = "";
	private ArrayList<GateWayInfo> gateways = new ArrayList<GateWayInfo>();

	/**
	 * queryLinkState posts this with a 6000 ms delay, and the code 6 reply removes it; if it fires
	 * first, it sends code 10, which hides the controls.
	 */
	private Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(10);
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 10 is the timeout path and checks the dialog itself before closing it, so every
			// other reply closes the dialog up front.
			if (msg.what != 10) {
				dialog.dismissDialog();
			}

			switch (msg.what) {

			case 1300003: // 安装服务返回
				// Cancels the pending activate timeout; activateTimeoutTask also produces this
				// same code, so this branch handles both the real reply and the timeout.
				handler.removeCallbacks(activateTimeoutTask);
				// Status 16 asks the user whether to open the install screen; status 1 keeps the
				// email from data.
				if (status == 16) {
					showInstallDialog();
				} else if (status == 1) {
					try {
						userEmail = response.getJSONObject("data").getString("email");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case 10:
				// This only acts while the dialog is still showing, so a timeout that fires after
				// a reply has already closed it changes nothing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismissDialog();
					ToastUtil.showToast(RemoteControlActivity.this, R.string.GET_STATUS_TIME_OUT);
					// Hiding both the radio group and the status text leaves the screen without
					// controls until a later code 1 or 2 reply restores remoteVisible.
					remoteVisible = false;
					remoteTypeGroup.setVisibility(View.GONE);
					cloudStatusText.setVisibility(View.GONE);
				}
				break;

			case 6:// 云端状态查询

				Log.i("云端状态.....", "" + message + "}");
				if (dialog != null) {
					dialog.dismissDialog();
				}
				handler.removeCallbacks(timeoutTask);
				handler.removeCallbacks(timeoutTask);
				cloudStatusText.setText("");
				// The reply's message text is shown as the link state as it stands.
				cloudStatusText.setText(message);
				break;

			case 3:
				loadingDialog.dismissDialog();
				Log.i("远程控制方式返回:", msg.obj.toString());
				if (status == 1) {
					try {
						// data.type should be 1 or 2; setRemoteType unchecks the current button
						// first, so any other value leaves no radio checked.
						int  remoteType= response.getJSONObject("data").getInt("type");
						setRemoteType(remoteType);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					ToastUtil.showToast(RemoteControlActivity.this, message);
				}

				break;

			case 16:
				loadingDialog.dismissDialog();

				Intent intent = new Intent(RemoteControlActivity.this, InstallActivity.class);
				startActivity(intent);
				break;

			case 4:
				loadingDialog.dismissDialog();
				LogUtil.logInfo("修改远程方式返回:", msg.obj.toString());
				if (status == 1) {
					// remoteType already holds the value chosen in the radio listener, because the
					// listener sets it before sending the request.
					if (remoteType == 1) {
						// 开启云代理
						dialog.dismissDialog();
						statusLayout.setVisibility(View.GONE);
						 try {
							 SysApplication.getInstance().requestCount = 1;
							JSONObject json = new JSONObject(msg.obj.toString());
							ToastUtil.showToast(RemoteControlActivity.this, json.getString("msg"));
							FloorInfo loginModel = AppPrefs.getLastLoginInfo(hostActivity);
						 // The gateway list is re-fetched and the gateway bound again only when
						 // isLoginModel is false.
						 if(!loginModel.isLoginModel()){
							 fetchGatewayList();
						 }
						} catch (Exception e) {
							e.printStackTrace();
						}
						 
					} else {//关闭云代理
						SysApplication.getInstance().requestCount = 2;
						cloudStatusText.setText("");
						statusLayout.setVisibility(View.VISIBLE);
						queryLinkState();
					}

				} else {
					
					// On failure this checks the other radio again to undo the user's tap.
					// Example: the user taps radio1 (type 2) while on type 1 and the server
					// refuses; radio1 is checked, so setRemoteType(1) checks radio0 again.
					setRemoteType(remoteTypeGroup.getCheckedRadioButtonId() == R.id.radio0 ? 2 : 1);//切换请求恢复状态
					ToastUtil.showToast(RemoteControlActivity.this, message);
				}
				break;

			case 404:
				ToastUtil.showToast(RemoteControlActivity.this, "获取网关列表发送数据失败!");
				break;

			case 110:
				loadingDialog.dismissDialog();
				break;
			case 5:// 获取远端用户账号
				if (status == 1) {
					try {
						String email = response.getJSONObject("data").getString("UserName");
						((EditText) switchDialog.findViewById(R.id.strAccInputLabelText)).setText(email);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				loadingDialog.dismissDialog();
				if (status != 1) {
					ToastUtil.showToast(RemoteControlActivity.this, message);
					// The toggle only happens on a non-1 status. The status refresh below
					// runs either way.
					remoteVisible = !remoteVisible;
				}
				if (switchDialog != null && switchDialog.isShowing()) {
					switchDialog.dismiss();
				}
				// Both the box status (code 2) and, on wide screens, the link state (code 6) are
				// refreshed after this reply.
				queryTelecontrolStatus();
				// The link state is queried only when the screen is at least 320 pixels wide,
				// measured once in onCreate.
				if (displayWidth >= 320) {
					queryLinkState();
				}
				updateRadioVisibility();
				break;

			case 2:// 云端连接状态查询
				try {
					// openStatus is read even when status is not 1. A missing field only logs
					// the JSONException.
					openStatus = response.getJSONObject("data").getString("openStatusStr");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The radio group is shown only while the last status query returned 1.
				if (status == 1) {
					remoteVisible = true;
				} else {
					remoteVisible = false;
				}
				updateRadioVisibility();
				loadingDialog.dismissDialog();
				break;

			case 10003:
				// Below version 3.0.0 no type is queried, so no radio stays checked after
				// initViews.
				if (VersionChecker2.isVersionAtLeast("3.0.0")) {
					dialog.showDialog();
					queryRemoteType();// 获取当前操作方式
				}

				break;

			// Code 1000003 sends the user back to the login screen and closes this one.
			case 1000003:
				loadingDialog.dismissDialog();
				Intent loginIntent = new Intent(RemoteControlActivity.this, LoginActivity.class);
				startActivity(loginIntent);
				finish();
				break;

			case 1000009:
				loadingDialog.dismissDialog();
				break;

			}
		};
	};

	/**
	 * 设置远程控制方式
	 */
	private void setRemoteType(int remoteType) {
		Log.v(logTag, "setRemoterType:" + remoteType);
		// check(0) unchecks the current button, and only types 1 and 2 check one again, so
		// setRemoteType(0) from initViews just clears the selection.
		remoteTypeGroup.check(0);
		switch (remoteType) {
		case 1:
			// Type 1 hides the link-state area; type 2 keeps it and fills it through
			// queryLinkState.
			statusLayout.setVisibility(View.GONE);
			this.remoteType = 1;
			remoteTypeGroup.check(R.id.radio0);
			if (dialog != null) {
				dialog.dismissDialog();
			}
			break;
		case 2:
			this.remoteType = 2;
			remoteTypeGroup.check(R.id.radio1);
			queryLinkState();
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initViews creates loadingDialog again, and it also rebinds the views on every resume.
		loadingDialog = new SendDataDialog(this);
		initTitleBar();
		// The type query is posted as code 10003 300 ms after the views are built, so the reply
		// can update remoteTypeGroup.
		handler.sendEmptyMessageDelayed(10003, 300);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_remoete_control);
		hostActivity = RemoteControlActivity.this;
		// Read once here; the code 1 reply compares it with 320 to decide on the link-state query.
		displayWidth = getResources().getDisplayMetrics().widthPixels;

	}

	private void initTitleBar() {
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back),
				getString(R.string.host_remotelogin));

		initViews();
	}

	public void initViews() {
		loadingDialog = new SendDataDialog(this);
		statusLayout = (LinearLayout) findViewById(R.id.remote_status);
		cloudConnectText = (TextView) findViewById(R.id.tv_cloud_connect_status);
		cloudStatusText = (TextView) findViewById(R.id.status_connect_cloud);
		// 切换远程方式
		remoteTypeGroup = (RadioGroup) findViewById(R.id.remoteControlTypeRG);
		remoteTypeGroup.findViewById(R.id.radio0).setOnClickListener(createRadioListener());
		remoteTypeGroup.findViewById(R.id.radio1).setOnClickListener(createRadioListener());

		updateRadioVisibility();
		setRemoteType(0);

	}

	private OnClickListener createRadioListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!VersionChecker2.isVersionAtLeast("3.0.0")) {
					ToastUtil.showToast(RemoteControlActivity.this, R.string.remoter_function_tips);
					((RadioButton) v).setChecked(false);
				} else {
					// Each radio's tag holds its type as text. A tap on the type that is already
					// active sends nothing.
					int type = Integer.parseInt(v.getTag().toString());
					if (type != remoteType) {
						remoteType = type;
						FloorInfo loginModel = AppPrefs.getLastLoginInfo(hostActivity);
						Log.i("切换远程方式:", loginModel.isLoginModel() + "/remote:" + remoteType);
						// Only a switch to type 1 while isLoginModel is false asks for
						// confirmation. Cancel sets type 2 and checks radio1 again without any
						// request.
						if (!loginModel.isLoginModel() && remoteType == 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(RemoteControlActivity.this)
									.setTitle(getString(R.string.msg_alert_title))
									.setMessage(getString(R.string.tips_switch_remote))
									.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											modifyRemoteType(remoteType);
											dialog.dismiss();
											statusLayout.setVisibility(View.GONE);
										}
									}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											remoteType = 2;
											remoteTypeGroup.check(R.id.radio1);
										}
									});
							builder.create().show();
						} else {
							if (dialog != null) {
								dialog.showDialog();
							}
							modifyRemoteType(remoteType);
						}

					}

				}

			}
		};
	}
	/**
	 * 获取网关列表（解析 -- 更新）
	 */
	private void fetchGatewayList() {
		// Only replies with status 1 are passed on. Other statuses and parse errors are just
		// logged.
		CloudSoapApi.listGateways(SysApplication.retryState, LanguageUtil.getLanguageSetting(hostActivity), new StringCallback() {

			@Override
			public void onResult(String response) {
				try {
					JSONObject resultObject = new JSONObject(response);
					if (resultObject.getInt("status") == 1) {
						JSONArray arrayObject = resultObject.getJSONArray("data");
						
						updateGatewayInfo(arrayObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * 更新本地网关信息并重新添加服务
	 */
	private void updateGatewayInfo(JSONArray jsonArray) {
		FloorInfo localModel = AppPrefs.getLastLoginInfo(this);
		String localDevid = localModel.getDevid();
		 FloorInfo model=null;
		
		try {
			// Each entry whose DevID equals the saved one overwrites the saved login info with the
			// server's IP, Port and remoteModel, keeping the local account and password. If
			// several entries match, the last one saved wins.
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject value = jsonArray.getJSONObject(index);
				String devid = value.getString("DevID");
				if (devid.equals(localDevid)) {
					 model = AppPrefs.getLastLoginInfo(hostActivity);
					model.setIp(value.getString("IP"));
					model.setPort(value.getInt("Port"));
					model.setDevid(value.getString("DevID"));
					model.setRemoteModel(value.getInt("remoteModel"));
					// 保留本地的用户名和密码
					model.setAccount(localModel.getAccount());
					model.setPassword(localModel.getPassword());
					AppPrefs.saveLastLoginInfo(hostActivity, model);
				}
			}
			// model stays null when no entry matched. The calls below then throw, and the outer
			// catch only logs the error. The returned uuid is passed to the bind call.
			String uuid=CloudSoapApi.checkGateway(SysApplication.retryState, model.getId(), model.getAccount(), model.getGatewayName(), model.getDevid(), LanguageUtil.getLanguageSetting(context));
			
			// 添加服务
			DeviceController.getInstance(context).sendCommandAndBind(context, model.getAccount(), model.getPassword(), model.getIp(), model.getPort(), model.getDevid(), LanguageUtil.getLanguageSetting(context), uuid,
					new Callbacks.JsonCallback() {
		
						@Override
						public void onResult(String response) {
							try {
								dialog.dismissDialog();
								JSONObject json = new JSONObject(response);
								// The bind result is shown to the user only when its status is not
								// 1.
								if (json.getInt("status") != 1) {
									ToastUtil.showToast(hostActivity, json.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		
		
						}
					}, new PushManager());
			

		} catch

		(Exception e) {
			e.printStackTrace();
		}

	}
	public void updateRadioVisibility() {
		if (remoteVisible) {
			remoteTypeGroup.setVisibility(View.VISIBLE);
		} else {
			remoteTypeGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * 查询远程盒子连接云的状态
	 */
	public void queryTelecontrolStatus() {
		// The code 2 reply sets remoteVisible from the status and reads openStatusStr.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		sendDatatoServer("telecontrolStatus", msg);
	}

	public void queryLinkState() {
		// The timeout is posted before the request, so a reply arriving quickly can still remove
		// it.
		handler.postDelayed(timeoutTask, 6000);
		Message msg = handler.obtainMessage();
		msg.what = 6;
		sendDatatoServer("getLinkState", msg);

	}

	// 查询远程使用方式
	public void queryRemoteType() {
		Message msg = handler.obtainMessage();
		msg.what = 3;
		sendDatatoServer("dataGetRemoteType", msg);
	}

	/**
	 * 修改远程方式
	 * 
	 * @param remoteType 要设置的远程方式
	 */
	public void modifyRemoteType(int remoteType) {
		Message msg = handler.obtainMessage();
		msg.what = 4;
		// The type goes in the command text as a query parameter, for example
		// dataModRemoteType?type=2.
		sendDatatoServer("dataModRemoteType?type=" + remoteType, msg);
	}

	private void showInstallDialog() {
		new AlertDialog.Builder(hostActivity).setTitle(R.string.server_off_account_is_reg)
				.setPositiveButton(hostActivity.getString(R.string.YES), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread() {

							@Override
							public void run() {
								hostActivity.startActivity(new Intent(hostActivity, InstallActivity.class));
							}
						}.start();
					}
				}).setNegativeButton(hostActivity.getString(R.string.NO), null).show();
	}

	/**
	 * Builds a JSON text with status 1300003 and sends it as code 1300003, so the handler treats
	 * it like a reply.
	 */
	private Runnable activateTimeoutTask = new Runnable() {

		@Override
		public void run() {
			Log.v("login", "checkActivateTimeout");
			Message msg = handler.obtainMessage();
			msg.what = 1300003;
			try {
				msg.obj = new JSONObject().put("status", 1300003).put("msg", "检测离家账号是否注册超时").toString();
				msg.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * The radios use listeners from createRadioListener, so this activity-level callback has no
	 * work.
	 */
	@Override
	public void onClick(View v) {

	}
}
