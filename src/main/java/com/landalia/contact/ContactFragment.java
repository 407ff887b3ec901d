/*
 * Shows the user's cameras in a pull-to-refresh list and offers the menus for adding, opening and
 * managing them. The list merges cameras returned by the host with P2P cameras held by
 * CameraManager. Host requests such as getCameraList, addCamera and applyCameraControl answer
 * through resultHandler, whose message codes 1000, 1001, 1002 and 1005 drive list rebuilds, camera
 * registration and the choice of network mode. Broadcasts reach contactReceiver, registered from
 * onCreateView to onDestroy, and alarmReceiver, registered from onResume to onPause; they update
 * online states, local-device counts, password checks and alarm bindings. cameraList is shared by
 * the UI thread, the ContactAdapter and background snapshot threads, and startImageLoading copies
 * it before handing it to them. The static flags addMenuHidden and isExternalNetwork carry the
 * add-menu state and the chosen network mode across instances.
 */
package com.landalia.contact;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.PopupWindowCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.CallActivity;
import com.landalia.ConnectCallback;
import com.landalia.P2PCallback;
import com.landalia.activity.AddContactActivity;
import com.landalia.activity.BaseMenu;
import com.landalia.activity.CameraMenu;
import com.landalia.activity.LocalDeviceListActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.RadarAddFirstActivity;
import com.landalia.activity.ap.CameraResetActivity;
import com.landalia.activity.qrcode.NetworkSetActivity;
import com.landalia.adapter.ContactAdapter;
import com.landalia.data.AlarmManager;
import com.landalia.data.AlarmRecordDao;
import com.landalia.data.CameraContact;
import com.landalia.data.Contact;
import com.landalia.entity.AccountInfo;
import com.landalia.global.AccountManager;
import com.landalia.global.CameraManager;
import com.landalia.global.GlobalConfig;
import com.landalia.global.MyApp;
import com.landalia.service.P2PService;
import com.landalia.utils.ContactNotifier;
import com.landalia.utils.LogUtils;
import com.landalia.utils.PasswordUtils;
import com.landalia.utils.ToastUtil;
import com.landalia.widget.CallDialog;
import com.lib.pullToRefresh.PullToRefreshBase;
import com.lib.pullToRefresh.PullToRefreshListView;
import com.cydara.entity.LoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.P2PClient;
import com.p2p.core.network.HttpSend;
import com.zben.ieye.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is itself the click listener for the add-menu entries, the host tip and the add
 * button; most other listeners are anonymous classes wired in initView.
 */
public class ContactFragment extends BaseFragment  implements View.OnClickListener{
	private Context context;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private RelativeLayout buttonAdd;
	private LinearLayout netStatusBar,hostNetTip,addLayout,hideLayout;
	private RelativeLayout localDeviceBar;
	private TextView localDeviceCount;
	private ContactAdapter contactAdapter;
	/**
	 * Last camera array taken from the host; it stays null until refreshContacts first runs, and
	 * showContactMenu reads it for ID, devId and authority lookups.
	 */
	private JSONArray cameraArray;
	/**
	 * Camera from the latest ADD_CONTACT_SUCCESS broadcast; resultHandler case 1000 registers it
	 * with the host once the add request returns status 1.
	 */
	private Contact addedCamera;
	/**
	 * Camera passed to the last connectCamera call; the password-check branch of contactReceiver
	 * resends the check for it or hands it to MainControlActivity.
	 */
	private Contact selectedCamera;
	/**
	 * Host-sourced camera (contactType 1008) whose control was requested; case 1002 opens its
	 * control screen from its cameraJson.
	 */
	private Contact pendingCamera;
	/**
	 * Report body built on ADD_CONTACT_SUCCESS with contentType and cameraId; case 1000 adds the
	 * host's status and msg before reporting it.
	 */
	private JSONObject addCameraJson;
	/**
	 * Filled by loadAccount from the host's support account pair and saved into preferences after
	 * a successful P2P login.
	 */
	private String userName;//账户名
	private String userPassword;//账户密码
	private RelativeLayout radarAdd,qrCodeAdd,wifiAdd,manuallyAdd,
			           manuallyAddOld,safeApply,contactLayout;
	private ProgressDialog progressDialog;
	private TextView toHome;
	/**
	 * Result of hostManager.isVersionNewer(); when false, initView hides the radar and manual add
	 * entries.
	 */
	private boolean hasRadarPermission=false;

	/**
	 * 摄像头在线状态是否已更新
	 */
	volatile boolean isCameraStateUpdated;

	/**是否取消正在进行的摄像头连接*/
	boolean isCancelled;

	/**连接密码输入框*/
	CallDialog passwordDialog;

	/**
	 * Empty-list placeholder, shown instead of refreshListView whenever no camera is known.
	 */
	RelativeLayout noDeviceLayout;
	/**
	 * True between onResume and onPause; password-check replies that arrive while it is false are
	 * dropped.
	 */
	boolean isResumed;
	/**第一次运行*/
	boolean isFirstRun = true;
	boolean isLoadingImages = false;


	/**
	 * Handler bound to the thread that creates the fragment; used only to post connectTimeoutTask.
	 */
	Handler handler = new Handler();

	/**连接次数*/
	int connectAttempts = 0;

	/**连接超时次数*/
	int connectTimeoutCount = 0;

	/**
	 * Backing list handed to ContactAdapter, so changes made here show after notifyDataSetChanged.
	 * onCreate replaces it before onCreateView runs, so the adapter receives the replaced
	 * instance.
	 */
	private ArrayList<Contact> cameraList = new ArrayList<>();

	/**设置界面放大动画*/
	Animation scaleAmplifyAnim;
	/**设置界面缩小动画*/
	Animation scaleNarrowAnim;

	/**添加摄像头菜单是否隐藏*/
	public static  boolean addMenuHidden = true;
	/**是否启用外网访问模块*/
	public static boolean isExternalNetwork = true;

	/**
	 * Receives per-camera state from the CameraManager created in onCreateView and writes it into
	 * the matching entries of cameraList.
	 */
	private CameraManager.OnCameraStateListener cameraStateListener = new CameraManager.OnCameraStateListener()
	{

        @Override
        public void onStateChanged(String camId, int state, int type) {
            LogUtils.info("onComplete=","camId="+camId+"/state="+state+"/type="+type);
            for (int i = 0; i < cameraList.size(); i++)
            {
                Contact camera = cameraList.get(i);
                if (camId.equals(camera.contactId))
                {
                    // Type 1 updates onLineState and type 2 updates udpOnLineState; any other type
                    // changes nothing, but the refresh message below is still sent.
                    if (type == 1)
                    {
                        camera.onLineState = state;
                    }else
                    if (type == 2)
                    {
                        camera.udpOnLineState = state;
                    }
                    // Message 5 makes resultHandler call notifyDataSetChanged on its own thread
                    // rather than the callback's; one message is sent per matching camera.
                    resultHandler.sendEmptyMessage(5);
                }
            }
        }
	};

	/**
	 * Fallback to local-only mode with the fixed support account, followed by a reload. Case 1005
	 * removes this task from resultHandler, so it only takes effect if it runs before a 1005 reply
	 * arrives.
	 */
	private Runnable loginTimeoutTask = new Runnable() {
		@Override
		public void run() {
			if (progressDialog != null)
				progressDialog.dismiss();
			isExternalNetwork = false;
			MyApp.hostManager.setSupportAccount("user@mail.example", "PLACEHOLDER_PASSWORD");
			MyApp.hostManager.setExternalNetwork(isExternalNetwork);
			// isExternalNetwork is now false, so initData skips P2P setup and only requests the
			// camera list.
			initData();
		}
	};

