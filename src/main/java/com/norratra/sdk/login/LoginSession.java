/*
 * Runs a configurable login handshake built by LoginSessionBuilder and reports one JSON result to
 * its JsonCallback. startLogin() disconnects any earlier session, then SessionConnectThread
 * prepares a looper, connects the shared SocketClient and loops until disconnect() quits it. Login
 * type 1 goes clientlink, getVersion, then the login request; other types go getVersion,
 * checkActivate and on status 9 telActivate before logging in. Each request arms the shared
 * timeoutTask for eight seconds with a step code shown in the timeout message, and each reply to
 * handler cancels it.
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.util.AppUtils;
import com.norratra.sdk.util.LogUtil;

import org.json.JSONObject;

/** 登录协议的默认连接
 * 
 * **/
public class LoginSession {

	private String version;
	private String host; // 服务器ip
	/**
	 * The connect port is port + attempts, e.g. port 5000 with attempts 0 gives "5000".
	 */
	private int port;

	/**
	 * Set from the getVersion reply; 300 and above enables the new protocol, 330 and above
	 * switches the login request URL.
	 */
	public int versionCode;

	private Context context; // 上下文
	/**
	 * Static, so every session shares one socket and isConnected() reports on the latest one.
	 */
	private static SocketClient socketClient; // 连接客户端

    public static boolean loginInProgress;
	/**
	 * Volatile because the connect thread writes it and disconnect() clears it from another
	 * thread.
	 */
	private static volatile Looper connectLooper; // 连接线程的消息循环
	private SessionConnectThread connectThread; // 连接线程
	private boolean newVersion;
	private String userName; // 用户名
	private String password; // 密码
	/**
	 * Sent as the lang parameter of the login request.
	 */
	private String language = "cn";
	private String clientId;
	private int clientType = 2;
	private int attempts;
	private int loginType;
	private Callbacks.JsonCallback callback;
	private Callbacks.TextCallback pushListener;

	/**
	 * Copies the builder's values; with no withLanguage call, language stays the builder's "cn"
	 * and clientType its default 2.
	 */
	public LoginSession(LoginSessionBuilder builder) {
		this.attempts = 0;
		this.context = builder.context;
		host = builder.host;
		port = builder.port;
		clientId = builder.clientId;
		loginType = builder.loginType;
		clientType = builder.clientType;
		userName = builder.userName;
		password = builder.password;
		language = builder.language;
		callback = builder.callback;
		pushListener = builder.pushListener;
	}

	private Callbacks.BooleanCallback networkListener = new Callbacks.BooleanCallback() {

		@Override
		public void onStatus(boolean status) {
			// Type 1 waits 100 ms and starts with clientlink; any other type starts with
			// getVersion.
			if(loginType == 1){
				sleep(100);
				sendClientLink();
			}else{
				sendGetVersion();
			}
		}
	};

    public static boolean isConnected(){
        if(socketClient != null){
            return socketClient.isConnected();
        }
        return false;
    }

	/**
	 * Stops the socket and quits the connect looper, leaving loginInProgress unchanged.
	 */
	public static void disconnect() {
		if (socketClient != null) {
			socketClient.setRunning(false);
		}
		Looper looper = connectLooper;
		if (looper != null) {
			connectLooper = null;
			looper.quit();
		}
	}

	public void startLogin() {
	    disconnect();

		loginInProgress = true;
        connectThread = new SessionConnectThread();
        connectThread.start();
	}

	// 连接服务器的进程,不能在主进程中连接
	class SessionConnectThread extends Thread{

		@Override
		public void run() {
			super.run();
			// Connects immediately after preparing the looper, then blocks in loop() until
			// disconnect().
			Looper.prepare();
			connectLooper = Looper.myLooper();

            connectSocket();

			Looper.loop();
		}
	}

	private void connectSocket() {
		try {
			// 初始化socket
			socketClient = SocketClient.getInstance();
			// Attached even when null, replacing any listener set by an earlier session.
			socketClient.setPushListener(pushListener);

			// 添加状态监听
			socketClient.setStatusListener(networkListener);

			// 连接目标主机
			socketClient = SocketClient.connect(context, host, "" + (port + attempts), 1);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("socket", "init socket error");
			returnLoginResult(false, "无法连接到主机!");
		}
	}

	// 发送请求
	private void sendRequest(String url, Message cb) {
		// A false return from send() ends the attempt with a failure; with no socket nothing is
		// sent.
		if (socketClient != null && !socketClient.send(url, cb, null)) {
			returnLoginResult(false, "请求发送失败!");
		}
	}

