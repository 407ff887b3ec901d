/*
 * Wraps one GizWifiDevice so callers can send framed byte commands to it and get learned remote
 * codes back. Every outgoing method builds a byte array and passes it to sendJson, which
 * subscribes the device if needed and writes the array under the "cmd_key" entry. Most frames
 * begin 0x59 0x4B, and most end 0x4E. Incoming binary data arrives through the anonymous
 * GizWifiDeviceListener, which hands it to WifiHandler.didReceiveData. That method parses learn
 * replies, trunk replies and save replies for the LearnCodeListener or OnTrunkReceiveListener.
 * Learning is a timed session that startLearn opens and learnStop or a 10 second timeout closes,
 * and connStatus tracks the device's network state.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.calvirio.sdk.ir.OnTrunkReceiveListener;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.model.SendType;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class DeviceController {
	private static String TAG = DeviceController.class.getSimpleName();
	private static byte initCode = 0x16;
	private GizWifiDevice mDevice;

	private Context ctx;
	/**
	 * Used to AES-encrypt and decrypt code strings and, in sendCMD(String), to turn a command
	 * string into bytes.
	 */
	private NativeCrypt crypt = new NativeCrypt();

	private DeviceController() {
	}

	public DeviceController(Context ctx) {
		this();
		this.ctx = ctx;
	}

	/**
	 * setDevice runs before the controller listener is stored; it does not call that listener, so
	 * the order is harmless.
	 */
	public DeviceController(Context ctx, GizWifiDevice gizWifiDevice,
			IDeviceControllerListener iDeviceControllerListener) {
		this(ctx);
		setDevice(gizWifiDevice);
		this.iDeviceControllerListener = iDeviceControllerListener;
	}

	public IDeviceControllerListener getiDeviceControllerListener() {
		return iDeviceControllerListener;
	}

	public void setiDeviceControllerListener(
			IDeviceControllerListener iDeviceControllerListener) {
		this.iDeviceControllerListener = iDeviceControllerListener;
	}

	private IDeviceControllerListener iDeviceControllerListener;

	public GizWifiDevice getDevice() {
		return mDevice;
	}

	/**
	 * Registers the shared listener so replies reach WifiHandler, and subscribes if needed. It
	 * then seeds connStatus: Controlled or Online give 1, Offline or Unavailable give 0, and any
	 * other status keeps the old value. Passing null stores no device and leaves connStatus alone,
	 * but getConnStatus then reports 0.
	 */
	public void setDevice(GizWifiDevice mDevice) {
		this.mDevice = mDevice;
		if (mDevice != null) {
			mDevice.setListener(gizWifiDeviceListener);
			// 订阅设备后按网络状态设置连接状态
			if (!mDevice.isSubscribed()) {
				mDevice.setSubscribe(true);
			}
			if (this.mDevice != null) {
				GizWifiDeviceNetStatus netStatus = this.mDevice.getNetStatus();
				switch (netStatus) {
				case GizDeviceControlled:
					setConnStatus(1);
					break;
				case GizDeviceOnline:
					setConnStatus(1);
					break;
				case GizDeviceOffline:
					setConnStatus(0);
					break;
				case GizDeviceUnavailable:
					setConnStatus(0);
					break;
				default:
					break;
				}
			}
		}
	}

	public void sendNightLight() {
		byte[] nightlight = {};

		try {
			sendJson(nightlight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void lightTest() {
		String data = new OrdyCompressCrypt().encode("");
		String str = "02" + crypt.aesEncrypt(data);
		sendCMD(str);
	}

	/**
	 * 发射命令
	 * 
	 * @param data
	 *            发射数据
	 * @param sendType
	 *            设备类型 1红外2射频3SP4透传
	 */

	public void sendCMD(String data, SendType sendType) {

		// Infrared goes through the string path, which converts with crypt.getCmdBytes. Trunk
		// sends the string's bytes in the platform default charset. Any other type sends nothing.
		switch (sendType) {
		case Infrared:
			sendCMD(data);
			break;
		case RadioFrequency:
			send433(data);
			break;
		case RadioFrequencySP:
			sendHW(data);
			break;
		case Trunk:
			sendTrunk(data.getBytes());
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 发送透传
	 */
	public void sendTrunk(byte[] data) {
		Logger.e(TAG, "透传长度为："+data.length);
		// Payloads longer than 6752 bytes are logged and dropped. Otherwise a five-byte header is
		// prepended: three fixed bytes, then the length as high and low bytes. For example, 300
		// bytes give train[3]=1 and train[4]=44 (256+44), for 305 bytes in all with no trailer
		// byte.
		if (data.length > 6752) {
			Logger.e(TAG, "数组长度不能大于844");
		} else {
			byte[] train = new byte[data.length + 5];
			System.arraycopy(data, 0, train, 5, data.length);
			train[0] = 0x59;
			train[1] = 0x4b;
			train[2] = 0x1f;
			train[3] = (byte) (data.length / 256);
			train[4] = (byte) (data.length % 256);
			sendCMD(train);
		}

	}

	/**
	 * Prints each byte as a signed decimal joined by commas, so {0x59, (byte)0xFF} becomes
	 * "89,-1".
	 */
	public static String byte2Str(byte[] b) {
		String back = "";
		for (int i = 0; i < b.length; i++) {
			if (back.equals("")) {
				back = back + (int) b[i];
			} else {
				back = back + "," + (int) b[i];
			}
		}
		return back;
	}

	/**
	 * bCanUse is always true, so the write is always tried. The result is true in every case, and
	 * a write error shows only as a printed stack trace or the null-device log.
	 */
	private boolean sendCMD(byte[] data) {

		Log.d("SEND_CMD", byte2Str(data));

		if (bCanUse()) {
			try {

				sendJson(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 *开始学习回调
	 */
	private LearnCodeListener learnCodeListener;

	/**
	 * Must be called before startLearn or startLearn433or315, which only log without it. The same
	 * listener also gets timeout failures and save replies.
	 */
	public void initLearn(LearnCodeListener learnCodeListener) {
		this.learnCodeListener = learnCodeListener;
	}

	/**
	 * 发送初始化按键码
	 */
	public void appleInit() {
		sendCode(initCode);
	}

	/**
	 * Sends a four-byte frame with code in the third position.
	 */
	public void sendCode(byte code) {
		
		byte[] KEY_CODE = new byte[] { 0x59, 0x4B, code, 0x4E };

		try {
			sendJson(KEY_CODE);
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * The LEARN_START message begins the handler's 10 ms polling. A second start while a session
	 * runs is ignored by the handler's isStarted check.
	 */
	public void startLearn() {
		if (learnCodeListener != null) {
			sendCMD(new byte[] {});
			mHandler.sendEmptyMessage(Status.LEARN_START);
		} else {
			Logger.d(TAG, "LearnCodeListener is null1 ,请设置学习监听");

		}
	}

	public void startLearn433or315() {
		if (learnCodeListener != null) {
			sendCMD(new byte[] {});
			mHandler.sendEmptyMessage(Status.LEARN_START);
		} else {
			Logger.d(TAG, "LearnCodeListener is null1 ,请设置学习监听");

		}
	}


	/**
	 * LEARN_STOP clears isStarted and cancels pending polls. After that, replies are no longer
	 * parsed as learn results, though trunk and 0x27 replies are still handled.
	 */
	public void learnStop() {
		sendCMD(new byte[] {});
		mHandler.sendEmptyMessage(Status.LEARN_STOP);
	}

	public void learnStop433or315() {
		sendCMD(new byte[] {});
		mHandler.sendEmptyMessage(Status.LEARN_STOP);
	}


	/**
	 * The hex string must decode to at least two bytes; with fewer, the copy length is negative
	 * and arraycopy throws. A parse failure returns silently.
	 */
	public void sendHW(String data) {
		if (!TextUtils.isEmpty(data)) {
			byte[] src;
			try {
				src = CryptUtils.string2Byte(data);
			} catch (Exception e) {
				return;
			}
			// The first two decoded bytes are dropped and the rest start at index 7. For example,
			// 10 source bytes give a 16-byte frame: src[2..9] go to dest[7..14], with 0x4E at
			// dest[15].
			byte[] dest = new byte[src.length + 6];
			System.arraycopy(src, 2, dest, 7, src.length - 2);
			dest[0] = 0x59;
			dest[1] = 0x4b;
			dest[2] = data.startsWith("18") ? (byte) 0x34 : (byte) 0x35;
			dest[3] = 0x8;

			dest[4] = 0x0;
			dest[5] = 0x26;
			dest[6] = 0x02;

			dest[dest.length - 1] = 0x4E;
			sendCMD(dest);
		}
	}

	/**
	 * 发射433或315命令
	 * 
	 * @param data
	 *            发射数据
	 */

	public void send433(String data) {
		// Strings of eight characters or fewer send nothing. Unlike sendHW, a parse exception here
		// is not caught.
		if (TextUtils.isEmpty(data)) {
			Logger.e(TAG, "");
		} else if (data.length() > 8) {
			byte[] src = CryptUtils.string2Byte(data);
			byte[] dest = new byte[src.length + 6];
			System.arraycopy(src, 2, dest, 7, src.length - 2);
			dest[0] = 0x59;
			dest[1] = 0x4b;
			// The tag comes from the first decoded byte, and dest[3] and dest[4] stay zero.
			dest[2] = src[0];
			dest[5] = 0x26;
			dest[6] = 0x02;

			dest[dest.length - 1] = 0x4E;
			sendCMD(dest);
		}
	}

	public void saveCodeInDevice(int keyPosition, int moduleId, int moduleType,
			String str) {
		byte KEY_TAG = 0x11;
		// Codes starting "18", "19" or "22" get their matching tag and are encrypted with
		// aesEncrypt2 behind "02". Codes starting "01" or "02" are Base64-decoded, decrypted and
		// re-encrypted with aesEncrypt2, keeping their prefix. Any other code is sent unchanged
		// with tag 0x11. str must not be null.
		if (str.startsWith("18")) {
			KEY_TAG = 0x18;
			str = "02" + crypt.aesEncrypt2(str);// 射频码需要加密
		} else if (str.startsWith("19")) {
			KEY_TAG = 0x19;
			str = "02" + crypt.aesEncrypt2(str);// 射频码需要加密
		} else if (str.startsWith("22")) {
			KEY_TAG = 0x22;
			str = "02" + crypt.aesEncrypt2(str);// 射频码需要加密
		} else if (str.startsWith("01") || str.startsWith("02")) {
			String codeStr = str.startsWith("01") ? "01" : "02";
			String yangStr = crypt.aesDecrypt(Base64.decode(str.substring(2),
					Base64.DEFAULT));
			str = codeStr + crypt.aesEncrypt2(yangStr);
		}
		String remote = str;
		// The frame is eight header bytes, the string bytes and a trailer. For example, a 20-byte
		// string makes a 29-byte frame with the string at 8..27 and 0x4E at 28.
		byte[] data = new byte[9 + remote.getBytes().length];
		data[0] = 0x59;
		data[1] = 0x4B;
		data[2] = 0x27;
		// getNum maps only 1 to 10, so positions, module ids or types outside that range are sent
		// as 0.
		data[3] = getNum(keyPosition);
		data[4] = getNum(moduleId);
		data[5] = 0;
		data[6] = getNum(moduleType);
		data[7] = KEY_TAG;
		byte[] data1 = remote.getBytes();
		System.arraycopy(data1, 0, data, 8, data1.length);
		data[data.length - 1] = 0x4E;
		sendCMD(data);
	}

	public void deleteScene(int data) {
		// Five-byte frame. The scene number goes through getNum, so only 1 to 10 are sent as
		// themselves.
		byte[] sendData = new byte[5];
		sendData[0] = 0x59;
		sendData[1] = 0x4B;
		sendData[2] = 0x28;
		sendData[3] = getNum(data);
		sendData[4] = 0x4E;
		sendCMD(sendData);
	}

	public void sendScene(int sceneId) {
		byte[] sendData = new byte[5];
		sendData[0] = 0x59;
		sendData[1] = 0x4B;
		sendData[2] = 0x29;
		sendData[3] = getNum(sceneId);
		sendData[4] = 0x4E;
		sendCMD(sendData);
	}

	/**
	 * Returns the value as a byte for 1 to 10 and 0 for anything else: getNum(7) is 0x07 and
	 * getNum(11) is 0.
	 */
	public static byte getNum(int temp) {
		byte moduleByte = 0;
		switch (temp) {
		case 1:
			moduleByte = 0x01;
			break;
		case 2:
			moduleByte = 0x02;
			break;
		case 3:
			moduleByte = 0x03;
			break;
		case 4:
			moduleByte = 0x04;
			break;
		case 5:
			moduleByte = 0x05;
			break;
		case 6:
			moduleByte = 0x06;
			break;
		case 7:
			moduleByte = 0x07;
			break;
		case 8:
			moduleByte = 0x08;
			break;
		case 9:
			moduleByte = 0x09;
			break;
		case 10:
			moduleByte = 0x0a;
			break;
		default:
			break;
		}
		return moduleByte;
	}

	/**
	 * Message codes read from msg.what in WifiHandler.handleMessage.
	 */
	class Status {
		final static int LEARN_START = 1000;
		final static int LEARN_STOP = 1001;
		final static int LEARNNING = 1004;
		final static int LEARN_SUCCESS = 1002;// 数据成功返回
		final static int LEARN_FAIL = 1003;// 数据失败返回
		final static int LISNTER_TIMER = 1005;// 监听遥控是否断开
	}

	/**
	 * Runs the learn session state: isStarted and startLearningTime are shared between
	 * handleMessage and didReceiveData.
	 */
	class WifiHandler extends Handler {
		private boolean isStarted = false;
		private int learningTime = 10 * 1000;
		private long startLearningTime = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Records the start time and schedules the first poll 10 ms later, but only when no
			// session is running.
			case Status.LEARN_START:
				Logger.e(TAG, "正在发送设备的红外数据");
				if (!isStarted) {
					startLearningTime = System.currentTimeMillis();
					isStarted = true;
					sendEmptyMessageDelayed(Status.LEARNNING, 10);
				}
				break;
			case Status.LEARN_STOP:
				Logger.e(TAG, "");
				isStarted = false;
				removeMessages(Status.LEARNNING);
				break;
			case Status.LEARNNING:
				if (!Utility.isEmpty(mDevice)) {
					// Once more than 10 seconds have passed, the session ends and the listener
					// gets DATA_LEARNING_FAILED. Otherwise the poll reschedules itself while
					// isStarted holds. When Utility.isEmpty reports the device empty, no further
					// poll is scheduled.
					if (System.currentTimeMillis() - startLearningTime > learningTime) {
						isStarted = false;
						if (learnCodeListener != null) {
							learnCodeListener.didReceiveData(
									DeviceDataStatus.DATA_LEARNING_FAILED, new String(new byte[] {}));
						} else {
							Logger.d(TAG,"");
						}
						removeMessages(Status.LEARNNING);
					} else {
						if (isStarted) {
							sendEmptyMessageDelayed(Status.LEARNNING, 10);
						}
					}
				}
				break;
			case Status.LISNTER_TIMER:
				// iDeviceControllerListener is called without a null check here, so it must be set
				// before this message is handled.
				if (!ASK_SUCCESSED) {
					setConnStatus(0);
					iDeviceControllerListener.didUpdateNetStatus(mDevice,
							GizWifiDeviceNetStatus.GizDeviceOffline);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

		/**
		 * 设备返回的学习数据
		 * 
		 * @param data
		 */
		public void didReceiveData(byte[] data) {

			String receiveData = "";
			DeviceDataStatus state = DeviceDataStatus.DATA_SEND_OK;
			// Learn replies are parsed only during a session. Trunk and 0x27 replies below are
			// handled in any case.
			if (isStarted) {
				// Infrared reply: result[0]=0x01, result[1]=data[3], and data[5..length-2] fill
				// the rest, so the last byte is dropped. A 14-byte reply gives a 10-byte result,
				// which is hex-encoded, AES-encrypted and prefixed "02".
				if (data.length > 10 && (data[0] & 0xff) == 0x59
						&& (data[1] & 0xff) == 0x4b && data[2] == 0x14) {
					byte[] result = new byte[data.length - 4];
					System.arraycopy(data, 5, result, 2, data.length - 6);
					result[0] = 0x01;
					result[1] = data[3];
					String origin = Utility.bytesToHexString(result);
					String aesStr = "";
					Logger.q(TAG, "origin: " + origin);
					aesStr = "02" + crypt.aesEncrypt(origin);
					Logger.q(TAG, "aes: " + aesStr);
					receiveData = aesStr;
					state = DeviceDataStatus.DATA_LEARNING_SUCCESS;
					removeMessages(Status.LEARNNING);
					isStarted = false;
				} else if (data.length > 2 && (data[0] & 0xff) == 0x59
						&& (data[1] & 0xff) == 0x4B
						&& (data[2] == 0x18 || data[2] == 0x19)) {
					// A radio reply also needs 0x26 and 0x02 at indexes 3 and 4, and is laid out
					// like the infrared one but keeps data[2] as its first byte. It is hex-encoded
					// without encryption. Tag 0x18 is reported as 315 and 0x19 as 433; a short or
					// mismatched reply fails the session.
					if (data.length > 10 && data[3] == 0x26 && data[4] == 0x02) {

						byte[] result = new byte[data.length - 4];
						System.arraycopy(data, 5, result, 2, data.length - 6);
						result[0] = data[2];
						result[1] = 0x26;

						state = data[2] == 0x18 ? DeviceDataStatus.DATA_LEARNING_SUCCESS_315
								: DeviceDataStatus.DATA_LEARNING_SUCCESS_433;
						String dataStr = CryptUtils.bytesToHexString(result);
						Logger.d(TAG, "dataStr:" + dataStr);
						receiveData = dataStr;
						isStarted = false;
						removeMessages(Status.LEARNNING);
					} else {
						state = DeviceDataStatus.DATA_LEARNING_FAILED;
						removeMessages(Status.LEARNNING);
						isStarted = false;
					}

				} else if (data.length > 3 && (data[0] & 0xff) == 0x59
						&& (data[1] & 0xff) == 0x4B
						&& (data[2] & 0xff) == 0x15) {
					// 0x15 应答：继续等待学习结果
				} else {

					// Any reply that matches no known header ends the session as failed.
					state = DeviceDataStatus.DATA_LEARNING_FAILED;
					removeMessages(Status.LEARNNING);
					isStarted = false;
				}
				// When no code was built, the raw bytes, decoded with the default charset, are
				// what the listener gets.
				if (Utility.isEmpty(receiveData)) {
					receiveData = new String(data);
				}
				if (receiveData != null && receiveData.contains("")) {
					ASK_SUCCESSED = true;
				}
				Logger.q(TAG, "didReceiveData callDataStr:" + receiveData);
				if (learnCodeListener != null) {
					learnCodeListener.didReceiveData(state, receiveData);
				} else {
					Logger.d(TAG, "");
				}
			}
			Logger.q("DDDDDD", "origin: " + Utility.bytesToHexString(data));
			// Only the three header bytes are removed, so the listener also gets the two length
			// bytes. For example, 59 4B 1F 00 02 AA BB arrives as 00 02 AA BB.
			if (data.length >= 3 && (data[0] & 0xff) == 0x59
					&& (data[1] & 0xff) == 0x4b
					&& (data[2] & 0xff) == 0x1f) {
				byte[] train = new byte[data.length - 3];
				System.arraycopy(data, 3, train, 0, data.length - 3);
				if (onTrunkReceiveListener != null) {
					onTrunkReceiveListener.onTrunkReceive(train);
				}
			}
			// Matches the 0x27 command byte that saveCodeInDevice uses and is reported as
			// DATA_SAVE_SUCCESS. The header bytes are not checked.
			if (data.length == 4 && (data[2] & 0xff) == 0x27) {
				if (learnCodeListener != null) {
					learnCodeListener.didReceiveData(
							DeviceDataStatus.DATA_SAVE_SUCCESS, "");
				}
			}
		}
	}

	/**
	 * Handler() binds to the Looper of the constructing thread, so a DeviceController must be
	 * created on a thread that has one.
	 */
	private WifiHandler mHandler = new WifiHandler();
	private boolean ASK_SUCCESSED = true;
	/**
	 * 1 means online or controlled and 0 means offline. The field is public, so it can also be
	 * written directly.
	 */
	public int connStatus = calvirio_Net_0;
	private final static int calvirio_Net_0 = 0;// 离线

	public boolean bCanUse() {
		return true;
	}

	public void setConnStatus(int status) {

		connStatus = status;
	}

	/**
	 * Reports 0 whenever no device is held, and also stores that 0.
	 */
	public int getConnStatus() {
		if (mDevice == null) {
			connStatus = calvirio_Net_0;
		}
		return connStatus;
	}

	public void setOnTrunkReceiveListener(
			OnTrunkReceiveListener onTrunkReceiveListener) {
		this.onTrunkReceiveListener = onTrunkReceiveListener;
	}

	private OnTrunkReceiveListener onTrunkReceiveListener;
	private int toastOffline;
	private int toastOnline;
	private GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
		@Override
		public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device,
				boolean isSubscribed) {
			Logger.d(TAG, "didSetSubscribe result:" + result.getResult());
			// After a successful subscription, mDevice is replaced by the SDK's device instance.
			if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
				DeviceController.this.mDevice = device;
			}
		}

		@Override
		public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
				ConcurrentHashMap<String, Object> dataMap, int sn) {
			Logger.d(TAG,
					"didReceiveData  didReceiveData "
							+ mHandler.isStarted);
			// Only successful reports with a non-null "binary" entry go on, and that entry is cast
			// to byte[].
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && !dataMap.isEmpty()
					&& dataMap.get("binary") != null) {
				Logger.i(TAG, "binary:" + dataMap.get("binary").toString());
				byte[] bb = (byte[]) dataMap.get("binary");
				if (mHandler != null) {
					mHandler.didReceiveData(bb);
				}
			}
		}

		@Override
		public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device,
				ConcurrentHashMap<String, String> hardwareInfo) {
			Logger.d(TAG, "didGetHardwareInfo");
			if (iDeviceControllerListener != null) {
				iDeviceControllerListener.didGetHardwareInfo(result, device,
						hardwareInfo);
			} else {
				Logger.d(TAG, "");
			}
		}

		@Override
		public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
			Logger.d(TAG, "didSetCustomInfo");
			if (iDeviceControllerListener != null) {
				iDeviceControllerListener.didSetCustomInfo(result, device);
			} else {
				Logger.d(TAG, "");
			}
		}

		@Override
		public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

			Logger.d(TAG, "didUpdateNetStatus :" + device.getMacAddress()
					+ " status:" + netStatus);
			// mDevice must be set. Only updates for the held device's MAC address act. The switch
			// reads device.getNetStatus(), while the listener gets the netStatus parameter.
			if (device.getMacAddress().equals(mDevice.getMacAddress())) {
				switch (device.getNetStatus()) {
				case GizDeviceControlled:
					setConnStatus(1);
					toastOnline = 0;
					toastOffline = 0;
					break;
				case GizDeviceOnline:
					if (toastOnline <= 0) {
						setConnStatus(1);
					}
					break;
				case GizDeviceOffline:
				case GizDeviceUnavailable:
					// toastOffline is reset only by a Controlled status. For example, Offline sets
					// 0 and counts 1, Online sets 1, and a second Offline then leaves 1 in place.
					if (toastOffline <= 0) {
						setConnStatus(0);
						toastOffline++;

					}
					break;

				default:
					break;

				}
				if (iDeviceControllerListener != null) {
					iDeviceControllerListener.didUpdateNetStatus(device,
							netStatus);
				}
			}
		}

	};

	/**
	 * A null device logs and returns. Locking on the device object keeps concurrent writes from
	 * interleaving. The subscription is renewed before every write, which is sent with sn 0.
	 */
	private void sendJson(Object cmd) throws JSONException {
		if (mDevice == null) {
			Logger.e(TAG, "GizWifiDevice is null");
			return;
		}
		synchronized (mDevice) {
			ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
			hashMap.put("cmd_key", cmd);

			if (!mDevice.isSubscribed()) {
				mDevice.setSubscribe(true);
			}
			mDevice.write(hashMap, 0);
		}

	}

	/**
	 * The string is converted with crypt.getCmdBytes and logged as hex and as text. A
	 * JSONException is logged, and the result is true in every case.
	 */
	public boolean sendCMD(String sendValue) {
		Logger.q(TAG, " sendValue1" + sendValue);
		byte[] values = crypt.getCmdBytes(sendValue);
		Logger.q(TAG, " sendValue2" + Utility.bytesToHexString(values));
		Logger.q(TAG, " sendValue3" + new String(values));
		try {
			sendJson(values);
		} catch (JSONException e) {
			Logger.d(TAG, "error" + e.getMessage());
		}

		return true;

	}
}
