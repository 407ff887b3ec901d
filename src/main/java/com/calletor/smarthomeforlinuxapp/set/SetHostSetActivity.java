/*
 * Host settings screen for the connected gateway. It shows or hides rows according to
 * `SysApplication.serverVersion`, opens a sub-screen when a row is tapped, and runs two switches
 * (cache data and cloud control) and a host rename against the server. Each request takes a
 * Message from `handler`, sets a what-code and passes it to `sendDatatoServer`; the handler case
 * for that code reads the JSON reply from `msg.obj`. `cacheEnabled` and `cloudEnabled` hold the
 * last state the server reported. A failed toggle snaps its switch back to that state, and a
 * successful one sends a fresh status query instead of trusting the switch.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.GatewayListActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.NameInputDialog;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.set.merge.MergedActivity;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SlideSwitch;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHostSetActivity extends BaseActivity implements View.OnClickListener,SlideSwitch.SlideListener{
	private ProgressDialog progressDialog;
	private RelativeLayout editLayout, systemFuncLayout,
			remoteLoginLayout,gatewayLayout,networkDetectionLayout,
			mergeLayout;
	private FloorInfo floorInfo;
	private ImageView redDot;
	private  SlideSwitch cacheDataSwitch;
	/**
	 * Both flags start false, so both switches show off until the status replies (cases 10002 and
	 * 10004) arrive.
	 */
	private boolean cacheEnabled, cloudEnabled;
	private SlideSwitch cloudControlSwitch;
	private RelativeLayout cloudControlLayout;//云控登录入口
	/**
	 * Set in findView from the "from" intent extra: "help" hides the host section, and onCreate
	 * asks for cache state only when it equals "host".
	 */
	private String from;
	/**
	 * Dismissed in handler cases 120 and 1001, separately from the inherited `dialog` that the
	 * handler dismisses on every message.
	 */
	private SendDataDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_host);
		loadingDialog = new SendDataDialog(this);
		floorInfo = AppPrefs.getLastLoginInfo(this);
		// findView has to run before the checks below, because it assigns `from` and the two
		// switches that the status replies update.
		findView();
		// Cache state is queried only for server version 340 or later and only when the screen was
		// opened from the host entry; the reply lands in case 10002.
		if(SysApplication.serverVersion >= 340 && from.equals("host")) {
			requestCacheState();
		}
		// The cloud status query goes out for version 630 and later, matching the version gate on
		// the cloud row in findView; the reply lands in case 10004.
		if(SysApplication.serverVersion >= 630) {
			requestCloudStatus();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(SysApplication.debugLogging) {
			// The red dot shows only when debug logging is on and the prefs flag for this account
			// and device id is set; it is checked again on every resume.
			if(AppPrefs.isHostUpdateShown(this, floorInfo.getAccount(), floorInfo.getDevid())) {
				redDot.setVisibility(View.VISIBLE);
			} else {
				redDot.setVisibility(View.GONE);
			}
		} else {
			redDot.setVisibility(View.GONE);
		}
	}

	@Override
	public void findView() {
		super.findView();

		LinearLayout host = (LinearLayout) this.findViewById(R.id.layoutHost);
		from = this.getIntent().getStringExtra("from");
		if (from.equals("help")) {
			host.setVisibility(View.GONE);
			new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
					.setTitles(getString(R.string.back),
							getString(R.string.help_function));
		} else {
			host.setVisibility(View.VISIBLE);
			new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
					.setTitles(getString(R.string.back),
							getString(R.string.host_set));
		}

		redDot = (ImageView) findViewById(R.id.redot);

		cacheDataSwitch  = (com.calletor.smarthomeforlinuxapp.unit.SlideSwitch) findViewById(R.id.cacheDataButton);
		// On first creation `cacheEnabled` is still false, so the switch starts off; the activity
		// itself is the listener, which routes its open/close to sendCacheData.
		cacheDataSwitch.setState(cacheEnabled);
		cacheDataSwitch.setSlideListener(this);

		LinearLayout linearLayout_merge = (LinearLayout) findViewById(R.id.layout_merge);
		// Version gates in this method: merge 500, cache 340, DB backup 510, network detection
		// 659, cloud 630.
		if(SysApplication.serverVersion >= 500)
			linearLayout_merge.setVisibility(View.VISIBLE);
		else
			linearLayout_merge.setVisibility(View.GONE);

		remoteLoginLayout = (RelativeLayout) findViewById(R.id.layout_host_remotelogin);
		systemFuncLayout = (RelativeLayout) findViewById(R.id.layout_host_systemfunc);
		editLayout = (RelativeLayout) findViewById(R.id.layout_host_edit);
		gatewayLayout = (RelativeLayout) findViewById(R.id.layout_host_gateway);
		networkDetectionLayout = (RelativeLayout) findViewById(R.id.layout_detection_network);
		mergeLayout = (RelativeLayout) findViewById(R.id.layout_host_merge);

		RelativeLayout layoutCacheData = (RelativeLayout) findViewById(R.id.layout_host_cacheData);
		RelativeLayout DbBackUp = (RelativeLayout) findViewById(R.id.layout_DbBackUp);

		if(SysApplication.serverVersion >= 340) {
			layoutCacheData.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the row's space in the layout, while the other gated rows use GONE
			// and collapse.
			layoutCacheData.setVisibility(View.INVISIBLE);
		}

		if(SysApplication.serverVersion >= 510){

			DbBackUp.setVisibility(View.VISIBLE);
		}else {
			DbBackUp.setVisibility(View.GONE);
		}

		// 6.5.10 and later: AppUtils.versionCode reads 6.5.10 as 659.
		if(SysApplication.serverVersion >= 659){

			networkDetectionLayout.setVisibility(View.VISIBLE);
		}else {
			networkDetectionLayout.setVisibility(View.GONE);
		}

		remoteLoginLayout.setOnClickListener(this);
		systemFuncLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		gatewayLayout.setOnClickListener(this);
		networkDetectionLayout.setOnClickListener(this);
		mergeLayout.setOnClickListener(this);
		DbBackUp.setOnClickListener(this);
		findViewById(R.id.tv_control_counts).setOnClickListener(this);
		//云控登录
		cloudControlLayout  = (RelativeLayout) findViewById(R.id.layout_cloud_control);
		if(SysApplication.serverVersion >= 630){
			cloudControlLayout.setVisibility(View.VISIBLE);
		}else {
			cloudControlLayout.setVisibility(View.GONE);
		}
		cloudControlSwitch = (com.calletor.smarthomeforlinuxapp.unit.SlideSwitch) findViewById(R.id.cloudControlButton);
		cloudControlSwitch.setState(cloudEnabled);
		// The cloud switch has its own listener, while the cache switch uses the activity's
		// open/close. Both directions send setCloudStatus with s=1 or s=0 under code 10005, so one
		// handler case covers both.
		cloudControlSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				Message msg = handler.obtainMessage();
				msg.what = 10005;
				sendDatatoServer("setCloudStatus?s=1", msg);
			}

			@Override
			public void close() {
				Message msg = handler.obtainMessage();
				msg.what = 10005;
				sendDatatoServer("setCloudStatus?s=0", msg);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_host_merge://合并/切换主机
			// When errorCode is 2, merging is refused and a toast asks the user to switch to local
			// login first.
			if(SysApplication.errorCode==2){
				ToastUtil.showToast(context,"请切换到本地登录再合并主机");
			}else{
				startActivity(new Intent(this, MergedActivity.class));
			}

			break;
		case R.id.layout_host_remotelogin://远程登录
			// This gate is strictly greater than 320, while the others in this class use >=.
			if(SysApplication.serverVersion>320){
				startActivity(new Intent(this, RemoteControlActivity.class));
			}else{
				ToastUtil.showToast(this,R.string.host_version_lower_msg);
			}
			break;
		case R.id.layout_host_systemfunc:
			startActivity(new Intent(this, SystemInfoActivity.class));
			break;
		case R.id.layout_host_edit:
			// Renaming takes two steps: fetch the current name (case 10242), prefill
			// NameInputDialog with it, then serverNameCallback sends the new name (case 102).
			requestServerName();
			break;
		case R.id.layout_host_gateway:
			Intent intent = new Intent();
			intent.setClass(this, GatewayListActivity.class);
			intent.putExtra("loginModel", 1);
			startActivity(intent);

			break;
		case R.id.layout_detection_network:
			startActivity(new Intent(this, DetectionNetworkActivity.class));

			break;
		case R.id.layout_DbBackUp:
			startActivity(new Intent(this, DbBackUpActivity.class));
			break;
			case R.id.tv_control_counts:
			startActivity(new Intent(this, ControlCountActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取缓存状态
	 */
	private void requestCacheState() {
		Message msg = handler.obtainMessage();
		msg.what = 10002;
		// The device id is read again from prefs rather than from the `floorInfo` field.
		sendDatatoServer("CacheDataState?devId="
				+ AppPrefs.getLastLoginInfo(this).getDevid(), msg);
	}

	private void sendCacheData(int check) {
		Message msg = handler.obtainMessage();
		msg.what = 10001;
		// `check` is 1 from open() and 0 from close().
		sendDatatoServer("CacheData?IsOpen=" + check, msg);
	}
	/**
	 * 查询云控登录状态
	 */
	private void requestCloudStatus(){
		Message msg = handler.obtainMessage();
		msg.what = 10004;
		sendDatatoServer( "runCloudStatus", msg);
	}



	/**
	 * 获取服务器名称
	 */
	private void requestServerName() {
		Message msg = handler.obtainMessage();
		msg.what = 10242;
		sendDatatoServer( "getServerName", msg);
	}

	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The inherited dialog is dismissed for every message code before the switch, so the
			// per-case dismiss calls below repeat it.
			dialog.dismissDialog();
			switch (msg.what) {
			case R.string.UPDATE_STATUS:
				try {
					JSONObject object = new JSONObject(msg.obj + "");
					int status = object.getInt("status");
					// Only status 117 is acted on: it closes the progress dialog, cancels
					// stopCheckTask and shows the reply's msg; other statuses are ignored.
					if (status == 117) {//获取自检信息成功
						if (progressDialog != null&&progressDialog.isShowing()) {
							progressDialog.dismiss();
							//没有问题则不用终止
							handler.removeCallbacks(stopCheckTask);
						}
						ToastUtil.showToast(SetHostSetActivity.this, object.getString("msg"));
					}
				} catch (JSONException e) {
					Log.e(SetHostSetActivity.class.getName(), e.getMessage(), e);
				}
				break;
			 case 120:
				if (progressDialog != null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.obj != null) {
					// If parsing fails, status stays 0 and obj may stay null, so neither the 112
					// nor the 113 branch runs.
					int status=0;
					JSONObject obj = null;
					String dataString = "";
					try {
						 obj = new JSONObject(msg.obj
								.toString());
						 status = obj.getInt("status");
						 dataString = obj.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// stopCheckTask is cancelled whatever the status.
					handler.removeCallbacks(stopCheckTask);
					//获取自检信息成功
					if (status == 112) {
						/**
						 * 打开自检信息显示页
						 */
						openSelfCheck(obj);

						//保存自检信息
						AppPrefs.saveSelfCheckData(SetHostSetActivity.this, obj.toString());
					} else {
						ToastUtil.showToast(SetHostSetActivity.this, dataString);
						if(status==111){
							/**
							 * 弹出窗口询问用户是否要停止自检
							 */
							new AlertDialog.Builder(SetHostSetActivity.this)
									.setMessage(getString(R.string.is_stop_checking)).setNeutralButton(getString(R.string.NO), null)
									.setNegativeButton(getString(R.string.YES), createStopCheckListener())
									.show();
						} else if(status==113) {
							/**
							 * 打开自检信息显示页
							 */
							openSelfCheck(obj);

							//保存自检信息
							AppPrefs.saveSelfCheckData(SetHostSetActivity.this, obj.toString());
						}
					}

					loadingDialog.dismissDialog();
				}
				break;

			case 10242:
				dialog.dismissDialog();
				try {
					// The name comes from the inherited resultData, not from msg.obj, and is read
					// before resultStatus is checked; a missing "data" object throws into the
					// catch below and no dialog appears.
					String name = resultData.getJSONObject("data").getString("name");
					if (resultStatus == 1) {
						/**
						 * 输入主机名
						 */
						NameInputDialog dialog = new NameInputDialog(SetHostSetActivity.this, R.style.dialog, name);
						dialog.setInputCallback(serverNameCallback);
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1001:
				if (progressDialog != null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.obj != null) {
					try {
						JSONObject obj = new JSONObject(msg.obj
								.toString());
						obj.getInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				loadingDialog.dismissDialog();
				break;
			case 102:
				// The rename result is shown from the inherited resultMsg; the name is not fetched
				// again.
				ToastUtil.showToast(SetHostSetActivity.this, resultMsg);
				break;

			case 10001:
				dialog.dismissDialog();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int status = obj.getInt("status");
					// On success the state is queried again through case 10002, so `cacheEnabled`
					// follows the server rather than the switch.
					if (status == 1) {
						requestCacheState();
					} else {
						// On failure the switch returns to cacheEnabled, the last state the
						// server confirmed.
						cacheDataSwitch.setState(cacheEnabled);
						ToastUtil.showToast(SetHostSetActivity.this, obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10005:
				dialog.dismissDialog();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int status = obj.getInt("status");
					if (status == 1) {
						// Cloud follows the same pattern: success queries again through case
						// 10004, failure restores `cloudEnabled`.
						requestCloudStatus();
					} else {
						cloudControlSwitch.setState(cloudEnabled);
						ToastUtil.showToast(SetHostSetActivity.this, obj.getString("msg"));
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				break;

				case 10002:
					dialog.dismissDialog();
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						int status = obj.getInt("status");
						// Status 1 means cache is on and any other status means off; a parse error
						// leaves both flag and switch unchanged.
						if (status == 1) {
							LogUtil.logInfo("是否开启==", obj.toString());
							cacheEnabled = true;
							cacheDataSwitch.setState(true);
						} else {
							cacheEnabled = false;
							cacheDataSwitch.setState(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 10004:
				dialog.dismissDialog();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int status = obj.getInt("status");
					if (status == 1) {
						JSONObject jsondata=obj.getJSONObject("data");
						// optInt yields 0 when "cloudStatus" is absent, which counts as off; an
						// outer status other than 1 leaves the state unchanged.
						int cloudStatus = jsondata.optInt("cloudStatus");
						if(cloudStatus == 1) {
							cloudEnabled = true;
							cloudControlSwitch.setState(true);

						}else {
							cloudEnabled = false;
							cloudControlSwitch.setState(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};

	/**
	 * 询问是否终止自检
	 */
	private Runnable stopCheckTask = new Runnable() {

		@Override
		public void run() {
			// Posts what-code 300 to the handler.
			Message msg = handler.obtainMessage();
			msg.what = 300;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 输入主机名称
	 */
	private DeviceCallbacks.InputCallback serverNameCallback = new DeviceCallbacks.InputCallback() {
		@Override
		public void onInput(String name) {
			Message msg = handler.obtainMessage();
			msg.what = 102;
			// The name is appended as typed, followed by "\r\n"; the reply is shown by case 102.
			sendDatatoServer("modifyServerName?name=" + name + "\r\n", msg);
		}
	};

	/**
	 * 打开自检信息显示页
	 */
	private void openSelfCheck(JSONObject obj) {
		Intent intent = new Intent();
		intent.setClass(this, SelfCheckActivity.class);
		intent.putExtra("selfcheck", obj.toString());
		startActivity(intent);
	}

	private DialogInterface.OnClickListener createStopCheckListener(){
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 停止自检
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A fresh dialog replaces any one still showing; cases 120, 1001 and UPDATE_STATUS
				// dismiss whichever instance the field holds then.
				progressDialog = new ProgressDialog(
						SetHostSetActivity.this);
				progressDialog.setTitle(R.string.please_wait_a_moment);
				progressDialog.setMessage(getString(R.string.is_stop_system_checking));
				progressDialog.setCanceledOnTouchOutside(false);
				// The stop request is sent from a new thread; its reply comes back as code 1001,
				// which closes the progress dialog and loadingDialog.
				new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = 1001;
						sendDatatoServer("stopSelfChecking\r\n", msg);
					}
				}.start();
				progressDialog.show();
			}
		};
	}



	@Override
	public void open() {
		// The activity's own SlideListener serves only the cache switch.
		sendCacheData(1);
	}

	@Override
	public void close() {
		sendCacheData(0);
	}

}
