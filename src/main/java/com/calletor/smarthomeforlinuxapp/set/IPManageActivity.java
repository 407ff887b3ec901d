/*
 * Lets the user view and change the gateway's network settings. On creation it asks the gateway
 * for its current settings with getING, and the reply fills four address fields and the DHCP box.
 * Save builds a modifyING request, either type=dhcp or the four static addresses, and sends it.
 * Every reply comes back to one handler, which picks its branch by message code. A success status
 * of 205 starts a ten-second countdown: a background runnable posts one tick per second to the
 * handler, and at zero the screen returns to the host list. The handler is registered with
 * GatewayListDialog on creation and removed on destroy.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.dialog.RestartCountdown;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.IpInputField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改Ip界面
 */
public class IPManageActivity extends BaseActivity {
	
	/** 进度框 */
	private ProgressDialog progressDialog;
	/** 网关重启界面Handler */
	private Handler handler = new Handler() {
		// The branch is chosen by msg.what, which is either the code set on a request message or 0
		// from the countdown task. Most branches close the loading dialog, so a failed or
		// interrupted request does not leave it showing.
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the base dialog first, including each countdown tick.
			dialog.dismissDialog();
			switch (msg.what) {
				case 1000003:// 服务器中断
					Log.i("修改Ip界面SERVER_INTERRUPT.....", "SERVER_INTERRUPT");
					loadingDialog.dismissDialog();
					break;
				case 0:
					// Countdown tick. progressTitle is empty, so the title shows only the seconds
					// left: 10, 9, ... 0. At 0 the dialogs close and the screen goes back to the
					// host list.
					progressDialog.setTitle(progressTitle + countdown);
					if (countdown <= 0) {
						loadingDialog.dismissDialog();
						handler.removeCallbacks(countdownTask);
						progressDialog.dismiss();
						returnToMain();
					}
					break;
				case 102://保存参数
					if (msg.obj != null) {
						try {
							System.out.println(msg.obj.toString());
							JSONObject job = new JSONObject(msg.obj.toString());
							String status = job.getString("msg");//获取网关返回信息
							int int_status = job.getInt("status");//获取网关返回状态码
							// Reply to the save request. Status 205 means the change was accepted:
							// the gateway's msg text is shown in the non-cancelable progress
							// dialog while the countdown thread runs. Any other status shows msg
							// as a toast.
							if (int_status == 205) {
								progressDialog.setMessage(status);
								progressDialog.show();
								new Thread(countdownTask).start();// 开启倒计时线程
							} else{
								String strInfo = job.getString("msg");
								ToastUtil.show(activity, strInfo);//修改失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.dismissDialog();
					break;
					
				case 120://服务器返回gateway 信息
					loadingDialog.dismissDialog();
					if(msg.obj!=null){
						System.out.println(msg.obj.toString());
						try {
							JSONObject json_ing = new JSONObject(msg.obj.toString());
							// Expected reply shape is {status, data:{type, ip, mask, gateway,
							// dns}}. Only status 1 updates the DHCP box and the stored addresses.
							int isOk = json_ing.getInt("status");
							if(isOk == 1){
								JSONObject json_ING = json_ing.getJSONObject("data");
								String dhcp = json_ING.getString("type");
								if(dhcp.equals("dhcp")){
									dhcpCheck.setChecked(true);
								}else{
									dhcpCheck.setChecked(false);
								}
								
								if(dhcpCheck.isChecked()){//自动获取
									hideLayer.setVisibility(View.VISIBLE);
								}else{//手动输入
									hideLayer.setVisibility(View.GONE);
								}
								// The index order ip, mask, gateway, dns matches ipFields, which
								// follows layout_ids in initViews. This is why refreshIpFields
								// writes each value into the right field.
								defaultValues[0] = json_ING.getString("ip");
								defaultValues[1] = json_ING.getString("mask");
								defaultValues[2] = json_ING.getString("gateway");
								defaultValues[3] = json_ING.getString("dns");
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
						// This also runs when status is not 1 or parsing failed. Both radios
						// become checked, so refreshIpFields enables the fields and fills them
						// from defaultValues, which still hold the built-in addresses if nothing
						// was parsed.
						ipRadio.setChecked(true);
						dnsRadio.setChecked(true);
						refreshIpFields();//刷新IP栏目信息
					}
					break;
				case 110:
					loadingDialog.dismissDialog();
					break;
				case 1000009:
					loadingDialog.dismissDialog();
					break;
				case 1036:
					loadingDialog.dismissDialog();
					dialog.dismissDialog();
					try {
						Log.i("修改IP界面返回:",msg.obj.toString());
						JSONObject job = new JSONObject(msg.obj.toString());
						int status = job.getInt("status");
						String info = job.getString("msg");
						// Status 205 clears SysApplication.pendingRequests and starts a
						// RestartCountdown carrying the gateway's message. Any other status is
						// ignored here.
						if(status == 205){
							SysApplication.pendingRequests = 0;
							RestartCountdown restart = new RestartCountdown(IPManageActivity.this);
							restart.setMessage(info);
							restart.startCountdown();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	/** 重启倒计时变量 */
	private static int countdown = 10;
	/** 进度框标题 */
	private String progressTitle = "";
	/** 进度框信息 */
	private String progressMessage = "";
	/** IP地址 栏目 */
	private TextView ipText;
	/** 子网屏蔽栏目*/
	private TextView netmaskText;
	/** 网关地址栏目 */
	private TextView gatewayText;
	/** 域名地址栏目 */
	private TextView dnsText;
	/** 自动获取IP地址选择框 */
	private CheckBox dhcpCheck;
	/** IP地址单选框 */
	private RadioButton ipRadio;
	/** DNS 地址单选框*/
	private RadioButton dnsRadio;
	/** IP地址,子网屏蔽,网关,域名地址四个输入框 */
	private IpInputField[] ipFields;
	/** 自动获取IP地址时 隐藏的遮罩层 */
	private LinearLayout hideLayer;
	/** 存储网络参数网络参数*/
	private String[] defaultValues = {"192.168.0.1","255.255.255.0", "192.168.0.1", "192.168.0.1"};//默认IP地址
	/** IpActivity */
	private IPManageActivity activity;
	/**
	 * Shown while the getING request is outstanding. The gateway-info branch, the 110 and 1000009
	 * branches and the server-interrupt branch all close it.
	 */
	private SendDataDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.view_ip_manage);
		activity = this;
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.gateway_ip_manage));
		// Adds this screen's handler to the list shared through GatewayListDialog. onDestroy
		// removes it, so the two calls must stay paired.
		GatewayListDialog.getHandlers().add(handler);
		// Must be created before initViews, which shows this dialog when it sends the getING
		// request.
		loadingDialog = new SendDataDialog(this);
		initProgressDialog();
		initViews();
	}

	/**
	 * 初始化IP地址输入框的状态
	 */
	public void initViews() {
		hideLayer = (LinearLayout) findViewById(R.id.hideLayer);
		// Registering a listener makes the overlay clickable, so while it is visible it absorbs
		// taps. The empty body means those taps do nothing.
		hideLayer.setOnClickListener(new View.OnClickListener() {// 遮罩布局(自动获取IP状态下显示的布局)
			@Override
			public void onClick(View v) {
			}
		});
		ipText = (TextView) findViewById(R.id.ipTV);
		netmaskText = (TextView) findViewById(R.id.netmaskTV);
		gatewayText = (TextView) findViewById(R.id.gatewayTV);
		dnsText = (TextView) findViewById(R.id.dnsTV);
		dhcpCheck = (CheckBox) findViewById(R.id.chkDHCP);
		ipRadio = (RadioButton) findViewById(R.id.inputIPRB);
		dnsRadio = (RadioButton) findViewById(R.id.inputDNSRB);

		dhcpCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//自动获取IP
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When DHCP is checked, the soft keyboard is also hidden, using the window token
				// of the view with id two.
				if(isChecked){//IP地址,子网屏蔽,网关地址接口 置灰
					hideLayer.setVisibility(View.VISIBLE);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(activity.findViewById(R.id.two).getWindowToken(), 0);
				}else{
					hideLayer.setVisibility(View.GONE);
				}
			}
		});
		
		// Keeps the DNS radio in step with the IP radio, then redraws the fields, which depend on
		// both radios being checked.
		ipRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//自动获取Ip
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dnsRadio.setChecked(isChecked);
				refreshIpFields();
			}
		});
		
		ipRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//自动获取Ip
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				dnsRadio.setChecked(isChecked);
				refreshIpFields();
			}
		});
		
		int[] layout_ids = {
				R.id.ipAddLayout, // 
				R.id.netmaskLayout, //
				R.id.gatewayLayout, // 
				R.id.dnsAddLayout };

		LinearLayout[] layouts = new LinearLayout[layout_ids.length];
		/* 初始化四个输入框 */
		ipFields = new IpInputField[layout_ids.length];
		// ipFields[i] wraps layouts[i]. Throughout this class, index 0..3 means IP, netmask,
		// gateway, DNS.
		for (int i = 0; i < layout_ids.length; i++) {
			layouts[i] = (LinearLayout) findViewById(layout_ids[i]);
			ipFields[i] = new IpInputField(this, layouts[i]);
		}

		((Button) findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {//保存修改
			@Override
			public void onClick(View v) {
				String ipAddress = ipFields[0].getAddress();// IP 地址 
				String netmask = ipFields[1].getAddress();// 子网屏蔽
				String gateway = ipFields[2].getAddress();// 网关
				String dns = ipFields[3].getAddress();// DNS域名
				
				/* 校验输入的地址 */
				if (ipRadio.isChecked()) {
					if ( ipAddress.equals("0.0.0.0")) {// IP地址
						ToastUtil.showRes(IPManageActivity.this, R.string.INPUT_IP);
						return;
					}
					if ( netmask.equals("0.0.0.0")) {// 子网屏蔽
						ToastUtil.showRes(IPManageActivity.this, R.string.INPUT_NETMASK);
						return;
					}
					if ( gateway.equals("0.0.0.0")) {// 网关地址
						ToastUtil.showRes(IPManageActivity.this, R.string.INPUT_GATEWAY);
						return;
					}
				}
				if ( dns.equals("0.0.0.0")) {// 域名地址  
					dns = "";
				}

				String info = null;
				Message msg = handler.obtainMessage();
				msg.what = 102;
				if (dhcpCheck.isChecked()) {// 自动获取IP
					info = "modifyING?type=dhcp" + "\r\n";
				} else {// 使用静态IP
					info = "modifyING?ip=" + ipAddress + "&dns=" + dns + "&netmask=" + netmask + "&gateway="
							+ gateway + "&type=static" + "\r\n";
				}
				// 显示加载框
				dialog.showDialog();
				// The reply returns to the handler as code 102.
				sendDatatoServer(info,msg);
			}
		});
		
		// Asks the gateway for its current settings; the reply returns as code 120.
		loadingDialog.showDialog();
		Message msg = handler.obtainMessage();
		msg.what = 120 ;
		String strInfo = "getING\r\n";
		sendDatatoServer(strInfo,msg);
		
		/** 刷新IP地址输入框 内容*/
		for (int i = 0; i < ipFields.length; i++) {
			// Fills the fields with the built-in defaults right away. Case 120 later overwrites
			// defaultValues and redraws the fields through refreshIpFields.
			ipFields[i].initAddress(defaultValues[i]);
		}
	}

	/**
	 * 刷新IP地址输入框
	 */
	public void refreshIpFields() {
		// With both radios checked, the labels turn #666666 and the fields become editable. The
		// fields are also reset to defaultValues, which discards anything typed since the last
		// refresh. Otherwise the labels turn #6c6c6c and the fields are locked.
		if (ipRadio.isChecked() && dnsRadio.isChecked()) {
			ipText.setTextColor(Color.parseColor("#666666"));
			netmaskText.setTextColor(Color.parseColor("#666666"));
			gatewayText.setTextColor(Color.parseColor("#666666"));

			for (int i = 0; i < ipFields.length; i++) {
				ipFields[i].enableInput();
				ipFields[i].setAddress(defaultValues[i]);
			}
			/* 自动获取Ip文字变色 */
			ipRadio.setTextColor(Color.parseColor("#666666"));
		} else {
			ipText.setTextColor(Color.parseColor("#6c6c6c"));
			netmaskText.setTextColor(Color.parseColor("#6c6c6c"));
			gatewayText.setTextColor(Color.parseColor("#6c6c6c"));
			for (int i = 0; i < ipFields.length; i++) {
				ipFields[i].disableInput();
			}
			/* 自动获取Ip文字变色 */
			ipRadio.setTextColor(Color.parseColor("#6c6c6c"));
		}
	}

	/**
	 * 返回主界面
	 */
	public void returnToMain() {
		// Reached when the save countdown hits zero: opens the host list, then closes this screen.
		MainActivity.startHostList(this);
		finish();
	}

	/**
	 * 初始化进度框
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		// Neither back nor an outside tap closes the dialog, so it stays up for the whole
		// countdown. The title starts as the bare number 10.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(progressTitle + countdown);
		progressDialog.setMessage(progressMessage);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen on the first press only, not on auto-repeat. Returning false
		// reports every key as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// countdown is static, so it is shared by every instance of this screen. It is reset here
		// on each resume and again when the countdown task starts.
		countdown = 10;
	}

	/**
	 * 倒计时线程
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Resetting here makes a repeated save count from 10 again. Each loop sleeps one
			// second, decrements, and posts the new value as code 0, so ten ticks take about ten
			// seconds and the last one posts 0. An interrupted sleep skips that decrement but
			// still posts.
			countdown = 10;
			while (countdown > 0) {
				try {
					Thread.sleep(1000);
					countdown--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = countdown;
					msg.sendToTarget();
				}
			}
		}
	};

    /* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销退出Handler
		loadingDialog.dismissDialog();
		// Unregisters the handler added in onCreate so the shared list stops delivering to this
		// screen.
		GatewayListDialog.getHandlers().remove(handler);
	}
    
}
