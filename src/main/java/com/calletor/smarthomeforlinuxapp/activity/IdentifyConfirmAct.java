/*
 * Second step of a password reset by SMS: it shows the account's phone number masked, lets the
 * user ask for a fresh verification code, and submits a new password together with the code. Both
 * actions go through sendRequest, which runs a blocking HTTP GET on a new thread and posts the
 * parsed JSON reply to messageHandler, with what 2 for a code request and what 1 for a reset. The
 * PHPSESSID cookie ties the two calls together: a code request stores it in sessionId and, on
 * status 1, in SysApplication.smsSessionId, and a later reset sends it back. A successful reset
 * clears the shared id and finishes with result code 6.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.MessageTextUtil;
import com.calletor.smarthomeforlinuxapp.util.VerifyCodeTimer;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class IdentifyConfirmAct extends Activity {

	/**
	 * Phone number from the "account" extra; it is masked for display and sent as the user of a
	 * code request.
	 */
	private String account;
	/**
	 * Read from the "phoneVcode" extra and passed only as sendRequest's user argument, which the
	 * request body does not read.
	 */
	private String phoneVcode;
	private TextView phoneNumberView;
	/**
	 * 第一次填写的新密码
	 */
	private EditText newPwdEdit;
	/**
	 * 第二次填写的确认密码
	 */
	private EditText confirmPwdEdit;
	/**
	 * 验证码
	 */
	private EditText identifyCodeEdit;
	/**
	 * 重新获取验证码
	 */
	private Button regetButton;

	/**
	 * 重新获取验证码的textView
	 */
	private TextView regetView;
	/**
	 * 下一步按钮
	 */
	private View nextButton;


	/**
	 * PHPSESSID taken from the cookie store after a 200 reply; once set, it takes precedence over
	 * SysApplication.smsSessionId as the cookie of every later request from this screen.
	 */
	private String sessionId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.activity_identify_confirm);
		TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		titleBarHelper.setTitles(getString(R.string.back), getString(R.string.login_reset_title));
		account = getIntent().getStringExtra("account");
		phoneVcode = getIntent().getStringExtra("phoneVcode");
		initViews();
	}

	private void initViews() {
		phoneNumberView = (TextView) findViewById(R.id.et_reset_phoneNumber);
		newPwdEdit = (EditText) findViewById(R.id.et_newPwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_confirmnewPwd);
		identifyCodeEdit = (EditText) findViewById(R.id.et_identify);
		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(nextClickListener);
		regetButton = (Button) findViewById(R.id.btn_reget);
		showMaskedPhone(account);
		regetButton.setOnClickListener(regetClickListener);

	}

	/**
	 * Keeps the first three characters and everything from index 7 on, so 12345678901 shows as
	 * 123****8901; input shorter than 7 characters makes substring throw.
	 */
	private void showMaskedPhone(String originalId) {
		//处理手机号的掩码
		String after = originalId.substring(0, 3) + "****" + originalId.substring(7);
		phoneNumberView.setText(after);
	}

	/**
	 * Remembers the tapped view so the handler's what 2 branch can start the countdown on it; code
	 * requests come only from this listener, so the field is set before any reply arrives.
	 */
	private View.OnClickListener regetClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			regetView = (TextView) v;
			sendRequest(account, phoneVcode, -1, 2);
		}
	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Stays disabled until a validation check fails or the reset reply reaches the
			// handler's what 1 branch, so a double tap can't send two resets.
			v.setClickable(false);
			String newPwd = newPwdEdit.getText().toString();
			String reNewPwd = confirmPwdEdit.getText().toString();
			if (newPwd.equals("") || newPwd == null || reNewPwd.equals("") || reNewPwd == null) {
				ToastUtil.show(IdentifyConfirmAct.this, R.string.please_input_pwd);
				v.setClickable(true);
				return;
			}
			if (!newPwd.equals(reNewPwd)) {
				ToastUtil.show(IdentifyConfirmAct.this, R.string.pwd_not_same);
				v.setClickable(true);
				return;
			}
			if (identifyCodeEdit.getText().toString() == null || identifyCodeEdit.getText().toString().equals("")) {
				ToastUtil.show(IdentifyConfirmAct.this, R.string.input_code);
				v.setClickable(true);
				return;
			}
			// 重置密码
			sendRequest(newPwd, null, Integer.parseInt(identifyCodeEdit.getText().toString()), 1);

		}
	};

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so messages are handled
			// there and toasts and view changes are allowed.
			switch (msg.what) {
				case 2: {
					try {
						// obj is a JSONObject here; it is turned back into text and parsed again.
						JSONObject jsobj = new JSONObject(msg.obj.toString());
						String info = jsobj.getString("info");
						int status = jsobj.getInt("status");
						Log.i("status:", status + "");
						String returnStr = MessageTextUtil.toDisplayText(info);
						Log.i("returnStr:", returnStr);
						ToastUtil.show(IdentifyConfirmAct.this, returnStr);
						// Status 1 means the code was sent; the timer is started with a 30000 ms
						// span and 1000 ms step on the tapped view.
						if (status == 1) {
							new VerifyCodeTimer(30000, 1000, regetView).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 1: {
					// Re-enabled first so every outcome, including a failed request, allows
					// another try.
					nextButton.setClickable(true);
					// A null obj is what sendRequest posts for a non-200 reply or an exception
					// during a reset.
					if (msg.obj == null) {
						ToastUtil.show(IdentifyConfirmAct.this, R.string.ERROR);
						break;
					}
					try {
						JSONObject jsobj = (JSONObject) msg.obj;
						String info = jsobj.getString("info");
						int status = jsobj.getInt("status");
						String returnStr = MessageTextUtil.toDisplayText(info);
						ToastUtil.show(IdentifyConfirmAct.this, returnStr + "");
						if (status == 1) {  // 重置密码成功, 清除sessionId
							// Clearing the shared id keeps a later reset from reusing this SMS
							// session; result code 6 with status 1 tells the caller the reset went
							// through.
							SysApplication.smsSessionId = null;
							Intent intent = new Intent();
							intent.putExtra("status", 1);
							setResult(6,intent);
							IdentifyConfirmAct.this.finish();
							Log.i("修改密码成功:", (SysApplication.smsSessionId + "/不再保存phpsessionId"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

				default:
					break;
			}
		}
	};

	/**
	 * 请求
	 * @param newPwd 新密码
	 * @param user 未使用
	 * @param vcode 验证码
	 * @param flag 1 为修改密码  ，2为申请
	 */
	private void sendRequest(final String newPwd, String user, int vcode, int flag) {
		new Thread() {
			public void run() {
				String urlStr = null;
				// A new client per call starts with an empty cookie store, so the session has to
				// be carried by hand in the Cookie header below.
				HttpClient client = new DefaultHttpClient();
				if (flag == 1) {
					// The password goes into both pwd and repwd, URI-encoded; vcode is appended as
					// the int.
					urlStr = "http://" + AppPrefs.getFileServerIp(IdentifyConfirmAct.this)
							+ "/scms/User/changePwdBySms?pwd=" + Uri.encode(newPwd) + "&repwd=" + Uri.encode(newPwd) +
							"&vcode=" + vcode +
							"&language=" +
							SysApplication.getInstance().getLanguage();
				} else if (flag == 2) {
					urlStr = "http://" + AppPrefs.getFileServerIp(IdentifyConfirmAct.this) + "/scms/User/sendSmsPwdVcode?"
							+ "user=" + Uri.encode(account)
							+ "&language=" +
							SysApplication.getInstance().getLanguage();
				}
				// 修改密码的地址只记录路径，不记录密码
				Log.i("IndentifyConfirmAct...url:", flag == 1 ? urlStr.substring(0, urlStr.indexOf('?')) : urlStr);
				HttpGet get = new HttpGet(urlStr);
				// An id from an earlier reply on this screen wins; otherwise a reset falls back to
				// the id a code request stored in SysApplication, and a code request with no id
				// sends no cookie.
				if (sessionId != null) {
					get.setHeader("Cookie", "PHPSESSID=" + sessionId);
					Log.i("普通setHead:", "PHPSESSID");
				} else if (flag == 1 && SysApplication.smsSessionId != null) {
					get.setHeader("Cookie", "PHPSESSID=" + SysApplication.smsSessionId);
					Log.i("手机重置密码setHead:", "PHPSESSID");
				}

				try {
					HttpResponse resp = client.execute(get);
					HttpEntity e = resp.getEntity();
					Log.i("entity:", e.toString());
					if (resp.getStatusLine().getStatusCode() == 200) {

						// The cast is needed because the HttpClient interface exposes no cookie
						// store; the first PHPSESSID found replaces sessionId, and a reply without
						// one leaves the old value.
						List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							if ("PHPSESSID".equals(cookies.get(i).getName())) {
								sessionId = cookies.get(i).getValue();
								break;
							}
						}
						Log.i("修改手机密码SID详情....:", (":" + (sessionId != null)));
						String backStr = EntityUtils.toString(e);
						Log.i("backStr:", MessageTextUtil.toDisplayText(backStr));
						JSONObject jsobj = new JSONObject(backStr);
						int status = jsobj.getInt("status");
						// Only a reset reports non-200 and exception outcomes, as an empty what 1
						// message; a failed code request posts nothing.
						if (flag == 1) {
							Message msg = messageHandler.obtainMessage();
							msg.what = 1;
							msg.obj = jsobj;
							msg.sendToTarget();
						} else if (flag == 2) {
							Log.i("获取验证码Status....:", "/:"
									+ status);
							if (status == 1) {
								// The id is published only when the server reports success, so a
								// failed request does not overwrite an id that a reset may still
								// need.
								SysApplication.smsSessionId = sessionId;
							}
							Message msg = messageHandler.obtainMessage();
							msg.what = 2;
							msg.obj = jsobj;
							msg.sendToTarget();
						}
					} else if (flag == 1) {
						messageHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (flag == 1) {
						messageHandler.sendEmptyMessage(1);
					}
				} finally {
					// Runs on every path and releases the client's connections after its single
					// request.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onDestroy", ("onDestroy" + (sessionId != null)));
	}
}