	/**
	 * Handles alarm-binding replies for single cameras; since it is unregistered in onPause,
	 * replies arriving while paused are not handled here.
	 */
	BroadcastReceiver alarmReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogUtils.info("mDoorbellReceiver接收器==",intent.getAction().toString());
			if (intent.getAction().equals("com.zben.ieye.RET_GET_BIND_ALARM_ID"))
			{
				String[]  doorbellIds = intent.getStringArrayExtra("data");
				String contactId = intent.getStringExtra("srcID");
				int maxCid = intent.getIntExtra("max_count", 0);
				// A reply holding at least max_count IDs means the binding list is full. With
				// max_count 5, five IDs take the limit branch and four go to the adapter; if the
				// extra is missing, maxCid is 0 and even an empty array takes the limit branch.
				// The toast shows only while the stored prompted flag for that camera is false,
				// and the flag is then set.
				if (doorbellIds.length >= maxCid)
				{
					boolean isarms = AlarmManager.getInstance().isAlarmLimitPrompted(ContactFragment.this.context, contactId);
					if (!isarms)
					{
						ToastUtil.show(ContactFragment.this.context, R.string.alarm_push_limit,
								2000);
						AlarmManager.getInstance().setAlarmLimitPrompted(contactId, true, ContactFragment.this.context);
					}

				} else
				{
					contactAdapter.setBindAlarmIds(contactId, doorbellIds);
				}
			}

