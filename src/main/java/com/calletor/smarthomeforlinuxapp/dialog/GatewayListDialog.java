/*
 * Shows a dialog that lists the gateways a user can log in to, in one of two modes read from
 * SysApplication.errorCode: mode 2 fetches the account's hosts from the cloud through
 * CloudSoapApi.listGateways and then runs a LAN search, and any other mode runs only the LAN
 * search. Cloud replies go through hostListCallback and parseHostList, and search replies come
 * from DeviceSearcher. Both reach uiHandler, which uses the message code to fill the shared static
 * lists and redraw GatewayAdapter2. Tapping a cloud host logs in through DeviceController;
 * loginCallback then persists the record, and enterMainScreen switches to MainActivity, either
 * after 2 s or when message 1123 arrives. Deleting a host calls the cloud API on a worker thread,
 * then opens a raw socket to that host and sends one encoded command, with SocketListener reading
 * the replies.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.AddGatewayActivity;
import com.calletor.smarthomeforlinuxapp.activity.EditAdminPwdActivity;
import com.calletor.smarthomeforlinuxapp.activity.EditGatewayAct;
import com.calletor.smarthomeforlinuxapp.activity.FunctionIntroduceActivity;
import com.calletor.smarthomeforlinuxapp.activity.HostGroupLoginDetail;
import com.calletor.smarthomeforlinuxapp.activity.LocalLoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.adapter.GatewayAdapter2;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheManager;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.network.DeviceSearcher;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.calletor.smarthomeforlinuxapp.util.GatewayStatusChecker;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.NetworkHelper;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.login.LoginSession;
import com.norratra.sdk.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class GatewayListDialog extends BaseDialog {

	/**
	 * Set only when the constructor receives an Activity. onCreate calls context.getApplication()
	 * and most listeners start activities from it, so the dialog must be built with an Activity.
	 */
	private Activity context;
	private TextView username;
	private PullDownToRefreshGridView gridView;
	/**
	 * Static so other classes can reach it. It shows the "new gateways found" count, and tapping
	 * it opens AddGatewayActivity.
	 */
	public static TextView newGatewayNotice;
	private LinearLayout headerLayout;
	private GatewayAdapter2 adapter;

	private String userName;
	private String password;
	/**
	 * Cloud hosts bound to the account, rebuilt by parseHostList on status 1. The adapter holds
	 * this same list by reference after showAddedGateways or refreshAddedList, so removals here
	 * change what it draws.
	 */
	public static ArrayList<GateWayInfo> addedGateways = null;
	/**
	 * LAN gateways not yet added to the account, rebuilt by groupGateways from localGateways. It
	 * is passed whole to AddGatewayActivity.
	 */
	public static ArrayList<GateWayInfo> newSearchedGateways;
	/**
	 * Local-mode rows built by showLocalGateways: ungrouped gateways first, then one synthetic
	 * entry per group. Grid click and long-click positions index into this list.
	 */
	private ArrayList<GateWayInfo> displayGateways;
	private FloorInfo loginRecord;
	private String deviceName;
	private GateWayInfo editItem;
	/**
	 * Device ids of every cloud host plus every child host of a group. groupGateways drops any
	 * searched gateway whose devId appears here.
	 */
	public static ArrayList<String> addedDevIds;
	/**
	 * IPs already taken from search replies in the current round. It keeps repeated replies from
	 * the same host out of localGateways and is cleared by loadLocalGateways.
	 */
	private ArrayList<String> hostIpList;
	public static ArrayList<GateWayInfo> localGateways;
	/**
	 * Local mode only: maps groupID to the member gateways, filled by addToGroupMap and turned
	 * into synthetic rows by showLocalGateways.
	 */
	private HashMap<Integer, ArrayList<GateWayInfo>> groupMap;
	// 选中的网关
	private GateWayInfo selectedGateway;
	/**
	 * Host the next login targets. For a group it is replaced with the member chosen by
	 * GatewayStatusChecker before saveLoginRecord reads it.
	 */
	public static GateWayInfo selectedHost;
	private SysApplication app;
	/**
	 * Stays -1 until onCreate copies SysApplication.errorCode. The code treats 1 as local-only and
	 * 2 as cloud.
	 */
	public static int mode = -1;
	public static int defaultFlag = 0;
	public static int networkType = 1;
	/**
	 * Static so that the static dismissLoginProgress can close it. showLoginProgress replaces it
	 * on each login attempt.
	 */
	public static ProgressMessageDialog loginProgressDialog;
	private String version = "0.0.0";
	private boolean cloudFlag = false;
	// 用户通过页面点击的网关item对象
	public static GateWayInfo clickedGateway;

	/**
	 * Delete-flow connection state. connectHostSocket creates the socket and streams,
	 * SocketListener reads from them, and closeSocket clears them.
	 */
	private Socket socket;
	private PrintWriter writer;
	private BufferedReader reader;
	/**
	 * Incremented inside synchronized sendCommand and appended as funcid, so each command sent on
	 * this instance gets the next number, starting at 1.
	 */
	private int requestId;
	private Thread listenThread;
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>();
	/**
	 * Created lazily by getHandlers, so callers must use that getter rather than the field.
	 */
	private static ArrayList<Handler> handlers;
	/**
	 * Snapshot of localGateways.size() taken at the start of every uiHandler message. Case 1
	 * compares against it to tell whether a search reply added anything.
	 */
	private int addedCount = 0;
	/**
	 * Non-null only while registered, which is only in mode 2. onStart and onStop use the null
	 * check to register and unregister exactly once per cycle.
	 */
	private AddHostReceiver addHostReceiver;

	/**
	 * Creates the list on the first call and returns that same instance afterwards.
	 */
	public static ArrayList<Handler> getHandlers() {
		if (null == handlers) {
			handlers = new ArrayList<Handler>();
		}
		return handlers;
	}

	// 从搜索到的网关中筛选未添加的网关，组内网关按组合并
	private void groupGateways(ArrayList<GateWayInfo> gateways) {
		// Rebuilds newSearchedGateways from scratch. Entries with a null devId are always kept,
		// entries whose devId is in addedDevIds are dropped, and the rest go in directly when
		// groupID <= 0 or are bucketed by group. Example: A(gid 0), B and C (gid 5), and D
		// (already added) give [A, group 5 holding B and C].
		newSearchedGateways.clear();
		// Keyed by the group id as a string, so members with the same groupID land in one bucket
		// no matter which reply they came from.
		Map<String, List<GateWayInfo>> tempMap =

				new HashMap<String, List<GateWayInfo>>();
		for (int i = 0; i < gateways.size(); i++) {
			GateWayInfo gw = gateways.get(i);
			if (null != gw.getDevId()) {
				if (!addedDevIds.contains(gw.getDevId())) {
					if (gw.getGroupID() > 0) {
						// 属于组
						addToGroup(tempMap, gw);
					} else {
						// 不属于组
						newSearchedGateways.add(gw);
					}
				}
			} else {
				newSearchedGateways.add(gw);
			}
		}
		if (!tempMap.isEmpty()) {
			// One synthetic entry per group copies name, ids, IP and port from the group's first
			// member and carries all members as child hosts. HashMap iteration means group entries
			// follow the ungrouped ones in no fixed order.
			for (List<GateWayInfo> list : tempMap.values()) {
				// 每个组生成一条组网关
				GateWayInfo groupGw = new GateWayInfo();
				GateWayInfo info = list.get(0);
				groupGw.setGroupName(info.getGroupName());
				groupGw.setGatewayName(info.getGroupName());
				groupGw.setGroupDevId(info.getGroupDevId());
				groupGw.setGroupID(info.getGroupID());
				groupGw.setHomeId(info.getHomeId());
				groupGw.setGatewayIp(info.getGatewayIp());
				groupGw.setGatewayPort(info.getGatewayPort());
				groupGw.setDevId(info.getDevId());
				// The cast holds because addToGroup only ever stores ArrayList instances in
				// tempMap.
				groupGw.setChildHosts((ArrayList<GateWayInfo>) list);
				newSearchedGateways.add(groupGw);
			}
		}
	}

	/**
	 * Appends gw to its group's bucket unless a member with the same devId is already there. The
	 * final put is what stores a newly created list and is harmless for an existing one.
	 * gw.getDevId() is non-null here because groupGateways checks it first.
	 */
	private void addToGroup(Map<String, List<GateWayInfo>> tempMap, GateWayInfo gw) {
		String groupID_str = String.valueOf(gw.getGroupID());
		List<GateWayInfo> list = tempMap.get(groupID_str);
		if (null != list) {
			for (int k = 0; k < list.size(); k++) {
				// 如已在列表中，不重复添加
				if (gw.getDevId().equals(list.get(k).getDevId())) {
					return;
				}
			}
			list.add(gw);
		} else {
			list = new ArrayList<GateWayInfo>();
			list.add(gw);
		}
		tempMap.put(groupID_str, list);
	}

	public GatewayListDialog(Context context) {
		super(context, R.style.dialog2);
		if (context instanceof Activity) {
			this.context = (Activity) context;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read fresh each time the dialog is created. enterMainScreen sets errorCode to 2, so a
		// later dialog opens in cloud mode.
		mode = SysApplication.errorCode;
		// Mode 1 uses the local layout sized to the full screen with its own animation, and other
		// modes use the side-sliding layout.
		if (mode == 1) {
			int width = ScreenUtil.getScreenWidth(getContext());
			int height = ScreenUtil.getScreenHeight(getContext());
			setContentView(View.inflate(getContext(), R.layout.dialog_user_local, null), new ViewGroup.LayoutParams(width, height));
			getWindow().setWindowAnimations(R.style.authorityListDilogStyle);
		} else {
			setContentView(R.layout.dialog_user);
			getWindow().setWindowAnimations(R.style.dialog_anim_left);
		}

		networkType = NetworkHelper.getNetworkType(context);
		app = (SysApplication) context.getApplication();
		loginRecord = AppPrefs.getLastLoginInfo(SysApplication.getInstance());
		// All shared lists are recreated here, replacing the ones from any earlier instance of
		// this dialog, because they are static.
		newSearchedGateways = new ArrayList<GateWayInfo>();
		addedGateways = new ArrayList<GateWayInfo>();
		addedDevIds = new ArrayList<String>();
		hostIpList = new ArrayList<String>();
		localGateways = new ArrayList<GateWayInfo>();
		groupMap = new HashMap<Integer, ArrayList<GateWayInfo>>();
		displayGateways = new ArrayList<GateWayInfo>();
		// Cloud mode takes credentials from the stored UserInfo row with loginType "2" whose name
		// matches the last cloud account. When there is no such row, userName and password stay
		// null and that null is later copied into loginRecord.
		if (mode == 2) {
			// 获取帐号、密码
			String account = AppPrefs.getString2("lastCloudUser", "");
			List<UserInfo> list = DataSupport.where("loginType = ? and name = ?", "2", account).find(UserInfo.class);
			if (list.size() > 0) {
				userName = list.get(0).getName();
				password = list.get(0).getPassword();
			}
		} else {
			// This code treats pendingRequests == 1 as an active login. Without one, the header
			// shows the "not logged in" string.
			if (SysApplication.pendingRequests == 1) {
				userName = AppPrefs.getLastLoginInfo(context).getAccount();
			} else {
				userName = context.getString(R.string.login_local_unlogin);
			}
		}
		initViews();
		// With no live session the user must pick a host, so touching outside the dialog does not
		// close it. loginCallback re-enables this only on success.
		if (!LoginSession.isConnected()) {
			setCanceledOnTouchOutside(false); // 点击外部不能退出
		}
		// Cloud mode listens for the add-host broadcast so that a host added in AddGatewayActivity
		// triggers a fresh cloud list, then makes the first request.
		if (mode == 2) {
			// 显示云端可登陆网关列表
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.boke.addhost.success");
			addHostReceiver = new AddHostReceiver();
			context.registerReceiver(addHostReceiver, filter);
			requestCloudHosts();
		} else {
			// 显示本地网关列表
			loadLocalGateways();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs right after onCreate, so the null check avoids a second registration. After
		// onStop has cleared the receiver, it registers again.
		if (mode == 2 && null == addHostReceiver) {
			addHostReceiver = new AddHostReceiver();
			context.registerReceiver(addHostReceiver, new IntentFilter("com.boke.addhost.success"));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregisters and nulls the receiver so onStart can register it again when the dialog is
		// shown next.
		if (null != addHostReceiver) {
			context.unregisterReceiver(addHostReceiver);
			addHostReceiver = null;
		}
	}

	private void initViews() {
		gridView = (PullDownToRefreshGridView) findViewById(R.id.lsv_gateways_dialog);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		headerLayout = (LinearLayout) findViewById(R.id.head);
		// The pull-to-refresh grid's view is added into the header layout with weight 17, filling
		// the space left by the other children.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		headerLayout.addView(gridView.getView(), params);
		username = (TextView) findViewById(R.id.username);
		newGatewayNotice = (TextView) findViewById(R.id.tv_notice_new_gateways);
		username.setText(userName);
		findViewById(R.id.btn_exit).setOnClickListener(exitClickListener);
		// The collapse button exists only in mode 1. It flags a user exit, drops the session and
		// returns to LoginActivity, and its cast requires the owning Activity to be MainActivity.
		if (mode == 1) {
			findViewById(R.id.btn_collapse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用户选择退出
					AppPrefs.saveUserExit(true, context);
					SysApplication.pendingRequests = 0;
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					LoginSession.disconnect();
					context.startActivity(intent);
					dismiss();
					((MainActivity) context).finish();
				}
			});
		}
		newGatewayNotice.setOnClickListener(addClickListener);

		// Pull-to-refresh re-reads the network type, then repeats the same load that onCreate
		// chose for the current mode.
		gridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				networkType = NetworkHelper.getNetworkType(context);
				if (mode == 2) {
					requestCloudHosts();
				} else {
					loadLocalGateways();
				}
			}
		});
	}

	/**
	 * 请求服务器，刷新显示已添加网关列表
	 */
	public void showAddedGateways() {
		// Creates the adapter or points the existing one at addedGateways. setAdapter is called
		// again in both cases to force the grid to redraw.
		if (null == adapter) {
			adapter = new GatewayAdapter2(context, addedGateways, mode, SysApplication.retryState);
			gridView.setAdapter(adapter);
			LogUtil.logInfo("showHadGws", "setAdapter/");
		} else {
			adapter.gateways = addedGateways;
			gridView.setAdapter(adapter);
			LogUtil.logInfo("adapter:", "refresh/");
		}
		// Clears every row's socket and status flags, then checkConnectionAt(0) starts probing
		// from the first row, so stale online states never show.
		for (int i = 0; i < adapter.gateways.size(); i++) {
			GateWayInfo g = adapter.gateways.get(i);
			g.setHasSocket(false);
			g.setGatewayStatus(false);
		}
		adapter.checkConnectionAt(0);
		if (GatewayListDialog.mode == 2) {
			// The notice appears when the LAN search found more gateways than the account has
			// added. The number shown is newSearchedGateways.size(), which excludes added and
			// grouped devices.
			if (localGateways.size() - addedGateways.size() > 0) {
				newGatewayNotice.setVisibility(View.VISIBLE);
				String discovery = String.format("%s%d%s", context.getResources().getString(R.string.new_detect), newSearchedGateways.size(), context.getResources().getString(R.string.server));
				newGatewayNotice.setText(discovery);
			}
		}
		adapter.setPrimaryClickListener(editClickListener);
		adapter.setSecondaryClickListener(deleteClickListener);
		adapter.setOnItemClickListener(new GatewayAdapter2.ItemClickCallback() {

			@Override
			public void onClick(View v, int position) {
				// A network type of 0 is treated as no connection and shows the helper's dialog
				// instead of logging in.
				if (NetworkHelper.getNetworkType(context) == 0) {
					NetworkHelper.getInstance().showNoNetworkDialog(context);
				} else {
					if (position < addedGateways.size()) {
						showLoginProgress();
						selectedHost = addedGateways.get(position);
						LogUtil.logInfo("cloudLoginItem=", selectedHost.toString());
						// A host with a group devId is a group. GatewayStatusChecker in check mode
						// 2 tests its children and reports one member, which becomes selectedHost,
						// and message 1106 then calls saveLoginRecord through uiHandler.
						if (null != selectedHost.getGroupDevId()) {
							// 有组
							new GatewayStatusChecker(selectedHost.getChildHosts()).setCheckMode(2).setCallback(new GatewayStatusChecker.ConnectCallback() {
								@Override
								public void onResult(GateWayInfo gw) {
									LogUtil.logInfo("测试连接合并组子机集合==", gw.getGatewayName() + (gw.isGatewayStatus() ? "可连接" : "不可连接"));
									// 存在组时，连接组内网关
									selectedHost = gw;
									uiHandler.sendEmptyMessage(1106);
								}
							}).start();
						} else {
							saveLoginRecord();
						}
					}
				}
			}
		});
	}

	/**
	 * Copies the chosen host into loginRecord and logs in to it. setLoginModel(false) marks it as a
	 * remote login. Nothing is persisted here; loginCallback saves the record when status is 1.
	 */
	private void saveLoginRecord() {
		// Clears the logged-in flag before starting a new login, so the app does not treat the
		// previous host as active while this one is pending.
		SysApplication.pendingRequests = 0;
		loginRecord.setAccount(userName);
		loginRecord.setPassword(password);
		loginRecord.setDevid(selectedHost.getDevId());
		loginRecord.setGatewayHomeID(selectedHost.getHomeId());
		loginRecord.setGatewayName(selectedHost.getGatewayName());
		loginRecord.setRemoteModel(selectedHost.getRemoteModel());
		loginRecord.setLoginModel(false); // 标记远程登录
		loginRecord.setIp(selectedHost.getGatewayIp());
		loginRecord.setPort(selectedHost.getGatewayPort());
		loginRecord.setGid(selectedHost.getGroupID());
		// The account's user id comes from SysApplication.retryState and is sent to checkGateway
		// together with the host's cloud id.
		loginRecord.setUid(SysApplication.retryState);
		loginRecord.setGroupDevid(selectedHost.getGroupDevId());
		loginRecord.setId(selectedHost.getId());
		String language = LanguageUtil.getLanguageSetting(context);
		// checkGateway returns a token, which sendCommandAndBind sends along with the stored
		// credentials and host address. The outcome arrives in loginCallback.
		String token = CloudSoapApi.checkGateway(loginRecord.getUid(), selectedHost.getId(), loginRecord.getAccount(), loginRecord.getGatewayName(), loginRecord.getDevid(), language);
		DeviceController.getInstance(context).sendCommandAndBind(context, loginRecord.getAccount(), loginRecord.getPassword(), loginRecord.getIp(), loginRecord.getPort(), loginRecord.getDevid(), language, token, loginCallback, new PushManager());
	}

	/**
	 * Reads the version as one number (AppUtils.versionCode). For example, "1.2.3" becomes 123. A
	 * part that is not a number makes parseInt throw.
	 */
	private int parseVersion(String hubVersion) {
		return AppUtils.versionCode(hubVersion);
	}

	/**
	 * listGateways请求hostList的回调
	 */
	private StringCallback hostListCallback = new StringCallback() {
		// Any parse failure is only printed. The lists stay as they were and no uiHandler message
		// is sent, so the grid does not change.
		@Override
		public void onResult(String response) {
			try {
				JSONObject object = new JSONObject(response);
				parseHostList(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles the host's login reply by its status: 1 means success, 215 opens
	 * EditAdminPwdActivity for the same host, and any other value shows the reply's msg and keeps
	 * the dialog modal.
	 */
	private Callbacks.JsonCallback loginCallback = new Callbacks.JsonCallback() {
		@Override
		public void onResult(String loginJson) {
			try {
				JSONObject object = new JSONObject(loginJson);
				LogUtil.logError("loginJson=", loginJson);
				int errcode = object.getInt("status");
				SysApplication.pendingRequests = 0;
				switch (errcode) {
				case 1:
					// 登录成功
					SysApplication.serverVersion = parseVersion(object.getString("version"));
					SysApplication.getInstance().setLanguage(object.getString("version"));
					SysApplication.getInstance().setLoggedIn(false);
					// 保存成功登录的设备ID
					AppPrefs.saveDevid(context, selectedHost.getDevId());
					// 保存登录记录
					AppPrefs.saveLastLoginInfo(context, loginRecord);
					// 保存登录方式
					AppPrefs.saveLastLoginModel(context, false);
					// 清除用户退出标志
					AppPrefs.saveUserExit(false, context);
					CacheManager.getInstance(context).clearAllCaches();
					// The logged-in flag is set only after the devId, login record, login mode and
					// exit flag are saved and caches are cleared.
					SysApplication.pendingRequests = 1;
					setCanceledOnTouchOutside(true);
					// timeoutTask enters the main screen after 2000 ms. If uiHandler gets message
					// 1123 first, that case removes this pending task and enters the main screen
					// itself.
					uiHandler.postDelayed(timeoutTask, 2000);
					SysApplication.getInstance().checkUpgrade(uiHandler);
					break;
				case 215:
					dismissLoginProgress();
					Intent intent = new Intent(context, EditAdminPwdActivity.class);
					intent.putExtra("host", selectedHost);
					intent.putExtra("loginMode", 1);
					intent.putExtra("remoteType", selectedHost.getRemoteModel());
					context.startActivity(intent);
					break;
				default:
					dismissLoginProgress();
					ToastUtil.show(context, object.getString("msg"));
					SysApplication.pendingRequests = 0;
					setCanceledOnTouchOutside(false); // 点击外部不能退出
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * 超时退出日志登录
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// The timeout path always turns debugLogging off. Case 1123 instead sets it from the
			// reply's status.
			dismissLoginProgress();
			SysApplication.debugLogging = false;
			enterMainScreen();
		}
	};
	// 点击整体item，跳转到本地登录页面
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> gridView, View view, final int position, long id) {
			// Opens LocalLoginActivity for the tapped local row, passing the whole GateWayInfo as
			// the gatewayitem extra.
			if (position <= displayGateways.size()) {
				clickedGateway = displayGateways.get(position);
				Intent intent = new Intent(context, LocalLoginActivity.class);
				intent.putExtra("gatewayitem", clickedGateway);
				context.startActivity(intent);
			}

		}
	};

	// 长按组网关，进入组详情页面
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View gridView, final int position, long id) {
			// Only rows with groupID > 0, which includes the synthetic group rows, offer the
			// group-detail operation. Returning true consumes the long press so no click follows.
			if (null != displayGateways.get(position) && displayGateways.get(position).getGroupID() > 0) {
				final ChooseOperateDialog operatePopup = new ChooseOperateDialog(context);
				operatePopup.addOperate(context.getString(R.string.host_merge_detail), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						operatePopup.dismiss();
						// The position is checked again when the operation is chosen, because
						// displayGateways can be rebuilt while the popup is open.
						if (position < displayGateways.size()) {
							clickedGateway = displayGateways.get(position);
							Intent intent = new Intent(context, HostGroupLoginDetail.class);
							intent.putExtra("group", clickedGateway);
							context.startActivity(intent);
						}
					}
				});
				operatePopup.show();
			}
			return true;
		}
	};

	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter stores the row index as the button's tag, and this handler reads it back
			// to find the host to edit.
			int index = (Integer) v.getTag();
			if (index >= 0 && index <= addedGateways.size()) {
				editItem = addedGateways.get(index);
				Intent intent = new Intent(context, EditGatewayAct.class);
				intent.putExtra("editItem", editItem);
				context.startActivity(intent);
			}
		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final GateWayInfo g = addedGateways.get((Integer) v.getTag());
			selectedGateway = g;
			FloorInfo lastFloorInfo = AppPrefs.getLastLoginInfo(context);
			// The host the user is logged in to cannot be deleted, matched either by devId or by
			// group devId, while pendingRequests is 1. Any other host is deleted at once, without
			// confirmation.
			if ((lastFloorInfo.getDevid().equals(selectedGateway.getDevId()) || (null != lastFloorInfo.getGroupDevid() && lastFloorInfo.getGroupDevid().equals(selectedGateway.getGroupDevId()))) && SysApplication.pendingRequests == 1) {
				ToastUtil.show(context, R.string.cannot_del_logged_host);
			} else {
				deleteGateway(g);
			}
		}
	};

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first records the current local count, so that case 1 can detect
			// growth caused by the reply it is handling.
			addedCount = localGateways.size();
			switch (msg.what) {
			// Case 5 comes from deleteGateway when the cloud call returned null. It shows the
			// failure and redraws the unchanged added list.
			case 5:
				String errorMsg = context.getString(R.string.del_host_fail);
				ToastUtil.show(context, errorMsg);
				adapter.gateways = addedGateways;
				adapter.notifyDataSetChanged();
				break;
			case 10013:
				ToastUtil.show(context, R.string.host_conflict_to_user);
				break;
			case 10012:
				ToastUtil.show(context, R.string.login_log_write_fail);
				break;
			// Enters the main screen after cancelling the pending timeout. Status 1 in the reply
			// turns debugLogging on, and any other value turns it off.
			case 1123:
				dismissLoginProgress();
				try {
					removeCallbacks(timeoutTask);
					JSONObject object = new JSONObject(msg.obj.toString());
					SysApplication.debugLogging = object.getInt("status") == 1 ? true : false;
					enterMainScreen();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Case 2 handles the cloud delete reply. On status 1 it drops the devId, removes
			// matching rows, returns the host to newSearchedGateways, redraws, and connects to the
			// host to send the follow-up command.
			case 2:
				try {
					if (null != msg && null != msg.obj) {
						JSONObject object = new JSONObject(msg.obj.toString());
						int status = object.getInt("status");
						String message = object.getString("msg");
						ToastUtil.show(context, message);
						if (status == 1) {
							addedDevIds.remove(selectedGateway.getDevId());
							for (int i = 0; i < addedGateways.size(); i++) {
								if (addedGateways.get(i).getDevId().equals(selectedGateway.getDevId())) {
									// Removes the entry whose devId matches.
									addedGateways.remove(i);
									// Stepping back keeps the loop on the element that shifted
									// into the removed slot, so two consecutive matching rows are
									// both removed.
									i--;
								}
							}
							if (!newSearchedGateways.contains(selectedGateway)) {
								newSearchedGateways.add(selectedGateway);
							}
							adapter.gateways = addedGateways;
							refreshAddedList();
							connectHostSocket();
						} else {
							adapter.gateways = addedGateways;
							adapter.notifyDataSetChanged();
						}
						// Runs after either branch: it resets each row's flags and restarts the
						// connectivity probe from row 0, as showAddedGateways does.
						for (int i = 0; i < adapter.gateways.size(); i++) {
							GateWayInfo g = adapter.gateways.get(i);
							g.setHasSocket(false);
							g.setGatewayStatus(false);
						}
						adapter.checkConnectionAt(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1106:
				// 保存登录历史记录
				saveLoginRecord();
				break;
			case 1102:
				ToastUtil.show(context, "网络不给力，请刷新重试!");
				break;
			case 1103:
				ToastUtil.show(context, msg.obj.toString());
				break;
			// Case 1104 means the cloud list was parsed. The grid is drawn first, then a LAN
			// search starts, so groupGateways compares against the fresh addedDevIds.
			case 1104:// 请求成功
				showAddedGateways();
				loadLocalGateways();
				break;
			// Case 1105 comes from cloud status 3. It shows the server message and still runs the
			// LAN search.
			case 1105:// 请求错误
				String loginError = (String) msg.obj;
				ToastUtil.show(context, loginError);
				loadLocalGateways();
				break;
			case 10006:
				try {
					String jsonError = new JSONObject(msg.obj.toString()).getString("msg");
					ToastUtil.show(context, jsonError);
				} catch (Exception e) {
				}
				// 继续执行下面的搜索结果解析
			case 1:// 搜索网络设备
				// Each array element's data[0] describes one gateway. Optional fields that are
				// absent keep the GateWayInfo defaults, except devId, which becomes "". An empty
				// or absent array leaves every list untouched.
				try {
					JSONArray localHosts;
					if (null != msg.obj) {
						localHosts = new JSONArray(msg.obj.toString());
						if (null == localHosts || localHosts.length() <= 0) {
							break;
						}
						LogUtil.logInfo("localHosts:", localHosts.toString());
						for (int i = 0; i < localHosts.length(); i++) {
							JSONObject find = localHosts.getJSONObject(i).getJSONArray("data").getJSONObject(0);
							GateWayInfo gate = new GateWayInfo();
							String ip = find.getString("ip");
							gate.setGatewayName(find.getString("name"));
							gate.setGatewayIp(ip);
							gate.setGatewayPort(find.getInt("port"));
							if (!find.isNull("homeId")) {
								gate.setHomeId(find.getString("homeId"));
							}
							if (!find.isNull("devId")) {
								gate.setDevId(find.getString("devId"));
							} else {
								gate.setDevId("");
							}
							if (!find.isNull("gid")) {
								gate.setGroupID(find.getInt("gid"));
							}
							if (!find.isNull("groupName")) {
								gate.setGroupName(find.getString("groupName"));
							}
							if (!find.isNull("hostModel")) {
								gate.setHostModel(find.getString("hostModel"));
							}
							if (!find.isNull("version")) {
								gate.setHostVersion(find.getString("version"));
							}
							if (!find.isNull("p")) {
								gate.setOnLinePerson(find.getInt("p"));
							}
							// A group devId is set only when present and non-empty.
							// showLocalGateways relies on this to decide whether a gateway is
							// grouped.
							if (!find.isNull("groupDevId") && !find.getString("groupDevId").equals("")) {
								gate.setGroupDevId(find.getString("groupDevId"));
							}
							// 已搜索到的不重复添加
							if (!hostIpList.contains(ip)) {
								hostIpList.add(find.getString("ip"));
								localGateways.add(gate);
							}
						}
						// Regrouping runs over all gateways found so far, not just this reply, so
						// newSearchedGateways always reflects the whole search round.
						groupGateways(localGateways);
						LogUtil.logInfo("gateways.size", localGateways.size() + "/" + "hadAdds:" + addedGateways.size() + "/newSearched:" + newSearchedGateways.size());
						// 发现新设备
						if (addedCount != localGateways.size()) {
							// The notice is hidden first. Mode 2 shows it again only when unadded
							// gateways exist, and mode 1 rebuilds the local rows instead.
							newGatewayNotice.setVisibility(View.GONE);
							if (mode == 2 && newSearchedGateways.size() > 0) {
								newGatewayNotice.setVisibility(View.VISIBLE);
								String discovery = String.format("%s%d%s", context.getResources().getString(R.string.new_detect), newSearchedGateways.size(), context.getResources().getString(R.string.server));
								newGatewayNotice.setText(discovery);
							}else if (mode == 1) {
								showLocalGateways();
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Case 211 only stores data.name in deviceName. A reply without data or name is
			// printed and ignored.
			case 211:
				try {
					final JSONObject object = new JSONObject(msg.obj.toString());
					JSONObject data = object.getJSONObject("data");
					deviceName = data.getString("name");
					if (null != deviceName) {
						new Thread() {
							@Override
							public void run() {
							}
						}.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 保存登录信息，进入主界面
	 */
	protected void enterMainScreen() {
		// Marks the app as in state 2 and copies loginRecord into application state, so later
		// screens and dialogs see the new host.
		SysApplication.errorCode = 2;
		// 记录登录的远程控制类型
		SysApplication.getInstance().requestCount = loginRecord.getRemoteModel();
		// 记录登陆网关的信息
		SysApplication.floorInfo = loginRecord;
		SysApplication.getInstance().retryCount = 1;
		SysApplication.getInstance().needRefresh = false;
		// 前缀由当前账号和登录的主机devid组成
		SysApplication.userPrefix = loginRecord.getAccount() + "_" + loginRecord.getDevid() + "_";
		LogUtil.logInfo("登录result......:", "" + SysApplication.userPrefix);
		if (null != MainActivity.loginFlag) {
			MainActivity.loginFlag = null;
		}
		// 跳转回主界面
		Intent intent = new Intent();
		// A first run whose intro has not been shown goes to FunctionIntroduceActivity. Otherwise
		// MainActivity is reused through CLEAR_TOP and SINGLE_TOP, with extras marking a host
		// switch.
		if (FirstRunChecker.isFirstRun(context) && !VersionUtil.isIntroduceShown(context)) {
			intent.setClass(context, FunctionIntroduceActivity.class);
			intent.putExtra("tag", "MainActivity");
		} else {
			intent.putExtra("from", "loginActivity");
			intent.putExtra("switchHost", true);
			intent.putExtra("flag", true);
			intent.setClass(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		LogUtil.logInfo("result=", "跳转主界面" + intent.getBooleanExtra("switchHost", false) + "/groupDevId=" + AppPrefs.getLastLoginInfo(context).getGroupDevid());
		AppPrefs.saveUserExit(false, context);
		// The cache-reset broadcast and the dismissal happen before the activity starts, so
		// receivers reset before the main screen loads.
		context.sendBroadcast(new Intent("com.boke.cache.reset"));
		dismiss();
		context.startActivity(intent);
	}

	/**
	 * 显示正在登陆的progressDialog
	 */
	private void showLoginProgress() {
		// Builds a new dialog on each call and replaces the static reference, so
		// dismissLoginProgress closes only the latest one.
		loginProgressDialog = new ProgressMessageDialog(context, context.getString(R.string.login_ing));
		loginProgressDialog.show();
	}

	/**
	 * 收起正在登陆的progressDialog
	 */
	public static void dismissLoginProgress() {
		// Tolerates a null dialog or one already hidden, so both the error and success paths can
		// call it freely.
		if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
			loginProgressDialog.dismiss();
		}
	}

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hands AddGatewayActivity the unadded gateways, the user id and the account name. A
			// successful add comes back through the broadcast that AddHostReceiver handles.
			Intent intent = new Intent(context, AddGatewayActivity.class);
			intent.putExtra("newsearchedGateways", newSearchedGateways);
			intent.putExtra("uid", SysApplication.retryState);
			intent.putExtra("name", userName);
			context.startActivity(intent);
		}
	};

	/**
	 * 执行【退出】按钮监听
	 */
	private View.OnClickListener exitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In mode 1 the dialog closes only when logged in, otherwise a toast asks the user to
			// log in first. Mode 2 logs out fully, like the collapse button, and needs a
			// MainActivity owner.
			if (mode == 1) {
				if (SysApplication.pendingRequests != 1) {
					ToastUtil.show(context, "请先登录");
					return;
				}
				dismiss();
			} else if (mode == 2) {
				// 用户选择退出
				AppPrefs.saveUserExit(true, context);
				SysApplication.pendingRequests = 0;
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				LoginSession.disconnect();
				context.startActivity(intent);
				dismiss();
				((MainActivity) context).finish();
			}
		}
	};

	/***
	 * 通过云服务器获取网关列表
	 */
	private void requestCloudHosts() {
		// Asynchronous. The reply is handled by hostListCallback, which passes it to
		// parseHostList.
		CloudSoapApi.listGateways(SysApplication.retryState, LanguageUtil.getLanguageSetting(context), hostListCallback);
	}

	/**
	 * 解析云端返回的网关列表
	 * 
	 * @param object
	 */
	private void parseHostList(JSONObject object) {
		// Status 1 rebuilds addedGateways and addedDevIds and posts 1104, status 3 posts 1105 with
		// msg, and any other status posts 1103 with msg and the status in arg1. A parse error
		// part-way leaves the lists partly filled and posts nothing.
		String msg = null;
		try {
			int roomStatus = object.getInt("status");
			if (!object.isNull("msg")) {
				msg = object.getString("msg");
			}
			switch (roomStatus) {
			case 1: // 解析列表
				addedGateways.clear();
				addedDevIds.clear();
				JSONArray data = object.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					GateWayInfo gate = new GateWayInfo();
					JSONObject hostObject = data.getJSONObject(i);
					gate.setGatewayName(hostObject.getString("Gwname"));
					gate.setGatewayIp(hostObject.getString("IP"));
					gate.setGatewayPort(hostObject.getInt("Port"));
					gate.setRemoteModel(hostObject.getInt("remoteModel"));
					gate.setDevId(hostObject.getString("DevID"));
					gate.setHomeId(hostObject.getString("HomeID"));
					gate.setSort(hostObject.getInt("sort"));
					if (!hostObject.isNull("groupID")) {
						gate.setGroupID(hostObject.getInt("groupID"));
					}
					if (!hostObject.isNull("id")) {
						gate.setId(hostObject.getInt("id"));
					}
					// A host object with a Host array is a group: its own devId becomes the group
					// devId, and each child inherits the group id, devId, name and cloud id.
					if (!hostObject.isNull("Host")) {
						gate.setGroupDevId(gate.getDevId());
					}
					if (!hostObject.isNull("Host")) {
						JSONArray child = hostObject.getJSONArray("Host");
						ArrayList<GateWayInfo> childs = new ArrayList<GateWayInfo>();
						for (int j = 0; j < child.length(); j++) {
							JSONObject sub = child.getJSONObject(j);
							GateWayInfo c = new GateWayInfo();
							c.setGatewayName(sub.getString("hostGwname"));
							c.setGatewayIp(sub.getString("IP"));
							c.setGatewayPort(sub.getInt("Port"));
							c.setDevId(sub.getString("hostDevid"));
							c.setHomeId(sub.getString("HomeID"));
							// A child whose name arrives as the text "null" gets a fallback name
							// built from a fixed prefix and its homeId.
							if (null == sub.getString("hostGwname") || sub.getString("hostGwname").equals("null")) {
								c.setGatewayName("SOLA" + c.getHomeId());
							}
							c.setRemoteModel(sub.getInt("remoteModel"));
							c.setHostModel(sub.getString("hostModel"));
							c.setHostVersion(sub.getString("hostVersion"));
							c.setGroupID(gate.getGroupID());
							c.setGroupDevId(gate.getDevId());
							c.setGroupName(gate.getGatewayName());
							c.setId(gate.getId());
							childs.add(c);
							// Child devIds also go into addedDevIds, so the LAN search hides
							// grouped members as well as top-level hosts.
							addedDevIds.add(sub.getString("hostDevid"));
						}
						gate.setChildHosts(childs);
					}
					addedGateways.add(gate);
					addedDevIds.add(gate.getDevId());
				}
				LogUtil.logError("listGw==", "hadAdds=" + addedGateways.size() + "/hadAddDevids=" + addedDevIds.size());
				Message loginMsg = uiHandler.obtainMessage();
				loginMsg.what = 1104;
				loginMsg.sendToTarget();
				break;
			case 3:
				Message autoLoginMsg = uiHandler.obtainMessage();
				autoLoginMsg.what = 1105;
				autoLoginMsg.obj = msg;
				autoLoginMsg.sendToTarget();
				break;
			default:
				Message errorMsg = uiHandler.obtainMessage();
				errorMsg.what = 1103;
				errorMsg.arg1 = roomStatus;
				errorMsg.obj = msg;
				errorMsg.sendToTarget();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载本地网关列表
	 */
	public void loadLocalGateways() {
		// Clears every search-derived list before searching, so each round starts empty.
		// DeviceSearcher's replies are handled by uiHandler.
		newSearchedGateways.clear();
		localGateways.clear();
		hostIpList.clear();
		groupMap.clear();
		displayGateways.clear();
		DeviceSearcher.startSearch(context, uiHandler);
	}

	/**
	 * Uses the Integer groupID as key and skips a gateway whose devId is already in that group.
	 * The put stores a newly created list.
	 */
	private void addToGroupMap(GateWayInfo gw) {
		int groupID = gw.getGroupID();
		ArrayList<GateWayInfo> list = groupMap.get(groupID);
		if (null == list) {
			list = new ArrayList<GateWayInfo>();
		}
		for (int k = 0; k < list.size(); k++) {
			// 如已在列表中，不重复添加
			if (list.get(k).getDevId().equals(gw.getDevId())) {
				return;
			}
		}
		list.add(gw);
		groupMap.put(groupID, list);
	}

	/**
	 * Local grouping goes by a non-empty group devId, whereas groupGateways goes by groupID > 0.
	 * Each group's synthetic row has an empty devId and carries its members as child hosts.
	 */
	private void showLocalGateways() {
		LogUtil.logInfo("showLocalGws", "本地主机数量:" + localGateways.size());
		displayGateways.clear();
		for (int i = 0; i < localGateways.size(); i++) {
			GateWayInfo gw = localGateways.get(i);
			// 判断有组还是无组，无组直接显示
			if (null == gw.getGroupDevId() || gw.getGroupDevId().equals("")) {
				displayGateways.add(gw);
			} else {
				addToGroupMap(gw);
			}
		}
		for (int key : groupMap.keySet()) {
			LogUtil.logError("key--", key + "");
			GateWayInfo groupGw = new GateWayInfo();
			GateWayInfo info = groupMap.get(key).get(0);
			groupGw.setGroupID(key);
			groupGw.setGroupName(info.getGroupName());
			groupGw.setGatewayName(info.getGroupName());
			groupGw.setGroupDevId(info.getGroupDevId());
			groupGw.setDevId("");
			groupGw.setChildHosts(groupMap.get(key));
			displayGateways.add(groupGw);
		}
		if (null == adapter) {
			adapter = new GatewayAdapter2(context, displayGateways, mode, SysApplication.retryState);
			gridView.setAdapter(adapter);
		} else {
			LogUtil.logInfo("adapter:", "refresh");
			adapter.gateways = displayGateways;
			gridView.setAdapter(adapter);
		}
		// Clears each row's flags and restarts the connectivity probe, as the cloud list does.
		for (int i = 0; i < adapter.gateways.size(); i++) {
			GateWayInfo g = adapter.gateways.get(i);
			g.setHasSocket(false);
			g.setGatewayStatus(false);
		}
		adapter.checkConnectionAt(0);
	}

	/**
	 * 刷新已添加列表
	 */
	private void refreshAddedList() {
		if (null == adapter) {
			adapter = new GatewayAdapter2(context, addedGateways, mode, SysApplication.retryState);
			gridView.setAdapter(adapter);
		} else {
			adapter.gateways = addedGateways;
			LogUtil.logInfo("refresh:", adapter.gateways.size()+"/");
			gridView.setAdapter(adapter);
		}
		if (mode == 2 && localGateways.size() - addedGateways.size() > 0) {
			newGatewayNotice.setVisibility(View.VISIBLE);
			String discovery = String.format("%s%d%s", context.getResources().getString(R.string.new_detect), newSearchedGateways.size(), context.getResources().getString(R.string.server));
			newGatewayNotice.setText(discovery);
		}
	}

	/**
	 * 删除网关
	 * 
	 * @param gateway
	 */
	private void deleteGateway(final GateWayInfo gateway) {
		// The cloud call runs on a worker thread, and its outcome reaches the UI thread through
		// uiHandler: message 5 for a null reply, or 2 carrying the JSONObject.
		new Thread() {
			public void run() {
				try {
					JSONObject object = CloudSoapApi.updateOrDeleteGateway(SysApplication.retryState, gateway.getDevId(), null, -1, 2, gateway);
					if (object == null) {
						uiHandler.sendEmptyMessage(5);
					} else {
						Message msg = uiHandler.obtainMessage();
						msg.what = 2;
						msg.obj = object;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Copied from selectedGateway just before connecting. It picks which command the first send
	 * uses.
	 */
	private int remoteModel = 0;
	/**
	 * Shared codec. sendCommand encodes each outgoing line and SocketListener decodes each reply
	 * line with it.
	 */
	private PathUtil messageCodec = PathUtil.getInstance();

	/**
	 * 连接主机
	 */
	private void connectHostSocket() {
		// remoteModel is read on the calling thread. When it is 2 the first command identifies
		// this client by devId, and otherwise the delete command with userName is sent directly.
		remoteModel = selectedGateway.getRemoteModel();
		new Thread() {
			public void run() {
				try {
					LogUtil.logInfo("连接主机:", "ip:" + selectedGateway.getGatewayIp() + "/port:" + selectedGateway.getGatewayPort());
					InetSocketAddress sockaddr = new InetSocketAddress(selectedGateway.getGatewayIp(), selectedGateway.getGatewayPort());
					socket = new Socket();
					// 连接
					socket.connect(sockaddr);
					writer = new PrintWriter(socket.getOutputStream());
					reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// The listener starts before the first command so replies are read from the
					// start. Its loop runs while socket is non-null.
					listenThread = new Thread(new SocketListener());
					listenThread.start();
					try {
						if (remoteModel == 2) {
							sendCommand("clientlink?id=" + selectedGateway.getDevId());
						} else {
							sendCommand("delSolaUser?SolaId=" + userName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						// On any connect or stream failure it waits 500 ms, then closes and clears
						// the socket. A failure here is only printed.
						Thread.sleep(500);
						socket.close();
						socket = null;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 发送命令字符串到主机
	 * 
	 * @param cmdStr
	 *            要发送的命令
	 */
	public synchronized boolean sendCommand(String cmdStr) {
		// Trims, strips CRLF, appends the next funcid with & or ? depending on existing
		// parameters, encodes, then adds CRLF. Example: "ping" with requestId 0 becomes
		// "ping?funcid=1" before encoding.
		boolean finish = false;
		// 去掉命令字符串首尾空白
		cmdStr = cmdStr.trim();
		// 添加发送函数编号
		requestId++;
		if (cmdStr.contains("\r\n")) {
			cmdStr = cmdStr.replace("\r\n", "");
		}
		if (cmdStr.contains("?")) {
			cmdStr = cmdStr + "&funcid=" + requestId;
		} else {
			cmdStr = cmdStr + "?funcid=" + requestId;
		}
		LogUtil.logInfo("已发送数据", cmdStr);
		finish = sendRaw(messageCodec.encode(cmdStr) + "\r\n");
		return finish;
	}

	/**
	 * The write happens on a new thread, and this thread pauses 200 ms to give it time. The result
	 * is true unless the pause is interrupted; a failed write is only printed.
	 */
	private synchronized boolean sendRaw(final String cmdStr) {
		boolean isFinish = false;
		try {
			new Thread() {
				public void run() {
					if (writer != null) {
						try {
							writer.print(cmdStr);
							writer.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
			Thread.sleep(200);
			isFinish = true;
		} catch (NullPointerException nullO) {
			nullO.printStackTrace();
			isFinish = false;
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return isFinish;
	}

	/**
	 * Waits 500 ms, closes and clears the socket, which ends the listener loop, then joins the
	 * listener unless running on it before dropping the streams.
	 */
	private void closeSocket() {
		if (null != socket) {
			try {
				Thread.sleep(500);
				socket.close();
				socket = null;
				// Clearing socket ends the listener loop; join then waits for the listener (unless
				// called from it) before the reader and writer are dropped.
				if (Thread.currentThread() != listenThread) {
					listenThread.join();
				}
				reader = null;
				writer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取主机回复，直到连接断开
	 */
	class SocketListener implements Runnable {
		public void run() {
			int socketState = 0;
			// Reads until readLine returns null or socket is cleared. A reply without funcid and
			// with status 1 triggers the delete command, and any other reply closes the
			// connection.
			while (socketState > -1 && socket != null) {
				LogUtil.logInfo("listenThread", "while");
				try {
					String response = reader.readLine();
					if (null == response) {
						socketState = -1;
						continue;
					}
					if (response != null) {
						// Re-reads the line's bytes as UTF-8 before decoding with the shared
						// codec.
						response = new String(response.getBytes(), "utf-8");
						String d = messageCodec.decode(response);
						LogUtil.logInfo("删除网关:", d);
						try {
							JSONObject object = new JSONObject(d);
							int status = object.getInt("status");
							LogUtil.logInfo("solaAddUser", d.toString());
							if (object.isNull("funcid")) {
								if (status == 1) {
									sendCommand("delSolaUser?SolaId=" + userName);
								} else {
									closeSocket();
								}
							} else {
								closeSocket();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On the add-host broadcast, fetches the cloud list again, which redraws the grid and reruns
	 * the LAN search.
	 */
	class AddHostReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			requestCloudHosts();
		}

	}
}
