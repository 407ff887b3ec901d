/*
 * Sends account requests to the user server as form POSTs through OkHttpUtils: phone and email
 * verify codes, code login, phone and email registration, and the verify image. Each URL is built
 * on every call from the stored user server IP plus a path under /scms/User. Results reach the
 * caller's callback only when it is non-null. String replies are passed on raw, except in email
 * registration, which chains a second request. A lazily created singleton holds no state.
 */
package com.calletor.smarthomeforlinuxapp.util;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import android.graphics.Bitmap;

import com.calletor.smarthomeforlinuxapp.control.BitmapCallback;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.norratra.sdk.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class UserApi {
	private static UserApi instance;

	private UserApi() {

	}

	/**
	 * Double-checked creation under a lock on UserApi.class.
	 */
	public static UserApi getInstance() {
		if (instance == null) {
			synchronized (UserApi.class) {
				if (instance == null) {
					instance = new UserApi();
				}
			}
		}
		return instance;
	}

	/**
	 * 发送获取验证码请求
	 * 
	 * @param phone
	 * @param callback
	 */
	public void sendPhoneVerifyCode(String phone, final StringCallback callback) {
		// Sends to=phone and info set to the phone number to getVerifyCode, with the system
		// language. Errors are only logged, and the callback is not called.
		OkHttpUtils
				.post()
				.url("http://" + AppPrefs.getUserServerIp(SysApplication.application) + "/scms/User/getVerifyCode")
				.addParams("to", "phone")
				.addParams("info", phone)
				.addParams("language",
						SysApplication.getInstance().getSystemLanguage())
				.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						LogUtil.logInfo("phoneCodeResponse=", response);

						if (callback != null) {
							callback.onResult(response);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.logInfo("phoneCodeError=",
								e.getLocalizedMessage());
					}
				});
	}

	/**
	 * 
	 * @param phone
	 * @param callback
	 */
	public void requestCodeLogin(String phone, final StringCallback callback) {
		// Posts user and language to getCodeLogin. On error only a log entry is written, and the
		// callback gets nothing.
		OkHttpUtils
				.post()
				.url("http://" + AppPrefs.getUserServerIp(SysApplication.application) + "/scms/User/getCodeLogin")
				.addParams("user", phone)
				.addParams("language",
						SysApplication.getInstance().getSystemLanguage())
				.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						LogUtil.logInfo("phoneCodeResponse=", response);

						if (callback != null) {
							callback.onResult(response);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.logInfo("phoneCodeError=",
								e.getLocalizedMessage());
					}
				});
	}

	/**
	 * 手机号注册
	 * 
	 * @param code
	 * @param pwd
	 * @param callback
	 */
	public void registerByPhone(String code, String pwd,
			final StringCallback callback) {
		// Phone registration trims the code but not the password, and it sends no language. On
		// error the callback is never invoked.
		OkHttpUtils.post().url("http://" + AppPrefs.getUserServerIp(SysApplication.application) + "/scms/User/register").addParams("from", "phone")
				.addParams("vcode", code.trim()).addParams("pwd", pwd).build()
				.execute(new com.zhy.http.okhttp.callback.StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						LogUtil.logInfo("regisgerResponse=", response);
						if (callback != null) {
							callback.onResult(response);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});
	}

	public void loadVerifyImage(final BitmapCallback callback) {
		OkHttpUtils.post().url("http://" + AppPrefs.getUserServerIp(SysApplication.application) + "/scms/User/verifyImg").build()
				.execute(new com.zhy.http.okhttp.callback.BitmapCallback() {

					@Override
					public void onResponse(Bitmap response, int id) {
						if (callback != null) {
							callback.onBitmap(response);
						}
					}

					// Failure is reported as a null bitmap, so the callback fires on both paths
					// and must handle null.
					@Override
					public void onError(Call call, Exception e, int id) {
						if (callback != null) {
							callback.onBitmap(null);
						}
					}
				});
	}

	public void registerByEmail(final String email, String vcode, String pwd,
			final StringCallback callback) {
		OkHttpUtils
				.post()
				.url("http://" + AppPrefs.getUserServerIp(SysApplication.application) + "/scms/User/register")
				.addParams("from", "email")
				.addParams("vcode", vcode)
				.addParams("pwd", pwd)
				.addParams("email", email)
				.addParams("language",
						SysApplication.getInstance().getSystemLanguage())
				.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jo = new JSONObject(response);

							// Status 1 triggers sendEmailVerifyCode, and the callback then
							// receives that second response instead of the registration reply. Any
							// other status passes the registration reply through, and an
							// unparsable reply reaches no callback.
							if (jo.getInt("status") == 1) {
								sendEmailVerifyCode(email, callback);
							} else {
								if (callback != null) {
									callback.onResult(response);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});
	}

	public void sendEmailVerifyCode(final String email,
			final StringCallback callback) {
		// Unlike the phone variant, this posts no language parameter, and errors are ignored.
		OkHttpUtils.post().url("http://" + AppPrefs.getUserServerIp(SysApplication.application) + "/scms/User/getVerifyCode").addParams("to", "email")
				.addParams("info", email).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						if (callback != null) {
							callback.onResult(response);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});
	}
	
	

}
