/*
 * Finds devices on the local network over UDP. One thread sends a fixed probe three times to the
 * search address on port 7777. Another thread binds the first free port from 7778 upward and
 * collects replies; each reply is gathered until it ends with a newline, decrypted through
 * PathUtil, de-duplicated by its text, added to devices if it parses as JSON, and answered with an
 * ACK. The sender sets finished after about 1.5 s, which ends both the listener loop and the wait
 * in startSearch, and startSearch then posts the collected array to a Handler.
 */
package com.calletor.smarthomeforlinuxapp.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSearcher {
	/**
	 * Set by sendProbe once the probe round ends, or when sending fails. Both listen and
	 * startSearch wait on it.
	 */
	private boolean finished;
	private boolean filterEnabled;
	/**
	 * Decrypted reply texts seen so far, used to drop repeats. listen creates it on first use.
	 */
	private List<String> foundDevices;
	private JSONArray devices;

	/**
	 * Ends up holding the port the listener actually bound, because listen replaces the
	 * constructor value while searching from 7778.
	 */
	private int port;

	public boolean isFinished() {
		return finished;
	}

	private final int basePort;
	/**
	 * Set true in the constructor. sendProbe sets finished and resultCode only while this is true.
	 */
	private volatile boolean running;

	// 配置
	private final String probeMessage = "device=ANDROID&key=smarthome\r\n"; // 探测消息

	private final int retryTimes;
	private final int waitSeconds;
	// 运行时参数
	private DatagramSocket socket;
	/**
	 * Chosen in sendProbe: with filtering on and at least one device found it is 6000002,
	 * otherwise 6000001.
	 */
	private int resultCode;
	/** Where the probe goes: the setting searchAddress (AppPrefs.getSearchAddress), by default the broadcast address. */
	private String searchAddress = "255.255.255.255";

	public DeviceSearcher(int port, int basePort, int retryTimes, int waitSeconds) {
		this.port = port;
		this.basePort = basePort;
		this.retryTimes = retryTimes;
		this.waitSeconds = waitSeconds;
		
		this.running = true;
		this.finished = false;
		this.filterEnabled = false;
		this.foundDevices = null;
	}
	
	/**
	 * The sender and the listener start at the same time. Because the probes are spaced 500 ms
	 * apart, the listener has time to bind before the round ends.
	 */
	public void start4() {
		// 1.启动发送线程
		new Thread(){
			@Override
			public void run() {
				sendProbe();
			}
		}.start();
		// 2.启动监听线程
		new Thread(){
			@Override
			public void run() {
				listen();
			}
		}.start();
	}

	void sendProbe() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			DatagramPacket dp = new DatagramPacket(probeMessage.getBytes(), probeMessage.getBytes().length,
                    InetAddress.getByName(searchAddress), 7777);
			// Three sends with 500 ms sleeps make the probe phase last about 1.5 s before finished
			// is set.
			for(int i=0; i<3;i++) {
				socket.send(dp); // 发送探测请求
				Thread.sleep(500);
			}
			if (this.isRunning()) {
				if ((filterEnabled) && (foundDevices != null) && (foundDevices.size() > 0)) {
					resultCode = 6000002;
				} else {
					resultCode = 6000001;
				}
				this.finished = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.finished = true;
		} catch (InterruptedException e) {
			// Unlike the IOException path, an interruption leaves finished false.
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	/**
	 * 监听UDP消息线程
	 */
	void listen() {
		byte[] data = new byte[2048];
		try {
			if (foundDevices == null) {
				foundDevices = new ArrayList<String>();
			}
			if (devices == null) {
				devices = new JSONArray();
			}
			boolean isLocalPort=false;
			// For example, if 7778 is taken, bind throws, port becomes 7779 and the loop tries
			// again until some port binds.
			port=7778;
			// 从7778开始寻找可绑定的端口
			do{
				try {
					socket = new DatagramSocket(null);
					// SO_REUSEADDR has to be set before bind, which is why the socket is first
					// created unbound by passing null.
					socket.setReuseAddress(true);
					socket.bind(new InetSocketAddress(port));
					isLocalPort=socket.isBound();
				} catch (Exception e) {
					e.printStackTrace();
					port++;
					socket=null;
				}
			}while (socket==null || !isLocalPort);

			if (socket != null) {
				DatagramPacket dp = new DatagramPacket(data, data.length);
				// If no packet arrives for 3 s, receive throws SocketTimeoutException, an
				// IOException, which leaves the loop and ends listen even if finished is still
				// false.
				socket.setSoTimeout(3000);	//跳出无网络中的死循环
				StringBuffer str = new StringBuffer();
				while ((!this.finished))	{
					socket.receive(dp);
					String str1 = new String(dp.getData(), dp.getOffset(), dp.getLength(), "utf-8");
					// A datagram that does not end in "\n" is buffered as a fragment and joined to
					// the next one that does; "abc" followed by "def\n" yields "abcdef\n".
					if (!str1.endsWith("\n")) {	//从新搜索
						str.append(str1);
						continue;
					}
					str1 = str + str1;	//解密数据
					str.setLength(0);
					// The whole joined text, newline included, is decrypted. The result is used
					// both as the duplicate key and as the JSON source.
					String aes = PathUtil.getInstance().decrypt(str1);
                    LogUtil.logDebug("search", "aes:" + aes );
					// A repeated reply is not stored again, but it still gets an ACK below.
					if (!foundDevices.contains(aes)) {
						foundDevices.add(aes);
						try {
							JSONObject jsonObject = new JSONObject(aes);
							devices.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					sendAck(dp);	//发回响应
				}
				socket.close();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	// 确认应答 发送UDP消息
	private void sendAck(DatagramPacket dp) {
		try {
			DatagramSocket datagramSocket = new DatagramSocket();
			// The ACK goes back to the address and port taken from the received packet, sent from
			// a new socket for each ACK.
			DatagramPacket dp1 = new DatagramPacket("ACK\r\n".getBytes(), "ACK\r\n".getBytes().length, dp.getAddress(), dp.getPort()
			);
			datagramSocket.send(dp1);
			datagramSocket.close();
			System.out.println("dp:" + new String(dp1.getData()));
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setFilterEnabled(boolean enabled) {
		filterEnabled = enabled;
	}

	/**
	 * Returns the live array that the listener keeps filling, not a copy, and null before listen
	 * has created it.
	 */
	public JSONArray getDevices() {
		return devices;
	}

	//搜索设备
	public static void startSearch(final Context context, final Handler mHandler) {
		LogUtil.logDebug("getList:", "开始搜索...");
		new Thread(){
			@Override
			public void run()  {
				// These constructor arguments do not change the probe port 7777 or the listen
				// search from 7778, because both are fixed in sendProbe and listen.
				final DeviceSearcher finder = new DeviceSearcher(5000, 7777, 3, 5);
				// Uses the "cloudServerInfo" preference and keeps the broadcast default when the
				// key is absent. It must be set before start4 so that sendProbe sees it.
				finder.searchAddress = context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE)
						.getString("searchAddress", finder.searchAddress);
				finder.setFilterEnabled(true);
				finder.start4();
				// This thread waits here until the sender sets finished.
				while (!finder.isFinished()) {
					try {
						Message message = mHandler.obtainMessage();
						message.what = 1;
						message.obj = finder.getDevices();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The handler gets what = 1 with the devices array, which may be empty, or null if
				// the listener never created it.
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.obj = finder.getDevices();
				message.sendToTarget();
				LogUtil.logDebug("getList", "搜索结束");
			}
		}.start();
	}
	
	public boolean isRunning() {
		boolean result;
		// Reads running while holding this object's lock.
		synchronized (this) {
			result = this.running;
		}
		return result;
	}
}
