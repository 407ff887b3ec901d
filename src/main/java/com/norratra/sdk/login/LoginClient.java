/*
 * Runs a socket login handshake on a background looper thread and reports the outcome as a JSON
 * string. login() stops any earlier attempt and starts ConnectThread, which prepares a Looper,
 * connects the shared SocketClient and loops. The socket's status callback then sends clientlink
 * or getVersion, and each reply reaches handler under a step code (50–55) that picks the next
 * request or ends the attempt. Every request arms the shared timeoutTask for five seconds and
 * every reply cancels it. Static fields are shared by all instances, and pushListener can start
 * relogin() from stored preferences.
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratra.sdk.util.Prefs;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.util.AesUtils;
import com.norratra.sdk.util.AppUtils;
import com.norratra.sdk.util.LogUtil;

import org.json.JSONObject;

/** 登录协议的默认连接
 * 
 * **/
public class LoginClient {

	private String userName; // 用户名
	private String password; // 密码
	private String deviceId; // 设备id
	/**
	 * Static, so setAppId on any instance overwrites the value seen by every instance.
	 */
	private static String appId; // 应用id
	private String version;
	private String serverHost = "203.0.113.10"; // 默认服务器ip
	private String serverPort = "9000";
	private boolean retryPending;
	/**
	 * Selects the request chain: 1 takes the SolaLogin path and may ask for the server name; other
	 * values go through checkActivate/telActivate before the login/loginV2 request.
	 */
	private static int loginMode = 1; // 1:SOLA登录
	private int attempts = 0;
	private ConnectThread connectThread; // 连接线程
	private int versionCode;

	/**
	 * Set only by the LoginClientBuilder constructor; connecting, URL building and relogin() all
	 * read it, so a builder must be created before login().
	 */
	private static Context context; // 上下文
	/**
	 * Shared by all instances; connectSocket() replaces it with whatever SocketClient.connect
	 * returns.
	 */
	private static SocketClient socketClient; // 连接客户端
	/**
	 * In mode 1, true makes a successful login report success at once instead of first requesting
	 * the server name.
	 */
	public static boolean nameRequired;
	/**
	 * Set true by login() and back to false by stopClient() and by every result reported through
	 * returnLoginResult.
	 */
	public static boolean loginInProgress;
	/**
	 * Volatile because ConnectThread writes it while stopClient() reads and clears it from the
	 * caller's thread.
	 */
	private static volatile Looper connectLooper; // 连接线程的消息循环
	
	/**
	 * True when versionCode is at least 300; copied to socketClient.newProtocol.
	 */
	private boolean newVersion;
	private int clientType = 2;

