/*
 * Dialog that asks for an email address (mode 1) or a user name (mode 2) and requests that account
 * details be sent from the file server. onCreate picks the title and hint from mode and makes the
 * OK button call onClick. onClick rejects empty input, then on a new thread builds a URL from
 * AppPrefs.getFileServerIp and the URL-encoded input, and fetches it with CloudSoapApi.fetchUrl.
 * Status 1 in the JSON reply closes the dialog; other statuses toast that mode's error text.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送请求获取用户名和密码到指定邮箱
 */
public class ForgetPwdDialog extends Dialog implements View.OnClickListener {

	Activity ownerActivity;
	EditText inputField;
	Button okButton;
	int mode;		//模式
	
	public ForgetPwdDialog(Context context, int mode){
		super(context);
		// The context is cast to Activity, so callers must pass an Activity; it supplies strings,
		// the server address and the toast context.
		ownerActivity = (Activity)context;
		this.mode = mode;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_forgetpwd);
		setCanceledOnTouchOutside(true);
		inputField = (EditText)findViewById(R.id.editName);
		switch (mode) {
		case 1:
			setTitle(ownerActivity.getString(R.string.login_forget_title));
			inputField.setHint(R.string.forget_email);
			break;
		case 2:
			setTitle(ownerActivity.getString(R.string.login_reset_title));
			inputField.setHint(R.string.forget_username);
			break;
		default:
			break;
		}
		okButton = (Button)findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);
	}

	// 对查询参数做URL编码
	private static String encodeQuery(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// 取得编辑框的输入
			String inputText = inputField.getText().toString();
			if (inputText == null || inputText.equals("")) {
				ToastUtil.show(ownerActivity, "请输入邮箱或用户名");
				return;
			}
			//发送请求
			new Thread(new Runnable() {
				public void run() {
					// 向服务器发送请求
					String url = null;
					String errorInfo = "";
					String jsonStr = null;
					// Only modes 1 and 2 build a request; errorInfo is the message shown when the
					// reply's status is not 1.
					switch (mode) {
					case 1:
						url = String.format("http://%s/scms/User/sendInfo?email=%s", AppPrefs.getFileServerIp(ownerActivity), encodeQuery(inputText));
						jsonStr = CloudSoapApi.fetchUrl(url);
						errorInfo = "请检查！不正确的邮箱地址";
						break;
					case 2:
						url = String.format("http://%s/scms/User/getPw?un=%s", AppPrefs.getFileServerIp(ownerActivity), encodeQuery(inputText));
						jsonStr = CloudSoapApi.fetchUrl(url);
						errorInfo = "请检查！不正确的用户名";
						break;
					default:
						break;
					}
					try {
						JSONObject json = new JSONObject(jsonStr);
						int status = json.getInt("status");
						// getString throws when "data" is missing, so such a reply goes to the
						// failure toast even when status is 1.
						json.getString("data");
						if (status == 1) {
							dismiss();
							ToastUtil.show(ownerActivity, "成功！已发送邮件");
						} else {
							ToastUtil.show(ownerActivity, errorInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ownerActivity, "请求失败，请稍后重试");
					}
				}
			}).start();
		}
	}
}