			else if (intent.getAction().equals("com.zben.ieye.RET_SET_BIND_ALARM_ID"))
			{
				int result = intent.getIntExtra("result", -1);
				String contactId = intent.getStringExtra("srcID");

				// Only result 0 is passed on; other results are ignored.
				if (result == 0)
				{
					contactAdapter.onBindAlarmIdSet(contactId);
				}
			}

			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_SET_BIND_ALARM_ID"))
			{
				int result = intent.getIntExtra("result", -1);
				String contactId = intent.getStringExtra("srcID");

				// Result 9998 on this acknowledgement makes the adapter send the set request
				// again; other values are ignored.
				if (result == 9998)
				{
					LogUtils.debug("my", "net error resend:set alarm bind id");
					contactAdapter.setBindAlarmId(contactId);
				}
			}
			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_GET_BIND_ALARM_ID"))
			{
				int result = intent.getIntExtra("result", -1);
				String contactId = intent.getStringExtra("srcID");

				// Same resend rule as the set acknowledgement, applied to the get request.
				if (result == 9998)
				{
					LogUtils.debug("my", "net error resend:get alarm bind id");
					contactAdapter.getBindAlarmId(contactId);
				}
			}
		}
	};
    
	/**
	 * Creates a fresh camera list before the view exists, so initView hands this instance to the
	 * adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraList = new ArrayList<>();
	}
	
	/**
	 * Order matters: context must be set before initView, and initView must create contactAdapter
	 * and the views before receivers are registered and initData starts requests whose replies
	 * touch them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.info("摄像头列表","onCreateView:"+ MyApp.hostManager.getServerVersion());
		View view = inflater.inflate(R.layout.fragment_contact,container,false);
		// Receivers, toasts and activity starts all use this activity context, so the unregister
		// calls in onPause and onDestroy go through the same object.
		context = MainActivity.instance;
        initView(view);
        // The state listener is set on this newly constructed CameraManager, while the rest of the
        // fragment talks to CameraManager.getInstance().
        CameraManager cameraManager = new CameraManager();
        cameraManager.setOnCameraStateListener(cameraStateListener);
        registerContactReceiver();
		initData();
		return view;
	}

	/**
	 * Set when contactReceiver is registered; onDestroy only unregisters when it is true.
	 */
	private boolean isContactReceiverRegistered = false;
	private boolean isAlarmReceiverRegistered = false;

	/**
	 * Keeps onResume from stacking a second one-second reload timer while one is pending; the
	 * timer clears it when it fires.
	 */
	private boolean isReloadScheduled = false;
	/**
	 * Reads the support account as a two-element array of name and password and starts the P2P
	 * login; both the success and the error path end in initData.
	 */
	private void loadAccount()
	{
		String[] user= MyApp.hostManager.getSupportAccount();
		userName=user[0];
		userPassword=user[1];
		loginP2PAccount(userName,userPassword);
	};

	/**
	 * Starts P2P only in external-network mode, then requests the camera list, whose reply arrives
	 * as message 1001. Local search and the first online refresh run only on the first call for
	 * this fragment instance.
	 */
	private void initData(){
		if(ContactFragment.isExternalNetwork)
		{
			LogUtils.info("initData...","p2pConnect");
			P2PClient.getInstance().p2pInit(getActivity(), new ConnectCallback(), new P2PCallback());
			startMainService();
		}
		MyApp.hostManager.getCameraList(resultHandler);
        if (isFirstRun) {
            // isFirstRun flips to false here, so later calls from login, the timeout task or case
            // 1005 skip the search.
            isFirstRun = !isFirstRun;
            CameraManager cameraManager = CameraManager.getInstance();
            cameraManager.searchLocalDevices();
            cameraManager.refreshOnlineStates();
        }
	}

	private void startMainService()
	{
		Intent intent = new Intent();
		intent.setAction("com.zben.ieye.service.MAINSERVICE");
		// Setting the package makes the service intent explicit, which newer Android releases
		// require for startService.
		intent.setPackage(MyApp.app.getPackageName());
		MyApp.app.startService(intent);
		LogUtils.info("建立P2P连接=","connect");
	}
    
	/**
	 * Binds views and listeners, hides add entries the host version does not support, and sets the
	 * initial list or placeholder from the local database before the host replies.
	 */
	public void initView(View view){
		toHome = (TextView)view.findViewById(R.id.tohome);
		toHome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				getActivity().finish();
			}		
		});
		buttonAdd = (RelativeLayout)view.findViewById(R.id.button_add);

		netStatusBar = (LinearLayout) view.findViewById(R.id.net_status_bar_top);
		hostNetTip = (LinearLayout)view.findViewById(R.id.layout_host_net_tip);
		localDeviceBar = (RelativeLayout) view.findViewById(R.id.local_device_bar_top);
		localDeviceCount = (TextView) view.findViewById(R.id.text_local_device_count);

		refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

		addLayout = (LinearLayout) view.findViewById(R.id.layout_add);
		contactLayout = (RelativeLayout)view.findViewById(R.id.layout_contact);

		radarAdd = (RelativeLayout) view.findViewById(R.id.radar_add);
		qrCodeAdd = (RelativeLayout) view.findViewById(R.id.qr_code_add);
		wifiAdd = (RelativeLayout) view.findViewById(R.id.wifi_add);
		manuallyAdd = (RelativeLayout) view.findViewById(R.id.manually_add);
		noDeviceLayout=(RelativeLayout)view.findViewById(R.id.layout_no_device);
		manuallyAddOld = (RelativeLayout) view.findViewById(R.id.manually_add_old);
		safeApply = (RelativeLayout) view.findViewById(R.id.safe_apply);
		hideLayout=(LinearLayout)view.findViewById(R.id.layout_is_hide);

		hostNetTip.setOnClickListener(this);
		radarAdd.setOnClickListener(this);
		qrCodeAdd.setOnClickListener(this);
		wifiAdd.setOnClickListener(this);
		manuallyAdd.setOnClickListener(this);
		manuallyAddOld.setOnClickListener(this);
		safeApply.setOnClickListener(this);
		hasRadarPermission=MyApp.hostManager.isVersionNewer();
		if(!hasRadarPermission){
			radarAdd.setVisibility(View.GONE);
			manuallyAdd.setVisibility(View.GONE);
		}
		// Hosts reporting a server version below 400 do not get the safeApply entry.
		if(MyApp.hostManager.getServerVersion()<400){
			safeApply.setVisibility(View.GONE);
		}
		
		
		refreshListView.setShowIndicator(false);
		
		listView = refreshListView.getRefreshableView();

		// The adapter keeps the cameraList reference, so refreshContacts changes what it shows.
		contactAdapter = new ContactAdapter(context,this,cameraList);
		listView.setAdapter(contactAdapter);
		// Divider height in pixels between camera rows.
		listView.setDividerHeight(20);

		buttonAdd.setOnClickListener(this);

		/**旧版摄像头点击事件*/
		contactAdapter.setOnOldCameraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View icon = view.findViewById(R.id.user_icon);
				// The row's icon view carries its Contact as a tag; only host-sourced cameras
				// (contactType 1008, as set in refreshContacts) are handled.
				Contact contact = (Contact)icon.getTag();
				LogUtils.info("OldCameraClick=",contact.toString());
				if(contact.contactType==1008)
				{
					pendingCamera=contact;
					// On new-version hosts control is requested first; the reply comes back as
					// case 1002, which then opens the control screen for pendingCamera. Older
					// hosts only log the click.
					if (MyApp.hostManager.isNewVersion())
					{
						MyApp.hostManager.applyCameraControl(resultHandler, ((CameraContact)contact).getCameraInfo());
					}else
					{
						LogUtils.info("OldCamera2=",contact.toString());
					}
				}
			}
		});
		buttonAdd.setOnClickListener(this);
		// Touching the content closes an open add menu; returning false lets the touch continue to
		// scrolling and clicks.
		contactLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!addMenuHidden) {
                    hideAddMenu();
                }
                return false;
            }
        });
		localDeviceBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local devices can only be registered in external-network mode; otherwise a toast
				// explains why.
				if(!ContactFragment.isExternalNetwork)
				{
					ToastUtil.showMessage(context,"当前网络不可连接外网,无法注册摄像头!");
				}else
				{
					Intent intent = new Intent(context,LocalDeviceListActivity.class);
					context.startActivity(intent);
				}
			}
		});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Stamps the pull header with the current date and time before RefreshTask runs.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                (new RefreshTask()).execute();
            }

        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!addMenuHidden) {
                    hideAddMenu();
                }
                return false;
            }
        });
        
        // The bar shows only when the local search has found devices, together with their count;
        // the same block repeats in several broadcast branches.
        List localDevice = CameraManager.getInstance().getLocalDevices();
        if(localDevice.size()>0)
        {
        	localDeviceBar.setVisibility(View.VISIBLE);
        	localDeviceCount.setText(""+localDevice.size());
        }else
        {
        	localDeviceBar.setVisibility(View.GONE);
        }

		/**本地存储读取已添加的摄像头列表*/
		List<Contact> c = new ArrayList<>();
		// Without a user ID the cache is not read and the empty list shows the placeholder; the
		// host reply later rebuilds both through refreshContacts.
		if (GlobalConfig.userId != null)
		{
			c = AlarmRecordDao.findContacts(context, GlobalConfig.userId);
		}
		LogUtils.info("ContactFrg..initComponent", "数据库缓存已添加是摄像头数量=" + c.size());

        if (c.size() > 0)
		{
			noDeviceLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
		}else
		{
			noDeviceLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
		}
		// showAddMenu and hideAddMenu start these animations, so the add menu must not be toggled
		// before initView finishes.
		scaleAmplifyAnim = AnimationUtils.loadAnimation(context, R.anim.scale_amplify);
		scaleNarrowAnim = AnimationUtils.loadAnimation(context, R.anim.scale_narrow);
	}

	/**
	 * Linear scan for the entry whose Account equals the given string; a later match overwrites an
	 * earlier one, so the last match wins. Returns null when nothing matches; an entry without
	 * Account throws inside the loop, stops the scan and returns whatever was found before it.
	 */
	private JSONObject findAccountObject(JSONArray cameraArr,String camera)
	{
		JSONObject cameraObj = null;
		try
		{
			for (int i = 0; i < cameraArr.length(); i++)
			{
				JSONObject jsonAccount = cameraArr.optJSONObject(i);

				if (jsonAccount.getString("Account").equals(camera))
				{
					cameraObj = jsonAccount;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return cameraObj;
	}

	/**
	 * 获取用户权限
     */
	private int getAuthority(JSONArray cameraArr,int id)
	{
		// Same scan as findAccountObject, but by numeric ID; returns the last match's authority,
		// or 0 when no entry matches or the scan stops on an exception. With CID 0 from a failed
		// lookup the result is 0 unless some entry has ID 0.
		int authority = 0;
		try
		{
			for (int i = 0; i < cameraArr.length(); i++)
			{
				JSONObject camera = (JSONObject) cameraArr.opt(i);
				if (camera.getInt("ID") == id)
				{
					authority = camera.getInt("authority");
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return authority;
	}

	/**
	 * Registered once from onCreateView and kept until onDestroy, so these broadcasts are handled
	 * even while the fragment is paused.
	 */
	public void registerContactReceiver()
	{
		 IntentFilter intentFilter = new IntentFilter();	 
		 intentFilter.addAction("Contants.P2P.RET_FRIEND_STATUS");
		 intentFilter.addAction("com.zben.ieye.refresh.contants");
		 intentFilter.addAction("com.zben.ieye.GET_FRIENDS_STATE");
		 intentFilter.addAction("com.zben.ieye.LOCAL_DEVICE_SEARCH_END");
		 intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		 intentFilter.addAction("com.zben.ieye.ACK_RET_CHECK_PASSWORD");
		 intentFilter.addAction("com.zben.ieye.RET_GET_REMOTE_DEFENCE");
		 intentFilter.addAction("com.zben.ieye.SETTING_WIFI_SUCCESS");
		 intentFilter.addAction("com.zben.ieye.DIAPPEAR_ADD");
		 intentFilter.addAction("com.zben.ieye.ADD_CONTACT_SUCCESS");
		 intentFilter.addAction("com.zben.ieye.DELETE_DEVICE_ALL");
		 intentFilter.addAction("com.zben.ieye.CHANGE_ORI_RESTART");

		 intentFilter.addAction("com.zben.ieye.RET_GET_BIND_ALARM_ID");
		 intentFilter.addAction("com.zben.ieye.RET_SET_BIND_ALARM_ID");
		 intentFilter.addAction("com.zben.ieye.ACK_RET_SET_BIND_ALARM_ID");
		 intentFilter.addAction("com.zben.ieye.ACK_RET_GET_BIND_ALARM_ID");
		 intentFilter.addAction("com.boke.cache.refresh");

		 context.registerReceiver(contactReceiver, intentFilter);
		 isContactReceiverRegistered = true;
	}

	/**
	 * Called on each onResume and balanced by the unregister in onPause.
	 */
	public void registerAlarmReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zben.ieye.RET_GET_BIND_ALARM_ID");
		intentFilter.addAction("com.zben.ieye.RET_SET_BIND_ALARM_ID");
		intentFilter.addAction("com.zben.ieye.ACK_RET_SET_BIND_ALARM_ID");
		intentFilter.addAction("com.zben.ieye.ACK_RET_GET_BIND_ALARM_ID");

		context.registerReceiver(alarmReceiver, intentFilter);
		isAlarmReceiverRegistered = true;
	}

	/**
	 * Maps a contact type to the model string sent to the host: 2 gives NPC006, and every other
	 * type, including 7, gives ZB-IPDH08.
	 */
	private String typeToModel(int type)
	{
		String model;
		switch (type)
		{
			case 2:
				model="NPC006";
				break;
			case 7:
				model="ZB-IPDH08";
				break;
			default:
				model="ZB-IPDH08";
		}
		return model;
	}
	/**
	 * Inverse used when saving P2P cameras: ZB-IPDH08 gives 7, NPC006 gives 2, anything else gives
	 * 0. Other types do not round-trip: typeToModel(5) is ZB-IPDH08, which maps back to 7.
	 */
	private int modelToType(String model)
	{
		int type = 0;
		if(model.equals("ZB-IPDH08"))
		{
			type=7;
		}else if(model.equals("NPC006"))
		{
			type=2;
		}
		return type;
	}
 
	@Override
	public void onClick(View v){
		// button_add toggles the menu; each add entry closes it directly without the shrink
		// animation, re-enables the local device bar and opens its own screen.
		switch (v.getId()) {
		case R.id.button_add:
			if (addMenuHidden) {
				showAddMenu();
			} else {
				hideAddMenu();
			}
			refreshListView.setFocusable(false);
			listView.setFocusable(false);
			break;
			
		case R.id.radar_add:		
			addLayout.setVisibility(View.GONE);
			localDeviceBar.setClickable(true);
			addMenuHidden = true;
			Intent intent = new Intent(context, RadarAddFirstActivity.class);
			context.startActivity(intent);
			break;
			
		case R.id.wifi_add:
			addLayout.setVisibility(View.GONE);
			localDeviceBar.setClickable(true);
			addMenuHidden = true;
			Intent intent1 = new Intent(context,CameraResetActivity.class);
			context.startActivity(intent1);
			break;
			
		case R.id.qr_code_add:
			addLayout.setVisibility(View.GONE);
			localDeviceBar.setClickable(true);
			addMenuHidden = true;
			Intent intent2 = new Intent(context, NetworkSetActivity.class);
		    context.startActivity(intent2);
			break;
			
		case R.id.manually_add:
			addLayout.setVisibility(View.GONE);
			localDeviceBar.setClickable(true);
			addMenuHidden = true;
			Intent intent3 = new Intent(context, AddContactActivity.class);
		    context.startActivity(intent3);
			break;
		// The result arrives through onActivityResult under request code 1001, which reloads the
		// camera list; this code is separate from resultHandler's message 1001.
		case R.id.manually_add_old:
			addLayout.setVisibility(View.GONE);
			localDeviceBar.setClickable(true);
			addMenuHidden = true;
			Intent intent4=new Intent();
			intent4.setAction("com.calletor.smarthomeforlinuxapp.dialog.AddCameraOfOldDialog");
			intent4.addCategory(Intent.CATEGORY_DEFAULT);
			startActivityForResult(intent4, 1001);
			break;
		// Opens the safeApply screen by action with moduleType 3 and marks the menu hidden.
		case R.id.safe_apply:
			addMenuHidden=true;
			addLayout.setVisibility(View.GONE);		
			Intent intent5=new Intent("com.sola.applysafe.camera");
			intent5.putExtra("moduleType",3);
			startActivity(intent5);
			break;
		// The tip is visible only when the host user is not logged in, as set in onResume; it
		// opens the cloud host list.
		case R.id.layout_host_net_tip:
			  Intent intent6=new Intent();
			  intent6.setAction("com.calletor.smarthomeforlinuxapp.activity.CloudHostListActivity");
			  intent6.addCategory(Intent.CATEGORY_DEFAULT);
			  startActivity(intent6);
			break;
		default:
			break;
		}
	}

	/**
	 * Any result for request 1001, including a cancelled one, triggers a camera list reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.info("onActivityResult",requestCode+"");
		if (requestCode == 1001)
		{
			MyApp.hostManager.getCameraList(resultHandler);
		}
	}

	private Handler toastHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 18:
					String toastMessage = (String) msg.obj;
					break;
			
			}
			return false;
		}
	});

	/**连接超时处理*/
	Runnable connectTimeoutTask = new Runnable() {
		@Override
		public void run() {
			// Each started connection posts its own 20-second timer, and only the timer that
			// brings the count up to connectAttempts dismisses the dialog. Example: two connects
			// five seconds apart make connectAttempts 2; the first timer raises the count to 1 and
			// does nothing, the second reaches 2 and closes the dialog if it is still showing.
			connectTimeoutCount++;
			if (connectTimeoutCount == connectAttempts && passwordDialog != null && passwordDialog.isShowing())
			{
				passwordDialog.dismiss();
				ToastUtil.show(context, R.string.time_out);
			}
		}
	};

    /**
     * Validates ID and password, shows a loading dialog, asks the P2P client to check the password
     * and arms a 20-second timeout. The answer comes back as the ACK_RET_CHECK_PASSWORD broadcast
     * handled by contactReceiver.
     */
    public void connectCamera(Contact contact)
    {
        if (contact.contactId != null && !contact.contactId.equals(""))
        {
            if (contact.contactPassword != null && !contact.contactPassword.equals(""))
            {
                // Stored before the check so the receiver can resend it or open the control screen
                // for the same camera.
                selectedCamera = contact;
                passwordDialog = new CallDialog(context);
                passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancelled = true;
					}
				});
                passwordDialog.showLoading();
				passwordDialog.setCanceledOnTouchOutside(false);
                // Reset for this attempt; cancelling the dialog sets it and makes contactReceiver
                // ignore the reply.
                isCancelled = false;
                P2PClient.getInstance().checkPassword(contact.contactId, contact.contactPassword, 0);
                handler.postDelayed(connectTimeoutTask, 20 * 1000);
                connectAttempts++;

            } else
            {
                ToastUtil.show(context, R.string.password_error);
            }
        } else
        {
            ToastUtil.show(context, R.string.username_error);
        }
    }

	/**
	 * 显示电器设备选中菜单
	 * @param view camera图像
	 * @param contact 联系人
	 */
	public void showContactMenu(View view,Contact contact)
	{
		// Opens the per-camera menu under the tapped view. Precondition: cameraArray must already
		// hold the host list from refreshContacts, since it is logged and searched here.
		if (!addMenuHidden)
		{
			hideAddMenu();
		}
		LogUtils.info("contactModel",contact.toString());
		LogUtils.info("arrCamra", cameraArray.toString());
		// Contacts other than type 1008 are looked up in cameraArray by Account and get menu type
		// 2; type 1008 contacts parse their own cameraJson and get menu type 1 along with the
		// whole array.
		boolean cameraIsZBP2P = contact.contactType != 1008;
		CameraMenu operatePopupView = new CameraMenu(context);
		// contactId must be numeric, or Integer.valueOf throws NumberFormatException.
		operatePopupView.setCameraId(Integer.valueOf(contact.contactId));
		operatePopupView.setOnMenuActionListener(new BaseMenu.OnMenuActionListener()
		{
			@Override
			public void onMenuAction()
			{
				MyApp.hostManager.getCameraList(resultHandler);
			}
		});

		if (cameraIsZBP2P)
		{
			String devId = "";
			int CID = 0;
			try
			{
				// If nothing matches, the lookup returns null, the call on it throws, the catch
				// keeps CID 0 and devId empty, and the menu is still shown with those values.
				JSONObject camera = findAccountObject(cameraArray, contact.contactId);
				LogUtils.info("cameraJson=", "" + camera.toString());
				CID = camera.getInt("ID");
				if (!camera.isNull("devId"))
				{
					devId = camera.getString("devId");
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			operatePopupView.setContact(contact);
			operatePopupView.setCameraName("" + contact.contactName);
			operatePopupView.setCid(CID);
			operatePopupView.setAuthority(getAuthority(cameraArray, CID));
			operatePopupView.setPassword(contact.contactPassword);
			operatePopupView.setMenuType(2);
			operatePopupView.setDevId(devId);
		} else
		{
			int CID = 0;
			String devId = "";
			try
			{
				// A cameraJson without ID leaves CID 0; a missing or null devId leaves it empty.
				JSONObject CameraJson = new JSONObject(contact.cameraJson);
				CID = CameraJson.getInt("ID");
				if (!CameraJson.isNull("devId"))
				{
					devId = CameraJson.getString("devId");
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			operatePopupView.setMenuType(1);
			operatePopupView.setCameraArray(cameraArray);
			operatePopupView.setCid(CID);
			operatePopupView.setAuthority(getAuthority(cameraArray, CID));
			operatePopupView.setDevId(devId);
		}
		// Shown as a drop-down anchored to the tapped view with zero offsets.
		PopupWindowCompat.showAsDropDown(operatePopupView, view, 0, 0, 0x00800005);
	}
    
	/**
	 * Marks the P2P service inactive and drops the alarm receiver registered in onResume.
	 */
	@Override
	public void onPause(){

		P2PService.setActive(false);
		super.onPause();
		isResumed = false;
		if(isAlarmReceiverRegistered)
			context.unregisterReceiver(alarmReceiver);
	}
	
	/**
	 * Hides the add button and shows the host tip when the host user is not logged in, reactivates
	 * the P2P service, re-registers the alarm receiver and schedules an image reload one second
	 * later.
	 */
	public void onResume(){
		/**延迟1秒启动自动刷新图片任务*/
		LogUtils.info("摄像头列表", "onResume");
		super.onResume();
		if (!MyApp.hostManager.isUserLoggedIn())
		{//隐藏添加按钮
			buttonAdd.setVisibility(View.GONE);
			hostNetTip.setVisibility(View.VISIBLE);
			hideLayout.setVisibility(View.GONE);
		} else
		{
			buttonAdd.setVisibility(View.VISIBLE);
			hostNetTip.setVisibility(View.GONE);
			hideLayout.setVisibility(View.VISIBLE);
		}
		P2PService.setActive(true);
		registerAlarmReceiver();
		isResumed = true;
		if(!isReloadScheduled)
		{
			isReloadScheduled = true;
			// The Timer runs on its own thread; cancelling it inside run ends that thread after
			// this single task. Image loading resumes only when cameras are already listed.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					isReloadScheduled =false;
					if (cameraList != null && cameraList.size() > 0)
					{
						resumeImageLoading();
					}
				}
			}, 1000);
		}
	}

	@Override
	public void onDestroy() {
		try
		{
			super.onDestroy();
			if(P2PService.getInstance()!=null)
				P2PService.getInstance().release();
			LogUtils.debug("my","onDestroy");
			if (isContactReceiverRegistered)
				context.unregisterReceiver(contactReceiver);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**隐藏添加菜单*/
	public void hideAddMenu()
	{
		// The shrink animation starts before the view is hidden; the local device bar becomes
		// clickable again once the menu is closed.
		addLayout.startAnimation(scaleNarrowAnim);
		addLayout.setVisibility(View.GONE);
		localDeviceBar.setClickable(true);
		addMenuHidden = true;
	}
	/**显示添加菜单*/
	public void showAddMenu()
	{
		// Made visible first so the grow animation has something to draw; the local device bar is
		// disabled while the menu is open.
		addLayout.setVisibility(View.VISIBLE);
		addLayout.startAnimation(scaleAmplifyAnim);
		localDeviceBar.setClickable(false);
		addMenuHidden = false;
	}

	//检测是否登录
	private boolean isLoggedIn()
	{
		// Besides returning the result, copies the active account's userId into GlobalConfig,
		// which the database cache read in initView depends on.
		boolean isLogged = false;
		AccountInfo activeAccount = AccountManager.getInstance().getActiveAccount(getActivity());
		if (activeAccount != null)
		{
			GlobalConfig.userId = activeAccount.userId;
			isLogged = true;
			LogUtils.debug("verifyLogin", GlobalConfig.userId);
		}
		return isLogged;
	}

	/**
	 * 更新所有摄像头列表
	 */
	private void refreshContacts(JSONArray cameraArray)
	{
		// Rebuilds cameraList from the host's array: clears it and CameraManager's contacts, makes
		// a CameraContact per JSON entry, sends the ZB-IPDH08 and NPC006 models to
		// syncRemoteDevices and keeps the rest, then appends CameraManager's contacts. Example:
		// three entries with one NPC006 give two direct entries followed by CameraManager's list.
		cameraList.clear();
		clearContacts();
		LogUtils.info("Contact----", "setData-----------");
		// A null array is treated as empty, so the list and the placeholder still update.
		if (cameraArray == null)
		{
			cameraArray = new JSONArray();
		}
		this.cameraArray = cameraArray;
		ArrayList<Contact> mp2pCameraList = new ArrayList<Contact>();
		for (int i = 0; i < cameraArray.length(); i++)
		{
			JSONObject camera = (JSONObject) cameraArray.opt(i);
			try
			{
				// Each host camera is constructed with the host's local IP as its argument.
				CameraContact contact = new CameraContact(MyApp.hostManager.getLocalIp());

				// ID, Name, Pid, HomeAddress, PublicAddress, Account and Password are required; if
				// any is missing, the JSONException skips only this camera. Reversal, authority
				// and devId are optional.
				String id = String.valueOf(camera.getInt("ID"));
				// Type 1008 marks host-sourced cameras; the old-camera click handler and
				// showContactMenu branch on it.
				contact.contactType = 1008;
				contact.contactName = camera.getString("Name");
				contact.contactId = id;
				contact.cameraJson = camera.toString();
				contact.setId(camera.getInt("ID"));
				contact.setName(camera.getString("Name"));
				contact.setPid(camera.getString("Pid"));
				contact.setHomeAddress(camera.getString("HomeAddress"));
				contact.setPublicAddress(camera.getString("PublicAddress"));
				contact.setAccount(camera.getString("Account"));
				contact.setPassword(camera.getString("Password"));

				if (!camera.isNull("Reversal"))
				{
					contact.setReversal(camera.getInt("Reversal"));
				}

				if (!camera.isNull("authority"))
				{
					contact.setAuthority(camera.getInt("authority"));
				}

				if (!camera.isNull("devId"))
				{
					contact.setDevId(camera.getString("devId"));
				}

				if(contact.getModel().equals("ZB-IPDH08")||contact.getModel().equals("NPC006"))
				{
                  mp2pCameraList.add(contact);
				}else
				{
					cameraList.add(contact);
				}


			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		/**更新主机返回的摄像头数据到sdk*/
		syncRemoteDevices(mp2pCameraList);
		// Appended after syncRemoteDevices has handed the P2P cameras to ContactNotifier;
		// clearContacts emptied CameraManager at the start, so earlier entries are not repeated.
		cameraList.addAll(CameraManager.getInstance().getContacts());

		LogUtils.info("主机返回摄像头信息具体:=","所有摄像头数量="+cameraList.size()+"/P2P摄像头数量="+mp2pCameraList.size());

		// The adapter receives the new array before being told to redraw.
		contactAdapter.setCameraArray(this.cameraArray);
		contactAdapter.notifyDataSetChanged();

		//刷新没有设备层的显示
		if (cameraList.size() > 0) {
			noDeviceLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
		} else {
			noDeviceLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
		}
		// Enables and starts a new round of snapshot threads for the rebuilt list.
		isImageLoadingEnabled = true;
		startImageLoading();
	}

	/**
	 * 清空所有的联系人列表
	 */
	private void clearContacts()
	{
		CameraManager.getInstance().clearContacts();
	}

	/**
	 * 更新主机返回的摄像头数据到sdk
	 */
	private void syncRemoteDevices(List<Contact> p2pCameraList)
	{
		// An empty list skips saving and also skips the online-state refresh.
		if (p2pCameraList.size() > 0)
		{
			ContactNotifier contactNotifier = new ContactNotifier(context);
			for (Contact contact : p2pCameraList)
			{
				CameraContact cameraContact = (CameraContact)contact;
				// Saved under the camera's account, with its name, password, numeric type from
				// modelToType and devId.
				contactNotifier.saveContact(cameraContact.getAccount(), cameraContact.getName(), cameraContact.getPassword(),
						modelToType(cameraContact.getModel()),cameraContact.devId);
				LogUtils.debug("syncRemoteDevices---------------a", contact.contactId+"/devId="+contact.devId);
			}
			CameraManager cameraManager = CameraManager.getInstance();
			LogUtils.info("syncRemoteDevices..finish=","flis.size="+cameraManager.getContacts().size());
			cameraManager.refreshOnlineStates();
		}
	}


	/**
	 * 下拉刷新任务
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String[]>
	{
		/**
		 * Runs on a background thread: searches for local devices and, when CameraManager has
		 * contacts, requests online states and waits for the GET_FRIENDS_STATE branch to set
		 * isCameraStateUpdated. The flag is volatile because the receiver writes it on the main
		 * thread while this loop reads it.
		 */
		@Override
		protected String[] doInBackground(Void... params)
		{
			LogUtils.debug("my", "doInBackground");
			CameraManager cameraManager = CameraManager.getInstance();
			cameraManager.searchLocalDevices();
			if (cameraManager.getContactCount() != 0)
			{
				/**保持刷新状态,直到返回所有摄像头的在线状态,最多等待20秒*/
				isCameraStateUpdated = false;
				cameraManager.refreshOnlineStates();
				int waitSeconds = 0;
				// The post-increment test lets waitSeconds take 0 to 19, so the loop sleeps at
				// most 20 times, about 20 seconds; if the states arrive after three seconds, the
				// loop ends at the next check.
				while (!isCameraStateUpdated && waitSeconds++ < 20)
				{
					PasswordUtils.sleep(1000L);
				}
				// Message 18 carries the success label to toastHandler, followed by a one-second
				// pause before the header closes.
				Message msg = new Message();
				msg.what = 18;
				msg.obj = context.getResources().getString(R.string.pull_to_refresh_refreshing_success_label);
				toastHandler.sendMessage(msg);
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result)
		{
			// onPostExecute runs on the main thread, where the pull header can be closed; the null
			// result is not used.
			refreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
	/**
	 * 登录P2P账户
     */
	private void loginP2PAccount(final String account, final String password)
	{
		// On error code "0" the login reply saves credentials and session data; an error from the
		// request still runs initData so the camera list is loaded.
		SubscriberListener login = new SubscriberListener()
		{

			@Override
			public void onNext(Object response)
			{
				handleLoginResult((LoginResult)response);
			}

			@Override
			public void onError(String nativeErrorCode, Throwable e)
			{
				initData();
			}

			@Override
			public void onStart()
			{
			}

			public void handleLoginResult(LoginResult response)
			{
				// Only error code "0" is handled; other codes end the login with no further
				// action.
				switch (response.getError_code())
				{
					case "0":
						AlarmManager.getInstance().putString(context, "gwell", "recentName_email",
								userName);
						AlarmManager.getInstance().putString(context, "gwell", "recentPass_email",
								userPassword);
						AlarmManager.getInstance().putLoginType(context, 1);
						// The verify codes are parsed as long and printed back, which normalises
						// them: "00123" becomes "123". A non-numeric code throws
						// NumberFormatException.
						String mP2PValidCode1 = String.valueOf(Long.parseLong(response
								.getP2PVerifyCode1()));
						String mP2PValidCode2 = String.valueOf(Long.parseLong(response
								.getP2PVerifyCode2()));
						AccountInfo activeAccountInfo = AccountManager.getInstance().getActiveAccount(context);
						// The existing active account is updated in place when present; otherwise
						// a new one is created.
						if (activeAccountInfo == null)
						{
							activeAccountInfo = new AccountInfo();
						}
						activeAccountInfo.userId = response.getUserID();
						activeAccountInfo.email = response.getEmail();
						activeAccountInfo.sessionId = response.getSessionID();
						activeAccountInfo.sessionId2 = response.getSessionID2();
						activeAccountInfo.p2pVerifyCode1 = mP2PValidCode1;
						activeAccountInfo.p2pVerifyCode2 = mP2PValidCode2;
						activeAccountInfo.countryCode = response.getCountryCode();
						AccountManager.getInstance().setActiveAccount(context, activeAccountInfo);
						// userId is read back through AccountManager after saving, so GlobalConfig
						// holds what the manager returns.
						GlobalConfig.userId = AccountManager.getInstance().getActiveAccount(context).userId;
						LogUtils.info("登录成功...缓存登录信息:", "setActiveAccount:" + activeAccountInfo.toString());
						initData();
						break;
				}
			}
		};
		HttpSend.getInstance().login(account, password, login);
	}

	/**
	 * Only gates the start of a new batch in startImageLoading; fetch threads already running are
	 * not stopped by clearing it.
	 */
	private boolean isImageLoadingEnabled = false;
	public void onStop(){
		super.onStop();
		stopImageLoading();
	};

	/**
	 * 停止加载摄像头图片
	 */
	public void stopImageLoading()
	{
		isImageLoadingEnabled = false;
	}

	/**
	 * 重新加载摄像头图片
	 */
	public void resumeImageLoading()
	{
		isImageLoadingEnabled = true;
		startImageLoading();
	}

	/**
	 * 开始加载图片线程,每次执行前等待50毫秒
	 */
	public void startImageLoading()
	{
		if (isImageLoadingEnabled)
		{
			// A copy is iterated so that refreshContacts clearing cameraList on the main thread
			// does not change the loop.
			final List<Contact> cameras = new ArrayList<>(cameraList);
			new Thread()
			{
				@Override
				public void run()
				{
					if (cameraList != null)
					{
						for (int i = 0; i < cameras.size(); i++)
						{
							try
							{
								// Starts one fetch thread per CameraContact, 50 ms apart: four
								// cameras start at about 50, 100, 150 and 200 ms.
								Thread.sleep(50);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							if (cameras.size() <= 0 || i >= cameras.size())
							{
								return;
							}
							Contact c = cameras.get(i);
							if (c instanceof CameraContact)
							{
								ImageFetchThread getimgThread = new ImageFetchThread((CameraContact) c);
								getimgThread.start();
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment. When msg.obj is set, its text is read as JSON with a status and an optional
	 * msg; if that fails, status stays -1 and result stays empty.
	 */
	private Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int status = -1;
			String result = "";
			JSONObject jObject = null;
			if (msg.obj != null)
			{
				try
				{
					jObject = new JSONObject(msg.obj.toString());
					status = jObject.getInt("status");
					if (!jObject.isNull("msg"))
					{
						result = jObject.getString("msg");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			switch (msg.what)
			{
				/**刷新摄像头列表*/
				case 5:
					// Case 5 comes from cameraStateListener; the null check covers messages
					// arriving before initView creates the adapter.
					if(contactAdapter!=null)
						contactAdapter.notifyDataSetChanged();
					break;
                /**添加摄像头*/
				case 1000:
					// Add-camera reply: shows the host's message, then reports operation 1 and
					// registers the camera with its model on status 1, or reports operation 2
					// otherwise. Needs addedCamera and addCameraJson from ADD_CONTACT_SUCCESS.
					ToastUtil.showMessage(context,result);
					LogUtils.info("addCameraToHostBack:",msg.obj.toString());
					try
					{
						if (addCameraJson != null)
						{
							addCameraJson.put("status", status);
							addCameraJson.put("msg", result);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (status == 1)
					{
						MyApp.hostManager.reportCameraOperation(1, addCameraJson.toString());
						MyApp.hostManager.registerCamera(addedCamera.contactName, addedCamera.contactId, addedCamera.contactPassword, typeToModel(addedCamera.contactType));
					} else
					{
						MyApp.hostManager.reportCameraOperation(2, addCameraJson.toString());
					}
					break;
				/**获取摄像头列表主机返回*/
				case 1001:
					try
					{
						// Status 1 rebuilds the list from data, then syncs and saves it; status 0
						// means no cameras and saves an empty array; any other status only logs
						// and leaves the current list.
						if (status == 1)
						{
							JSONArray contacts = jObject.getJSONArray("data");
							refreshContacts(contacts);
							MyApp.hostManager.syncCameraList(contacts);
							MyApp.hostManager.saveCameraList(contacts);
						} else if (status == 0)//当前无联系人
						{
							refreshContacts(new JSONArray());
							LogUtils.error(MainActivity.class.getName(), result);
							MyApp.hostManager.saveCameraList(new JSONArray());
						} else
						{
							LogUtils.error(MainActivity.class.getName(), result);
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
                /**控制摄像头主机返回*/
				case 1002:
					LogUtils.error(MainActivity.class.getName(), result);
					// Besides status 1, a reply whose message matches either of the two texts
					// compared here also counts as success and opens the control screen.
					if (status == 1 || result.equals("您正在控制这个摄像头") || result
							.equalsIgnoreCase("You is controling this camera"))
					{
						if (pendingCamera != null)
						{
							LogUtils.info("cameraCtlApplyBack", pendingCamera.toString());
							openOldCameraControl(pendingCamera.cameraJson);
						}
					} else
					{
						ToastUtil.showMessage(getActivity(), result);
					}
					break;
				// Network-mode reply, where msg.obj must be a JSONObject. Status 1 enables
				// external mode with the name and password from data's nested eyes JSON, status 7
				// selects local-only mode without touching the account, and other statuses enable
				// external mode with the fixed account.
				case 1005:
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
					try
					{
						JSONObject json = (JSONObject) msg.obj;
						int status1 = json.getInt("status");
						// Cancels a pending loginTimeoutTask so its fallback cannot overwrite this
						// decision.
						removeCallbacks(loginTimeoutTask);
						if (status1 == 1)
						{
							isExternalNetwork = true;
							JSONObject content = json.getJSONObject("data");
							String eyesValue = content.optString("eyes");
							JSONObject eyesObj = new JSONObject(eyesValue);
							String eyeName = eyesObj.optString("SolaeyeName");
							String eyePwd = eyesObj.optString("SolaeyePwd");
							MyApp.hostManager.setSupportAccount(eyeName, eyePwd);
						} else if (status1 == 7)
						{
							isExternalNetwork = false;
						} else
						{
							isExternalNetwork = true;
							MyApp.hostManager.setSupportAccount("user@mail.example", "PLACEHOLDER_PASSWORD");
						}
						MyApp.hostManager.setExternalNetwork(isExternalNetwork);
						// isLoggedIn also fills GlobalConfig.userId; a login first happens only in
						// external mode when no account is active, and the other path goes
						// straight to initData.
						if (!isLoggedIn() && isExternalNetwork)
						{
							loadAccount();
						} else
						{
							initData();
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
			}
		}
	};

	/**
	 * 旧版摄像头控制
     */
	private void openOldCameraControl(String camera)
	{
		// Starts the control screen by implicit action and default category, passing the camera's
		// JSON text as the "camera" extra.
		Intent intent = new Intent();
		intent.setAction("com.calletor.smarthomeforlinuxapp.activity.CameraControlActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("camera", camera);
		LogUtils.info("旧版摄像头gotoOld=", "camera=" + camera.toString());
		getActivity().startActivity(intent);
	}
    


	/**
	 * 联系人更新广播
	 */
	BroadcastReceiver contactReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
            // Handles list, state, network, password-check, defence, add and delete broadcasts for
            // the fragment's whole life, from onCreateView to onDestroy.
            LogUtils.info("contactFrg.onReceive:",intent.getAction());
			if (intent.getAction().equals("Contants.P2P.RET_FRIEND_STATUS"))  //获取好友在线状态  
			{
				 String[] contactIds= intent.getStringArrayExtra("contactIds");
				 short[] onLineStates =intent.getShortArrayExtra("p2pLibVersion");
				 int[]onlines=new int[contactIds.length];
                 for(int i=0;i<contactIds.length;i++)
                 {
                	 String tmp_id=contactIds[i].substring(0,1);
                	 if(tmp_id.equals("0"))
                		 onlines[i]=Integer.parseInt(contactIds[i])|0x80000000;
                	 else
                		 onlines[i]=Integer.parseInt(contactIds[i]);
                 }
			}else if(intent.getAction().equals("com.zben.ieye.refresh.contants"))
			{
				// Requests fresh online states, redraws the list and updates the local-device bar.
				CameraManager cameraManager = CameraManager.getInstance();
				cameraManager.refreshOnlineStates();
				contactAdapter.notifyDataSetChanged();
				List localDevice = cameraManager.getLocalDevices();
				if(localDevice.size()>0)
				{
					localDeviceBar.setVisibility(View.VISIBLE);
					localDeviceCount.setText(""+localDevice.size());
				}else
				{
					localDeviceBar.setVisibility(View.GONE);
				}

            }
			else if (intent.getAction().equals("com.zben.ieye.CHANGE_ORI_RESTART")) {
				// Waits one second on a timer thread, then starts CallActivity as an outgoing call
				// with the call ID, name, password, type and contactType copied from the
				// broadcast.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Intent intent1 = new Intent();
						intent1.setClass(ContactFragment.this.context, CallActivity.class);
						String callId = intent.getStringExtra("callId");
						String name = intent.getStringExtra("contactName");
						String pwd = intent.getStringExtra("password");
						intent1.putExtra("callId", callId);
						intent1.putExtra("contactName", name);
						intent1.putExtra("password", pwd);
						intent1.putExtra("isOutCall", true);

						int type = intent.getIntExtra("type", 0);
						int contactType = intent.getIntExtra("contactType", 0);
						intent1.putExtra("type", type);
						intent1.putExtra("contactType", contactType);
						ContactFragment.this.context.startActivity(intent1);
					}
				}, 1000);
			} else if (intent.getAction().equals("com.zben.ieye.GET_FRIENDS_STATE"))
			{
				CameraManager cameraManager = CameraManager.getInstance();
				List<Contact> cameraList = cameraManager.getContacts();
				for (int i = 0; i < cameraList.size(); i++)
				{
					Contact c = cameraList.get(i);
					LogUtils.info("摄像头列表更新在线状态------","camId="+c.contactId+"/onLineState="+c.onLineState);
				}
				contactAdapter.notifyDataSetChanged();
				// Releases RefreshTask's wait loop, which polls this flag once a second.
				isCameraStateUpdated = true;
			} else if (intent.getAction().equals("com.zben.ieye.LOCAL_DEVICE_SEARCH_END"))
			{
				List localDevice = CameraManager.getInstance().getLocalDevices();
				if(localDevice.size()>0)
				{
					localDeviceBar.setVisibility(View.VISIBLE);
					localDeviceCount.setText(""+localDevice.size());
				}else
				{
					localDeviceBar.setVisibility(View.GONE);
				}
				LogUtils.debug("my", "localDevice.size=" + localDevice.size());
			} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
			{
				// No active network, or a disconnected one, shows the status bar; a disconnected
				// one also shows a toast with the network type name.
				ConnectivityManager manager = (ConnectivityManager) ContactFragment.this.context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo != null)
				{
					if (!networkInfo.isConnected())
					{
						ToastUtil.show(ContactFragment.this.context, getString(R.string.network_error) + " "
								+ networkInfo.getTypeName());
						netStatusBar.setVisibility(View.VISIBLE);
					} else
					{
						netStatusBar.setVisibility(View.GONE);
					}
				} else
				{
					netStatusBar.setVisibility(View.VISIBLE);
				}
			}
            
			else if (intent.getAction().equals("com.zben.ieye.ACK_RET_CHECK_PASSWORD"))
			{
				// Replies are ignored while paused, and also after the user has cancelled the
				// dialog.
				if (!isResumed)
					return;
				int result = intent.getIntExtra("result", -1);

				if (!isCancelled)
				{
					// 9997 closes the dialog and opens MainControlActivity for selectedCamera;
					// 9999 and 9996 close it and show the password or permission toast.
					if (result == 9997)
					{
						if (passwordDialog != null)
						{
							if (passwordDialog.isShowing())
							{
								passwordDialog.dismiss();
								passwordDialog = null;
							}
						}
						Intent intent1 = new Intent();
						intent1.setClass(ContactFragment.this.context, MainControlActivity.class);
						intent1.putExtra("contact", selectedCamera);
						intent1.putExtra("type", 2);
                        ContactFragment.this.context.startActivity(intent1);

					} else if (result == 9999)
					{
						if (passwordDialog != null)
						{
							if (passwordDialog.isShowing())
							{
								passwordDialog.dismiss();
								passwordDialog = null;
							}
						}
						ToastUtil.show(ContactFragment.this.context, R.string.password_error);
					} else if (result == 9998)
					{
						// 9998 repeats the check for the same camera without a new timeout or a
						// higher connectAttempts, so the original 20-second timer still applies.
						P2PClient.getInstance().checkPassword(selectedCamera.contactId, selectedCamera.contactPassword, 0);
					} else if (result == 9996)
					{
						if (passwordDialog != null)
						{
							if (passwordDialog.isShowing())
							{
								passwordDialog.dismiss();
								passwordDialog = null;
							}
						}
						ToastUtil.show(ContactFragment.this.context, R.string.insufficient_permissions);
					}
				}
			}

			else if (intent.getAction().equals("com.zben.ieye.RET_GET_REMOTE_DEFENCE"))
			{
				int state = intent.getIntExtra("state", -1);
				String contactId = intent.getStringExtra("contactId");
				Contact contact = CameraManager.findContact(contactId);

				// States 4 and 3 show the network or password toast, but only for a camera whose
				// defence-request flag is set.
				if (state == 4)
				{

					if (contact != null)
					{
						if (contact.isDefenceRequested)
							ToastUtil.show(ContactFragment.this.context, R.string.net_error);
					}
				} else if (state == 3)
				{

					if (contact != null)
					{
						if (contact.isDefenceRequested)
							ToastUtil.show(ContactFragment.this.context, R.string.password_error);
					}
				}

				if (contact != null)
				{
					// The flag is cleared after the reply, so later broadcasts for that camera
					// show no toast until it is set again.
					if (contact.isDefenceRequested)
					{
						CameraManager cameraManager = CameraManager.getInstance();
						cameraManager.setDefenceRequested(contactId, false);
					}
				}
				contactAdapter.notifyDataSetChanged();
			}
            
			else if (intent.getAction().equals("com.zben.ieye.SETTING_WIFI_SUCCESS"))
			{
				// After Wi-Fi setup, both the online states and the local device search are
				// refreshed.
				CameraManager cameraManager = CameraManager.getInstance();
				cameraManager.refreshOnlineStates();
				cameraManager.searchLocalDevices();

			} else if (intent.getAction().equals("com.zben.ieye.DIAPPEAR_ADD"))
			{
				if (addMenuHidden == false)
				{
					hideAddMenu();
				}
			} else if (intent.getAction().equals("com.zben.ieye.ADD_CONTACT_SUCCESS"))
			{
				Bundle b = intent.getExtras();
				// The added camera arrives as a serialised Contact and is kept for case 1000 along
				// with the report JSON.
				Contact c = (Contact) b.getSerializable("contact");
				LogUtils.info("ContactFrg.addcontact_sus:",c.toString());
				addedCamera = c;
				try
				{
					addCameraJson = new JSONObject();
					addCameraJson.put("contentType", "addCamera");
					addCameraJson.put("cameraId", c.contactId);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Asks the host to add the camera, answered as case 1000; contactId must be
				// numeric for Integer.valueOf.
				MyApp.hostManager.addCamera(resultHandler, c.contactName, Integer.valueOf(c.contactId), c.contactPassword, typeToModel(c.contactType));
				List localDevice = CameraManager.getInstance().getLocalDevices();
				if(localDevice.size()>0)
				{
					localDeviceBar.setVisibility(View.VISIBLE);
					localDeviceCount.setText(""+localDevice.size());
				}else
				{
					localDeviceBar.setVisibility(View.GONE);
				}
				// The list is shown at once, before the host confirms the addition.
				noDeviceLayout.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("com.zben.ieye.DELETE_DEVICE_ALL"))
			{
				noDeviceLayout.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
			} else if (intent.getAction().equals("com.boke.cache.refresh"))
			{
				String refreshModule = intent.getStringExtra("refreshModule");
				// Only a refresh request for the module named CamerList reloads the camera list.
				if ("CamerList".equals(refreshModule))
				{
					MyApp.hostManager.getCameraList(resultHandler);
				}
			}
		}
	};

	/**拉取摄像头最新照片线程*/
	class ImageFetchThread extends Thread
	{
		/**
		 * Snapshot fetcher for one camera; isStopped ends the loop once three attempts have left
		 * the default image in place.
		 */
		private boolean isStopped = false;
		private String contentLengthHeader = "Content-Length:";
		private String lineSeparator = "\r\n";
		private CameraContact camera;
		public ImageFetchThread(CameraContact device)
		{
			this.camera = device;
			LogUtils.info("GetImgThread=",camera.toString());
		}

		public void run()
		{
			String base = "";
			// The model compared here uses the snapshot.cgi path with user and pwd; other models
			// use snap.jpg and send the account and password under two parameter names each.
			// isAtHome chooses the home or public address, and Uri.encode keeps special characters
			// in the credentials from breaking the query.
			if (camera.getModel().equals("SOLA-S5030-M"))
			{
				if (camera.isAtHome())
				{
					base = camera.getHomeAddress()+"/snapshot.cgi?user=" + Uri.encode(camera.getAccount()) + "&pwd=" + Uri.encode(camera.getPassword());
				} else
				{
					base = camera.getPublicAddress() + "/snapshot.cgi?user=" + Uri.encode(camera.getAccount()) + "&pwd=" + Uri.encode(camera.getPassword());
				}
			} else
			{
				if (camera.isAtHome())
				{
					base = camera.getHomeAddress()+"/snap.jpg?s=1&user="+Uri.encode(camera.getAccount())+"&usr="+Uri.encode(camera.getAccount())+"&password="+Uri.encode(camera.getPassword())
							+"&psw="+Uri.encode(camera.getPassword());
				} else
				{
					base = camera.getPublicAddress() + "/snap.jpg?s=1&user="+Uri.encode(camera.getAccount())+"&usr="+Uri.encode(camera.getAccount())+
							"&password="+Uri.encode(camera.getPassword())+"&psw="+Uri.encode(camera.getPassword());
				}
			}
			// 日志中不输出带账户密码的查询参数
			LogUtils.info("摄像头获取截图=================",camera.toString()+"/URL=="+base.substring(0, base.indexOf('?')));
			// When the URL contains this fixed host name, it is replaced with the host's local IP
			// before connecting.
			if(base.contains("www.vendor.example"))
			{
				base = base.replace("www.vendor.example", MyApp.hostManager.getLocalIp());
				LogUtils.warn(ContactFragment.class.getName(), "HOST:" + base.substring(0, base.indexOf('?')));
			}
			// Both URL forms above include '?', so indexOf in these substrings cannot return -1.
			LogUtils.info(ContactFragment.class.getName(), "camera..url:" + base.substring(0, base.indexOf('?')));
			int failCount = 0;
			// Each pass counts one attempt, whether it fails or succeeds.
			while (!isStopped)
			{
				failCount++;
				if (base == null)
					return;
				if (base.length() == 0)
					return;
				URL url;
				HttpURLConnection uc = null;
				try
				{
					url = new URL(base);
					if (url == null)
						return;
					uc = (HttpURLConnection) url.openConnection();
					uc.setRequestMethod("GET");
					uc.setDoInput(true);
					// A single attempt can take up to 6 s to connect and 5 s to read, plus the 500
					// ms pause.
					uc.setConnectTimeout(6 * 1000);
					uc.setReadTimeout(5 * 1000);
					InputStream bis = uc.getInputStream();
					Bitmap bitmap;
					if (bis != null)
					{
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = false;
						// inSampleSize 2 halves each side and RGB_565 uses 2 bytes per pixel: a
						// 1280x720 frame decodes to 640x360, about 450 KB, instead of about 3.5 MB
						// at full size with 4 bytes per pixel.
						opt.inSampleSize = 2;
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inPurgeable = true;
						opt.inInputShareable = true;
						try
						{
							bitmap = BitmapFactory.decodeStream(bis, null, opt);
							if (bitmap != null)
							{
								camera.setSnapshot(bitmap);
							}
						} catch (OutOfMemoryError e)
						{
							// An oversized frame is skipped instead of ending the thread, and the
							// camera keeps its previous snapshot.
							e.printStackTrace();
						}
						bis.close();
					}
					// Success and failure both wait 500 ms before the next attempt or the exit.
					Thread.sleep(500);
				} catch (Exception e)
				{
					try
					{
						Thread.sleep(500);
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					e.printStackTrace();
				} finally
				{
					// The connection is released on each pass, including failed ones.
					if (uc != null)
						uc.disconnect();
				}
				// Leaves after the first pass that replaced the default image, and otherwise gives
				// up on the third attempt. Example: two failures followed by a success on the
				// third pass end through the break below.
				if (camera.isDefaultImage())
				{
					if (failCount >= 3)
					{
						isStopped = true;
						break;
					}
				} else
				{
					break;
				}
			}
			// If the attempts left the default image in place, the camera shows the
			// pull-to-refresh placeholder.
			if (camera.isDefaultImage())
			{
				camera.setImageResource(R.drawable.camear_img_pulldown_refresh);
			}
		}
	}
}