	private LoginClient() {
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String passwrod) {
		this.password = passwrod;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppId(String appId) {
		LoginClient.appId = appId;
	}

	public void setRetryPending(boolean retryPending) {
		this.retryPending = retryPending;
	}

	private StringCallback successListener;

	private StringCallback failListener;

	private Callbacks.BooleanCallback networkListener = new Callbacks.BooleanCallback() {

		@Override
		public void onStatus(boolean status) {
			// The boolean passed in is not examined; only loginMode and clientType choose whether
			// the chain starts with clientlink or getVersion.
			if(loginMode == 1 && clientType == 2){
				sleep(100);
				sendClientLink();
			}else{
				sendGetVersion();
			}
		}
	};

	/**
	 * Copies connectLooper to a local before clearing and quitting it, so the check and quit() act
	 * on the same Looper; quitting lets Looper.loop() in ConnectThread return and the thread
	 * finish.
	 */
	public static void stopClient() {
		loginInProgress = false;
		if (socketClient != null) {
			socketClient.setRunning(false);
		}
		Looper looper = connectLooper;
		if (looper != null) {
			connectLooper = null;
			looper.quit();
		}
	}

	public void login(StringCallback successListener, StringCallback failListener) {
		LogUtil.debug("login--", "appID:" + appId + ",devid:" + deviceId + ",hostMonitor:" + this.failListener);
		this.successListener = successListener;
		this.failListener = failListener;

		// Shuts down the previous attempt's socket and looper before a new ConnectThread takes
		// them over.
		stopClient();

		loginInProgress = true;
		connectThread = new ConnectThread();
		connectThread.start();
	}

	// 连接服务器的进程,不能在主进程中连接
	class ConnectThread extends Thread{

		@Override
		public void run() {
			// The thread needs its own Looper; storing it lets stopClient() end the loop started
			// at the bottom of run().
			Looper.prepare();
			connectLooper = Looper.myLooper();
			super.run();

            try {
                // Waits 500 ms before connecting; an interrupt only prints the stack trace and the
                // connect goes ahead.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
		    connectSocket();

			// Blocks here until stopClient() quits this looper.
			Looper.loop();
		}
	}

	/**
	 * Listeners are attached to the getInstance() object before connect() is called; any exception
	 * is reported as a failure with status 0.
	 */
	private void connectSocket() {
		try {
			// 初始化socket
			socketClient = SocketClient.getInstance();
			if (pushListener != null) {
				socketClient.setPushListener(pushListener);
			}

			// 添加状态监听
			socketClient.setStatusListener(networkListener);

			// 连接目标主机
			socketClient = SocketClient.connect(context, serverHost, "" + serverPort, 1);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("socket", "init socket error");
			returnLoginResult(false, 0, "主机连接异常!");
		}
	}

	// 发送请求
	private void sendRequest(String url, Message cb) {
		// Nothing is sent when socketClient is null, so the already armed timeout ends the
		// attempt; a false return from send() cancels the timeout and reports status 700.
		if (socketClient != null && !socketClient.send(url, cb, null)) {
			handler.removeCallbacks(timeoutTask);
			returnLoginResult(false, 700, "请求发送失败!");
		}
	}

	// 连接服务器并绑定移动设备
	private void sendClientLink() {
		Message msg = handler.obtainMessage();
		msg.what = 50;
		// Every step arms the same timeoutTask for 5000 ms; handleMessage removes it before doing
		// anything else.
		handler.postDelayed(timeoutTask, 5000);
		socketClient.setHandler(handler);
		// pendingType carries the same code 50 that case 50 later resets to -1.
		socketClient.pendingType = 50;
		sendRequest("clientlink?id=" + deviceId, msg);
	}

	// 获取系统版本信息
	private void sendGetVersion() {
		Message msg = handler.obtainMessage();
		// msg.what is left unset here; only pendingType carries 51, the code case 51 handles.
		socketClient.pendingType = 51;
		handler.postDelayed(timeoutTask, 5000);
		socketClient.setHandler(handler);
		sendRequest("getVersion", msg);
	}

	// 验证vc激活码
	private void sendCheckActivate() {
		handler.postDelayed(timeoutTask, 5000);
		Message msg = handler.obtainMessage();
		msg.what = 53;
		sendRequest("checkActivate", msg);
	}

	// 验证手机激活号
	private void sendTelActivate() {
		handler.postDelayed(timeoutTask, 5000);
		Message msg = handler.obtainMessage();
		msg.what = 54;
		sendRequest("telActivate", msg);
	}

	/**
	 * Applies the protocol flag and starts listening on the socket before the login request goes
	 * out.
	 */
	private void onVersionReady() {
		socketClient.newProtocol = newVersion;
		socketClient.startListening();

		sendLoginRequest();
	}

	// 登录授权验证
	private void sendLoginRequest() {
		handler.postDelayed(timeoutTask, 5000);
		Message msg = handler.obtainMessage();
		msg.what = 52;

		String url;
		// For example, loginMode 1 with versionCode 340 sends SolaLogin; loginMode 2 with
		// versionCode 320 sends login.
		if (loginMode == 1) {
			url = buildSolaLoginUrl();
		} else {
			url = buildLoginUrl();
		}
		sendRequest(url, msg);
	}

	/**
	 * Only a versionCode of 330 or more yields a URL; anything lower yields null.
	 */
	private String buildSolaLoginUrl() {
        if (versionCode >= 330) {
            return "SolaLogin?SolaId=" + userName + "&SolaPsw=" + password + "&device=ANDROID&version="
                    + AppUtils.getVersionName(context) + "&lang=" + AppUtils.getRegion();
        } else {
            return null;
        }
	}

	/**
	 * Below 330 the request is login, otherwise loginV2; both carry name, psw, device, app version
	 * and region.
	 */
	private String buildLoginUrl() {
        if (versionCode < 330)
            return "login?name=" + userName + "&psw=" + password + "&device=ANDROID&version="
                    + AppUtils.getVersionName(context) + "&lang=" + AppUtils.getRegion();
        else
            return "loginV2?name=" + userName + "&psw=" + password + "&device=ANDROID&version="
                    + AppUtils.getVersionName(context) + "&lang=" + AppUtils.getRegion();
	}

	// 获取服务器名称
	private void sendGetServerName() {
		handler.postDelayed(timeoutTask, 5000);
		Message msg = handler.obtainMessage();
		msg.what = 55;
		sendRequest("getServerName", msg);
	}

	/**
	 * Success payload is {status:1, version, msg}, where version is the string taken from the
	 * getVersion reply.
	 */
	private void returnLoginSuccess() {
		try {
			JSONObject result = new JSONObject();
			result.put("status", 1);
			result.put("version", version);
			result.put("msg", "登录成功!");
			returnLoginResult(true, 1, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On failure the socket stops and its handler and pendingType are reset so no later reply
	 * drives the chain; failures are wrapped as {status, msg}. Both outcomes go to
	 * successListener, so callers read the status field to tell them apart.
	 */
	private void returnLoginResult(boolean isSuccess, int status, String msg) {
		LogUtil.debug("loginResultReturn:", isSuccess + "/" + msg);

		loginInProgress = false;
		if (!isSuccess && socketClient != null) {
			socketClient.setRunning(false);
			socketClient.setHandler(null);
			socketClient.pendingType = -1;
		}

		try {
			if (!isSuccess) {
				JSONObject result = new JSONObject();
				result.put("status", status);
				result.put("msg", msg);
				if (successListener != null) {
					successListener.onResult(result.toString());
				}
			} else {
				if (successListener != null) {
					successListener.onResult(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 10000 gets its own text; any other code is appended, e.g. 42 gives the generic text ending
	 * in 42.
	 */
	private String errorMessage(int status) {
		if (status == 10000) {
			return "目标主机离线";
		}
		return "连接云端主机失败，错误代码：" + status;
	}

	/**
	 * A missing status field is ignored; status 1 reports success, any other value reports its msg
	 * as a failure with status 0, and parse errors are swallowed.
	 */
	private StringCallback statusListener = new StringCallback() {

		@Override
		public void onResult(String data) {
			try {
				JSONObject result = new JSONObject(data);
				if (!result.isNull("status")) {
					if (result.getInt("status") == 1) {
						returnLoginSuccess();
					} else {
						String message = result.getString("msg");
						returnLoginResult(false, 0, message);
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the LoginClient.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply cancels the pending timeout first, even one whose what matches no case.
			removeCallbacks(timeoutTask);

			int status = 0;
			String message = null;
			JSONObject response = null;

			try {
				// If msg.obj is not JSON or lacks status, status stays 0, which every case below
				// treats as failure.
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
				// Clears the socket's handler link before the next step sets it again.
				socketClient.setHandler(null);
				socketClient.pendingType = -1;
				if (status == 1) {
					sendGetVersion();
				} else {
					// 连接主机异常
					returnLoginResult(false, 0, errorMessage(status));
				}
				break;

			case 51:
				LogUtil.debug("主机版本==", msg.obj.toString());
				socketClient.setHandler(null);
				socketClient.pendingType = -1;
				// 210 marks a version reply; e.g. a versionCode of 310 sets newVersion true but is
				// below the 330 the SolaLogin URL needs.
				if (status == 210) {
					try {
						version = response.getString("version");
						versionCode = versionToInt(version);
						newVersion = versionCode >= 300;
						socketClient.newProtocol = newVersion;
						
						sleep(200);
						if (loginMode == 1) {
							onVersionReady();
						} else {
							sendCheckActivate();
						}
					} catch (Exception e) {
						e.printStackTrace();
						returnLoginResult(false, 0, "登录失败，错误代码:200005");
					}
				} else {
					returnLoginResult(false, 0, "登录失败，错误代码:200005");
				}
				break;

			case 52:
				LogUtil.debug("SOLA登录返回:", msg.obj.toString());

				boolean isSuccess = status == 1;
				if (isSuccess) {
					if (loginMode == 2) {
						returnLoginSuccess();
					} else if (loginMode == 1) {
						if (!nameRequired) {
							sendGetServerName();
						} else {
							returnLoginSuccess();
						}
					}
				} else {
					// Passes the raw reply text as msg; returnLoginResult wraps it as {status:0,
					// msg}.
					returnLoginResult(isSuccess, 0, msg.obj.toString());
				}
				break;

			case 53:
				// 1 means already activated, 9 asks for phone activation next, any other code
				// fails with the server's msg.
				if (status == 1) {
					onVersionReady();
				} else if (status == 9) {
					sendTelActivate();
				} else {
					returnLoginResult(false, 0, message);
				} 
				break;

			case 54:
				// Only 14 counts as a successful phone activation.
				if (status == 14) {
					onVersionReady();
				} else {
					returnLoginResult(false, 0, message);
				}
				break;

			case 55:
				try {
					if (status == 1) {
						JSONObject sInfo = response.getJSONObject("data");
						String name = sInfo.getString("name");
						returnLoginSuccess();
					} else {
						returnLoginResult(false, 0, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * One instance is shared by every step, so removeCallbacks(timeoutTask) cancels whichever step
	 * is pending.
	 */
	private TimeoutTask timeoutTask = new TimeoutTask();

	class TimeoutTask implements Runnable {

		@Override
		public void run() {
			returnLoginResult(false, 0, "登录超时!");
		}
	}

	/**
	 * Used as the success callback of relogin(): a non-1 status is rewritten to 201 and sent to
	 * failListener, and if retryPending is set it is cleared and the raw data forwarded once to
	 * successListener.
	 */
	private StringCallback reloginListener = new StringCallback() {

		@Override
		public void onResult(String data) {
			LogUtil.debug("login.doReLogin=", "" + data);
			try {
				JSONObject result = new JSONObject(data);
				int status = result.getInt("status");
				if (result != null && status != 1) {
					if (failListener != null) {
						result.put("status", 201);
						failListener.onResult(result.toString());
					}
				}
				if (retryPending) {
					retryPending = false;
					if (successListener != null) {
						LogUtil.debug("requestRetry=", "" + data);
						successListener.onResult(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles server pushes: 201 and 701 start relogin(), 26 is acknowledged with acceptCache
	 * using its gid and forwarded, 214 is dropped, and every other status, including 0 from
	 * unparsable data, goes to failListener.
	 */
	private Callbacks.TextCallback pushListener = new Callbacks.TextCallback() {

		@Override
		public void onResult(String data) {
			LogUtil.debug("pushListener", data);

			int status = 0;
			int gid = 0;
			try {
				JSONObject obj = new JSONObject(data);
				if (!obj.isNull("status"))
					status = obj.getInt("status");
				if (status == 26) {
					if (!obj.isNull("gid"))
						gid = obj.getInt("gid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (status == 201 || status == 701) {
				// 后台重新登录
				LogUtil.debug("server_interrupt:",
						status + "/netState:" + NetworkUtil.getNetState(context));
				relogin();
			} else if (status == 26) {
				// 自动调用接口应答
				sendRequest("acceptCache?gid=" + gid, handler.obtainMessage());
				if (failListener != null) {
					failListener.onResult(data);
				}
			} else if (status != 214) {
				if (failListener != null) {
					failListener.onResult(data);
				}
			}
		}
	};

	/**
	 * Builds a fresh client from stored preferences; its login() calls stopClient(), so the
	 * current socket and looper are shut down first.
	 */
	public void relogin() {
		socketClient.setPushListener(pushListener);
		new LoginClientBuilder(context).buildFromStore().login(reloginListener,
				DeviceController.getInstance(context).listener);
	}

	/**
	 * With an access_token the uid is stored under key_appid and the token under key_token before
	 * relogin(); without one the data goes to failListener, and null data is ignored.
	 */
	private StringCallback tokenListener = new StringCallback() {

		@Override
		public void onResult(String data) {
			String token = null;
			if (data != null) {
				try {
					LogUtil.debug("refreshToken=", "received");
					JSONObject obj = new JSONObject(data);
					if (!obj.isNull("access_token")) {
						token = obj.getString("access_token");
					}
					if (token != null) {
						token = obj.getString("access_token");
						int userid = obj.getInt("uid");

						Prefs.put(context, "key_appid", userid);
						Prefs.put(context, "key_token", token);

						relogin();
					} else {
						if (failListener != null) {
							failListener.onResult(data);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public static class LoginClientBuilder {

		private String userName;
		private String password;
		private String deviceId;
		private String appId;
		private String serverHost;
		private String serverPort;
		private boolean retry;

		public LoginClientBuilder(Context ctx) {
			// Sets the static context shared by all LoginClient instances.
			LoginClient.context = ctx;
		}

		public LoginClientBuilder withDeviceId(String id) {
			this.deviceId = id;
			return this;
		}

		public LoginClientBuilder withAppId(String id) {
			this.appId = id;
			return this;
		}

		public LoginClientBuilder withUserName(String userName) {
			this.userName = userName;
			return this;
		}

		public LoginClientBuilder withRetry(boolean retry) {
			this.retry = retry;
			return this;
		}

		public LoginClient build() {

			LoginClient client = new LoginClient();

			if (serverHost != null) {
				client.setServerHost(serverHost);
			}
			if (serverPort != null) {
				client.setServerPort(serverPort);
			}
			if (deviceId != null) {
				client.setDeviceId(deviceId);
			}
			if (appId != null) {
				client.setAppId(appId);
			}
			if (userName != null) {
				client.setUserName(userName);
			}

			// An unset password falls back to the user name.
			if (password != null) {
				client.setPassword(password);
			} else {
				client.setPassword(userName);
			}

			client.setRetryPending(retry);

			return client;
		}

		/**
		 * Reads the encrypted device id and decrypts it, uses the stored user id as both user name
		 * and password, and turns the stored app id (default 0) into a string such as "0".
		 */
		public LoginClient buildFromStore() {
			LoginClient client = new LoginClient();
			String devid = AesUtils.getDefault().decrypt(Prefs.get(context, "key_devid", "").toString());
			String userid = Prefs.get(context, "key_userid", "").toString();
			String appid = String.valueOf(Prefs.get(context, "key_appid", Integer.valueOf(0)));
			client.setAppId(appid);
			client.setDeviceId(devid);
			client.setUserName(userid);
			client.setPassword(userid);
			client.setRetryPending(retry);

			return client;
		}
	}

	private int versionToInt(String ver) {
		return AppUtils.versionCode(ver);
	}

	/**
	 * Blocks the calling thread; an interrupt is only printed.
	 */
	private void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
