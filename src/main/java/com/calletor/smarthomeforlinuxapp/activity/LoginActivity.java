/*
 * Runs the cloud-account sign-in screen: a click on the login button checks agreement, network and
 * non-empty input, then calls CloudSoapApi.cloudLogin with loginCallback. The callback turns the
 * JSON reply into a message for the handler, and message 1023 records the login in preferences and
 * the LitePal UserInfo table, then opens the home screen. Saved cloud accounts (loginType 2) fill
 * the shared accounts list, which drives password autofill while typing and the drop-down popup
 * where entries can be picked or deleted. Other buttons open SMS, local, WeChat, registration,
 * password-recovery, FAQ and policy pages.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.alterwindow.AlterWindowService;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ProgressMessageDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.network.HttpDnsManager;
import com.calletor.smarthomeforlinuxapp.set.FAQActivity;
import com.calletor.smarthomeforlinuxapp.set.WebViewActivity;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.LoginResultHandler;
import com.calletor.smarthomeforlinuxapp.util.NetworkHelper;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseView {

	/** 账号编辑框 */
	private AutoCompleteTextView accountEdit;
	/** 密码编辑框 */
	private EditText passwordEdit;
	/** 是否同意协议 */
	private CheckBox agreementBox;
	/** 延时请求时长 */
	private final int requestTimeout = 5000;
	/** 登录加载中 */
	private ProgressMessageDialog loadingDialog;
	/** 账号列表ListView */
	private ListView accountListView;
	/** 账号下拉框 */
	private PopupWindow accountPopup;
	/** 账号容器 */
	private RelativeLayout accountContainer;
	/** 下拉框按钮 */
	private ImageButton accountButton;
	private LoginActivity activity;
	private SysApplication app;
	private int loginUid = -1; // 没有登录
	// 用户名
	public String accountName;
	// 密码
	private String password;
	// 登录模式，2为云平台登录
	public static int loginModel = -1;
	// 最近一次登录的账号
	private String lastAccount;
	/**
	 * Saved cloud accounts loaded in findView; the text watcher, AccountAdapter, the popup delete
	 * listener and itemClickListener all read or change this one list, so removals must keep it
	 * and the adapter in step.
	 */
	private List<UserInfo> accounts = new ArrayList<UserInfo>();
	/**
	 * Registered for the language-change action in onCreate and unregistered in onDestroy;
	 * onReceive does nothing with the broadcast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// 必须要重载的方法，用来监听是否有广播发送
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	/**
	 * Created with no Looper argument during activity construction, so it is bound to the main
	 * thread and its cases can touch views even when posted from loginCallback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// dialog is an inherited field, not loadingDialog; this case only closes that one.
			case 0:
				if (dialog != null)
					dialog.dismissDialog();
				break;
			case 1015:
				ToastUtil.showToast(LoginActivity.this, "登录记录写入失败");
				break;
			case 1023: // 云平台登陆结果
				try {
					if (loadingDialog != null)
						loadingDialog.dismiss();
					JSONObject json = (JSONObject) msg.obj;
					LogUtil.logInfo("CloudLogin", json.toString());
					final String responseStr = json.getString("msg");
					final int status = json.getInt("status");
					// Rechecks the status even though loginCallback only posts 1023 for 1 or 3;
					// any other status clears the password and shows the server message.
					if (status != 1 && status != 3) {
						passwordEdit.setText("");
						ToastUtil.showToast(activity, responseStr);
						break;
					}
					// The parsed uid is copied into the last-login record below, which is then
					// marked as login type 2 with the typed account and password.
					loginUid = new LoginResultHandler(context).parseLoginResult(json);
					FloorInfo minfo = AppPrefs.getLastLoginInfo(LoginActivity.this);
					minfo.setUid(loginUid);
					minfo.setLoginModel(false); 
					minfo.setLoginType(2);
					minfo.setAccount(accountName);
					minfo.setPassword(password);
					AppPrefs.saveLastLoginInfo(LoginActivity.this, minfo);
					UserInfo userInfo = new UserInfo();
					userInfo.setName(accountName);
					userInfo.setPassword(password);
					userInfo.setLoginType(2);
					userInfo.setDevid("");
					userInfo.setFlag(false);
					// Upsert keyed by name: if a type-2 row named "bob" exists, the first row
					// found with that name gets the new password; otherwise a fresh row is saved
					// with an empty devid and flag false.
					if (DataSupport.isExist(UserInfo.class, "loginType = ? and name = ?", "2", userInfo.getName())) {
						List<UserInfo> users = DataSupport.where("name = ?", accountName).find(UserInfo.class);
						for (int i = 0; i < users.size(); i++) {
							if (accountName.equals(users.get(i).getName()))
							{
								UserInfo info = users.get(i);
								ContentValues values = new ContentValues();
								values.put("password", password);
								DataSupport.update(UserInfo.class, values, info.getId());
								break;
							}
						}
					}
					else 
					{
						userInfo.save();
					}
					// 保存用户名和密码，用于云盘账号登陆
					AppPrefs.saveString("lastCloudUser", accountName);
					AppPrefs.saveString("lastCloudPsw", password);
					// Static, so other screens can read the mode after this activity is gone; 2
					// means cloud login.
					loginModel=2;
					SysApplication.errorCode=2;
					SysApplication.pendingRequests=0;
					Intent intent;
					// HOME_PAGE_SETTINGS true opens the community home screen, false or unset
					// opens MainActivity; both get the same extras.
					if((boolean)SharedPrefsUtil.getPreference(LoginActivity.this, "HOME_PAGE_SETTINGS", false))
					{
						intent = new Intent(LoginActivity.this, MainCommunityActivity.class);
					}
					else 
					{
						intent = new Intent(LoginActivity.this, MainActivity.class);
					}
					intent.putExtra("loginModel", loginModel);
					intent.putExtra("userName", accountName);
					intent.putExtra("password", password);

					intent.putExtra("login", "login");
					intent.putExtra("from", "loginActivity");
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Sent by loginCallback when the reply cannot be parsed as JSON or lacks status.
			case 1024: // 云平台登录失败
				ToastUtil.showToast(LoginActivity.this, R.string.cloud_login_fail);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			// Falls through to default, which only breaks.
			case 21:// dismiss loadingDialog
				if (loadingDialog != null)
					loadingDialog.dismiss();
			default:
				break;
			}
		}
	};
	String cachedAccount = null;
	/**
	 * Closes the loading dialog first so it never stays up whatever the reply; only status 1 or 3
	 * continues to the handler, anything else just shows the reply's msg text.
	 */
	private StringCallback loginCallback = new StringCallback() {
		@Override
		public void onResult(final String result) {
			try {
				if (loadingDialog != null)
					loadingDialog.dismiss();

				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				if (status == 1||status == 3) {
					Message msg = handler.obtainMessage();
					msg.obj = json;
					msg.what = 1023;
					msg.sendToTarget();
				} else {
					String msgStr = json.getString("msg");
					ToastUtil.showToast(app, msgStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse error, including a missing msg or status key, ends as the generic
				// cloud-login failure toast.
				handler.sendEmptyMessage(1024);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**更改布局*/
		ActivityLayoutHelper.setLayout(this, R.layout.activity_login);
		// An account name passed by the caller; the login button later overwrites it with the edit
		// box text.
		accountName = getIntent().getStringExtra("autoAccount");
		activity = this;
		app = (SysApplication) getApplication();
		app.addActivity(this);
		// The floating window service is stopped whenever the login screen opens.
		stopService(new Intent(this, AlterWindowService.class));

		registerReceiver(receiver, new IntentFilter("com.calletor.smarthomeforlinuxapp.chanagelanuage"));
		findView();
		initValue();
		// Runs after findView and initValue so the SOAP server URL is set before any login click.
		connectServer();
	}

	private void connectServer() {
		HttpDnsManager.getInstance().init(getApplicationContext());
		String serverUrl = String.format("http://%s:%d%s", AppPrefs.getCloudIp(SysApplication.application), 9090, "/servicev2.php?wsdl");
		DeviceController.getInstance(this).setServerUrl(serverUrl);
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes this screen and exits the whole app; repeats and other keys
		// fall through, and both branches return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			this.app.exitApp();
			return false;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.tv_privacy_poc:
		{
			Intent intent = new Intent(this, WebViewActivity.class);
			// The policy page URL is the file server host plus a fixed path with the current
			// language setting appended as the language query value.
			intent.putExtra("url", String.format("%s%s", "http://" + AppPrefs.getFileServerIp(this) + "/smarthome/secret/index?language=", LanguageUtil.getLanguageSetting(this)));
			intent.putExtra("title", getString(R.string.sola_iot_privacy_policy));
			startActivity(intent);
		}
		break;
		case R.id.tv_agreement:
		{
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", String.format("%s%s", "http://" + AppPrefs.getFileServerIp(this) + "/smarthome/statement/index?language=", LanguageUtil.getLanguageSetting(this)));
			intent.putExtra("title", getString(R.string.sola_iot_service_protocol));
			startActivity(intent);
		}
			break;
		case R.id.tv_register:

			Intent i = new Intent(this, SMSLoginActivity.class);

			startActivity(i);
			break;
		case R.id.imagebtn_account:
			showAccountPopup(v);
			break;
		// Checks run in order: agreement box, then network type 0 (none), then empty fields; the
		// first that fails stops the login with a toast.
		case R.id.queren://登入按钮
			if(!agreementBox.isChecked())
			{
				ToastUtil.showToast(context, "请先阅读并同意协议");
				break;
			}
			if (NetworkHelper.getNetworkType(this) == 0) {
				LogUtil.logInfo(getClass().getSimpleName(), "无网络连接");
				ToastUtil.showToast(context, R.string.network_error);
				NetworkHelper.getInstance().showNoNetworkDialog(this);
				break;
			}
			accountName = accountEdit.getText().toString();
			password = passwordEdit.getText().toString();

			if (accountName != null && password != null) {
				if (accountName.equals("") || password.equals("")) {
					ToastUtil.showToast(LoginActivity.this, R.string.NO_USERNAME);
				} else {
					// The username is saved before the request, so it is kept even if the login
					// then fails.
					lastAccount = accountName;
					AppPrefs.saveUsername(this, accountName);

					showLoadingDialog();
					// The result comes back through loginCallback; loadingDialog stays visible
					// until that callback or a handler case dismisses it.
					CloudSoapApi.cloudLogin(accountName, password, LanguageUtil.getLanguageSetting(app), loginCallback);
				}
			}
			break;
		case R.id.tv_forgetpwd:

			Intent i1 = new Intent(this, RetrievePwdAct.class);

			startActivity(i1);
			break;
		case R.id.tv_faq:
			Intent intent = new Intent(this, FAQActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_wx:
			// Sends a WeChat authorization request asking for the user-info scope with a fixed
			// state string; this screen does not receive the reply.
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
		case R.id.img_smslogin_method:
			SMSLoginActivity.start2(this);
			break;
		case R.id.img_locallogin_method:
			Intent intentLocal = new Intent(this,LocalHostListActivity.class);
			startActivity(intentLocal);
			break;	
		default:
			break;
		}
	}


	@Override
	public void findView() {
		accountContainer = (RelativeLayout) findViewById(R.id.rl_account);
		accountEdit = (AutoCompleteTextView) findViewById(R.id.AutoComple);
		passwordEdit = (EditText) findViewById(R.id.Password);
		accountButton = (ImageButton) findViewById(R.id.imagebtn_account);
		// 手机短信登录
		findViewById(R.id.img_smslogin_method).setOnClickListener(this);
		// 本地登录
		findViewById(R.id.img_locallogin_method).setOnClickListener(this);
		// 微信登录
		findViewById(R.id.tv_wx).setOnClickListener(this);
		accountButton.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
		findViewById(R.id.queren).setOnClickListener(this);
		findViewById(R.id.tv_faq).setOnClickListener(this);
		// An empty list hides the drop-down button; otherwise the last cloud user, if still
		// stored, is shown with its saved password.
		accounts = DataSupport.where("loginType = ?", "2").find(UserInfo.class);
		if (accounts.size() != 0) 
		{
			accountButton.setVisibility(View.VISIBLE);
			String lastUsername = AppPrefs.getString2("lastCloudUser", "");
			List<UserInfo> infos = DataSupport.where("name = ?", lastUsername).find(UserInfo.class);
			for (int i = 0; i < infos.size(); i++) 
			{
				if (lastUsername.equals(infos.get(i).getName())) 
				{
					UserInfo temp = infos.get(i);
					accountEdit.setText(temp.getName());
					passwordEdit.setText(temp.getPassword());
					break;
				}
			}
		}
		else 
		{
			accountButton.setVisibility(View.INVISIBLE);
		}
		
		// Typing a name that matches a saved account fills its password; any other text clears the
		// password field.
		accountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Rebuilt on every keystroke from the current list, so deletions made in the popup
				// take effect at once; if two entries share a name, the later one's password wins.
				HashMap<String, String> map = new HashMap<String, String>();
				for( int i = 0 ; i < accounts.size() ; i++)
				{
					map.put(accounts.get(i).getName(), accounts.get(i).getPassword());
				}
				if (map.containsKey(s.toString())) 
				{
					passwordEdit.setText(map.get(s.toString()));
				}
				else 
				{
					passwordEdit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Makes sure clearing the account box also clears the password.
				if (s.length() == 0)
					passwordEdit.setText("");
			}
		});
		agreementBox = (CheckBox) findViewById(R.id.checkbox);
		
		TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		// Underlines the agreement and privacy links; only the agreement link also turns on
		// anti-aliasing.
		tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvAgreement.getPaint().setAntiAlias(true);
		tvAgreement.setOnClickListener(this);
		
		TextView tvPrivacyPoc = (TextView) findViewById(R.id.tv_privacy_poc);
		tvPrivacyPoc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvPrivacyPoc.setOnClickListener(this);
	}
	/**
	 * Each call builds a new dialog and replaces loadingDialog, so later dismiss calls reach only
	 * the newest one.
	 */
	private void showLoadingDialog() {
		if (LoginActivity.this != null) {
			loadingDialog = new ProgressMessageDialog(LoginActivity.this,
					getResources().getString(R.string.login_ing));
			loadingDialog.show();
		}
	}

	/** 显示账号下拉列表 */
	private void showAccountPopup(View anchor) {
		// A fresh popup, adapter and list are built on every button press, each reading the shared
		// accounts list.
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_account_popwindow, null);
		accountListView = (ListView) contentView.findViewById(R.id.lsv_account);
		
		AccountAdapter adapter= new AccountAdapter();
		accountListView.setAdapter(adapter);
		adapter.setDeleteListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The tag is the row position set in getView, so it indexes accounts directly;
                // removing from the list and the database together keeps the two in step.
                int pos = (Integer) v.getTag();
				UserInfo info = accounts.get(pos);
				accounts.remove(info);
				DataSupport.delete(UserInfo.class, info.getId());
				if (info.getName().equals(accountEdit.getText().toString())) 
				{
					accountEdit.setText("");
					passwordEdit.setText("");
				}
				// Deleting the last entry closes the popup and removes the button from layout
				// (GONE), unlike findView, which uses INVISIBLE.
				if (accounts.size() == 0) 
				{
					accountPopup.dismiss();
					accountButton.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		});
		accountListView.setOnItemClickListener(itemClickListener);
		accountPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		accountPopup.setTouchable(true);
        accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_roundrect_stroke_gray));
        accountPopup.setAnimationStyle(R.style.popwindow_anim_scale);
        accountPopup.setOnDismissListener(new AccountDismissListener());
        // Opening sets the up arrow; AccountDismissListener sets the down arrow again when the
        // popup closes for any reason.
        accountPopup.showAsDropDown(accountContainer, 0, 0, Gravity.CENTER);

        accountButton.setImageResource(R.drawable.arrow_black_up);

	}

	/** 选择账号 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            // Reads the position tag stored on the row by getView, which matches the clicked
            // position.
            int index = (Integer)view.getTag();
			UserInfo user = accounts.get(index);
			accountEdit.setText(user.getName());
			passwordEdit.setText(user.getPassword());
        }
    };

	@SuppressLint("ViewHolder")
	class AccountAdapter extends BaseAdapter {
        public View.OnClickListener deleteListener;

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is never reused.
			convertView = View.inflate(LoginActivity.this, R.layout.adapter_account_item, null);
			if(position < accounts.size())
			{
				convertView.setTag(Integer.valueOf(position));
				TextView tvAccount = (TextView) convertView.findViewById(R.id.account);
				RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_del_account);
				tvAccount.setText(accounts.get(position).getName());
                // The delete area carries the same position tag as the row so the shared delete
                // listener knows which entry was tapped.
                itemLayout.setTag(Integer.valueOf(position));
                if (null != deleteListener) {
                    itemLayout.setOnClickListener(deleteListener);
                }
			}
			return convertView;
		}

		/**
		 * Must be set before the list draws rows; rows built while it is null get no delete
		 * handler.
		 */
		private void setDeleteListener(View.OnClickListener deleteListener) {
			this.deleteListener = deleteListener;
		}
	}

    /** 账号下拉框消失监听 */
    class AccountDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            accountButton.setImageResource(R.drawable.arrow_black_down);
        }
    }

}