	// 连接服务器并绑定移动设备
	private void sendClientLink() {
		Message msg = handler.obtainMessage();
		msg.what = 50;
		// Step codes: 002 clientlink, 003 getVersion, 005 login, 006 checkActivate, 007
		// telActivate; the shared task reports whichever was set last.
		timeoutTask.setErrorCode("[-1,002]");
		handler.postDelayed(timeoutTask, 8000);
		socketClient.setHandler(handler);
		socketClient.pendingType = 50;
		sendRequest("clientlink?id=" + clientId, msg);
	}

	// 获取系统版本信息
	private void sendGetVersion() {
		Message msg = handler.obtainMessage();
		// msg.what is left unset; only pendingType carries 51, the code case 51 handles.
		socketClient.pendingType = 51;
		timeoutTask.setErrorCode("[-1,003]");
		handler.postDelayed(timeoutTask, 8000);
		socketClient.setHandler(handler);
		sendRequest("getVersion", msg);
	}

	// 验证vc激活码
	private void sendCheckActivate() {
		timeoutTask.setErrorCode("[-1,006]");
		handler.postDelayed(timeoutTask, 8000);
		Message msg = handler.obtainMessage();
		msg.what = 53;
		sendRequest("checkActivate", msg);
	}

	// 验证手机激活号
	private void sendTelActivate() {
		timeoutTask.setErrorCode("[-1,007]");
		handler.postDelayed(timeoutTask, 8000);
		Message msg = handler.obtainMessage();
		msg.what = 54;
		sendRequest("telActivate", msg);
	}

	/**
	 * Applies the protocol flag and starts listening before the login request goes out.
	 */
	private void onVersionReady() {
		socketClient.newProtocol = newVersion;
		socketClient.startListening();

		sendLoginRequest();
	}

	// 登录授权验证
	private void sendLoginRequest() {
		timeoutTask.setErrorCode("[-1,005]");
		handler.postDelayed(timeoutTask, 8000);
		Message msg = handler.obtainMessage();
		msg.what = 52;

		String url;
		if (loginType == 1) {
			url = buildSolaLoginUrl();
		} else {
			url = buildLoginUrl();
		}

		sendRequest(url, msg);
	}

	/**
	 * Only versionCode 330 or more yields a URL; anything lower yields null.
	 */
	private String buildSolaLoginUrl() {
        if (versionCode >= 330) {
            return "SolaLogin?SolaId=" + userName + "&SolaPsw=" + password + "&device=ANDROID&version="
                    + AppUtils.getVersionName(context) + "&lang=" + language;
        } else {
            return null;
        }
	}

	/**
	 * Below 330 the request is login, otherwise loginV2, with the builder's language as lang.
	 */
	private String buildLoginUrl() {
        if (versionCode < 330)
            return "login?name=" + userName + "&psw=" + password + "&device=ANDROID&version="
                    + AppUtils.getVersionName(context) + "&lang=" + language;
        else
            return "loginV2?name=" + userName + "&psw=" + password + "&device=ANDROID&version="
                    + AppUtils.getVersionName(context) + "&lang=" + language;
	}

