/*
 * Logs into a home gateway over the local network. The gateway arrives as a serialized intent
 * extra, and accounts saved for it in the LitePal database prefill the form and fill a drop-down
 * popup. The login button copies the gateway's connection data into a FloorInfo and sends the
 * credentials through DeviceController. The JSON reply reaches loginCallback, which on success
 * stores the account, may sync the clock, and hands off to onLoginSuccess to publish the session
 * in SysApplication and open the next screen. initViews must run before initData, because initData
 * writes into the views that initViews looks up.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ProgressMessageDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.set.WebViewActivity;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/*
  Activity:      LocalLoginActivity
  Description:   LAN home gateway login
*/
public class LocalLoginActivity extends BaseActivity {

	/**
	 * Static so the static dismissLoginDialog can reach it. onDestroy sets it back to null so the
	 * static field stops holding a dialog tied to this Activity.
	 */
	public static ProgressMessageDialog loadingDialog = null;
	/**
	 * Read from the intent, then possibly replaced in initData by a child host. Every login value
	 * is taken from whichever gateway ends up here.
	 */
	private GateWayInfo gateway;
	private Context context;
	private EditText passwordInput;
	private AutoCompleteTextView accountInput;
	private TextView gatewayNameView;
	private Button loginButton;
	//lan login user list popup
	private ImageButton accountsButton;
	private PopupWindow accountPopup;
	/**
	 * Saved users with loginType 1 for this gateway's devid. The popup adapter, the account text
	 * watcher and the delete listener all read this one list. A delete removes the entry both here
	 * and from the database.
	 */
	private List<UserInfo> accountUsers;
	private ListView accountList;
	private CheckBox agreementCheckBox;
	private TextView agreementView;
	private String account;
	private FloorInfo loginInfo;
	private String password;
	/**
	 * Mirrors the agreement checkbox. It starts false, so login is refused until the box is
	 * checked.
	 */
	private boolean agreed;
	private RelativeLayout accountLayout;
	//Description:account listView's item click event listener
	private AdapterView.OnItemClickListener accountItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			accountPopup.dismiss();
			// The tag is the row position set in AccountAdapter.getView. The bound check guards
			// against the list having shrunk after a delete.
			int index = (Integer)view.getTag();
			if(index < accountUsers.size()){
				String username = accountUsers.get(index).getName();
				accountInput.setText(username);
				String password = accountUsers.get(index).getPassword();
				passwordInput.setText(password);
			}
		}
	};
	//Description:login button onClick event listener,send login instructions
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			account = accountInput.getText().toString();
			password = passwordInput.getText().toString();
			// An empty account or password only shows the NO_USERNAME toast, and no request is
			// sent.
			if(account == null || account.equals("") || password == null || password.equals("")){
				ToastUtil.showToast(LocalLoginActivity.this, R.string.NO_USERNAME);
				return;
			}
			if (!agreed) {
				ToastUtil.showToast(LocalLoginActivity.this,getString(R.string.sola_iot_service_protocol_refused));
				return;
			}
			// Starts from the last saved login info and overwrites its connection fields with the
			// selected gateway's values. pendingRequests is reset to 0 here and set to 1 only on a
			// successful reply.
			loginInfo = AppPrefs.getLastLoginInfo(context);
			SysApplication.pendingRequests = 0;
			loginInfo.setIp(gateway.getGatewayIp());
			loginInfo.setPort(gateway.getGatewayPort());
            loginInfo.setLoginModel(true);
            loginInfo.setAccount(account);
            loginInfo.setPassword(password);
            loginInfo.setDevid(gateway.getDevId());
            loginInfo.setGatewayName(gateway.getGatewayName());
            loginInfo.setGatewayHomeID(gateway.getHomeId());
            loginInfo.setGid(gateway.getGroupID());
            loginInfo.setGroupDevid(gateway.getGroupDevId());
            loginInfo.setGatewayName(gateway.getGatewayName());
            loginInfo.setVersion(gateway.getHostVersion());
			System.out.println("version:"+gateway.getHostVersion());
            // The dialog is shown before sending. loginCallback dismisses it first, whatever the
            // reply says.
            showLoginDialog();
            // Sends the credentials, gateway address, devid and current language setting. The
            // reply comes back as a JSON string to loginCallback.
            DeviceController.getInstance(context).sendCommand
                    (
                            context,
                            account,
                            password,
							gateway.getGatewayIp(),
							gateway.getGatewayPort(),
                            gateway.getDevId(),
                            LanguageUtil.getLanguageSetting(context),
                            loginCallback,
							new PushManager()
                    );
        }
    };
    /**
     * Handles the reply by its "status" field. A status of 1 completes the login. A status of 215
     * opens EditAdminPwdActivity with the gateway, loginMode 2 and the remote type. Any other
     * status toasts the reply's "msg". A parse error is only printed, and the dialog has already
     * been dismissed by then.
     */
    private Callbacks.JsonCallback loginCallback = new Callbacks.JsonCallback() {
        @Override
        public void onResult(String result) {
            try {
                dismissLoginDialog();
                JSONObject object = new JSONObject(result);
                int status = object.getInt("status");

                if (status == 1) {//have success loginInfo
                    // The version string is turned into an int through AppUtils.versionCode, and
                    // syncServerTime compares it later. The same string is also passed to
                    // setLanguage.
                    SysApplication.serverVersion = parseVersion(object.getString("version"));
					SysApplication.getInstance().setLanguage(object.getString("version"));
                    SysApplication.getInstance().setLoggedIn(true);
					AppPrefs.saveDevid(context,gateway.getDevId());
                    AppPrefs.saveLastLoginModel(context, false);
                    SysApplication.pendingRequests = 1;
                    AppPrefs.saveUserExit(false, context);
                    UserInfo usersrAccout = new UserInfo();
					usersrAccout.setName(loginInfo.getAccount());
					usersrAccout.setPassword(loginInfo.getPassword());
                    usersrAccout.setDevid(loginInfo.getDevid());
                    usersrAccout.setLoginType(1);
                    usersrAccout.setFlag(true);
						// Upserts the account keyed by loginType 1, name and gateway devid. It
						// inserts when no matching row exists and otherwise updates the matching
						// rows. It does nothing when the devid is empty.
						if (!usersrAccout.getDevid().equals("") && !DataSupport.isExist(UserInfo.class, "loginType = ?and name = ? and devid = ?","1",usersrAccout.getName(),gateway.getDevId())) {
							usersrAccout.save();
						} else if (!usersrAccout.getDevid().equals("")) {
							usersrAccout.updateAll("loginType = ? and name = ? and devid = ?","1",usersrAccout.getName(),gateway.getDevId());
						}
                    //将本次登录成功的用户保存为局域网最近一次登陆，方便登录界面上直接填入
					AppPrefs.saveString("lastLocalUser", loginInfo.getAccount());
					// Runs before onLoginSuccess, because that method finishes this activity.
					syncServerTime();
                    onLoginSuccess();
                } else if(status == 215){
                	dismissLoginDialog();
                	Intent intent = new Intent(LocalLoginActivity.this,EditAdminPwdActivity.class);
                	intent.putExtra("host", gateway);
                	intent.putExtra("loginMode", 2);
                	intent.putExtra("remoteType", gateway.getRemoteModel());
                	startActivity(intent);
                }else{
					// Any status other than 1 or 215 clears pendingRequests again.
					SysApplication.pendingRequests = 0;
                    ToastUtil.showToast(LocalLoginActivity.this, object.getString("msg"));
				}
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_login);
		context = this;
        //Description: initialize layout of views
        initViews();
        //Description: initialize data
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing so it does not outlive the window.
        dismissLoginDialog();
        loadingDialog = null;
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            // The gateway is passed under the "gatewayitem" extra.
            gateway = (GateWayInfo) intent.getSerializableExtra("gatewayitem");
            LogUtil.logInfo("item:",gateway.toString());
			if (gateway != null) {
				//Description:load gateway's name
				gatewayNameView.setText(this.gateway.getGatewayName());
			}
            // Picks the child host with the fewest online persons, starting from a limit of 1000,
            // and only a strictly smaller count replaces the current pick. For children with 3, 1
            // and 1 online, the second child wins. If every child has 1000 or more, the parent is
            // kept. The name view keeps the parent's name, since it was set before this loop.
            ArrayList<GateWayInfo> subGateways = this.gateway.getChildHosts();
            if(subGateways != null){
                int psersoNumber = 1000;
                for (int i = 0; i < subGateways.size(); i++) {
                    GateWayInfo subGateWay = subGateways.get(i);
                    if (subGateWay.getOnLinePerson() < psersoNumber) {
                        psersoNumber = subGateWay.getOnLinePerson();
						this.gateway = subGateWay;
                    }
                }
            }
            String gatewayid = gateway.getDevId();
			LogUtil.logInfo("devId=",gatewayid);
			//Description:Load user information from the database
			accountUsers = DataSupport.where("devid = ? and loginType = ?", gatewayid,"1").find(UserInfo.class);

			LogUtil.logInfo("LocalActivity:","users.size="+accountUsers.size());
			// If the last local user matches a saved name, both fields are prefilled, and the
			// first match wins.
			String preuserString = AppPrefs.getString2("lastLocalUser", "");
			for (int i = 0; i < accountUsers.size(); i++) {
				if(preuserString.equals(accountUsers.get(i).getName())){
					accountInput.setText(preuserString);
					passwordInput.setText(accountUsers.get(i).getPassword());
					break;
				}
			}
            //if user list have users,set user button show,
            //or,hid user button show
			if (accountUsers.size() > 0) {
				accountsButton.setVisibility(View.VISIBLE);
			} else {
				accountsButton.setVisibility(View.INVISIBLE);
			}

            accountsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountPopup(accountLayout);
                }
            });

			// Rebuilds a name-to-password map on every change. An exact name match fills the
			// password, and anything else clears it. With duplicate names the later entry's
			// password wins. Picking a row in the popup also triggers this watcher.
			accountInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					HashMap<String, String> hashmap = new HashMap<String, String>();
					for (int i = 0; i < accountUsers.size(); i++) {
						hashmap.put(accountUsers.get(i).getName(),accountUsers.get(i).getPassword());
					}
					if(hashmap.containsKey(s.toString())){
						passwordInput.setText(hashmap.get(s.toString()));
					}else {
						passwordInput.setText("");
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
	
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 0) {
						passwordInput.setText("");
					}
	
				}
			});
		}
	}
	//Description: initialize the view
	private void initViews() {
    	// Looks up the views, wires the login button, and links the agreement and privacy texts to
    	// WebViewActivity. The checkbox keeps the agreed flag in step.
    	TitleBarHelper helper = new TitleBarHelper(LocalLoginActivity.this, R.id.tv_room_name, R.id.tv_ele_name);
    	helper.setTitles(getString(R.string.back), getString(R.string.local_login));
        gatewayNameView = (TextView) findViewById(R.id.tv_gateway_name);
		loginButton = (Button) findViewById(R.id.btn_local_login);
		accountInput = (AutoCompleteTextView) findViewById(R.id.AutoComple);
		passwordInput = (EditText) findViewById(R.id.Password);
		accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
		accountsButton = (ImageButton)findViewById(R.id.img_local_accounts);
		loginButton.setOnClickListener(loginClickListener);

		agreementCheckBox = (CheckBox) findViewById(R.id.checkbox);
		agreementView  = (TextView) findViewById(R.id.tv_agreement);
		// setFlags replaces the paint's whole flag set, so anti-aliasing is switched back on in
		// the next line.
		agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementView.getPaint().setAntiAlias(true);

		agreementView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocalLoginActivity.this,WebViewActivity.class);
				// The page address is built from the file server IP saved in AppPrefs and the
				// language setting. Formatting it with an empty suffix leaves it unchanged.
				String statement = "http://" + AppPrefs.getFileServerIp(LocalLoginActivity.this) + "/smarthome/statement/index?language="+LanguageUtil.getLanguageSetting(LocalLoginActivity.this);
				intent.putExtra("url",String.format("%s%s",statement, ""));
				intent.putExtra("title",getString(R.string.sola_iot_service_protocol));
				startActivity(intent);
			}
		});
		TextView mPrivacyPolicy = (TextView)findViewById(R.id.tv_privacy_poc);
		mPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LocalLoginActivity.this, WebViewActivity.class);
				// Uses the same address pattern as the agreement link but with a different path,
				// and only the title differs otherwise.
				String statement = "http://" + AppPrefs.getFileServerIp(LocalLoginActivity.this) + "/smarthome/secret/index?language="+LanguageUtil.getLanguageSetting(LocalLoginActivity.this);
				intent.putExtra("url", String.format("%s%s",statement, ""));
				intent.putExtra("title", getString(R.string.sola_iot_privacy_policy));
				startActivity(intent);
			}
		});
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreed = isChecked;
			}
		});
	}
	//Description:account popupWindow
	private void showAccountPopup(View v) {
		// Builds a new popup and adapter on each call. The local accountLayout is the inflated
		// popup content and shadows the field of the same name.
		View anchor = v;
		View accountLayout = LayoutInflater.from(LocalLoginActivity.this).inflate(
				R.layout.layout_account_popwindow, null);
		accountList = (ListView) accountLayout.findViewById(R.id.lsv_account);
		final AccountAdapter adapter = new AccountAdapter();
		accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(accountItemListener);
        adapter.setDeleteListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				// The tag on the delete area is the row position. The delete removes the user from
				// the list and from the database by id. It clears both inputs when the deleted
				// name is the one typed, and it dismisses the popup and hides the button once no
				// users remain.
				int index = (Integer)v.getTag();
				UserInfo item = accountUsers.get(index);
				accountUsers.remove(item);
				DataSupport.delete(UserInfo.class,item.getId());

				if (item.getName().equals(accountInput.getText().toString())) {
					accountInput.setText("");
					passwordInput.setText("");
				}

				if (accountUsers.size() == 0) {
					accountPopup.dismiss();
					accountsButton.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
            }
        });
		// The width comes from the field (the account row), so the popup matches that row's width.
		accountPopup = new PopupWindow(this.accountLayout.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		accountPopup.setContentView(accountLayout);
		accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_roundrect_stroke_gray));
		accountPopup.setAnimationStyle(R.style.popwindow_anim_scale);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setClippingEnabled(true);
		accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		// Drops below the account row with a 5 dp gap, converted to pixels for this screen.
		accountPopup.showAsDropDown(anchor, 0, DensityUtil.dip2px(this, 5.0F));
	}
    /**
     * Reads accountUsers directly, so calling notifyDataSetChanged after the list changes is
     * enough to refresh the rows.
     */
    class AccountAdapter extends BaseAdapter{

        public View.OnClickListener deleteListener ;

        private void setDeleteListener(View.OnClickListener listener){
            this.deleteListener = listener;
        }

		@Override
		public int getCount() {

			return accountUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return accountUsers.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call. Both the row and its delete area are tagged with
            // the position that the listeners read back.
            convertView = View.inflate(LocalLoginActivity.this, R.layout.adapter_account_item,null);
			if(position < accountUsers.size()){
                convertView.setTag(position);
				TextView accountView = (TextView) convertView.findViewById(R.id.account);
                RelativeLayout delLayout = (RelativeLayout) convertView.findViewById(R.id.rl_del_account);

				accountView.setText(accountUsers.get(position).getName());
                delLayout.setTag(position);
                if(deleteListener != null){
                    delLayout.setOnClickListener(deleteListener);
                }
			}
			return convertView;
		}

	}
	//Description: show loadingDialog
	private void showLoginDialog(){
		// Creates a new dialog on each login attempt and replaces the static reference.
		loadingDialog = new ProgressMessageDialog(this,getString(R.string.login_ing));
		loadingDialog.show();
	}

	public static void dismissLoginDialog(){
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private int parseVersion(String version){
		return AppUtils.versionCode(version);
	}

	private void syncServerTime(){
		// Only runs when the parsed server version code is at least 620. It sends the phone's
		// current time in yyyyMMdd HH:mm:ss format as the asynTime request.
		if (SysApplication.serverVersion >= 620) {
			String timeString = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(Calendar.getInstance().getTime());
			sendDatatoServer("asynTime?time="+timeString, new Message());
		}
	}

	/**
	 * Saves loginInfo as the last login and publishes it as SysApplication.floorInfo. It resets
	 * the shared request, error and retry counters. The user prefix is account_devid_, so account
	 * "admin" on devid "ab12" gives "admin_ab12_".
	 */
	protected void onLoginSuccess() {
		loginInfo.setLoginType(1);
		loginInfo.setAccount(account);
		AppPrefs.saveLastLoginInfo(this,loginInfo);
		AppPrefs.saveLastLoginModel(this, true);
		SysApplication.floorInfo = loginInfo;
		SysApplication.getInstance().requestCount = 0;
		SysApplication.errorCode = 1;
		SysApplication.getInstance().retryCount = 1;
		SysApplication.getInstance().needRefresh = false;
		SysApplication.userPrefix = loginInfo.getAccount() + "_" + loginInfo.getDevid() + "_";

		// getCurrentFocus can return null, and any exception from hiding the keyboard is only
		// logged.
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			LogUtil.logError(LoginActivity.class.getName(),e.getMessage());
		}
		Intent intent = new Intent();
		// On a first run when VersionUtil reports no new version, the app opens the feature
		// introduction. Otherwise the HOME_PAGE_SETTINGS preference chooses the community or the
		// main screen, with extras marking a local-login host switch.
		if (FirstRunChecker.isFirstRun(this)&&!VersionUtil.isNewVersion(this)) {
			intent.setClass(LocalLoginActivity.this, FunctionIntroduceActivity.class);
			intent.putExtra("tag", "MainActivity");
		}else{
			boolean showCommunity = (Boolean) SharedPrefsUtil.getPreference(this,
					"HOME_PAGE_SETTINGS", false);
			if (showCommunity) {
				intent.setClass(LocalLoginActivity.this, MainCommunityActivity.class);
			} else {
				intent.setClass(LocalLoginActivity.this, MainActivity.class);
			}
			intent.putExtra("flag",true);
			intent.putExtra("from", "loginActivity");
			intent.putExtra("activity","localLoginActivity");
			intent.putExtra("switchHost", true);
		}
		dialog.dismissDialog();
		startActivity(intent);
		// Finishing removes the login screen from the back stack.
		finish();
	}
}
