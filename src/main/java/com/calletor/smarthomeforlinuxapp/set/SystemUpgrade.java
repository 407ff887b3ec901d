/*
 * Runs the host firmware upgrade screen: it asks the host whether an update exists, starts the
 * upgrade, and manages the automatic-upgrade switch and its daily time. Every request goes through
 * sendDatatoServer with a Message from messageHandler, and the reply returns to handleMessage
 * under the same what code, which selects the branch. Hosts below version 340 get a single
 * blocking "upgrade" request behind a two-minute alert. Newer hosts get "upgradeV2" and report
 * progress through broadcasts picked up by UpgradeProgressReceiver. When either path reports
 * status 205, the session is disconnected and a ten-second countdown ends by opening the host list
 * and finishing this activity.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.CommonDialog;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.dialog.TimeSetDialog;
import com.calletor.smarthomeforlinuxapp.dialog.UpgradeProgressDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.login.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUpgrade extends BaseActivity implements View.OnClickListener{

	private RelativeLayout timeLayout2;
	private RelativeLayout timeLayout;
	private SwitchButton upgradeSwitch;
	private TextView upgradeTimeText;
	/**
	 * The last time the user picked or the host reported. It stays null until one of those
	 * happens, and in that case the time picker starts from defaultTime.
	 */
	private String selectedTime;
	private CommonDialog updateConfirmDialog;
	
	private ProgressDialog progressDialog;
	/**
	 * Volatile because hostCountdownTask reads it on a worker thread. Setting it to null on the UI
	 * thread ends that thread's loop.
	 */
	private volatile AlertDialog upgradeAlertDialog;
	UpgradeProgressDialog upgradeProgressDialog;
	/**
	 * The last progress value from a broadcast. cancelClickListener reads it to decide whether a
	 * download is still running.
	 */
	private int upgradeProgress;
	private UpgradeProgressReceiver upgradeReceiver;
	private FloorInfo floorInfo;

	private String defaultTime = "00:00";
	private int hostCountdownSeconds;
	/**
	 * Static, so its value is shared by every instance of this activity. The countdown thread
	 * decrements it and handleMessage reads it.
	 */
	private static int restartCountdown = 10;
	private String updatingText= "";
	private String waitTitle = "";
	private String restartMessage = "";

	private ImageView badgeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysytemupgrade);

		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
				.setTitles(getString(R.string.back),
						getString(R.string.system_update));

		floorInfo = AppPrefs.getLastLoginInfo(this);
		
		findViews();
		initUpgradeSwitch();
		queryAutoUpgradeTime();
		registerUpgradeReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The badge shows only when debug logging is on and the per-account, per-device update
		// flag is set. disableAutoUpgradeListener clears that flag.
		if(SysApplication.debugLogging &&
				AppPrefs.isHostUpdateShown(this, floorInfo.getAccount(), floorInfo.getDevid())){
			badgeView.setVisibility(View.VISIBLE);
		}else{
			badgeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only servers at version 540 or above support the auto-upgrade time query; older ones skip
	 * it, and findViews() hides both time rows for them.
	 */
	private void queryAutoUpgradeTime() {
		//服务器版本540及以上才查询自动升级时间
		if(SysApplication.serverVersion >= 540){
			Message msg=messageHandler.obtainMessage();
			msg.what=R.string.get_result;
			sendDatatoServer("getautoTime",msg);
		}
	}

	/**
	 * find view
	 */
	private void findViews() {
		// Replaced by showRestartCountdown() when a restart countdown starts; this instance is only
		// a placeholder until then.
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.layout1).setOnClickListener(this);
		timeLayout = (RelativeLayout) findViewById(R.id.layout3);
		timeLayout.setOnClickListener(this);
		upgradeSwitch = (SwitchButton) findViewById(R.id.switch_upgrade);
		upgradeTimeText = (TextView) findViewById(R.id.upgradetime);
		badgeView = (ImageView)findViewById(R.id.badgeView);
		timeLayout2 = (RelativeLayout)findViewById(R.id.layout2);
		// INVISIBLE rather than GONE, so both rows keep their space in the layout on older hosts.
		if(SysApplication.serverVersion < 540){
			timeLayout2.setVisibility(View.INVISIBLE);
			timeLayout.setVisibility(View.INVISIBLE);
		}else{
			timeLayout2.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * 初始化信息
	 */
	private void initUpgradeSwitch() {
		// The switch is set on before the listener is attached, so this initial state sends no
		// request. The get_result reply later corrects it.
		upgradeSwitch.setCheckedAnimated(true,false);

		upgradeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton checkedView,boolean isChecked) {
				LogUtil.logInfo("onCheckedChanged", ""+isChecked);
				Message msg=messageHandler.obtainMessage();
				
				//0表示打开自动升级，2表示关闭自动升级
				if(isChecked){
					upgradeSwitch.setCheckedAnimated(true,false);
					msg.what=R.string.open;
					// Concatenating null gives the text "time=null" in the query.
					sendDatatoServer("manualSetTime?time="+null+"&type=0",msg);
				}else{
					upgradeSwitch.setCheckedAnimated(false,false);
					msg.what=R.string.close;
					sendDatatoServer("manualSetTime?time="+defaultTime+"&type=2",msg);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// Only the dialog is prepared here. It is shown in the 402 branch of handleMessage
			// once the host answers checkUpgrade().
			updateConfirmDialog = new CommonDialog(this, R.style.dialog2);
			updateConfirmDialog.setTitleText(getString(R.string.system_update));
			updateConfirmDialog.setSaveText(getString(R.string.btn_update));
			updateConfirmDialog.setCancelListener(disableAutoUpgradeListener);
			updateConfirmDialog.setCancelText(getString(R.string.update_no_prompt));
			updateConfirmDialog.setSaveListener(getUpgradeListener());
			checkUpgrade();
			break;
		case R.id.layout3:
			//这里showDialog一个dialog，通过用户操作，实现上下选择时间，然后确定
			TimeSetDialog timeSetDialog;
			// Example: if no time has been chosen or reported, the picker opens at "00:00".
			if(selectedTime == null){
				timeSetDialog = new TimeSetDialog(this, defaultTime);
			}else {
				timeSetDialog = new TimeSetDialog(this, selectedTime);
			}
			timeSetDialog.setTimeSetListener(timeSetListener);
			timeSetDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	private void registerUpgradeReceiver() {
		IntentFilter filter=new IntentFilter();
		// Must match the action checked in UpgradeProgressReceiver.onReceive. Progress broadcasts
		// carry "progress" and "msg" extras.
		filter.addAction("com.boke.smarthome.upgrade");
		upgradeReceiver = new UpgradeProgressReceiver();
		registerReceiver(upgradeReceiver,filter);
	}
	
	
	/**
	 * check update
	 */
	protected void checkUpgrade() {
		Message msg=messageHandler.obtainMessage();
		// The reply is handled by case 402 in handleMessage, which fills and shows
		// updateConfirmDialog.
		msg.what=402;
		sendDatatoServer("checkUpgradeInfo", msg);
	}
	
	/**
	 * do update
	 */
	private void doUpgrade(){
		LogUtil.logInfo("doUpGrade", "version:"+SysApplication.serverVersion);
		// Hosts below 340 have no progress reporting, so they get the timed alert instead of the
		// progress dialog.
		if(SysApplication.serverVersion < 340){
			startTimedUpgrade();
		}else{
			startUpgradeWithProgress();
		}
	}
	
	private void startUpgradeWithProgress() {
		Message msg = messageHandler.obtainMessage();
		// The request goes out with the message's default what of 0. Progress then arrives through
		// UpgradeProgressReceiver rather than through this message.
		sendDatatoServer(getUpgradeCommand(), msg, false);
		upgradeProgressDialog = new UpgradeProgressDialog(this);
		upgradeProgressDialog.setCanceledOnTouchOutside(false);
		dialog.dismissDialog();
		upgradeProgressDialog.show();
	}

	private void startTimedUpgrade() {
		updatingText = getString(R.string.system_updating);
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setTitle(updatingText)
	     .setCancelable(false)
	     .setMessage(R.string.host_update_maybe_longtime);
	     upgradeAlertDialog = builder.create();
	     upgradeAlertDialog.setCanceledOnTouchOutside(false);
	     upgradeAlertDialog.show();
	     // 2*60 gives a 120-second budget that hostCountdownTask counts down once per second.
	     hostCountdownSeconds = 2*60;
	     new Thread(hostCountdownTask).start();
		Message msg = messageHandler.obtainMessage();
		msg.what = 109;
		// The reply is handled by case 109, which closes the alert. On this path serverVersion is
		// below 340, so the command is "upgrade\r\n".
		sendDatatoServer(getUpgradeCommand(), msg);
	}

	private String getUpgradeCommand() {
		// Example: version 540 gives "upgradeV2\r\n" and version 300 gives "upgrade\r\n".
		return (SysApplication.serverVersion>=340?"upgradeV2":"upgrade") + "\r\n";
	}
	
	private void cancelDownload() {
		Message msg = messageHandler.obtainMessage();
		msg.what = 1045;
		sendDatatoServer("CancelDownload",msg);
	}
	
	
	private void showRestartCountdown() {
		waitTitle = getString(R.string.please_wait_a_moment);
		restartMessage = getString(R.string.will_restart_in_10);
		// Reset here so the dialog title starts at the full count, even though the static value
		// may still hold a previous run's 0.
		restartCountdown = 10;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(waitTitle+restartCountdown);
		progressDialog.setMessage(restartMessage);
		// Skips showing the window when the activity is already finishing. The countdown thread
		// still starts and later navigates away.
		if(!this.isFinishing()){
			progressDialog.show();
		}
		new Thread(restartCountdownTask).start();
	}

	private void gotoHostList() {
		LogUtil.logInfo("gotoHostList", "aaa");
		MainActivity.startHostList(this);
		this.finish();
	}

	/**
	 * Loops until the seconds drop below zero or case 109 nulls upgradeAlertDialog. Each tick
	 * posts what=1012 with the remaining seconds as an Integer, so handleMessage skips JSON
	 * parsing for it.
	 */
	private Runnable hostCountdownTask = new Runnable(){

		@Override
		public void run() {
			while(hostCountdownSeconds >= 0 && upgradeAlertDialog != null){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(messageHandler != null && upgradeAlertDialog != null){
					hostCountdownSeconds--;
					Message msg = messageHandler.obtainMessage();
					msg.what = 1012;
					msg.obj = hostCountdownSeconds;
					msg.sendToTarget();
				}
			}
		}
		
	};
	
	private Runnable restartCountdownTask = new Runnable(){
		@Override
		public void run() {
			restartCountdown = 10;
			// Posts 9, 8 … 0, one per second. Case 0 in handleMessage finishes the
			// wait once the value reaches 0 or below.
			while(restartCountdown > 0){
				try {
					Thread.sleep(1000);
					restartCountdown--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(messageHandler != null){
					Message msg = messageHandler.obtainMessage();
					msg.what = 0;
					msg.obj = restartCountdown;
					msg.sendToTarget();
				}
			}
		}
	};
	

	/**
	 * Closes the progress dialog. If the download has not yet reached 100, it also asks the host
	 * to cancel, and that reply comes back under what=1045.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (null != upgradeProgressDialog) {
				upgradeProgressDialog.dismiss();
			}
			if(upgradeProgress != 100){
				cancelDownload();
			}
		}
	};
	
	/**
	 * Reached through the dialog's "don't prompt" button. It stores a false update flag for the
	 * last-login account and device, which hides the badge on the next onResume.
	 */
	private View.OnClickListener disableAutoUpgradeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (updateConfirmDialog != null && updateConfirmDialog.isShowing()) {
				updateConfirmDialog.dismiss();
			}
			FloorInfo floorInfo = AppPrefs.getLastLoginInfo(SystemUpgrade.this);
			AppPrefs.saveHostUpdateFlag(SystemUpgrade.this,
					floorInfo.getAccount(),floorInfo.getDevid(), false);
		}
	};
	
	private TimeSetDialog.TimeSetListener timeSetListener = new TimeSetDialog.TimeSetListener() {
		@Override
		public void onTimeSet(String time) {
			selectedTime = time;
			Message msg=messageHandler.obtainMessage();
			msg.what=R.string.set;
			// The reply comes back as R.string.set. selectedTime is already updated here, and the
			// text view shows it only if the host returns status 1.
			sendDatatoServer("manualSetTime?time="+time+"&type=1",msg);//设置某天更新
		}
	};
	/**
	 * upgrade Listener
	 */
	protected View.OnClickListener getUpgradeListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (updateConfirmDialog != null && updateConfirmDialog.isShowing()) {
					updateConfirmDialog.dismiss();
				}
				doUpgrade();
			}
		};
	}
	
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// The reply is parsed first. An Integer obj is a countdown tick. Anything else must be
			// JSON with status and msg; any parse failure is caught, leaving status 0 and str
			// null. When "data" is present, its time is copied into selectedTime.
			dialog.dismissDialog();
			int status=0;
			String str = null, timeStr=null;
			JSONObject jsonobj = null;
			int setType = 0;
			try {
				if(msg.obj instanceof Integer){
					//倒计时消息，不含JSON
				}else{
					jsonobj = new JSONObject(msg.obj.toString());
					status=jsonobj.getInt("status");
					str=jsonobj.getString("msg");
					if(!jsonobj.isNull("data")){
						final JSONObject data = jsonobj.getJSONObject("data");
						timeStr=data.getString("time");
						setType = data.getInt("type");
						if(timeStr != null){
							selectedTime = timeStr;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			switch (msg.what) {
				case 0:
					// update progress dialog
					progressDialog.setTitle(waitTitle+restartCountdown);
					if(restartCountdown <= 0){
						messageHandler.removeCallbacks(restartCountdownTask);
						progressDialog.dismiss();
						gotoHostList();
					}
					break;
				case 109:
					messageHandler.removeCallbacks(hostCountdownTask);
					if(upgradeAlertDialog != null){
						upgradeAlertDialog.dismiss();
						upgradeAlertDialog = null;
					}
					// Status 205 is handled as a host restart. The session is dropped,
					// pendingRequests is zeroed, and the server's message replaces the countdown
					// text.
					if (status==205){
						LoginSession.disconnect();
						SysApplication.pendingRequests = 0;
						restartMessage = str;
						showRestartCountdown();
					}else{
						ToastUtil.showToast(SystemUpgrade.this, str);
					}
					break;
				// Posted by UpgradeProgressReceiver one second after progress hits 100. It carries
				// a locally built JSON with status 205, so it normally takes the restart branch.
				case 100045:
					LogUtil.logInfo("upgreadeAbove340:", msg.obj.toString());
					upgradeProgressDialog.dismiss();
					if (status==205){
						LoginSession.disconnect();
						SysApplication.pendingRequests = 0;
						showRestartCountdown();
					}else{
						ToastUtil.showToast(SystemUpgrade.this, str);
						if(upgradeProgressDialog != null){
							upgradeProgressDialog.dismiss();
						}
					}
					break;
				case 402:
					if(jsonobj != null){
						updateConfirmDialog.setMessage(str);
						updateConfirmDialog.show();
						// Any status other than 1 hides operateLayout, so the user sees only the
						// message, with no update or don't-prompt buttons.
						if(status != 1){
							updateConfirmDialog.operateLayout.setVisibility(View.GONE);
						}else{
							updateConfirmDialog.operateLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				case R.string.get_result:
					// Any failed query, including an unparsable reply where status stays 0, shows
					// the switch as off and hides the time row.
					if(status==1) {
						if (setType == 2){
							//2表示已关闭自动升级,更新状态
							upgradeSwitch.setCheckedAnimated(false,false);
							timeLayout.setVisibility(View.INVISIBLE);
						}else{
							//已开启自动升级,显示升级时间
							upgradeSwitch.setCheckedAnimated(true,false);
							timeLayout.setVisibility(View.VISIBLE);
							upgradeTimeText.setText(timeStr);
						}
					}else{
						ToastUtil.showToast(SystemUpgrade.this,str);
						upgradeSwitch.setCheckedAnimated(false,false);
						timeLayout.setVisibility(View.INVISIBLE);
					}
					break;

				case R.string.set:
					if(status == 1){
						upgradeTimeText.setText(selectedTime);
					}
					ToastUtil.showToast(SystemUpgrade.this, str);
					break;
				case R.string.open:
					ToastUtil.showToast(SystemUpgrade.this, str);
					if(status==1) {
						timeLayout.setVisibility(View.VISIBLE);
						// After switching on succeeds, the time is fetched again so the row shows
						// the host's current schedule.
						queryAutoUpgradeTime();
					}else{
						// On failure, each branch flips the switch back to the state it had before
						// the user's tap.
						upgradeSwitch.setCheckedAnimated(false,false);
					}
					break;
				case R.string.close:
					ToastUtil.showToast(SystemUpgrade.this, str);
					if(status==1) {
						timeLayout.setVisibility(View.INVISIBLE);
					}else{
						upgradeSwitch.setCheckedAnimated(true,false);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Forwards each progress broadcast to upgradeProgressDialog. At 100 it schedules the synthetic
	 * 205 reply that starts the restart countdown.
	 */
	class UpgradeProgressReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.boke.smarthome.upgrade")){
				// A missing "progress" extra is read as 10.
				upgradeProgress = intent.getIntExtra("progress", 10);
				String errorMessage = intent.getStringExtra("msg");
				upgradeProgressDialog.updateProgress(upgradeProgress,errorMessage);
				if(upgradeProgress == 100){
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("msg", getString(R.string.will_restart_in_10));
						jsonObject.put("status", 205);
						Message message = messageHandler.obtainMessage();
						message.what = 100045;
						message.obj = jsonObject;
						messageHandler.sendMessageDelayed(message, 1000);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared loading dialog so no window outlives the activity.
		if(dialog != null && dialog.isShowing()){
			dialog.dismissDialog();
		}
		if (upgradeReceiver != null) {
			// Undoes the registration made in registerUpgradeReceiver(). The handler is also removed
			// from the GatewayListDialog list so it receives no messages after the activity is
			// destroyed.
			unregisterReceiver(upgradeReceiver);
		}
		if(GatewayListDialog.getHandlers() != null){
			GatewayListDialog.getHandlers().remove(messageHandler);
		}
	}


}