	// 返回登录成功结果
	private void sendGetServerName() {
		// Sends no request: it builds {status:1, version, msg} and reports it as success.
		try {
			JSONObject result = new JSONObject();
			result.put("status", 1);
			result.put("version", version);
			result.put("msg", "登录成功!");
			returnLoginResult(true, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure text without "status" in it, including null, is wrapped as {status:0, msg}; a
	 * failure text already containing it, such as a raw login reply, and every success pass
	 * through unchanged.
	 */
	private void returnLoginResult(boolean isSuccess, String msg) {
		loginInProgress = false;
		if (!isSuccess && socketClient != null) {
			socketClient.setRunning(false);
			socketClient.setHandler(null);
			socketClient.pendingType = -1;
		}

		try {
			if (!isSuccess && (msg == null || !msg.contains("status"))) {
				JSONObject result = new JSONObject();
				result.put("status", 0);
				result.put("msg", msg);

				if (callback != null) {
					callback.onResult(result.toString());
				}
			} else {
				if (callback != null) {
					callback.onResult(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 10000 gets its own text; any other code is appended to a generic message.
	 */
	private String errorMessage(int status) {
		if (status == 10000) {
			return "目标主机离线";
		}
		return "连接云端主机失败，错误码：" + status;
	}

	/**
	 * Unparsable replies leave status 0, which every case treats as failure.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			removeCallbacks(timeoutTask);

			int status = 0;
			String message = null;
			JSONObject response = null;

			try {
				response = new JSONObject(msg.obj.toString());
				if (response != null) {
					status = response.getInt("status");
					if (!response.isNull("msg")) {
						message = response.getString("msg");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {

			case 50:
				socketClient.setHandler(null);
				socketClient.pendingType = -1;
				if (status == 1) {
					sendGetVersion();
				} else {
					// 连接主机异常
					returnLoginResult(false, errorMessage(status));
				}
				break;

			case 51:
				socketClient.setHandler(null);
				socketClient.pendingType = -1;
				// 210 marks a version reply; a missing version field also ends in the same failure
				// as any other status.
				if (status == 210) {
					try {
						version = response.getString("version");
						versionCode = versionToInt(version);
						newVersion = versionCode >= 300;
						socketClient.newProtocol = newVersion;
						
						sleep(200);
						if (loginType == 1) {
							onVersionReady();
						} else {
							sendCheckActivate();
						}
					} catch (Exception e) {
						e.printStackTrace();
						returnLoginResult(false, "登录失败，错误代码:210");
					}
				} else {
					returnLoginResult(false, "登录失败，错误代码:210");
				}
				break;

			case 52:
				// Success goes straight to the final result; failure passes the raw reply, which
				// already contains status.
				boolean isSuccess = status == 1;
				if (isSuccess) {
					sendGetServerName();
				} else {
					returnLoginResult(isSuccess, msg.obj.toString());
				}
				break;

			// 1 proceeds to login, 9 asks for phone activation, anything else fails with the
			// server's msg.
			case 53:
				if (status == 1) {
					onVersionReady();
				} else if (status == 9) {
					sendTelActivate();
				} else {
					returnLoginResult(false, message);
				} 
				break;

			case 54:
				// Only 14 counts as a successful phone activation.
				if (status == 14) {
					onVersionReady();
				} else {
					returnLoginResult(false, message);
				}
				break;
			}
		}
	};

	/**
	 * Starts with an empty code; every step sets its own code before posting it.
	 */
	private TimeoutTask timeoutTask = new TimeoutTask("");

	class TimeoutTask implements Runnable {

		private String errorCode;

		public void setErrorCode(String code){
			this.errorCode = code;
		}

		public TimeoutTask(String code){
			errorCode = code;
		}

		@Override
		public void run() {
			// For example, a login request timing out reports its code [-1,005].
			returnLoginResult(false, String.format("登录超时，错误码：%s", errorCode));
		}
	}

	private int versionToInt(String ver) {
		return AppUtils.versionCode(ver);
	}

	private void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unset fields stay at defaults: port 0, loginType 0 (the non-1 path), clientType 2, language
	 * "cn", null callbacks and context.
	 */
	public static class LoginSessionBuilder {

		private String userName;
		private String password;
		private String clientId;
		private String host;
		private int port;
		private int clientType = 2;
		private int loginType;
		private String language = "cn";
		private Callbacks.JsonCallback callback;
		private Callbacks.TextCallback pushListener;
		private Context context;

		public LoginSessionBuilder withContext(Context ctx) {
			this.context = ctx;
			return this;
		}

		public LoginSessionBuilder withHost(String host) {
			this.host = host;
			return this;
		}

		public LoginSessionBuilder withPort(int port) {
			this.port = port;
			return this;
		}

		public LoginSessionBuilder withClientId(String id) {
			this.clientId = id;
			return this;
		}

		public LoginSessionBuilder withLoginType(int type) {
			this.loginType = type;
			return this;
		}

		public LoginSessionBuilder withUserName(String userName) {
			this.userName = userName;
			return this;
		}

        public LoginSessionBuilder withPassword(String password) {
            this.password = password;
            return this;
        }

        public LoginSessionBuilder withLanguage(String language) {
            this.language = language;
            return this;
        }

        public LoginSessionBuilder withCallback(Callbacks.JsonCallback callback) {
            this.callback = callback;
            return this;
        }

        public LoginSessionBuilder withPushListener(Callbacks.TextCallback pushListener){
		    this.pushListener = pushListener;
		    return this;
        }

		public LoginSession build() {
			return new LoginSession(this);
		}
	}

}
