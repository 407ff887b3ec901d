/*
 * Checks whether a TCP port at an IP address accepts a connection and posts the result as a
 * JSONObject on a Handler message with what 1200001. run opens a blocking socket, so it must run
 * off the Android main thread.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.os.Handler;
import android.os.Message;

import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnectTask implements Runnable {

	private String ipAddress;
	private String port;
	private Handler replyHandler;

	/**
	 * 构造函数中初始化WiFi IP地址、通讯端口号以及回调接口
	 *
	 * @param ipAddress
	 *            网关IP地址
	 * @param port
	 *            通讯端口
	 * @param replyHandler
	 *            回调接口
	 */
	public WifiConnectTask(String ipAddress, String port, Handler replyHandler) {
		this.replyHandler = replyHandler;
		this.ipAddress = ipAddress;
		this.port = port;

	}

	@Override
	public void run() {

		Message message = replyHandler.obtainMessage();
		message.what = 1200001;
		// 1 means connected; 0 means the port did not parse or the connection failed; -1 means the
		// ip or port was null.
		int status = 0;
		int tvPort = 0;

		if (ipAddress != null && port != null) {
			LogUtil.logInfo("DeviceIsOnLine", "ip:" + ipAddress+"port:"+port);
			try {
				tvPort = Integer.parseInt(port);
				// Constructing the Socket connects, so reaching the next line means the device
				// answered.
				Socket soc = new Socket(ipAddress, tvPort);
				soc.setSoTimeout(10000);
				LogUtil.logInfo("AddWifiControllerdialog","设备在线："+ipAddress);
				status = 1;
				soc.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			status = -1;
			LogUtil.logInfo("DeviceIsOnLine", "status:" + status);
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ip", ipAddress);
			// Holds the parsed port, or 0 when parsing failed or was never attempted.
			jsonObject.put("port", tvPort);
			jsonObject.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		message.obj = jsonObject;

		if (replyHandler != null) {
			replyHandler.sendMessage(message);
		}
		LogUtil.logInfo("DeviceIsOnLine", "status:" + status);

	}

}
