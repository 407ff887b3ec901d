/*
 * Runs the SMS-code sign-in screen: the user enters a phone number, requests a code, types it in,
 * accepts the service agreement and submits. The reply to the code request sets the static
 * loginOnly flag, and that flag later chooses between a plain phone login and a registration that
 * first asks for a password in a dialog. Network calls run on new threads, and both paths end in
 * onLoginResponse. On success it stores the account, records it as the last login with login type
 * 3 and opens the home screen, while UI feedback from those threads goes through runOnUiThread.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LoginResultHandler;
import com.calletor.smarthomeforlinuxapp.util.NetworkHelper;
import com.calletor.smarthomeforlinuxapp.util.UserApi;
import com.calletor.smarthomeforlinuxapp.util.VerifyCodeTimer;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.set.WebViewActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.norratra.sdk.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SMSLoginActivity extends BaseActivity implements OnClickListener {
	private EditText phoneEdit,codeEdit;
	private Button identifyButton;
	private CheckBox agreementCheckBox;
	/**
	 * Mirrors the agreement checkbox, and submit is refused while it is false. It starts false
	 * because the listener only fires on a change, not for the initial state.
	 */
	private boolean agreed;
	private UserApi smsService;
	/**
	 * Static, so every instance of this screen shares it. onCreate resets it to true, so a session
	 * defaults to plain login until a code-request reply reports type 2.
	 */
	private static boolean loginOnly = true;
	private TextView agreementText;
	/**
	 * Set to 3 only on a successful login and passed on as the loginModel extra; it stays -1 until
	 * then.
	 */
	public static int loginModel = -1;
	/**
	 * Filled from LoginResultHandler on success and copied into the saved last-login record.
	 */
	private int uid = -1;
	/**
	 * Launches this screen from any context with no extras.
	 */
	public static void start2(Context context){
		Intent msg2 = new Intent(context, SMSLoginActivity.class);
		context.startActivity(msg2);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smslogin);
		TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		titleBarHelper.setTitleTexts(getString(R.string.back), getString(R.string.sms_login));
		loginOnly = true; //是否只是登录的标识
		initViews();
        smsService = UserApi.getInstance();
		
        //没网络提示
		int netWorktype = NetworkHelper.getNetworkType(this);
		if(netWorktype == 0){
			NetworkHelper.getInstance().showNoNetworkDialog(this);
		}
	}
	
	
	//初始化控件
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.ev_phone);
		codeEdit = (EditText) findViewById(R.id.ev_code);
		identifyButton = (Button) findViewById(R.id.btn_getIdentify);
		identifyButton.setOnClickListener(this);
		Button submitBtn=(Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);
		agreementCheckBox = (CheckBox) findViewById(R.id.checkbox);
		agreementText = (TextView) findViewById(R.id.tv_agreement);
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementText.getPaint().setAntiAlias(true);
		agreementText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SMSLoginActivity.this, WebViewActivity.class);
				String href = String.format("%s%s", "http://" + AppPrefs.getFileServerIp(SMSLoginActivity.this) + "/home/statement/index?language=",LanguageUtil.getLanguageSetting(SMSLoginActivity.this));
				intent.putExtra("url",href);
				intent.putExtra("title", getString(R.string.sola_iot_service_protocol));
				startActivity(intent);
			}
		});
		
		TextView privacyPoc = (TextView) findViewById(R.id.tv_privacy_poc);
		privacyPoc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyPoc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SMSLoginActivity.this, WebViewActivity.class);
				// Built the same way as the agreement link, using the secret path instead of the
				// statement path.
				String href = String.format("%s%s","http://" + AppPrefs.getFileServerIp(SMSLoginActivity.this) + "/home/secret/index?language=",LanguageUtil.getLanguageSetting(SMSLoginActivity.this));
				intent.putExtra("url",href);
				intent.putExtra("title", getString(R.string.sola_iot_privacy_policy));
				startActivity(intent);
			}
		});
		agreementCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreed = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The phone number is checked before the switch, so while it is empty both the code button
		// and the submit button only show a toast.
		final String phone = phoneEdit.getText().toString();
		if (phone == null || "".equals(phone)) {
			ToastUtil.show(this, R.string.Input_cellphone);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_getIdentify:
			//获取验证码,以及判断手机号是否存在
			//false需要提交客户信息注册
			smsService.requestCodeLogin(phone.trim(),new StringCallback() {
				@Override
				public void onResult(String result) {
					try {
						JSONObject js = new JSONObject(result);
						int status=js.getInt("status");
						if (status==1) {
						 	// Status 1 starts a countdown on the code button of 60000 ms in steps
						 	// of 1000 ms, which is 60 ticks.
						 	VerifyCodeTimer verify = new VerifyCodeTimer(60000, 1000,identifyButton);
							verify.start();
						}
						String tip=js.getString("info");
						ToastUtil.show(SMSLoginActivity.this, tip);
						// The info toast is shown before data is read, so a reply without data
						// still shows its message; the missing key then throws and is only
						// printed.
						JSONObject data = js.getJSONObject("data");
						//说明账号已存在，可以直接登陆
						int type = data.getInt("type");
						// Type 1 means the account exists, so plain login is used; type 2 means
						// the account must be registered. Any other type leaves loginOnly
						// unchanged.
						if (type == 1) {
							loginOnly = true;
						}else if (type == 2) {
							loginOnly = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.btn_submit:
			 // The code and agreement checks both run on the UI thread before any network work
			 // starts.
			 final String code=codeEdit.getText().toString();
			if(null == code || "".equals(code)){
				ToastUtil.show(this, R.string.input_code);
				return;
			}
			if (!agreed) {
				ToastUtil.show(this, getString(R.string.sola_iot_service_protocol_refused));
				return;
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Verification is a blocking call, which is why it runs on a separate
						// thread. Only status 1 continues into handleLogin, still on this worker
						// thread; any other status shows the server's msg text.
						JSONObject js = CloudSoapApi.isPhoneCode(phone.trim(), code);
						int status = js.getInt("status");
						final String tip = js.getString("msg");
						switch (status) {
						case 1:
							handleLogin(phone.trim(), code);
							break;

						default:
							// This is a worker thread with no looper, so the toast is shown on
							// the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.show(SMSLoginActivity.this, tip);
								}
							});
							break;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		default:
			break;
		}
	}
	
	/**
	 * Chooses the path from loginOnly as last set by the code-request reply. Plain login runs
	 * phoneLogin on a new thread. Registration must build its password dialog on the UI thread and
	 * only then start phoneCodeRegister on another thread. Both hand the reply to onLoginResponse
	 * on that worker thread.
	 */
	private void handleLogin(final String phone, final String code){
		//登录操作，不需要输入密码
		if (loginOnly) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					JSONObject js;
					try {
						js = CloudSoapApi.phoneLogin(phone, code);
						onLoginResponse(phone, js);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					//注册流程需要输入密码
					View dView = getLayoutInflater().inflate(R.layout.dialog_set_password, null);
					final  AlertDialog diglog = new AlertDialog.Builder(SMSLoginActivity.this).setView(dView).create();
					final EditText newNameET=(EditText) dView.findViewById(R.id.newNameET);
					final EditText newNameET2=(EditText) dView.findViewById(R.id.newNameET2);
					Button cancelBtn=(Button) dView.findViewById(R.id.returnBtn);
					Button commitBtn=(Button) dView.findViewById(R.id.editBtn);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							diglog.dismiss();
						}
					});
					commitBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							final String password=newNameET.getText().toString();
							String password2=newNameET2.getText().toString();
							if (null == password || "".equals(password)) {
								ToastUtil.show(SMSLoginActivity.this, R.string.input_password);
								return;
							}
							if (null == password2 || "".equals(password2)) {
								ToastUtil.show(SMSLoginActivity.this, R.string.input_password);
								return;
							}
							// The two entries are compared exactly, so entries that differ
							// only in letter case do not match.
							if (!(password.equals(password2))) {
								ToastUtil.show(SMSLoginActivity.this, R.string.differentpassword);
								return;
							}
							// The dialog closes before the request starts, so after a failed
							// registration only the server message appears, and the user must
							// submit again to get the dialog back.
							diglog.dismiss();
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									JSONObject js;
									try {
										// Sends the trimmed phone number and the verified code
										// together with the password from the first field.
										js = CloudSoapApi.phoneCodeRegister(phone, password, code);
										onLoginResponse(phone, js);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).start();
							
						}
					});
					diglog.show();
				}
			});
		}
	}
	
	/**
	 * Runs on a worker thread. Status 1 or 3 counts as success, and any other status shows the
	 * reply's msg. A reply without msg or status throws, is only printed, and leaves the screen as
	 * it is.
	 */
	private void onLoginResponse(final String phone, JSONObject js){
		try {
			final String msg = js.getString("msg");
			int status = js.getInt("status");
			if (status == 1 || status == 3) {
				//登录成功
				LoginResultHandler parseLogin = new LoginResultHandler(context);
				uid = parseLogin.parseLoginResult(js);
				//这里保存用户信息至本地
				UserInfo userinfo = new UserInfo();
				userinfo.setName(phone);
				userinfo.setPassword("");
				userinfo.setLoginType(2);
				userinfo.setDevid("");
				userinfo.setFlag(false);
				// The account row is saved only when no UserInfo row already has loginType 2 and
				// this phone as its name, so repeated logins add no duplicates. The password is
				// stored empty.
				boolean isExist = DataSupport.isExist(UserInfo.class, "loginType = ?and name = ?", "2",userinfo.getName());
				if (!isExist) {
					userinfo.save();
				}
				AppPrefs.saveString("lastCloudUser", phone); //作为最后一个登录帐号保存起来
				loginModel = 3;
				SysApplication.errorCode = 3;
				//作为登录的条件来判断这次登录是什么类型的
				FloorInfo lastLoginInfo = AppPrefs.getLastLoginInfo(context);
				lastLoginInfo.setUid(uid);
				SysApplication.errorCode = 3;
				lastLoginInfo.setLoginType(SysApplication.errorCode);
				lastLoginInfo.setAccount(phone);
				AppPrefs.saveLastLoginInfo(context, lastLoginInfo); //作为最后一个登录住所保存起来
				Intent intent;
				// The HOME_PAGE_SETTINGS preference, read as false when unset, chooses the
				// community home screen over MainActivity.
				if((Boolean)SharedPrefsUtil.getPreference(this, "HOME_PAGE_SETTINGS", false)) {
					intent = new Intent(this, MainCommunityActivity.class);
				} else {
					intent = new Intent(this, MainActivity.class);
				}
				intent.putExtra("loginModel", loginModel);
				intent.putExtra("userName", phone);
				intent.putExtra("password", "");
				intent.putExtra("login", "login");
				intent.putExtra("from", "loginActivity");
				startActivity(intent);
				// Finishing removes this screen, so Back from the home screen does not return to
				// sign-in.
				finish();
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(SMSLoginActivity.this, msg);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
