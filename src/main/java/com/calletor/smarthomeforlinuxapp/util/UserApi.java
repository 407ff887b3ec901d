package com.calletor.smarthomeforlinuxapp.util;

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
		OkHttpUtils
				.d()
				.a("http://203.0.113.1/scms/User/getVerifyCode")
				.a("to", "phone")
				.a("info", phone)
				.a("language",
						SysApplication.getInstance().getSystemLanguage())
				.a().b(new com.norratra.sdk.callback.StringCallback() {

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
		OkHttpUtils
				.d()
				.a("http://203.0.113.1/scms/User/getCodeLogin")
				.a("user", phone)
				.a("language",
						SysApplication.getInstance().getSystemLanguage())
				.a().b(new com.norratra.sdk.callback.StringCallback() {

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
		OkHttpUtils.d().a("http://203.0.113.1/scms/User/register").a("from", "phone")
				.a("vcode", code.trim()).a("pwd", pwd).a()
				.b(new com.norratra.sdk.callback.StringCallback() {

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
		OkHttpUtils.d().a("http://203.0.113.1/scms/User/verifyImg").a()
				.b(new com.calletor.smarthomeforlinuxapp.control.BitmapCallback() {

					@Override
					public void onResponse(Bitmap response, int id) {
						if (callback != null) {
							callback.onResult(response);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});
	}

	public void registerByEmail(final String email, String vcode, String pwd,
			final StringCallback callback) {
		OkHttpUtils
				.d()
				.a("http://203.0.113.1/scms/User/register")
				.a("from", "email")
				.a("vcode", vcode)
				.a("pwd", pwd)
				.a("email", email)
				.a("language",
						SysApplication.getInstance().getSystemLanguage())
				.a().b(new com.norratra.sdk.callback.StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jo = new JSONObject(response);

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
		OkHttpUtils.d().a("http://203.0.113.1/scms/User/getVerifyCode").a("to", "email")
				.a("info", email).a().b(new com.norratra.sdk.callback.StringCallback() {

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
