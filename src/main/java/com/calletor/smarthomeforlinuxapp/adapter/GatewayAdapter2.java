/*
 * Shows a list of gateways and probes whether each one is reachable over TCP, one gateway at a
 * time. checkConnectionAt(i) starts a worker thread that connects to gateway i, or to each child
 * host of a group. It records the result in the GateWayInfo's status and hasSocket flags, then
 * sends message 102. refreshHandler redraws the list on that message and starts the check for the
 * next index, so calling checkConnectionAt(0) walks the whole list in order. The worker threads
 * and handlers share currentGateway, currentIndex and the socket fields, and runnables posted with
 * a one-second delay act as probe timeouts. getView shows a progress bar for a row until hasSocket
 * is set, then a status icon.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.Slippage;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.AddressUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GatewayAdapter2 extends BaseAdapter {
	public ArrayList<GateWayInfo> gateways = new ArrayList<GateWayInfo>();
	private Context context;
	private Map<Integer, Slippage> slippageMap;
	private GateWayInfo boundGateway;
	private GateWayInfo currentGateway;
	private ItemClickCallback itemClickCallback;
	private View.OnClickListener primaryClickListener;
	private View.OnClickListener secondaryClickListener;
	private View.OnClickListener tertiaryClickListener;

	/**
	 * Mode 1 counts a finished TCP connect as online. Mode 2 also sends a clientlink request and
	 * waits for a JSON status reply, and shows the IP through AddressUtil.formatAddress.
	 */
	private int mode = -1;

	private PathUtil codec = PathUtil.getInstance();
	InetSocketAddress remoteAddress = null;
	/**
	 * connectToGateway opens this socket, and closeSocket sets it to null. A null socket is what
	 * ends the mode-2 read loop.
	 */
	Socket localSocket;
	PrintWriter socketWriter;
	BufferedReader socketReader;
	boolean busy = false;
	HashMap<Integer, Message> pendingMessages = new HashMap<>();

	/**
	 * Drives the sequential walk. Example with 3 gateways: check 0 sends 102, which checks 1; that
	 * sends 102, which checks 2; its 102 only redraws, because currentIndex equals size - 1.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 102:
					notifyDataSetChanged();
					if (currentIndex != gateways.size() - 1) {
						checkConnectionAt(currentIndex + 1);
					}
					break;
			}
		}
	};

	/**
	 * Timeout for a single gateway. It marks the gateway offline but sets hasSocket so the row
	 * leaves its progress state. Closing the socket also makes a blocked readLine in
	 * connectToGateway throw.
	 */
	private Runnable markOfflineRunnable = new Runnable() {
		@Override
		public void run() {
			currentGateway.setGatewayStatus(false);
			currentGateway.setHasSocket(true);
			closeSocket();
			refreshHandler.sendEmptyMessage(102);
		}
	};

	/**
	 * Timeout for a child host of a group. It only closes the socket, because the group's status
	 * is set after all children are probed.
	 */
	private Runnable closeSocketRunnable = new Runnable() {
		@Override
		public void run() {
			closeSocket();
		}
	};

	/**
	 * Both handlers are bound to the looper of the thread that builds the adapter, so the delayed
	 * timeout runnables run there. On message 102, this handler only redraws and does not start
	 * the next check.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					LogUtil.logInfo("GatewayLsvAdapter:", msg.toString());
					break;
				case 102:
					notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * Set by checkConnectionAt before its thread starts. The worker thread reads it to pick the
	 * gateway, and refreshHandler reads it to pick the next one.
	 */
	private int currentIndex;
	private boolean notified = false;
	private int displayMode;
	private FloorInfo floorInfo;
	private boolean hasGroup;

	public GatewayAdapter2(Context context, ArrayList<GateWayInfo> gateways, int mode, int displayMode) {
		this.context = context;
		this.gateways = gateways;
		this.mode = mode;
		slippageMap = new HashMap<Integer, Slippage>();
		this.displayMode = displayMode;
		floorInfo = AppPrefs.getLastLoginInfo(context);
		// Records whether the last login belongs to a group, so getView can match a row by group
		// device id as well as by device id.
		if (floorInfo.getGroupDevid() == null || floorInfo.getGroupDevid().equals("")) {
			hasGroup = false;
		} else {
			hasGroup = true;
		}

	}

	public void setTertiaryClickListener(View.OnClickListener listener) {
		this.tertiaryClickListener = listener;
	}

	public void setPrimaryClickListener(View.OnClickListener listener) {
		this.primaryClickListener = listener;
	}

	public void setSecondaryClickListener(View.OnClickListener listener) {
		this.secondaryClickListener = listener;
	}

	@Override
	public int getCount() {
		return gateways.size();
	}

	@Override
	public Object getItem(int i) {
		return gateways.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Encodes the trimmed command with the PathUtil codec and ends it with CRLF, giving the
	 * gateway one line per command.
	 */
	public synchronized boolean sendCommand(String cmd) {
		cmd = cmd.trim();
		LogUtil.logInfo("已发送数据", cmd);
		cmd = codec.encode(cmd);
		cmd = cmd + "\r\n";
		return writeToSocket(cmd);
	}

	/**
	 * The write happens on a separate thread, and the caller sleeps 200 ms. The result is true
	 * whenever that sleep is not interrupted.
	 */
	private synchronized boolean writeToSocket(final String content) {
		boolean isGate = false;
		try {
			new Thread() {
				@Override
				public void run() {
					if (socketWriter != null) {
						try {
							socketWriter.print(content);
							socketWriter.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
			Thread.sleep(200);
			isGate = true;
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return isGate;
	}

	public void closeSocket() {
		try {
			if (localSocket != null) {
				localSocket.close();
				localSocket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether the gateway currently in currentGateway answered. When collapsed is true,
	 * the gateway is a group child: its own flags are left alone, and only the return value
	 * counts. When it is false, the status and hasSocket flags are written and 102 is sent.
	 */
	private boolean connectToGateway(boolean collapsed) {
		boolean connected = false;
		try {
			LogUtil.logInfo("socket name-----:", currentGateway.getGatewayName());
			// Arms a one-second timeout before connecting. Each outcome below removes the runnable
			// so it does not fire later.
			if (collapsed) {
				uiHandler.postDelayed(closeSocketRunnable, 1000L);
			} else {
				uiHandler.postDelayed(markOfflineRunnable, 1000L);
			}
			remoteAddress = new InetSocketAddress(currentGateway.getGatewayIp(), currentGateway.getGatewayPort());
			localSocket = new Socket();
			// The connect times out after 500 ms. A failure jumps to the catch block, which marks
			// the gateway offline.
			localSocket.connect(remoteAddress, 500);
			if (currentGateway.getRemoteModel() == 1 || mode == 1) {
				LogUtil.logInfo("socket statue----remote2/local:", currentGateway.getGatewayName() + "--ok");
				connected = true;
				// The probe socket is closed once the connect succeeds. Closing it sets
				// localSocket to null, which skips the mode-2 exchange below.
				closeSocket();
				if (!collapsed)
					uiHandler.removeCallbacks(markOfflineRunnable);
				else
					uiHandler.removeCallbacks(closeSocketRunnable);

				if (!collapsed) {
					currentGateway.setHasSocket(true);
					currentGateway.setGatewayStatus(true);
					refreshHandler.sendEmptyMessage(102);
				}

			}
		} catch (Exception e) {
			LogUtil.logError("exception.", "socket ip error=" + currentGateway.getGatewayIp());
			if (!collapsed)
				uiHandler.removeCallbacks(markOfflineRunnable);
			else
				uiHandler.removeCallbacks(closeSocketRunnable);
			closeSocket();
			if (!collapsed) {
				currentGateway.setHasSocket(true);
				currentGateway.setGatewayStatus(false);
				refreshHandler.sendEmptyMessage(102);
			}
			e.printStackTrace();
			connected = false;
		}
		try {

			// Reached with an open socket only in mode 2 with a non-remote gateway. In that case
			// the connect alone does not decide the status.
			if (mode == 2 && localSocket != null) {
				socketWriter = new PrintWriter(localSocket.getOutputStream());
				socketReader = new BufferedReader(new InputStreamReader(localSocket.getInputStream()));
				sendCommand("clientlink?id=" + currentGateway.getDevId());
				int lineRead = 0;// 用于标识是否有数据返回
				// Reads replies until one settles the status or the socket is closed, either here
				// or by the timeout runnable.
				while (lineRead > -1 && localSocket != null) {
					LogUtil.logInfo("listenThread", "while");
					String line = socketReader.readLine();
					LogUtil.logInfo("listenThread", "read--" + line);
					// If the stream ends first, connected keeps its earlier value, and the pending
					// timeout still fires afterwards.
					if (line == null) {
						lineRead = -1;
						break;
					}
					if (line != null) {
						try {
							LogUtil.logInfo("clienklink-----:" + currentGateway.getGatewayName(), line);
							String data = new String(line.getBytes(), "utf-8");
							String str = codec.decode(data);
							JSONObject jsonObject = new JSONObject(str);
							int status = jsonObject.getInt("status");
							// Replies that carry a funcid are ignored and reading continues. Only
							// a reply without one ends the probe.
							if (!jsonObject.isNull("funcid")) {

							} else {
								if (!collapsed)
									uiHandler.removeCallbacks(markOfflineRunnable);
								else
									uiHandler.removeCallbacks(closeSocketRunnable);
								// Only status 1 counts as online. For example, {"status":0} marks
								// the gateway offline.
								if (status == 1)
									connected = true;
								else
									connected = false;
								closeSocket();

								if (!collapsed) {
									currentGateway.setGatewayStatus(connected);
									currentGateway.setHasSocket(true);
									refreshHandler.sendEmptyMessage(102);
								}
							}
						} catch (final Exception e) {
							e.printStackTrace();
							LogUtil.logError("clientError--", "error1");
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			LogUtil.logError("clientError--", "error2");
		}
		return connected;
	}

	/**
	 * Indices at or past the list size do nothing, which ends the chain driven by refreshHandler.
	 */
	public void checkConnectionAt(int i) {

		if (i < gateways.size()) {
			System.out.println("connTest:" + i);
			final int index = i;
			currentIndex = index;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (currentIndex < gateways.size()) {
						currentGateway = gateways.get(currentIndex);
						// A gateway with child hosts is a group. Each child is probed in turn with
						// collapsed set, and the group counts as online if any child answers.
						// Example: if child 1 fails and child 2 replies with status 1, the group
						// is online.
						ArrayList<GateWayInfo> childs = currentGateway.getChildHosts();
						if (childs != null) {
							boolean hasConnected = false;
							for (int i = 0; i < childs.size(); i++) {
								currentGateway = childs.get(i);
								LogUtil.logError("合并组--",
										currentGateway.getGroupName() + "/childesize-" + childs.size() + "onLine-" + currentGateway.getOnLinePerson());
								if (connectToGateway(true)) {
									hasConnected = true;
								}
							}
							// This writes to gateways.get(currentIndex) because currentGateway now
							// points at the last child.
							gateways.get(currentIndex).setGatewayStatus(hasConnected);
							gateways.get(currentIndex).setHasSocket(true);
							refreshHandler.sendEmptyMessage(102);

						} else {
							connectToGateway(false);
						}

					}
				}
			}).start();

		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so convertView is never reused.
		View view = View.inflate(context, R.layout.activity_gatewaylsv_adapter, null);
		if (position < gateways.size()) {
			boundGateway = gateways.get(position);
			TextView textGateName = (TextView) view.findViewById(R.id.tv_gateway_name);
			ImageView imageviewGatewayLogo = (ImageView) view.findViewById(R.id.imv_gateway);
			TextView textViewSocketInfo = (TextView) view.findViewById(R.id.tv_gateway_state);
			ImageView imageview_signal = (ImageView) view.findViewById(R.id.ic_gateway_state);
			TextView textView_phone = (TextView) view.findViewById(R.id.smallicon_gateway_state);
			ProgressBar progressBar_socket = (ProgressBar) view.findViewById(R.id.tv_progress_socket);

			progressBar_socket.setTag(Integer.valueOf(position));
			textGateName.setText(boundGateway.getGatewayName());
			progressBar_socket.setVisibility(View.VISIBLE);
			imageview_signal.setVisibility(View.GONE);
			textView_phone.setText(context.getString(R.string.version) + "：" + boundGateway.getHostVersion());
			if (mode == 2) {
				textViewSocketInfo.setText("IP:" + AddressUtil.formatAddress(boundGateway.getGatewayIp()));
			} else {
				textViewSocketInfo.setText("IP:" + boundGateway.getGatewayIp());
			}

			// An empty or null group device id marks a single host. Otherwise the row is a group,
			// and in mode 2 it shows the version of its first child host.
			if (boundGateway.getGroupDevId() == null || "".equals(boundGateway.getGroupDevId())) {
				imageviewGatewayLogo.setImageResource(R.drawable.icon_host);

			} else {
				imageviewGatewayLogo.setImageResource(R.drawable.icon_hostgroup);
				if (mode == 2) {
					GateWayInfo g = boundGateway.getChildHosts().get(0);
					String version = g.getHostVersion();
					textView_phone.setText(context.getString(R.string.version) + "：" + version);
				}
			}

			// When pendingRequests is 1, the row for the logged-in gateway shows the logged-in
			// icon instead of the probe result. It is matched by device id or group device id in
			// mode 2, and by IP in mode 1.
			if (mode == 2 && SysApplication.pendingRequests == 1 && (AppPrefs.getLastLoginInfo(context).getDevid().equals(boundGateway.getDevId()) || (hasGroup && floorInfo.getGroupDevid().equals(boundGateway.getGroupDevId())))) {
				progressBar_socket.setVisibility(View.GONE);
				imageview_signal.setVisibility(View.VISIBLE);
				imageview_signal.setImageResource(R.drawable.icon_gateway_logined);
			} else if (mode == 1 && SysApplication.pendingRequests == 1 && AppPrefs.getLastLoginInfo(context).getIp().equals(boundGateway.getGatewayIp())) {
				progressBar_socket.setVisibility(View.GONE);
				imageview_signal.setVisibility(View.VISIBLE);
				imageview_signal.setImageResource(R.drawable.icon_gateway_logined);
			} else if (boundGateway.isHasSocket()) {
				try {
					progressBar_socket.setVisibility(View.GONE);
					boolean statu = boundGateway.isGatewayStatus();
					int signalType = GatewayListDialog.networkType;
					if (statu) {
						setSignalIcon(signalType, true, imageview_signal);
						imageview_signal.setVisibility(View.VISIBLE);
					} else {
						setSignalIcon(signalType, false, imageview_signal);
						imageview_signal.setVisibility(View.VISIBLE);
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

		}

		return view;
	}

	// signalType: 0 no network, 1 LAN, 2/3/4 mobile network generation
	private void setSignalIcon(int signalType, boolean isOnLine, ImageView iconIvl) {
		switch (signalType) {
			case 0:
				iconIvl.setImageResource(R.drawable.network_no);
				break;
			case 1:
				if (isOnLine)
					iconIvl.setImageResource(R.drawable.icon_gateway_state);
				else
					iconIvl.setImageResource(R.drawable.icon_gateway_state_off);
				break;
			case 2:
				if (isOnLine)
					iconIvl.setImageResource(R.drawable.network_2g);
				else
					iconIvl.setImageResource(R.drawable.network_2g_gray);
				break;
			case 3:
				if (isOnLine)
					iconIvl.setImageResource(R.drawable.network_3g);
				else
					iconIvl.setImageResource(R.drawable.network_3g_gray);
				break;
			case 4:
				if (isOnLine)
					iconIvl.setImageResource(R.drawable.network_4g);
				else
					iconIvl.setImageResource(R.drawable.network_4g_gray);
				break;
			// Any other value, such as 5 or -1, uses the same icons as 4.
			default:
				if (isOnLine)
					iconIvl.setImageResource(R.drawable.network_4g);
				else
					iconIvl.setImageResource(R.drawable.network_4g_gray);
				break;
		}
	}

	public interface ItemClickCallback {
		void onClick(View v, int position);
	}


	public void setOnItemClickListener(ItemClickCallback callback) {
		this.itemClickCallback = callback;
	}
}
