/*
 * Drives the desktop shortcut screen: a pull-to-refresh grid of rooms, scenes, electrics and
 * cameras, plus a control-history list, and turns taps on them into control requests.
 * requestDesktopList sends a list request tagged with messageHandler code R.string.get_result, and
 * that handler case feeds loadDesktopItems, which rebuilds desktopItems, electricList and
 * cameraList, binds DesktopItemAdapter with the listeners created below and starts a camera status
 * walk. Handler code 1055 instead feeds loadElectrics, which fills displayedElectrics and the
 * index-matched JSON array electricsJsonCopy behind ElectricControlAdapter2. Control listeners
 * store selectedPosition, selectedSubPosition, previousValue and targetValue and often show the
 * new status before sending, so the reply cases can keep it or roll it back. Status pushes come in
 * through EventBus, handler code 1036 and the camera broadcasts registered in onCreate.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DesktopItemAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricControlAdapter2;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.ElectricListControlDialog;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.Dimmer;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.AirConditionControllerActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.single_control.AirConditionSingleControlActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.RemoteListActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice.WifiVoiceBindListActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Camera;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.thread.CameraStatusChecker;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.calletor.smarthomeforlinuxapp.unit.ElectricStatusUtil;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtils;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.ReconnectDialogHelper;
import com.calletor.smarthomeforlinuxapp.util.SceneMenuHelper;
import com.landalia.CallActivity;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.CameraContact;
import com.landalia.data.Contact;
import com.landalia.global.CameraManager;
import com.landalia.global.MyApp;
import com.landalia.utils.CameraDbHelper;
import com.landalia.utils.ToastHelper;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog;
import com.p2p.core.P2PClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registrations come in pairs: onCreate registers this fragment with EventBus, the local scene
 * broadcast, the activity-level camera receiver and GatewayListDialog's handler list, and
 * onDestroy removes the same four, so a registration added to one method needs its removal in the
 * other.
 */
public class DesktopFragment3 extends BaseFragement
{
	/**
	 * Dismissed and set to null by CameraEventReceiver when a password-check result of 9997, 9999
	 * or 9996 arrives while it is showing.
	 */
	LoadingDialog connectDialog;
	/**
	 * While true, CameraEventReceiver ignores password-check results altogether.
	 */
	boolean inCall;
	/**
	 * Tracks the resumed state, set in onResume and cleared in onPause; password-check broadcasts
	 * act only while it is true, so a result arriving in the background cannot open
	 * MainControlActivity.
	 */
	boolean isResumed;
	private CameraEventReceiver cameraReceiver;
	/**
	 * Set before the camera walker thread starts and cleared when it finishes, so a call to
	 * startCameraStatusThreads during a walk is ignored instead of starting a second walk.
	 */
	private boolean cameraThreadRunning = false;
	/**
	 * selectedPosition, selectedSubPosition, previousValue and targetValue are the undo record of
	 * the last optimistic control: the tapped row, the gang within it, the status shown before the
	 * tap and the status requested. revertElectricStatus and the control_back_result case read
	 * them, and that case rolls back only when none of them is -1, their starting value.
	 */
	private int selectedPosition = -1;
	private int selectedSubPosition = -1;
	private int previousValue = -1;
	private int targetValue = -1;
	private boolean loaded = false;
	/**
	 * Row of the last camera tapped that needed a control request; handler case 12345 opens the
	 * camera at this row if it still holds a Camera and then resets it to -1.
	 */
	private int cameraClickPosition;
	private int longClickPosition = -1;
	/**
	 * Model list behind the history grid. loadElectrics appends each row here and its JSON to
	 * electricsJsonCopy in the same order, and the history listeners rely on that to read the JSON
	 * for adapter position i at electricsJsonCopy index i.
	 */
	private ArrayList<Electric> displayedElectrics = new ArrayList<Electric>();
	private PullDownToRefreshGridView refreshGrid;
	private LinearLayout headLayout;
	private ConfirmDialog2 popupDialog;
	private ImageButton clearButton;
	private RelativeLayout clearLayout;
	/**
	 * electricsJson keeps the server's history array; electricsJsonCopy holds the same JSONObject
	 * instances after loadElectrics has given multilamp and DoublePanel rows a one-entry
	 * MultiElectrics, and the history listeners and revertElectricStatus read and update it by row
	 * index.
	 */
	private JSONArray electricsJson = null;
	private JSONArray electricsJsonCopy = null;
	/**
	 * Rows of the desktop grid in the order loadDesktopItems adds them: a room row, then scene,
	 * electric and camera rows or their no-data rows. The Electric and Camera objects in these
	 * rows are the same instances kept in electricList and cameraList, so updates made through
	 * those lists show after a notify.
	 */
	private ArrayList<DesktopItem> desktopItems;
	private DesktopItemAdapter desktopAdapter;
	private ElectricControlAdapter2 electricAdapter;
	/**
	 * Read by the camera walker thread, so each clear, add and indexed read takes the list's own
	 * monitor.
	 */
	private ArrayList<Camera> cameraList;
	private Contact currentContact;
	private Electric selectedElectric;
	private LocalBroadcastManager localBroadcastManager;
	private Context context;
	private IntentFilter localFilter;
	private SightBroadcastReceiver sightReceiver;
	/**
	 * Every top-level Electric built from the '1' and '4' sections of the desktop data, in load
	 * order; updateElectricStatusByNode scans it by node id and hands it with an index to
	 * ElectricStatusUtil.setStatusByPort.
	 */
	private ArrayList<Electric> electricList;
	private ImageView emptyImage;
	/**
	 * Index into the tapped SLLTC parent's child list, stored by the SLLTC tap listeners and read
	 * when a failed control is rolled back in the control_back_result case.
	 */
	private int slltcIndex;
	int firstValue = 0;
	int secondValue = 0;
	private Handler uiHandler = new Handler();

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// tShow is created only when still null, so a fragment attached again keeps its existing
		// Timer.
		if (tShow == null)
			tShow = new Timer();
	}

	/**
	 * Empties the desktop rows in place and shows the empty image; each step checks for null, so
	 * it is harmless before onCreateView or before the first list load.
	 */
	public void clearDataList()
	{
		if (desktopItems != null)
			desktopItems.clear();

		if (emptyImage != null)
			emptyImage.setVisibility(View.VISIBLE);

		if (desktopAdapter != null)
			desktopAdapter.notifyDataSetChanged();
	}

	/**
	 * Registers everything the fragment listens to for its whole life and creates cameraList and
	 * electricList, which the receivers and loadDesktopItems assume are non-null. context is
	 * captured from the activity here for openCameraMonitor and the toast in sendRemoteKey.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		LogUtil.logInfo("DesktopFragement", "onCreate");
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		sightReceiver = new SightBroadcastReceiver();
		localFilter = new IntentFilter();
		localFilter.addAction("com.boke.norratra.sight.LOCAL_BROADCAST");
		localBroadcastManager.registerReceiver(sightReceiver, localFilter);
		cameraList = new ArrayList<Camera>();
		electricList = new ArrayList<Electric>();
		context = getActivity();
		registerCameraReceivers();

		// GatewayListDialog's handler list can be null; when present, adding messageHandler lets
		// code holding that list post messages that this fragment's switch handles.
		if (GatewayListDialog.getHandlers() != null)
			GatewayListDialog.getHandlers().add(messageHandler);
	}

	/**
	 * One activity-level receiver covers five camera actions plus desktopListUpdate;
	 * CameraEventReceiver tells them apart by action string, so a new action needs both a filter
	 * entry here and a branch there.
	 */
	private void registerCameraReceivers()
	{
		cameraReceiver = new CameraEventReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zben.ieye.CHANGE_ORI_RESTART");
		intentFilter.addAction("com.zben.ieye.ACK_RET_CHECK_PASSWORD");
		intentFilter.addAction("com.zben.ieye.refresh.contants");
		intentFilter.addAction("com.zben.ieye.GET_FRIENDS_STATE");
		intentFilter.addAction("com.zben.ieye.RET_GET_REMOTE_DEFENCE");
		intentFilter.addAction("desktopListUpdate");
		getActivity().registerReceiver(cameraReceiver, intentFilter);
	}

	public void onPause()
	{
		this.isResumed = false;
		super.onPause();
	}

	/**
	 * A resume while page 0 is current and SysApplication.pendingRequests equals 1 posts code 0,
	 * which runs requestDesktopList on the handler, and starts a camera status walk; any other
	 * resume leaves the grid as it is.
	 */
	public void onResume()
	{
		super.onResume();

		this.isResumed = true;

		if (MainActivity.currentPage == 0 && SysApplication.pendingRequests == 1)
		{
			this.messageHandler.sendEmptyMessage(0);
			startCameraStatusThreads();
		}
	}

	/**
	 * Undoes the onCreate registrations; onDestroy runs before the fragment detaches, so
	 * getActivity() still returns the activity the camera receiver was registered with.
	 */
	public void onDestroy()
	{
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		if (cameraReceiver != null)
			getActivity().unregisterReceiver(cameraReceiver);

		localBroadcastManager.unregisterReceiver(sightReceiver);

		if (GatewayListDialog.getHandlers() != null)
			GatewayListDialog.getHandlers().remove(messageHandler);
	}
	
	/**
	 * Inflates the layout, moves the refresh grid's view into the head layout and hooks up
	 * pull-down refresh, which reloads the desktop list.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_desktop, container, false);
		headLayout = ((LinearLayout)view.findViewById(R.id.head));
		emptyImage = ((ImageView)view.findViewById(R.id.img));
		refreshGrid = ((PullDownToRefreshGridView)view.findViewById(R.id.gv));

		// The weight 17 only matters against other weighted children of the head layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0F);
		headLayout.addView(refreshGrid.getView(), layoutParams);
		refreshGrid.setonRefreshListener(createPullRefreshListener());

		// Below serverVersion 340 the clear-history views are not looked up and clearButton and
		// clearLayout stay null; at 340 and above the button and its surrounding layout share
		// clearHistoryListener.
		if (SysApplication.serverVersion >= 340)
		{
			clearLayout = ((RelativeLayout)view.findViewById(R.id.rl_clear));
			clearButton = ((ImageButton)view.findViewById(R.id.imgbtn_clear));
			clearButton.setOnClickListener(clearHistoryListener);
			clearLayout.setOnClickListener(clearHistoryListener);
		}
		return view;
	}

	/**
	 * Bundle events carry nid, bit and value. Only the first desktop electric with that node is
	 * updated (with its gangs: bit 0 is all of them, as the rooms' cache reads the push) and
	 * redrawn, then reposted as an Electric event; this method subscribes to Bundle, so the repost
	 * does not call it again. desktopItems must be loaded before such an event arrives.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceStatusChanged(Bundle event)
	{
		int nodeId = event.getInt("nid");
		int value = event.getInt("value");
		int bit = event.getInt("bit");
		LogUtil.logDebug("DesktopFragement", "nid=" + nodeId + ",statusValue=" + value);

		for (DesktopItem curItem : this.desktopItems)
		{
			if (curItem.getObj() == null || !(curItem.getObj() instanceof Electric))
				continue;

			Electric curElectric = (Electric)curItem.getObj();
			
			if (nodeId == curElectric.getElectricNodeId())
			{
				LogUtil.logDebug("DesktopFragement", "更新控制状态");
				curElectric.setElectricStatus(value);
				if (curElectric.getMulitList() != null)
				{
					for (MultiElectric gang : curElectric.getMulitList())
					{
						// For example, a push with bit 2 and value 255 sets only the gang whose
						// port is 2, while the Electric's own status is set to 255 whatever the
						// bit.
						if (bit == 0 || gang.getElePort() == bit)
						{
							gang.setEleStatus(value);
						}
					}
				}
				desktopAdapter.notifyDataSetChanged();
				EventBus.getDefault().post(curElectric);
				return;
			}
		}
	}

	/**
	 * Only the confirm button calls clearControlHistory; the cancel button has no listener
	 * attached.
	 */
	private View.OnClickListener clearHistoryListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			popupDialog = new ConfirmDialog2(getActivity()).builder().setTitle("提示").setMsg("确定清空历史控制记录?");
			popupDialog = popupDialog.setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener()
			{
				public void onClick(View v)
				{
					clearControlHistory();
				}
			});
			popupDialog.show();
		}
	};

	/**
	 * Single dispatcher for server replies and internal codes. Before the switch it hides the
	 * loading dialog and parses msg.obj as JSON text, reading status and, when present, msg, whose
	 * text replaces the generic ERROR string used in the failure toasts. Codes 0, 1 and 2 are
	 * internal: reload, show the dialog and hide it.
	 */
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			String msgText = "";
			if (DesktopFragment3.this.dialog != null)
				DesktopFragment3.this.dialog.dismissDialog();

			if (getActivity() != null)
				msgText = getActivity().getString(R.string.ERROR);

			JSONObject jsonObject = null;
			// status stays -1 when msg.obj is null or the JSON has no status, so every status == 1
			// branch below is skipped for such a message; jsonObject also stays null when msg.obj
			// is null.
			int status = -1;

			if (msg.obj != null)
			{
				try
				{
					jsonObject = new JSONObject(msg.obj.toString());
					status = jsonObject.getInt("status");

					if (!jsonObject.isNull("msg"))
						msgText = jsonObject.getString("msg");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			switch (msg.what)
			{
			// Posted by onResume and by the pull-to-refresh task; handling it here runs
			// requestDesktopList on the handler's thread instead of the AsyncTask's background
			// thread.
			case 0:
				requestDesktopList();
				break;

			case 1:
				if (DesktopFragment3.this.dialog != null)
					DesktopFragment3.this.dialog.showDialog();
				break;

			case 2:
				if (DesktopFragment3.this.dialog != null)
					DesktopFragment3.this.dialog.dismissDialog();
				break;

			// Loads the data object like the get_result success branch, but first cancels the
			// pending disposeRunnable and posts code 2 to hide the dialog again.
			case 5:
				if (DesktopFragment3.this.dialog != null)
					DesktopFragment3.this.dialog.dismissDialog();

				removeCallbacks(disposeRunnable);
				DesktopFragment3.this.messageHandler.sendEmptyMessage(2);

				if (status == 1)
				{
					try
					{
						JSONObject obj = jsonObject.getJSONObject("data");
						loadDesktopItems(obj);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;

			// Carries a status push with nid, value and bit; updateElectricStatusByNode applies it
			// to every matching entry of electricList.
			case 1036:
				try
				{
					updateElectricStatusByNode(jsonObject);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				break;

			// Reply to a control-history request. displayedElectrics is cleared first, so status
			// 2, handled as an empty history, binds an empty ElectricControlAdapter2 and shows the
			// empty image, while status 1 shows the clear controls and refills the list through
			// loadElectrics; any other status only toasts.
			case 1055:
				displayedElectrics.clear();

				if (status == 1)
				{
					clearButton.setVisibility(View.VISIBLE);
					clearLayout.setVisibility(View.VISIBLE);

					try
					{
						JSONArray arrayData = jsonObject.getJSONArray("data");
						loadElectrics(arrayData);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				}

				if (status == 2)
				{
					ToastUtil.showToast(getActivity(), msgText);
					clearLayout.setVisibility(View.GONE);
					clearButton.setVisibility(View.GONE);

					if (electricAdapter == null)
						electricAdapter = new ElectricControlAdapter2(displayedElectrics, getActivity());

					refreshGrid.setAdapter(electricAdapter);
					emptyImage.setVisibility(View.VISIBLE);
					break;
				}

				ToastUtil.showToast(getActivity(), msgText);
				break;

			// Reply to a history-grid control: revertElectricStatus keeps or rolls back the
			// optimistic status according to status, the desktop list is requested again, and a
			// toast appears only for a reply whose status is not 1 and which carries a msg.
			case 1056:
				DesktopFragment3.this.dialog.dismissDialog();
				revertElectricStatus(status);
				requestDesktopList();

				if (jsonObject != null)
				{
					try
					{
						if (jsonObject.getInt("status") != 1 && !jsonObject.isNull("msg"))
							ToastUtil.showToast(getActivity(), msgText);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				break;

			// Reply to deleteControlHistory: success reloads the desktop list, anything else
			// toasts msg.
			case 1066:
				DesktopFragment3.this.dialog.dismissDialog();

				if (status == 1)
					requestDesktopList();
				else
					ToastUtil.showToast(getActivity(), msgText);
				break;

			// Reply to clearControlHistory: success reloads and hides the clear button, while the
			// surrounding clearLayout stays visible.
			case 1067:
				DesktopFragment3.this.dialog.dismissDialog();

				if (status == 1)
				{
					requestDesktopList();
					clearButton.setVisibility(View.GONE);
				}
				else
					ToastUtil.showToast(getActivity(), msgText);
				break;

			// Only failures are reported; a success needs no change on screen.
			case 2014:
				DesktopFragment3.this.dialog.dismissDialog();

				if (status != 1)
					ToastUtil.showToast(getActivity(), msgText);
				break;

			// Reply to applyCameraControl. Status 1, or a failure whose msg equals the one text
			// compared here, opens the camera tapped at cameraClickPosition if that row still
			// holds a Camera; any other failure toasts. cameraClickPosition is reset to -1
			// afterwards unless desktopItems is null.
			case 12345:
				if (status != 1 && !msgText.equals("您正在控制这个摄像头"))
					ToastUtil.showToast(getActivity(), msgText);
				else
				{
					if (desktopItems == null)
						break;

					if (cameraClickPosition >= 0 && cameraClickPosition < desktopItems.size() && (desktopItems.get(cameraClickPosition).getObj() instanceof Camera))
					{
						Camera curCamera = (Camera)DesktopFragment3.this.desktopItems.get(cameraClickPosition).getObj();
						openCameraControlActivity(curCamera);
					}
				}

				cameraClickPosition = -1;
				break;

			// Resource ids double as message codes here, and this one only posts code 2 to hide
			// the dialog.
			case R.string.DELETE:
				DesktopFragment3.this.messageHandler.sendEmptyMessage(2);
				break;

			// Reply tagged by createControlResultMessage and executeSight. On failure it toasts
			// and, when all four undo fields are set, passes status, previousValue, targetValue
			// and selectedSubPosition to ElectricStatusUtil.setStatusByType for the SLLTC child at
			// slltcIndex of desktop row selectedPosition, then redraws.
			case R.string.control_back_result:
				DesktopFragment3.this.messageHandler.sendEmptyMessage(2);

				if (status != 1)
				{
					ToastUtil.showToast(getActivity(), msgText);

					if (selectedPosition != -1 && previousValue != -1 && targetValue != -1 && selectedSubPosition != -1)
					{
						Object obj = desktopAdapter.items.get(selectedPosition).getObj();

						if (obj != null && (obj instanceof Electric))
						{
							Electric electric = ((Electric)obj).getSlltcList().get(slltcIndex);
							ElectricStatusUtil.setStatusByType(status, electric, previousValue, targetValue, selectedSubPosition);
							desktopAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

			// Reply to requestDesktopList. Status 1 loads the data object; status 2 loads an empty
			// JSONObject, which yields a single placeholder room row with ID -2, and toasts msg;
			// any other status only toasts. Exceptions such as a missing data key are caught, so
			// later messages are still handled.
			case R.string.get_result:
				if (DesktopFragment3.this.dialog != null)
					DesktopFragment3.this.dialog.dismissDialog();

				DesktopFragment3.this.messageHandler.sendEmptyMessage(2);

				try
				{
					if (status == 1)
					{
						JSONObject obj = jsonObject.getJSONObject("data");
						loadDesktopItems(obj);
						break;
					}

					if (status == 2)
					{
						loadDesktopItems(new JSONObject());
						ToastUtil.showToast(getActivity(), msgText);
						break;
					}

					ToastUtil.showToast(getActivity(), msgText);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Row tap in the history grid: positions past displayedElectrics are ignored, and no
	 * DesktopItem is passed because openElectricDevice uses one only for SLLTC types.
	 */
	private AdapterView.OnItemClickListener electricClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> atrl, View view, int position, long id)
		{
			if (position >= DesktopFragment3.this.displayedElectrics.size())
				return;

			Electric ele = DesktopFragment3.this.displayedElectrics.get(position);
			DesktopFragment3.this.openElectricDevice(ele, position, null);
		}
	};

	/**
	 * Stores the long-pressed history row in selectedElectric for deleteConfirmListener and asks
	 * for confirmation; returning true consumes the press so no click follows.
	 */
	private AdapterView.OnItemLongClickListener electricLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (position >= DesktopFragment3.this.displayedElectrics.size())
				return true;

			selectedElectric = DesktopFragment3.this.displayedElectrics.get(position);
			DesktopFragment3.this.popupDialog = new ConfirmDialog2(DesktopFragment3.this.getActivity()).builder().setMsg("删除记录?");
			DesktopFragment3.this.popupDialog = DesktopFragment3.this.popupDialog.setNegativeButton("取消", null).setPositiveButton("确定", deleteConfirmListener);
			DesktopFragment3.this.popupDialog.show();
			return true;
		}
	};

	/**
	 * Reads selectedElectric when the confirm button is pressed, so it deletes the row of the most
	 * recent long press; the request goes out tagged 1066.
	 */
	private View.OnClickListener deleteConfirmListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			deleteControlHistory(selectedElectric.getElectricId());
		}
	};
	/**
	 * Posted with a 5000 ms delay by requestDesktopList and removed again only in handler case 5;
	 * all it does is hide the loading dialog.
	 */
	private Runnable disposeRunnable = new Runnable()
	{
		public void run()
		{
			if (DesktopFragment3.this.dialog != null)
				DesktopFragment3.this.dialog.dismissDialog();
		}
	};
	private boolean pending = false;
	/**
	 * The view tag is 'row:child'; for example '3:1' selects desktop row 3 and child 1 of its
	 * SLLTC list. For curtain, rollershutterWXC and window1g children it sends setSwitch on the
	 * child's node and port with value 1, where the stop listener below sends 3 and the close
	 * listener 2; nid goes through %s, which prints the int node id just as %d would.
	 */
	private View.OnClickListener slltcOpenListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String tag = v.getTag().toString();
			String[] tagSplit = tag.split(":");
			System.out.println("slltcOpenClick:");
			selectedPosition = Integer.parseInt(tagSplit[0]);
			int currentControlBit = Integer.parseInt(tagSplit[1]);
			slltcIndex = currentControlBit;
			Object tagObj = desktopAdapter.items.get(selectedPosition).getObj();

			if (tagObj != null && (tagObj instanceof Electric))
			{
				Electric electric = ((Electric)tagObj).getSlltcList().get(currentControlBit);
				String controlUrl = null;
				String eleType = electric.getElectricType();

				if (eleType.equals("curtain") || eleType.equals("rollershutterWXC") || eleType.equals("window1g"))
					controlUrl = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s", electric.getElectricNodeId(), electric.getElectricZwavePort(), 1, electric.getEleDevid());

				sendControlCommand(controlUrl, electric.getElectricIsFailed());
			}
		}
	};
	/**
	 * Same tag parsing and type check as slltcOpenListener, sending value 3 for the selected
	 * child.
	 */
	private View.OnClickListener slltcStopListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String[] tagSplit = v.getTag().toString().split(":");
			selectedPosition = Integer.parseInt(tagSplit[0]);
			slltcIndex = Integer.parseInt(tagSplit[1]);
			Object tagObj = desktopAdapter.items.get(selectedPosition).getObj();

			if (tagObj != null && (tagObj instanceof Electric))
			{
				Electric electric = ((Electric)tagObj).getSlltcList().get(slltcIndex);
				String controlUrl = null;
				String eleType = electric.getElectricType();

				if (eleType.equals("curtain") || eleType.equals("rollershutterWXC") || eleType.equals("window1g"))
					controlUrl = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s", electric.getElectricNodeId(), electric.getElectricZwavePort(), 3, electric.getEleDevid());

				sendControlCommand(controlUrl, electric.getElectricIsFailed());
			}
		}
	};
	/**
	 * Same tag parsing and type check as the two listeners above, sending value 2.
	 */
	private View.OnClickListener slltcCloseListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String[] tagSplit = v.getTag().toString().split(":");
			selectedPosition = Integer.parseInt(tagSplit[0]);
			slltcIndex = Integer.parseInt(tagSplit[1]);
			Object tagObj = desktopAdapter.items.get(selectedPosition).getObj();

			if (tagObj != null && (tagObj instanceof Electric))
			{
				Electric electric = ((Electric)tagObj).getSlltcList().get(slltcIndex);
				String controlUrl = null;
				String eleType = electric.getElectricType();

				if (eleType.equals("curtain") || eleType.equals("rollershutterWXC") || eleType.equals("window1g"))
					controlUrl = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s", electric.getElectricNodeId(), electric.getElectricZwavePort(), 2, electric.getEleDevid());

				sendControlCommand(controlUrl, electric.getElectricIsFailed());
			}
		}
	};

	/**
	 * Sends cleanHistoryCtrl tagged with code 1067, whose case reloads the desktop list on
	 * success.
	 */
	private void clearControlHistory()
	{
		Message clearHistoryMessage = this.messageHandler.obtainMessage();
		clearHistoryMessage.what = 1067;
		sendDatatoServer("cleanHistoryCtrl", clearHistoryMessage);
	}

	/**
	 * Rebuilds the history list from the server array. A multilamp or DoublePanel row gets a
	 * one-entry MultiElectrics (port 1, the row's name and, when present, its Status) written into
	 * the row object itself, so both its Electric and the JSON read later by the listeners have a
	 * gang 0. Rows go into electricsJsonCopy and displayedElectrics in array order.
	 */
	private void loadElectrics(JSONArray electrics)
	{
		electricsJson = electrics;
		electricsJsonCopy = new JSONArray();
		displayedElectrics.clear();

		for (int i = 0; i < electrics.length(); i++)
		{
			JSONObject rootObj = (JSONObject)electrics.opt(i);

			try
			{
				if (rootObj.getString("ElectricType").equals("multilamp") || rootObj.getString("ElectricType").equals("DoublePanel"))
				{
					JSONArray multiArray = new JSONArray();
					JSONObject rootCopy = new JSONObject();
					rootCopy.put("ElectricName", rootObj.getString("ElectricName"));
					rootCopy.put("ZWavePort", 1);

					if (!rootObj.isNull("Status"))
						rootCopy.put("Status", rootObj.getInt("Status"));

					multiArray.put(rootCopy);
					// The row object is changed in place, so the same MultiElectrics also shows up
					// in electricsJson, which holds these objects too.
					rootObj.put("MultiElectrics", multiArray);
				}

				electricsJsonCopy.put(rootObj);
				Electric curElectric = new Electric();
				curElectric.setElectricId(rootObj.getInt("ElectricID"));
				curElectric.setElectricName(rootObj.getString("ElectricName"));
				curElectric.setElectricImg(rootObj.getString("ElectricIcon"));
				curElectric.setElectricType(rootObj.getString("ElectricType"));
				curElectric.setElectricNodeId(rootObj.getInt("NodeId"));
				curElectric.setElectricOrder(rootObj.getInt("Order"));
				curElectric.setElectricIsFailed(rootObj.getInt("IsFailed"));
				int controlType = 0;

				// A missing or blank ControlType leaves controlType 0, since optString returns an
				// empty string for a missing key; a value getInt cannot read throws, and the catch
				// below skips the rest of that row.
				if (!rootObj.optString("ControlType").trim().equals(""))
					controlType = rootObj.getInt("ControlType");

				curElectric.setControlType(controlType);

				if (!rootObj.isNull("Status"))
					curElectric.setElectricStatus(rootObj.getInt("Status"));

				ArrayList<MultiElectric> multiList = new ArrayList<MultiElectric>();

				if (!rootObj.isNull("MultiElectrics"))
				{
					JSONArray multiArray = rootObj.getJSONArray("MultiElectrics");

					for (int j = 0; j < multiArray.length(); j++)
					{
						MultiElectric multiElectric = new MultiElectric();
						JSONObject multiObj = (JSONObject)multiArray.opt(j);
						System.out.println("j:" + j);
						multiElectric.setEleName(multiObj.getString("ElectricName"));
						multiElectric.setElePort(multiObj.getInt("ZWavePort"));

						if (!multiObj.isNull("Status"))
							multiElectric.setEleStatus(multiObj.getInt("Status"));

						multiList.add(multiElectric);
					}
				}

				curElectric.setMulitList(multiList);
				displayedElectrics.add(curElectric);

				// The adapter and its listeners are made only on the first row of the first load;
				// later rows and loads pass the list again with setElectrics. The grid binding
				// sits inside the loop, so an empty array leaves the grid, its listeners and the
				// empty image as they were.
				if (electricAdapter == null)
				{
					LogUtil.logInfo("DesktopFragement", "setAdapter/" + displayedElectrics.size());

					electricAdapter = new ElectricControlAdapter2(displayedElectrics, getActivity());
					electricAdapter.setTuyaPowerClickListener(createRemotePowerListener());
					electricAdapter.setTuyaPrimaryClickListener(createPowerOnListener());
					electricAdapter.setTuyaSecondaryClickListener(createPowerOffListener());
					electricAdapter.setItemClickListener(createElectricClickListener());
					electricAdapter.setOnClickListener(createTurnOnListener());
					electricAdapter.setOffClickListener(createTurnOffListener());
					electricAdapter.setPowerClickListener(createPowerToggleListener());
					electricAdapter.setSeekBarListener(createBrightnessListener());
					electricAdapter.setLampPanelClickListener(createMultilampListener());
					electricAdapter.setDimmerPanelClickListener(createDimmerListener());
					electricAdapter.setSwitchCheckedListener(createSwitchCheckedListener());
					electricAdapter.setStopClickListener(createStopListener());
				}
				else
				{
					LogUtil.logInfo("DesktopFragement", "refresh/" + displayedElectrics.size());

					electricAdapter.setElectrics(displayedElectrics);
				}

				refreshGrid.setAdapter(electricAdapter);
				refreshGrid.setOnItemLongClickListener(electricLongClickListener);
				refreshGrid.setOnItemClickListener(electricClickListener);

				if (displayedElectrics.size() > 0)
					emptyImage.setVisibility(View.GONE);
				else
					emptyImage.setVisibility(View.VISIBLE);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Click handler for views inside a history cell; the view tag is the plain row index, e.g. '4'
	 * for the fifth row.
	 */
	protected View.OnClickListener createElectricClickListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int index = Integer.parseInt(v.getTag().toString());
				if (index >= displayedElectrics.size())
					return;

				Electric ele = displayedElectrics.get(index);
				openElectricDevice(ele, index, null);
			}
		};
	}

	/**
	 * Builds a power-on request for one history row, choosing the endpoint from the row JSON in a
	 * fixed order: ControlType 3 wins over every ElectricType, then each listed type maps to its
	 * own endpoint, and any other type falls back to setOn. For example a row with ElectricType
	 * watervalve and NodeId 12 sends switchOn?nid=12.
	 */
	protected View.OnClickListener createTurnOnListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LogUtil.logInfo("事件", "onBtnOnClickListener");

				int index = Integer.parseInt(v.getTag().toString());

				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				Electric curElectric = DesktopFragment3.this.electricAdapter.electrics.get(index);
				String controlUrl = null;
				int deviceFailed = curElectric.getElectricIsFailed();
				DesktopFragment3.this.selectedPosition = index;
				// The JSON is read at the same index as the adapter row, so this depends on
				// electricsJsonCopy keeping the order of electricAdapter.electrics.
				JSONObject currentJsonObject = (JSONObject)DesktopFragment3.this.electricsJsonCopy.opt(index);

				try
				{
					int controlType = 0;
					if (!currentJsonObject.optString("ControlType").trim().equals(""))
						controlType = currentJsonObject.getInt("ControlType");

					String eleType = currentJsonObject.getString("ElectricType");
					int iid = 0;

					if (!currentJsonObject.isNull("ElectricID"))
						iid = currentJsonObject.getInt("ElectricID");

					if (controlType == 3)
					{
						// btnIndex 0 selects the on key for both sendIR2cmd and sendLearnedCmd;
						// the off listener sends 1 to the same endpoints.
						controlUrl = "sendIR2cmd?eid=" + currentJsonObject.getString("ElectricID") + "&channel=" + currentJsonObject.getString("ZWavePort") + "&btnIndex=" + 0 + "&devId=" + curElectric.getEleDevid();
					}
					else if ("aircond2g".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "airBoxOpen?nid=" + currentJsonObject.getString("NodeId") + "&eid=" + currentJsonObject.getString("ElectricID");
					}
					else if (("zxt110".equals(currentJsonObject.getString("ElectricType"))) || ("ZXT110".equals(currentJsonObject.getString("ElectricType"))))
					{
						controlUrl = "zxt110Open?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if (("alarm".equals(currentJsonObject.getString("ElectricType"))) || ("JTB100806".equals(currentJsonObject.getString("ElectricType"))))
					{
						controlUrl = "alarmOpen?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if ("aircond".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "sendLearnedCmd?eid=" + currentJsonObject.getString("ElectricID") + "&channel=" + currentJsonObject.getString("ZWavePort") + "&btnIndex=" + 0 + "&devId=" + curElectric.getEleDevid();
					}
					else if ("standardswitchpanel".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "basicOn?nid=" + currentJsonObject.getString("NodeId");
					}
					else if ("watervalve".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "switchOn?nid=" + currentJsonObject.getString("NodeId");
					}
					else if (("wifiProjector".equals(currentJsonObject.getString("ElectricType"))) || ("wifiAir".equals(currentJsonObject.getString("ElectricType"))))
					{
						controlUrl = DeviceRouter.buildPowerOnUrl(currentJsonObject.getString("ElectricType"), currentJsonObject.getInt("ElectricID"), curElectric.getEleDevid());
					}
					else if ("curtain".equals(currentJsonObject.get("ElectricType")))
					{
						controlUrl = "setOn?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
					}
					else if ("daikinPPanel".equals(currentJsonObject.get("ElectricType")))
					{
						controlUrl = "daikinOpen?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
					}
					else if ("VRVAircond".equals(eleType))
					{
						// Uses the ElectricID read above, or 0 when it is null, with Onoff 1 for
						// on; the off listener sends 0.
						controlUrl = "VRVairPower?eid=" + iid + "&Onoff=" + 1;
					}
					else
					{
						// A switchSocket row is shown as on (targetValue 1) before the reply; on a
						// failed reply revertElectricStatus writes previousValue back.
						if ("switchSocket".equals(currentJsonObject.getString("ElectricType")))
						{
							DesktopFragment3.this.targetValue = 1;
							DesktopFragment3.this.electricAdapter.electrics.get(index).setElectricStatus(DesktopFragment3.this.targetValue);
							DesktopFragment3.this.electricAdapter.notifyDataSetChanged();
						}

						controlUrl = "setOn?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}

					DesktopFragment3.this.sendControlCommand(controlUrl, deviceFailed);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Mirror of the on listener with the close or off endpoints, btnIndex 1 and Onoff 0; the
	 * branch order differs slightly, but ControlType 3 still wins and unknown types fall back to
	 * setOff.
	 */
	protected View.OnClickListener createTurnOffListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LogUtil.logInfo("事件", "offBtnOnClickListener");

				int index = Integer.parseInt(v.getTag().toString());

				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				Electric curElectric = DesktopFragment3.this.electricAdapter.electrics.get(index);
				String controlUrl = null;
				int deviceFailed = curElectric.getElectricIsFailed();
				DesktopFragment3.this.selectedPosition = index;
				JSONObject currentJsonObject = (JSONObject)DesktopFragment3.this.electricsJsonCopy.opt(index);

				try
				{
					int controlType = 0;
					if (!currentJsonObject.optString("ControlType").trim().equals(""))
						controlType = currentJsonObject.getInt("ControlType");

					String eleType = currentJsonObject.getString("ElectricType");
					int iid = 0;

					if (!currentJsonObject.isNull("ElectricID"))
						iid = currentJsonObject.getInt("ElectricID");

					if (controlType == 3)
					{
						controlUrl = "sendIR2cmd?eid=" + currentJsonObject.getString("ElectricID") + "&channel=" + currentJsonObject.getString("ZWavePort") + "&btnIndex=" + 1 + "&devId=" + curElectric.getEleDevid();
					}
					else if ("aircond2g".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "airBoxClose?nid=" + currentJsonObject.getString("NodeId") + "&eid=" + currentJsonObject.getString("ElectricID");
					}
					else if (("zxt110".equals(currentJsonObject.getString("ElectricType"))) || ("ZXT110".equals(currentJsonObject.getString("ElectricType"))))
					{
						controlUrl = "zxt110Close?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if (("alarm".equals(currentJsonObject.getString("ElectricType"))) || ("JTB100806".equals(currentJsonObject.getString("ElectricType"))))
					{
						controlUrl = "alarmClose?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if ("standardswitchpanel".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "basicOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if ("watervalve".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "switchOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if ("aircond".equals(currentJsonObject.getString("ElectricType")))
					{
						controlUrl = "sendLearnedCmd?eid=" + currentJsonObject.getString("ElectricID") + "&channel=" + currentJsonObject.getString("ZWavePort") + "&btnIndex=" + 1 + "&devId=" + curElectric.getEleDevid();
					}
					else if (("wifiProjector".equals(currentJsonObject.getString("ElectricType"))) || ("wifiAir".equals(currentJsonObject.getString("ElectricType"))))
					{
						controlUrl = DeviceRouter.buildPowerOffUrl(currentJsonObject.getString("ElectricType"), currentJsonObject.getInt("ElectricID"), curElectric.getEleDevid());
					}
					else if ("curtain".equals(currentJsonObject.get("ElectricType")))
					{
						controlUrl = "setOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if ("daikinPPanel".equals(currentJsonObject.get("ElectricType")))
					{
						controlUrl = "daikinClose?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}
					else if ("VRVAircond".equals(eleType))
					{
						controlUrl = "VRVairPower?eid=" + iid + "&Onoff=" + 0;
					}
					else
					{
						if ("switchSocket".equals(currentJsonObject.getString("ElectricType")))
						{
							DesktopFragment3.this.targetValue = 0;
							DesktopFragment3.this.electricAdapter.electrics.get(index).setElectricStatus(DesktopFragment3.this.targetValue);
							DesktopFragment3.this.electricAdapter.notifyDataSetChanged();
						}

						controlUrl = "setOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + curElectric.getEleDevid();
					}

					DesktopFragment3.this.sendControlCommand(controlUrl, deviceFailed);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * One power button per row: ControlType 3 sends sendIR2PowerCmd with channel -1, the four wifi
	 * types listed use DeviceRouter.buildPowerOnUrlAlt, and every other type sends sendPowerCmd
	 * with the row's ZWavePort as channel. For example ElectricID 7, ZWavePort 2 and devId a1 give
	 * sendPowerCmd?eid=7&channel=2&devId=a1. A row lacking ElectricID or ZWavePort throws before
	 * anything is sent, while a missing devId only sends an empty one.
	 */
	protected View.OnClickListener createPowerToggleListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LogUtil.logInfo("事件", "powerOnClickListener");

				int index = Integer.parseInt(v.getTag().toString());

				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				Electric curElectric = DesktopFragment3.this.electricAdapter.electrics.get(index);
				String controlUrl = null;
				int deviceFailed = curElectric.getElectricIsFailed();
				JSONObject currentJsonObject = (JSONObject)DesktopFragment3.this.electricsJsonCopy.opt(index);

				try
				{
					int iid = currentJsonObject.getInt("ElectricID");
					int bit = currentJsonObject.getInt("ZWavePort");
					String eleDevid = "";

					if (!currentJsonObject.isNull("devId"))
						eleDevid = currentJsonObject.getString("devId");

					String eleType = currentJsonObject.getString("ElectricType");
					int controlType = 0;

					if (!currentJsonObject.optString("ControlType").trim().equals(""))
						controlType = currentJsonObject.getInt("ControlType");

					if (controlType == 3)
						controlUrl = "sendIR2PowerCmd?eid=" + iid + "&channel=" + -1 + "&devId=" + eleDevid;
					else if ((eleType.equals("wifiDVD")) || (eleType.equals("wifiFan")) || (eleType.equals("wifiDVB")) || (eleType.equals("wifiTV")))
						controlUrl = DeviceRouter.buildPowerOnUrlAlt(eleType, iid, eleDevid);
					else
						controlUrl = "sendPowerCmd?eid=" + iid + "&channel=" + bit + "&devId=" + eleDevid;

					DesktopFragment3.this.sendControlCommand(controlUrl, deviceFailed);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Sends the final slider position when a drag ends: onStartTrackingTouch stores the starting
	 * progress in previousValue, and onStopTrackingTouch sends the raw progress as value. For
	 * example dragging a multidimmer with NodeId 4 from 20 to 65 sends setLightness?nid=4&value=65
	 * and leaves previousValue 20 for a rollback. DoubleControlDimmer1 uses SetDCD and every other
	 * type setPosition.
	 */
	protected SeekBar.OnSeekBarChangeListener createBrightnessListener()
	{
		return new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekbar)
			{
				LogUtil.logInfo("事件", "seekBarChangeListener");

				int targetVal = seekbar.getProgress();
				int index = Integer.parseInt(seekbar.getTag().toString());

				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
				{
					// An out-of-range tag snaps the bar back to where the drag started and sends
					// nothing.
					seekbar.setProgress(DesktopFragment3.this.previousValue);
					return;
				}

				Electric curElectric = DesktopFragment3.this.electricAdapter.electrics.get(index);
				int deviceFailed = curElectric.getElectricIsFailed();
				DesktopFragment3.this.selectedPosition = index;
				DesktopFragment3.this.targetValue = targetVal;
				JSONObject currentJsonObject = (JSONObject)DesktopFragment3.this.electricsJsonCopy.opt(index);
				String nid = null;
				String eleType = null;
				String eleDevid;

				try
				{
					nid = currentJsonObject.getString("NodeId");
					eleType = currentJsonObject.getString("ElectricType");

					// A null eleDevid is concatenated as the text null in the URL, because Java
					// string concatenation prints a null reference that way.
					if (!currentJsonObject.isNull("devId"))
						eleDevid = currentJsonObject.getString("devId");
					else
						eleDevid = null;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					eleDevid = null;
				}

				if (eleType.equals("multidimmer"))
					DesktopFragment3.this.sendControlCommand("setLightness?nid=" + nid + "&value=" + DesktopFragment3.this.targetValue + "&devId=" + eleDevid, deviceFailed);
				else if (eleType.equals("DoubleControlDimmer1"))
					DesktopFragment3.this.sendControlCommand("SetDCD?nid=" + nid + "&value=" + DesktopFragment3.this.targetValue + "&devId=" + eleDevid, deviceFailed);
				else
					DesktopFragment3.this.sendControlCommand("setPosition?nid=" + nid + "&value=" + DesktopFragment3.this.targetValue + "&devId=" + eleDevid, deviceFailed);

				// The row's status is updated after the send but without notifyDataSetChanged,
				// since the slider itself already shows the new position.
				DesktopFragment3.this.electricAdapter.electrics.get(index).setElectricStatus(DesktopFragment3.this.targetValue);
			}

			public void onStartTrackingTouch(SeekBar button)
			{
				DesktopFragment3.this.previousValue = button.getProgress();
			}

			public void onProgressChanged(SeekBar button, int progress, boolean change)
			{
			}
		};
	}

	/**
	 * Toggles one gang of a history row from the tag 'row:gang'. The gang's current status sets
	 * the direction (above 0 counts as on): it sends 255 or 0, records previousValue and
	 * targetValue for rollback and shows the target at once. For example tag '2:1' on a
	 * DoublePanel2 whose gang 1 has ZWavePort 2 and status 0 sends SetDCP with bit 2 and value
	 * 255, leaving previousValue 0 and targetValue 255.
	 */
	protected View.OnClickListener createMultilampListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LogUtil.logInfo("事件", "multilampSwitchOnClickListener");

				String[] tagSplit = v.getTag().toString().split(":");

				if (tagSplit.length != 2)
					return;

				int index = Integer.parseInt(tagSplit[0]);
				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				Electric curElectric = DesktopFragment3.this.electricAdapter.electrics.get(index);
				LogUtil.logInfo("ElectricActivity:", curElectric.getElectricName() + "/i:" + index + "/eleType:" + curElectric.getElectricType());

				String controlUrl = null;

				int deviceFailed = DesktopFragment3.this.electricAdapter.electrics.get(index).getElectricIsFailed();
				int bit = Integer.parseInt(tagSplit[1]);
				DesktopFragment3.this.selectedPosition = index;
				DesktopFragment3.this.selectedSubPosition = bit;
				JSONObject currentJsonObject = (JSONObject)DesktopFragment3.this.electricsJsonCopy.opt(index);
				System.out.println("currentControlPosition:" + index);

				try
				{
					boolean isSingle = currentJsonObject.getString("ElectricType").equals("multilamp");
					String eleType = currentJsonObject.getString("ElectricType");
					LogUtil.logInfo("isSingle:", isSingle + "/ElectricType:" + currentJsonObject.getString("ElectricType"));
					String zport;

					if (isSingle)
					{
						boolean isOn = DesktopFragment3.this.electricAdapter.electrics.get(index).getMulitList().get(0).getEleStatus() > 0;
						// multilamp always toggles gang 0, the single gang loadElectrics created,
						// whatever gang the tag named; overwriting selectedSubPosition makes the
						// status update below and revertElectricStatus use that gang too.
						DesktopFragment3.this.selectedSubPosition = 0;

						if (!isOn)
						{
							controlUrl = "setOn?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
							sendControlCommand(controlUrl, deviceFailed);
							DesktopFragment3.this.previousValue = 0;
							DesktopFragment3.this.targetValue = 255;
						}
						else
						{

							controlUrl = "setOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
							sendControlCommand(controlUrl, deviceFailed);
							DesktopFragment3.this.previousValue = 255;
							DesktopFragment3.this.targetValue = 0;
						}
					}
					else if ((eleType.equals("DoublePanel")) || (eleType.equals("DoublePanel2")) || (eleType.equals("DoublePanel3")))
					{
						JSONObject currentItemJson = (JSONObject)currentJsonObject.getJSONArray("MultiElectrics").opt(DesktopFragment3.this.selectedSubPosition);
						LogUtil.logInfo("双控", currentItemJson.toString());

						boolean isOn = DesktopFragment3.this.electricAdapter.electrics.get(index).getMulitList().get(DesktopFragment3.this.selectedSubPosition).getEleStatus() > 0;

						// Plain DoublePanel sends bit -1, while DoublePanel2 and DoublePanel3 send
						// the gang's own ZWavePort.
						if (eleType.equals("DoublePanel"))
							zport = "-1";
						else
							zport = currentItemJson.getString("ZWavePort");

						if (!isOn)
						{
							controlUrl = "SetDCP?nid=" + curElectric.getElectricNodeId() + "&bit=" + zport + "&value=" + 255 + "&devId=" + curElectric.getEleDevid();
							sendControlCommand(controlUrl, deviceFailed);

							DesktopFragment3.this.previousValue = 0;
							DesktopFragment3.this.targetValue = 255;
						}
						else
						{
							controlUrl = "SetDCP?nid=" + curElectric.getElectricNodeId() + "&bit=" + zport + "&value=" + 0 + "&devId=" + curElectric.getEleDevid();
							sendControlCommand(controlUrl, deviceFailed);
							DesktopFragment3.this.previousValue = 255;
							DesktopFragment3.this.targetValue = 0;
						}
					}
					else
					{
						// Other multi-gang types address the gang by its ZWavePort through
						// setSwitch, taking devId from the row JSON, so a row without devId throws
						// before sending.
						JSONObject itemJson = (JSONObject)currentJsonObject.getJSONArray("MultiElectrics").opt(DesktopFragment3.this.selectedSubPosition);
						boolean isOn = DesktopFragment3.this.electricAdapter.electrics.get(index).getMulitList().get(DesktopFragment3.this.selectedSubPosition).getEleStatus() > 0;

						if (!isOn)
						{
							controlUrl = "setSwitch?nid=" + currentJsonObject.getString("NodeId") + "&bit=" + itemJson.getString("ZWavePort") + "&value=" + 255 + "&devId=" + currentJsonObject.getString("devId");
							sendControlCommand(controlUrl, deviceFailed);
							DesktopFragment3.this.previousValue = 0;
							DesktopFragment3.this.targetValue = 255;
						}
						else
						{
							controlUrl = "setSwitch?nid=" + currentJsonObject.getString("NodeId") + "&bit=" + itemJson.getString("ZWavePort") + "&value=" + 0 + "&devId=" + currentJsonObject.getString("devId");
							sendControlCommand(controlUrl, deviceFailed);
							DesktopFragment3.this.previousValue = 255;
							DesktopFragment3.this.targetValue = 0;
						}
					}

					DesktopFragment3.this.electricAdapter.electrics.get(index).getMulitList().get(DesktopFragment3.this.selectedSubPosition).setEleStatus(DesktopFragment3.this.targetValue);
					DesktopFragment3.this.electricAdapter.notifyDataSetChanged();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Opens the Dimmer screen with the row JSON and the gang from the 'row:gang' tag instead of
	 * sending a command. When node checking is on and the row is marked failed, the screen starts
	 * only after the reconnect dialog is confirmed; otherwise it starts at once.
	 */
	protected View.OnClickListener createDimmerListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LogUtil.logInfo("事件", "dimmerOnClickListener");

				String[] tagSplit = v.getTag().toString().split(":");

				if (tagSplit.length != 2)
					return;

				int eleIndex = Integer.parseInt(tagSplit[0]);

				if ((DesktopFragment3.this.electricAdapter == null) || (eleIndex >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				DesktopFragment3.this.electricAdapter.electrics.get(eleIndex).getElectricIsFailed();
				int bit = Integer.parseInt(tagSplit[1]);
				JSONObject currentJsonObject = (JSONObject)DesktopFragment3.this.electricsJsonCopy.opt(eleIndex);

				final Intent intent = new Intent(DesktopFragment3.this.getActivity(), Dimmer.class);
				intent.putExtra("ElectricData", currentJsonObject.toString());
				intent.putExtra("currentControlBit", bit);

				if (DesktopFragment3.this.needsConfirmation(DesktopFragment3.this.electricAdapter.electrics.get(eleIndex).getElectricIsFailed()))
				{
					final ReconnectDialogHelper confirmDialog = new ReconnectDialogHelper(DesktopFragment3.this.getActivity());
					confirmDialog.setResultCallback(new ReconnectDialogHelper.ResultCallback2()
					{
						public void onResult(boolean confirmed)
						{
							if (confirmed)
							{
								// setResultCallback is called on the Dimmer class itself, so it is
								// set right before each start to make this fragment's callback the
								// one in place when the screen opens.
								Dimmer.setResultCallback(DesktopFragment3.this.createDimmerCallback());
								DesktopFragment3.this.startActivity(intent);
							}
						}
					});
					confirmDialog.show();
					return;
				}

				Dimmer.setResultCallback(DesktopFragment3.this.createDimmerCallback());
				DesktopFragment3.this.startActivity(intent);
			}
		};
	}

	/**
	 * Switch toggles set the optimistic status before the reply: checked gives previousValue 0 and
	 * targetValue 1, unchecked the reverse, and turnOnElectric or turnOffElectric builds and sends
	 * the request for that row.
	 */
	protected CompoundButton.OnCheckedChangeListener createSwitchCheckedListener()
	{
		return new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				LogUtil.logInfo("事件", "onCheckedChangeListener");

				int index = Integer.parseInt(button.getTag().toString());
				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				int deviceFailed = DesktopFragment3.this.electricAdapter.electrics.get(index).getElectricIsFailed();
				DesktopFragment3.this.selectedPosition = index;

				if (isChecked)
				{
					DesktopFragment3.this.previousValue = 0;
					DesktopFragment3.this.targetValue = 1;
					DesktopFragment3.this.turnOnElectric(index, deviceFailed);
				}
				else
				{
					DesktopFragment3.this.previousValue = 1;
					DesktopFragment3.this.targetValue = 0;
					DesktopFragment3.this.turnOffElectric(index, deviceFailed);
				}
				DesktopFragment3.this.electricAdapter.electrics.get(index).setElectricStatus(DesktopFragment3.this.targetValue);
			}
		};
	}

	/**
	 * Sends setStopRun for the row's node; NodeId and devId must both be in the row JSON or
	 * nothing is sent.
	 */
	protected View.OnClickListener createStopListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LogUtil.logInfo("事件", "stopBtnOnClickListener");

				int index = Integer.parseInt(v.getTag().toString());

				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				int deviceFailed = DesktopFragment3.this.electricAdapter.electrics.get(index).getElectricIsFailed();
				DesktopFragment3.this.selectedPosition = index;
				JSONObject currentJsonObject = (JSONObject)DesktopFragment3.this.electricsJsonCopy.opt(index);

				try
				{
					String controlUrl = "setStopRun?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
					DesktopFragment3.this.sendControlCommand(controlUrl, deviceFailed);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Same endpoint choice as the history on button but without the aircond2g, aircond, curtain
	 * and VRVAircond branches, and every branch takes devId from the row JSON, so a row without
	 * devId throws and sends nothing.
	 */
	private void turnOnElectric(int position, int electricIsFailed)
	{
		JSONObject curJSONObject = (JSONObject)this.electricsJsonCopy.opt(position);
		LogUtil.logInfo("开启电器", curJSONObject.toString());

		String controlUrl;

		try
		{
			int controlType = 0;
			if (!curJSONObject.optString("ControlType").trim().equals(""))
				controlType = curJSONObject.getInt("ControlType");

			if (controlType == 3)
				controlUrl = "sendIR2cmd?eid=" + curJSONObject.getString("ElectricID") + "&channel=" + curJSONObject.getString("ZWavePort") + "&btnIndex=" + 0 + "&devId=" + curJSONObject.getString("devId");
			else if (("zxt110".equals(curJSONObject.getString("ElectricType"))) || ("ZXT110".equals(curJSONObject.getString("ElectricType"))))
				controlUrl = "zxt110Open?nid=" + curJSONObject.getString("NodeId") + "&devId=" + curJSONObject.getString("devId");
			else if (("alarm".equals(curJSONObject.getString("ElectricType"))) || ("JTB100806".equals(curJSONObject.getString("ElectricType"))))
				controlUrl = "alarmOpen?nid=" + curJSONObject.getString("NodeId") + "&devId=" + curJSONObject.getString("devId");
			else if ("standardswitchpanel".equals(curJSONObject.getString("ElectricType")))
				controlUrl = "basicOn?nid=" + curJSONObject.getString("NodeId") + "&devId=" + curJSONObject.getString("devId");
			else if ("watervalve".equals(curJSONObject.getString("ElectricType")))
				controlUrl = "switchOn?nid=" + curJSONObject.getString("NodeId") + "&devId=" + curJSONObject.getString("devId");
			else if (("wifiProjector".equals(curJSONObject.getString("ElectricType"))) || ("wifiAir".equals(curJSONObject.getString("ElectricType"))))
				controlUrl = DeviceRouter.buildPowerOnUrl(curJSONObject.getString("ElectricType"), curJSONObject.getInt("ElectricID"), curJSONObject.getString("devId"));
			else if ("daikinPPanel".equals(curJSONObject.get("ElectricType")))
				controlUrl = "daikinOpen?nid=" + curJSONObject.getString("NodeId") + "&devId=" + curJSONObject.getString("devId");
			else
			{
				if ("switchSocket".equals(curJSONObject.getString("ElectricType")))
				{
					this.targetValue = 1;
					this.electricAdapter.electrics.get(position).setElectricStatus(this.targetValue);
					this.electricAdapter.notifyDataSetChanged();
				}

				controlUrl = "setOn?nid=" + curJSONObject.getString("NodeId") + "&devId=" + curJSONObject.getString("devId");
			}

			sendControlCommand(controlUrl, electricIsFailed);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of turnOnElectric with the close and off endpoints and btnIndex 1; the same devId
	 * requirement holds.
	 */
	private void turnOffElectric(int position, int electricIsFailed)
	{
		JSONObject currentJsonObject = null;

		try
		{
			currentJsonObject = (JSONObject)this.electricsJsonCopy.opt(position);
			String controlUrl;

			int controlType = 0;
			if (!currentJsonObject.optString("ControlType").trim().equals(""))
				controlType = currentJsonObject.getInt("ControlType");

			if (controlType == 3)
				controlUrl = "sendIR2cmd?eid=" + currentJsonObject.getString("ElectricID") + "&channel=" + currentJsonObject.getString("ZWavePort") + "&btnIndex=" + 1 + "&devId=" + currentJsonObject.getString("devId");
			else if (("zxt110".equals(currentJsonObject.getString("ElectricType"))) || ("ZXT110".equals(currentJsonObject.getString("ElectricType"))))
				controlUrl = "zxt110Close?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
			else if (("alarm".equals(currentJsonObject.getString("ElectricType"))) || ("JTB100806".equals(currentJsonObject.getString("ElectricType"))))
				controlUrl = "alarmClose?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
			else if ("standardswitchpanel".equals(currentJsonObject.getString("ElectricType")))
				controlUrl = "basicOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
			else if ("watervalve".equals(currentJsonObject.getString("ElectricType")))
				controlUrl = "switchOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
			else if (("wifiProjector".equals(currentJsonObject.getString("ElectricType"))) || ("wifiAir".equals(currentJsonObject.getString("ElectricType"))))
				controlUrl = DeviceRouter.buildPowerOffUrl(currentJsonObject.getString("ElectricType"), currentJsonObject.getInt("ElectricID"), currentJsonObject.getString("devId"));
			else if ("daikinPPanel".equals(currentJsonObject.get("ElectricType")))
				controlUrl = "daikinClose?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
			else
			{
				if ("switchSocket".equals(currentJsonObject.getString("ElectricType")))
				{
					this.targetValue = 0;
					this.electricAdapter.electrics.get(position).setElectricStatus(this.targetValue);
					this.electricAdapter.notifyDataSetChanged();
				}

				controlUrl = "setOff?nid=" + currentJsonObject.getString("NodeId") + "&devId=" + currentJsonObject.getString("devId");
			}

			sendControlCommand(controlUrl, electricIsFailed);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The anonymous class overrides nothing, so the callback behaves exactly as DimmerCallback's
	 * own members define.
	 */
	private DeviceCallbacks.DimmerCallback createDimmerCallback()
	{
		return new DeviceCallbacks.DimmerCallback()
		{
		};
	}

	/**
	 * Every command URL passes through here. When needsConfirmation is false the request goes out
	 * at once tagged control_back_result; otherwise the reconnect dialog is shown and the request
	 * is sent only if it is confirmed, so a cancel sends nothing.
	 */
	protected void sendControlCommand(final String controlUrl, final int electricIsFailed)
	{
		LogUtil.logInfo("deskTop", "control:" + controlUrl);

		if (!needsConfirmation(electricIsFailed))
		{
			sendDatatoServer(controlUrl, createControlResultMessage());
			return;
		}

		ReconnectDialogHelper confirmDialog = new ReconnectDialogHelper(getActivity());
		confirmDialog.setResultCallback(new ReconnectDialogHelper.ResultCallback2()
		{
			public void onResult(boolean confirmed)
			{
				if (confirmed)
					sendDatatoServer(controlUrl, createControlResultMessage());
			}
		});
		confirmDialog.show();
	}

	/**
	 * Keeps or rolls back the optimistic status of history row selectedPosition after a reply.
	 * Rows without MultiElectrics use the top-level Status: a failure writes previousValue to both
	 * the Electric and the JSON, a success writes targetValue to the JSON. Rows with gangs do the
	 * same on gang selectedSubPosition; for example a failed toggle of gang 1 from 0 to 255 puts 0
	 * back into the Electric's gang 1 and MultiElectrics[1].Status. A selectedPosition of -1 gives
	 * a null row, the exception is caught and nothing is redrawn.
	 */
	private void revertElectricStatus(int status)
	{
		JSONObject curElectricObj = this.electricsJsonCopy.optJSONObject(this.selectedPosition);

		try
		{
			if (curElectricObj.isNull("MultiElectrics"))
			{
				if (status != 1)
				{
					this.electricAdapter.electrics.get(this.selectedPosition).setElectricStatus(this.previousValue);
					curElectricObj.put("Status", this.previousValue);
				}
				else
					curElectricObj.put("Status", this.targetValue);
			}
			else if (status != 1)
			{
				this.electricAdapter.electrics.get(this.selectedPosition).getMulitList().get(this.selectedSubPosition).setEleStatus(this.previousValue);
				curElectricObj.getJSONArray("MultiElectrics").getJSONObject(this.selectedSubPosition).put("Status", this.previousValue);
			}
			else
				curElectricObj.getJSONArray("MultiElectrics").getJSONObject(this.selectedSubPosition).put("Status", this.targetValue);

			this.electricAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 星期序号(1-7)转为星期名称
	 * @param weekDay 星期序号
	 * @return 星期名称, 序号无效时为null
	 */
	private String getWeekdayName(int weekDay)
	{
		String weekDayName = null;
		// Needs the fragment attached, since the string resources come from getActivity().
		Resources res = getActivity().getResources();

		switch (weekDay)
		{
		case 1:
			weekDayName = res.getString(R.string.MON);
			break;
		case 2:
			weekDayName = res.getString(R.string.TUE);
			break;
		case 3:
			weekDayName = res.getString(R.string.WED);
			break;
		case 4:
			weekDayName = res.getString(R.string.THU);
			break;
		case 5:
			weekDayName = res.getString(R.string.FRI);
			break;
		case 6:
			weekDayName = res.getString(R.string.SAT);
			break;
		case 7:
			weekDayName = res.getString(R.string.SUN);
			break;
		}
		return weekDayName;
	}

	/*
	 * 加载场景桌面列表
	 * */
	protected void loadDesktopItems(JSONObject jsonObj)
	{
		// A null argument changes nothing. Otherwise the three lists are cleared and rebuilt from
		// keyed arrays in a fixed order: '0' rooms, '2' scenes, '1' electrics, '3' cameras and '4'
		// SLLTC electrics, which go into electricList. Each section has its own catch, so a
		// JSONException stops only the rest of that section.
		if (jsonObj != null)
		{
			if (desktopItems == null)
				desktopItems = new ArrayList<DesktopItem>();
			else
				desktopItems.clear();

			// cameraList is cleared under its lock because the camera walker thread may be reading
			// it.
			synchronized (cameraList)
			{
				cameraList.clear();
			}
			electricList.clear();
			ArrayList<Contact> homeCameras = new ArrayList<Contact>();
			ArrayList contacts = new ArrayList();
			DesktopItem currentDesktopItem;

			// 获取房间列表
			if (!jsonObj.isNull("0"))
			{
				JSONArray jsonArray;

				try
				{
					jsonArray = jsonObj.getJSONArray("0");

					if ((jsonArray != null) && (jsonArray.length() > 0))
					{
						currentDesktopItem = new DesktopItem();
						currentDesktopItem.setDeviceType("DesktopRoom");
						currentDesktopItem.setName("");

						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
							String RoomType = jsonObject.getString("RoomType"); // 房间类型
							int roomID = jsonObject.getInt("RoomID"); // 房间ID
							String roomName = jsonObject.getString("RoomName"); // 房间名称
							String RoomIcon = jsonObject.getString("RoomIcon"); // 房间图标
							int roomOrder = jsonObject.getInt("Order");
							int electricCount = jsonObject.getInt("eleCount");
							int roomAuthority = jsonObject.getInt("authority");
							String gwDevId = jsonObject.getString("devId");

							Room rm = new Room();
							rm.setID(roomID);
							rm.setImgSource(RoomIcon);
							rm.setName(roomName);
							rm.setType(RoomType);
							rm.setAuthority(roomAuthority);
							rm.setEleCount(electricCount);
							rm.setOrder(roomOrder);
							rm.setDevId(gwDevId);
							rm.setIsHp(1);
							currentDesktopItem.setObj(rm);
						}
						desktopItems.add(currentDesktopItem);
					}
					else
					{
						currentDesktopItem = new DesktopItem();
						currentDesktopItem.setDeviceType("DesktopRoom");
						currentDesktopItem.setName(getString(R.string.no_data));

						Room rm = new Room();
						rm.setID(-2);
						rm.setImgSource("icon_default_room.png");
						rm.setName("");
						rm.setType("icon_default_room");
						rm.setAuthority(0);
						rm.setEleCount(0);
						rm.setOrder(0);
						rm.setIsHp(0);
						currentDesktopItem.setObj(rm);
						desktopItems.add(currentDesktopItem);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				currentDesktopItem = new DesktopItem();
				currentDesktopItem.setDeviceType("DesktopRoom");
				currentDesktopItem.setName(getString(R.string.no_data));

				Room rm = new Room();
				rm.setID(-2);
				rm.setImgSource("icon_default_room.png");
				rm.setName("");
				rm.setType("icon_default_room");
				rm.setAuthority(0);
				rm.setEleCount(0);
				rm.setOrder(0);
				rm.setIsHp(0);
				currentDesktopItem.setObj(rm);
				desktopItems.add(currentDesktopItem);
			}

			// 获取场景数据
			if (!jsonObj.isNull("2"))
			{
				JSONArray jsonArray;
				List<DesktopItem> sceneList;

				// 场景
				currentDesktopItem = new DesktopItem(); // 创建场景项目条目
				currentDesktopItem.setDeviceType("String");
				currentDesktopItem.setName(getResources().getString(R.string.desktop_normal_secne));

				try
				{
					jsonArray = jsonObj.getJSONArray("2");
					if ((jsonArray != null) && (jsonArray.length() > 0))
					{
						sceneList = new ArrayList<DesktopItem>(); // 存放场景项目
						DesktopItem di2 = new DesktopItem();
						di2.setDeviceType("Sight");

						for (int k = 0; k < jsonArray.length(); k++) // 加载场景条目
						{
							JSONObject jo = (JSONObject)jsonArray.opt(k);
							DesktopItem item = new DesktopItem();
							String deviceType = jo.getString("DeviceType");
							int order = jo.getInt("Order");
							int id = jo.getInt("ID");
							int node = jo.getInt("NodeID");
							String icon = jo.getString("Icon");
							String name = jo.getString("Name");
							String execTime = jo.getString("ExecTime");
							String headway = "";

							if (!jo.isNull("Headway"))
								headway = jo.getString("Headway");

							String devId = "";
							if (!jo.isNull("devId"))
								devId = jo.getString("devId");

							// With serverVersion 340 or higher ExecTime is rewritten for display:
							// '-1' without Headway becomes a weekly schedule from weekTime, any
							// time other than '-1' or 'now' gets the every-day suffix, and '-1'
							// with a Headway becomes a repeat label. For example weekTime
							// [{time:'08:00',week:1},{time:'08:00',week:3}] gives '08:00[' + MON
							// text + '/' + WED text + ']'. Below 340, or for 'now', ExecTime is
							// shown unchanged.
							if (execTime.equals("-1") && SysApplication.serverVersion >= 340 && headway.equals(""))
							{
								try
								{
									JSONArray weekTime = jo.getJSONArray("weekTime");
									JSONObject singleTime = null;
									StringBuilder strBuilder = new StringBuilder();
									String timeAlone = null;
									String weekday;

									for (int m = 0; m < weekTime.length(); m++)
									{
										singleTime = weekTime.getJSONObject(m);
										timeAlone = singleTime.getString("time");
										int weekDayPosition = singleTime.getInt("week");

										// Only the first entry's time is written before the
										// bracket, so entries with different times show just the
										// first one.
										if (m == 0)
										{
											strBuilder.append(timeAlone);
											strBuilder.append("[");
										}

										weekday = getWeekdayName(weekDayPosition);
										strBuilder.append(weekday + "/");
									}
									// deleteCharAt removes the trailing slash; an empty weekTime
									// array has none, lastIndexOf returns -1, the exception is
									// caught and ExecTime stays '-1'.
									strBuilder.deleteCharAt(strBuilder.lastIndexOf("/"));

									// timeAlone holds the last entry's time here, and that is the
									// time the every-day label shows.
									if (weekTime.length() == 7)    // 当星期全选时，文字意思为"每天"
										weekday = timeAlone + "[" + getString(R.string.everyDay) + "]";
									else    // 当只选取了几个星期段时
										weekday = strBuilder.toString() + "]";

									execTime = weekday;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							else if (!execTime.equals("-1") && !execTime.equals("now") && SysApplication.serverVersion >= 340)
								execTime += "[" + getString(R.string.everyDay) + "]";    // 每天循环
							else if (execTime.equals("-1") && SysApplication.serverVersion >= 340 && !headway.equals(""))
								execTime = "循环:[" + headway + "]";

							item.setOrder(order);
							item.setDeviceType(deviceType);
							item.setId(id);
							item.setIcon(icon);
							item.setNode(node);
							item.setName(name);

							Scene scene = new Scene();
							scene.setID(id);
							scene.setName(name);
							scene.setImgName(icon);
							scene.setTime(execTime);
							scene.setStatus(true);
							scene.setDevId(devId);

							item.setObj(scene); // 存放场景对象
							// SightLastest is optional and is copied to the Scene only when
							// present.
							if (!jo.isNull("SightLastest")) // 若有此键
								scene.setLast(jo.getInt("SightLastest"));
							sceneList.add(item); // 添加到场景项目集合
						}
						di2.setObj(sceneList); // 存放场景对象的项目集
						desktopItems.add(di2);
					}
					else// 完全没有场景时
					{
						DesktopItem item = new DesktopItem();
						item.setDeviceType("StringSight");
						item.setName(getString(R.string.no_data));
						desktopItems.add(item);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			LogUtil.logInfo("DesktopFragement", "dataList:" + desktopItems.size());

			// 获取电器数据
			if (!jsonObj.isNull("1"))
			{
				JSONArray jsonArray;

				try
				{
					currentDesktopItem = new DesktopItem(); // 创建电器项目条目
					currentDesktopItem.setDeviceType("String");
					currentDesktopItem.setName(getResources().getString(R.string.desktop_normal_ele));

					jsonArray = jsonObj.getJSONArray("1");
					if ((jsonArray != null) && (jsonArray.length() > 0))
					{
						for (int j = 0; j < jsonArray.length(); j++) // 加载电器条目
						{
							JSONObject jo = (JSONObject)jsonArray.opt(j);
							DesktopItem item = new DesktopItem();
							String deviceType = jo.getString("DeviceType");
							int order = jo.getInt("Order");
							int id = jo.getInt("ID");
							int node = jo.getInt("NodeID");
							String controlType = jo.optString("ControlType").trim();
							int ctr_type = 0;
							// A blank or missing ControlType leaves 0, as in loadElectrics.
							if (!controlType.equals(""))
								ctr_type = jo.getInt("ControlType");

							String icon = jo.getString("Icon");
							String name = jo.getString("Name");
							jo.getString("ExecTime");

							item.setOrder(order);
							item.setDeviceType(deviceType);
							item.setId(id);
							item.setIcon(icon);
							item.setNode(node);
							item.setName(name);
							item.setDeskType("deskEle");
							Electric ele = new Electric();
							ele.setEleJson(jo.toString());
							ele.setElectricId(id);
							ele.setElectricName(name);
							ele.setElectricImg(icon);
							ele.setElectricType(deviceType);
							ele.setElectricNodeId(node);
							ele.setElectricOrder(order);
							ele.setControlType(ctr_type);

							if (!jo.isNull("devId"))
								ele.setEleDevid(jo.getString("devId"));

							// The top-level Status is read only for the one DeviceType compared
							// here; other electrics get their status from the data entries below.
							if (ele.getElectricType().equals("SLMWA-S002F") && !jo.isNull("Status"))
								ele.setElectricStatus(jo.getInt("Status"));

							if (!jo.isNull("Port"))
								ele.setElectricZwavePort(jo.getInt("Port"));

							if (!jo.isNull("IsFailed"))
								ele.setElectricIsFailed(jo.getInt("IsFailed"));

							// For SLLTC types each data entry becomes a child Electric: a
							// single-channel child gets its status and port, and a multilamp or
							// DoublePanel child also gets a one-gang list mirroring them, while a
							// multi-channel child gets one MultiElectric per gang. The children
							// are stored on the DesktopItem, which is where openElectricDevice
							// reads them for ElectricListControlDialog.
							if (deviceType.contains("SLLTC"))
							{
								JSONArray slltcArray = jo.getJSONArray("data");
								ArrayList<Electric> slltcList = new ArrayList<Electric>();

								for (int k = 0; k < slltcArray.length(); k++)
								{
									JSONObject slltcObj = slltcArray.optJSONObject(k);
									Electric slltcItem = new Electric();
									String etype = slltcObj.getString("ElectricType"); // 子电器类型
									slltcItem.setElectricImg(slltcObj.getString("ElectricIcon"));

									if (slltcObj.isNull("MultiElectrics")) // 单路
									{
										slltcItem.setElectricName(slltcObj.getString("ElectricName")); // 获取子电器名字
										slltcItem.setElectricType(etype); // 获取子电器类型
										slltcItem.setElectricStatus(slltcObj.getInt("Status")); // 子电器状态
										slltcItem.setElectricZwavePort(slltcObj.getInt("ZWavePort")); // 子电器port
										MultiElectric curMultiEle;

										if (etype.equals("multilamp") || etype.equals("DoublePanel"))
										{
											ArrayList<MultiElectric> multiEleList = new ArrayList<MultiElectric>();
											curMultiEle = new MultiElectric(); // 创建子电器条目
											curMultiEle.setElePort(slltcItem.getElectricZwavePort());
											curMultiEle.setEleName(slltcItem.getElectricName());
											curMultiEle.setEleStatus(slltcItem.getElectricStatus());
											multiEleList.add(curMultiEle);
											slltcItem.setMulitList(multiEleList);
										}
										else if (etype.equals("multidimmer"))
											slltcItem.setMulitList(new ArrayList<MultiElectric>());
									}
									else // 多路
									{
										slltcItem.setElectricName(slltcObj.getString("ElectricName")); // 获取子电器名字
										slltcItem.setElectricType(slltcObj.getString("ElectricType")); // 获取子电器类型
										JSONArray multiElecArray = slltcObj.getJSONArray("MultiElectrics");

										MultiElectric curMultiEle;
										JSONObject curMultiEleObj;
										ArrayList<MultiElectric> multiEleList = new ArrayList<MultiElectric>();

										for (int m = 0; m < multiElecArray.length(); m++) // 获取若干路电器
										{
											curMultiEle = new MultiElectric(); // 创建子电器条目
											curMultiEleObj = multiElecArray.optJSONObject(m);
											curMultiEle.setEleName(curMultiEleObj.getString("ElectricName"));
											curMultiEle.setEleStatus(curMultiEleObj.getInt("Status"));
											curMultiEle.setElePort(curMultiEleObj.getInt("ZWavePort"));
											multiEleList.add(curMultiEle);
										}
										slltcItem.setMulitList(multiEleList);
									}
									slltcList.add(slltcItem);
								}
								item.setSlltcEleist(slltcList);
							}
							else
							{
								JSONArray eleItemArray = jo.getJSONArray("data");

								if (eleItemArray != null)
								{
									// More than one data entry, or a multilamp, DoublePanel or
									// TriplePanel3 with any count, gives a gang list. A single
									// entry instead fills the Electric's own port and status and
									// remote fields such as UserName and PID, from which
									// sendRemoteKey builds its path. An empty array leaves no gang
									// list at all.
									if (eleItemArray.length() > 1 || deviceType.equals("multilamp") || deviceType.equals("DoublePanel") || deviceType.equals("TriplePanel3"))
									{
										JSONObject item_json;
										MultiElectric itemEle;
										ArrayList<MultiElectric> multiObjList = new ArrayList<MultiElectric>();

										for (int n = 0; n < eleItemArray.length(); n++)
										{
											itemEle = new MultiElectric(); // 创建子电器条目
											item_json = (JSONObject)eleItemArray.opt(n);
											String meName = item_json.getString("ElectricName");
											int mePort = item_json.getInt("ZWavePort");
											itemEle.setEleName(meName);
											itemEle.setElePort(mePort);
											if (!item_json.isNull("Status"))
												itemEle.setEleStatus(item_json.getInt("Status"));
											multiObjList.add(itemEle);
										}
										ele.setMulitList(multiObjList);
									}
									else if (eleItemArray.length() == 1)
									{
										JSONObject itemJson = (JSONObject)eleItemArray.opt(0);
										ele.setElectricZwavePort(itemJson.getInt("ZWavePort"));
										ele.setElectricStatus(itemJson.getInt("Status"));
										ele.setMulitList(new ArrayList<MultiElectric>());

										ele.setMac(itemJson.optString("Mac"));
										ele.setPID(itemJson.optString("PID"));
										ele.setUserName(itemJson.optString("UserName"));
										ele.setMasterDeviceId(itemJson.optString("MasterDeviceId"));
										ele.setInAddr(itemJson.optString("InAddr"));
										ele.setOutAddr(itemJson.optString("OutAddr"));
										ele.setFamilyId(itemJson.optString("FamilyId"));

										if (!itemJson.isNull("IsRoute"))
											ele.setIsRoute(itemJson.getInt("IsRoute"));

										if (!itemJson.isNull("Reversal"))
											ele.setReversal(itemJson.getInt("Reversal"));
									}
								}
							}
							LogUtil.logInfo("deskElectric:", ele.toString());

							item.setObj(ele); // 存放电器对象
							// The same Electric goes into electricList and the row, so
							// updateElectricStatusByNode changes what the grid shows.
							electricList.add(ele);
							desktopItems.add(item);
						}
					}
					else
					{
						DesktopItem item = new DesktopItem();
						item.setDeviceType("StringEle");
						item.setName(getString(R.string.no_data));
						desktopItems.add(item);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			LogUtil.logVerbose("DesktopFragement", "dataList:" + desktopItems.size());

			// 获取摄像头数据
			if (!jsonObj.isNull("3"))
			{
				JSONArray jsonArray;
				currentDesktopItem = new DesktopItem();
				currentDesktopItem.setDeviceType("String");
				currentDesktopItem.setName(getResources().getString(R.string.desktop_normal_camera));

				try
				{
					jsonArray = jsonObj.getJSONArray("3");
					if ((jsonArray != null) && (jsonArray.length() > 0))
					{
						for (int l = 0; l < jsonArray.length(); l++)
						{
							JSONObject jo = (JSONObject)jsonArray.opt(l);
							DesktopItem item = new DesktopItem();
							String deviceType = jo.getString("DeviceType");
							int order = jo.getInt("Order");
							int id = jo.getInt("ID");
							int node = jo.getInt("NodeID");
							String icon = jo.getString("Icon");
							String name = jo.getString("Name");
							jo.getString("ExecTime");

							item.setOrder(order);
							item.setDeviceType(deviceType);
							item.setId(id);
							item.setIcon(icon);
							item.setNode(node);
							item.setName(name);

							Camera pc = new Camera(AppPrefs.isLastLoginModel(getActivity()));
							pc.setmID(id);
							pc.setmName(name);
							pc.setmPid(jo.getString("Pid"));
							pc.setmHomeAddress(jo.getString("HomeAddress"));
							pc.setmPublicAddress(jo.getString("PublicAddress"));
							pc.setmAccount(jo.getString("Account"));
							pc.setmPassword(jo.getString("Password"));

							if (!jo.isNull("Reversal"))
							{
								try
								{
									// Reversal is parsed in its own try, so a bad value only loses
									// the Camera's reversal; the contact below reads it again with
									// getInt outside that try.
									pc.setReversal(Integer.parseInt(jo.getString("Reversal")));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}

							if (!jo.isNull("devId"))
								pc.setDevId(jo.getString("devId"));

							synchronized (cameraList)
							{
								cameraList.add(pc);
							}
							item.setObj(pc);
							desktopItems.add(item);
							
							CameraContact ft = new CameraContact(MyApp.app.getUserId());
							ft.contactType = 1008;
							ft.contactName = jo.getString("Name");
							ft.contactId = String.valueOf(jo.getInt("ID"));
							ft.setId(jo.getInt("ID"));
							ft.setName(jo.getString("Name"));
							ft.setPid(jo.getString("Pid"));
							ft.setHomeAddress(jo.getString("HomeAddress"));
							ft.setPublicAddress(jo.getString("PublicAddress"));
							ft.setAccount(jo.getString("Account"));
							ft.setPassword(jo.getString("Password"));

							if (!jo.isNull("Reversal"))
								ft.setReversal(jo.getInt("Reversal"));

							// The same two Pid strings decide the database type in getCameraType,
							// so the two checks must list the same Pids.
							if (ft.getPid().equals("ZB-IPDH08") || ft.getPid().equals("NPC006"))
								homeCameras.add(ft);
								
							contacts.add(ft);
						}
					}
					else
					{
						DesktopItem item = new DesktopItem();
						item.setDeviceType("StringCamera");
						item.setName(getString(R.string.no_data));
						desktopItems.add(item);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// 获取SLLTC数据
			if (!jsonObj.isNull("4"))
			{
				JSONArray slltcJsonArray;

				try
				{
					currentDesktopItem = new DesktopItem(); // 创建电器项目条目
					currentDesktopItem.setDeviceType("String");
					currentDesktopItem.setName(getResources().getString(R.string.slltc));

					slltcJsonArray = jsonObj.getJSONArray("4");
					if ((slltcJsonArray != null) && (slltcJsonArray.length() > 0))
					{
						for (int i = 0; i < slltcJsonArray.length(); i++)
						{
							JSONObject eachSlltc = (JSONObject)slltcJsonArray.opt(i);
							DesktopItem slltcDeskItem = new DesktopItem();
							String eleDeviceType = eachSlltc.getString("DeviceType");
							int eleDeskOrder = eachSlltc.getInt("Order");
							int eleID = eachSlltc.getInt("ID");
							int eleNodeId = eachSlltc.getInt("NodeID");
							String eleControlType = eachSlltc.optString("ControlType").trim();
							int eleControlInt = 0;
							
							if (!eleControlType.equals(""))
								eleControlInt = eachSlltc.getInt("ControlType");

							String eleIcon = eachSlltc.getString("Icon");
							String eleName = eachSlltc.getString("Name");
							eachSlltc.getString("ExecTime");

							slltcDeskItem.setOrder(eleDeskOrder);
							slltcDeskItem.setDeviceType(eleDeviceType);
							slltcDeskItem.setId(eleID);
							slltcDeskItem.setIcon(eleIcon);
							slltcDeskItem.setNode(eleNodeId);
							slltcDeskItem.setName(eleName);
							slltcDeskItem.setDeskType("deskSlltcEle");
							Electric slltcEle = new Electric();
							slltcEle.setEleJson(eachSlltc.toString());
							slltcEle.setElectricId(eleID);
							slltcEle.setElectricName(eleName);
							slltcEle.setElectricImg(eleIcon);
							slltcEle.setElectricType(eleDeviceType);
							slltcEle.setElectricNodeId(eleNodeId);
							slltcEle.setElectricOrder(eleDeskOrder);
							slltcEle.setControlType(eleControlInt);

							if (!eachSlltc.isNull("devId"))
								slltcEle.setEleDevid(eachSlltc.getString("devId"));

							if (!eachSlltc.isNull("Port"))
								slltcEle.setElectricZwavePort(eachSlltc.getInt("Port"));

							if (!eachSlltc.isNull("IsFailed"))
								slltcEle.setElectricIsFailed(eachSlltc.getInt("IsFailed"));

							ArrayList<Electric> eleSlltcList = new ArrayList<Electric>();

							if (!eachSlltc.isNull("data"))
							{
								JSONArray slltcItemArray = eachSlltc.getJSONArray("data");
								if (slltcItemArray != null)
								{
									for (int j = 0; j < slltcItemArray.length(); j++)
									{
										Electric slltcItemEle = new Electric();
										JSONObject curItemJson = (JSONObject)slltcItemArray.opt(j);
										String slltcItemName = curItemJson.getString("ElectricName"); // 获取子电器名字
										String slltcItemImg = curItemJson.getString("ElectricIcon"); // 获取子电器图片
										String slltcItemType = curItemJson.getString("ElectricType"); // 获取子电器类型
										slltcItemEle.setElectricName(slltcItemName);
										slltcItemEle.setElectricImg(slltcItemImg);
										slltcItemEle.setElectricType(slltcItemType);
										// Children take the parent's node id and devId, so URLs
										// built from a child address the parent's node.
										slltcItemEle.setElectricNodeId(eleNodeId);

										if (!eachSlltc.isNull("devId"))
											slltcItemEle.setEleDevid(eachSlltc.getString("devId"));

										// A child that is none of the five listed types and
										// carries MultiElectrics gets a gang list; any other child
										// needs ZWavePort and Status at top level, or the section
										// stops with an exception.
										if (!slltcItemType.equals("multilamp") && !slltcItemType.contains("multidimmer") && !slltcItemType.equals("DoublePanel") && !slltcItemType.equals("curtain") && !slltcItemType.equals("rollershutter") && !curItemJson.isNull("MultiElectrics"))
										{
											JSONArray slltcMultiItemArray = curItemJson.getJSONArray("MultiElectrics");
											JSONObject curMultiEleObj;
											ArrayList<MultiElectric> multiEleList = new ArrayList<MultiElectric>();
											for (int k = 0; k < slltcMultiItemArray.length(); k++) // 获取若干路电器状态
											{
												MultiElectric curSlltcMultiEle = new MultiElectric();
												curMultiEleObj = (JSONObject)slltcMultiItemArray.get(k);
												String mName = curMultiEleObj.getString("ElectricName"); // 获取子电器名字
												int mPort = curMultiEleObj.getInt("ZWavePort"); // 获取子电器端口
												int mStatus = curMultiEleObj.getInt("Status"); // 获取子电器状态
												curSlltcMultiEle.setEleName(mName);
												curSlltcMultiEle.setElePort(mPort);
												curSlltcMultiEle.setEleStatus(mStatus);
												multiEleList.add(curSlltcMultiEle);
											}
											slltcItemEle.setMulitList(multiEleList);
										}
										else
										{
											int mItemPort = curItemJson.getInt("ZWavePort"); // 获取子电器端口
											int mItemStatus = curItemJson.getInt("Status"); // 获取子电器状态
											slltcItemEle.setElectricZwavePort(mItemPort);
											slltcItemEle.setElectricStatus(mItemStatus);
										}
										eleSlltcList.add(slltcItemEle);
									}
									slltcEle.setSlltcList(eleSlltcList);
								}
							}

							slltcDeskItem.setObj(slltcEle);
							electricList.add(slltcEle); // 电器集合
						}
					}
					else
					{
						DesktopItem slltcDeskItem = new DesktopItem();
						slltcDeskItem.setDeviceType("StringSlltc");
						slltcDeskItem.setName(getString(R.string.no_data));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// Placeholder no-data rows count here, so the empty image shows only when no section
			// added any row.
			if (desktopItems != null && desktopItems.size() != 0)
				emptyImage.setVisibility(View.GONE);
			else
				emptyImage.setVisibility(View.VISIBLE);

			// The adapter and its SLLTC and remote-key listeners are created on the first load
			// only; later loads pass the rebuilt list with setItems.
			if (desktopAdapter == null)
			{
				desktopAdapter = new DesktopItemAdapter(desktopItems, getActivity());
				desktopAdapter.setTuyaPowerListener(createSlltcRemoteListener());
				desktopAdapter.setTuyaOnOffListener(createSlltcPowerOnListener());
				desktopAdapter.setTuyaAltListener(createRemoteListener());
				desktopAdapter.setSlltcPowerListener(createSlltcPowerOffListener());
				desktopAdapter.setSlltcSeekListener(createSlltcSeekBarListener());
				desktopAdapter.setSlltcModeListener(createSlltcOpenListener());
				desktopAdapter.setSlltcTimerListener(slltcOpenListener);
				desktopAdapter.setSlltcExtraListener(slltcStopListener);
				desktopAdapter.setSlltcStopListener(slltcCloseListener);
			}
			else
				desktopAdapter.setItems(desktopItems);

			// Binding runs on every load, which also switches the grid back from the history
			// adapter and its listeners to the desktop ones.
			refreshGrid.setAdapter(desktopAdapter);
			refreshGrid.setOnItemClickListener(createDesktopItemClickListener());
			refreshGrid.setOnItemLongClickListener(createDesktopItemLongClickListener());

			// When SysApplication.loggingDisabled is false the collected cameras are written
			// through CameraDbHelper and CameraManager refreshes its contacts; a status walk
			// starts either way.
			if (!SysApplication.loggingDisabled)
			{
				LogUtil.logInfo("deskCamera:", "insert--");

				addCameraContacts(homeCameras);
				CameraManager.refreshContacts();
			}
			startCameraStatusThreads();
		}
	}

	private void openCameraMonitor(Contact contact, String devId)
	{
		LogUtil.logError("toMonitor", "toMonitor");

		// Does nothing for a null contact or for one that CameraManager already lists as
		// monitoring. Otherwise the id and the password must both be non-empty before the monitor
		// screen starts.
		if (contact != null && CameraManager.getInstance().findMonitoringContact(contact.contactId) == null)
		{
			if (contact.contactId != null && !contact.contactId.equals(""))
			{
				if (contact.contactPassword != null && !contact.contactPassword.equals(""))
				{
					// The monitor screen is started from the saved context with
					// FLAG_ACTIVITY_NEW_TASK, connectType 0, the camera's devId and a desktop
					// flag.
					Intent monitorIntent = new Intent();
					monitorIntent.setClass(context, ApMonitorActivity.class);
					monitorIntent.putExtra("contact", contact);
					monitorIntent.putExtra("connectType", 0);
					monitorIntent.putExtra("fromSoLaDeskTop", true);
					monitorIntent.putExtra("devId", devId);
					monitorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(monitorIntent);
				}
				else
					ToastHelper.show(context, R.string.password_error);
			}
			else
				ToastHelper.show(context, R.string.username_error);
		}
	}

	/**
	 * Writes each contact to the camera database with the type from getCameraType and closes the
	 * helper; an empty list skips all of it. The casts assume CameraContact entries, which is all
	 * loadDesktopItems puts in this list.
	 */
	private void addCameraContacts(List<Contact> cameraContacts)
	{
		if (cameraContacts.size() > 0)
		{
			CameraDbHelper dbHelper = new CameraDbHelper(getActivity());

			for (Contact contact : cameraContacts)
			{
				CameraContact cameraContact = (CameraContact)contact;
				dbHelper.insertCamera(cameraContact.getAccount(), cameraContact.getHomeAddress(), cameraContact.getPassword(), getCameraType(cameraContact.getPid()), cameraContact.extraInfo);
			}
			dbHelper.close();
			new CameraManager();
		}
	}

	/**
	 * Maps the two Pid strings compared here to 7 and 2; any other Pid gives 0. pid must not be
	 * null.
	 */
	private int getCameraType(String pid)
	{
		int cameraType = 0;

		if (pid.equals("ZB-IPDH08"))
			cameraType = 7;
		else if (pid.equals("NPC006"))
			cameraType = 2;

		return cameraType;
	}

	/**
	 * Handles scene taps relayed as local broadcasts: doType 'onClick', in any letter case, runs
	 * the scene, and 'onLongClick' opens the scene menu whose delete result reloads the list. The
	 * doType and serialized scene extras must both be present.
	 */
	private class SightBroadcastReceiver extends BroadcastReceiver
	{
		private SightBroadcastReceiver()
		{
		}

		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.boke.norratra.sight.LOCAL_BROADCAST"))
			{
				String doType = intent.getStringExtra("doType");
				Scene scene = (Scene)intent.getSerializableExtra("scene");
				if (doType.equalsIgnoreCase("onClick"))
					DesktopFragment3.this.executeSight(scene.getID(), scene.getDevId());
				else if (doType.equalsIgnoreCase("onLongClick"))
				{
					SceneMenuHelper sceneMenuHelper = new SceneMenuHelper(DesktopFragment3.this.getActivity(), 2, null, scene.getID());
					sceneMenuHelper.setDevId(scene.getDevId());

					if (sceneMenuHelper != null)
					{
						sceneMenuHelper.setActionListener(new SceneMenuHelper.SceneActionListener()
						{
							public void onDeleteResult(boolean success)
							{
								DesktopFragment3.this.requestDesktopList();
							}

							public void onAddResult(boolean success)
							{
							}
						});
						sceneMenuHelper.showMenu(5);
					}
				}
			}
		}
	}

	/**
	 * Dispatches the activity-level broadcasts by action string; the list-related branches check
	 * desktopItems for null because a broadcast can arrive before the first load.
	 */
	class CameraEventReceiver extends BroadcastReceiver {
		CameraEventReceiver() {
		}

		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals("com.zben.ieye.CHANGE_ORI_RESTART")) {
				// A one-shot Timer per broadcast opens CallActivity with the broadcast's call
				// extras after 1000 ms; the task cancels its own Timer so that thread ends, and it
				// runs on the timer thread, not the main thread.
				final Timer restartTimer = new Timer();
				restartTimer.schedule(new TimerTask() {
					public void run() {
						restartTimer.cancel();
						Intent callIntent = new Intent();
						callIntent.setClass(DesktopFragment3.this.getActivity(), CallActivity.class);
						callIntent.putExtra("callId", intent.getStringExtra("callId"));
						callIntent.putExtra("contactName", intent.getStringExtra("contactName"));
						callIntent.putExtra("password", intent.getStringExtra("password"));
						callIntent.putExtra("isOutCall", true);
						callIntent.putExtra("type", intent.getIntExtra("type", 0));
						callIntent.putExtra("contactType", intent.getIntExtra("contactType", 0));
						callIntent.putExtra("fromDesk", true);
						DesktopFragment3.this.getActivity().startActivity(callIntent);
					}
				}, 1000L);
			} else if (intent.getAction().equals("com.zben.ieye.ACK_RET_CHECK_PASSWORD")) {
				// Password-check results act only while resumed and not in a call: 9997 opens
				// MainControlActivity for currentContact, 9999 and 9996 close the connect dialog
				// and toast, and 9998 repeats the check with currentContact's id and password;
				// other results are ignored.
				if (DesktopFragment3.this.isResumed) {
					int result = intent.getIntExtra("result", -1);
					if (!DesktopFragment3.this.inCall)
						if (result == 9997) {
							if ((DesktopFragment3.this.connectDialog != null) && (DesktopFragment3.this.connectDialog.isShowing())) {
								DesktopFragment3.this.connectDialog.dismiss();
								DesktopFragment3.this.connectDialog = null;
							}
							Intent mainControlIntent = new Intent();
							mainControlIntent.setClass(DesktopFragment3.this.getActivity(), MainControlActivity.class);
							mainControlIntent.putExtra("contact", DesktopFragment3.this.currentContact);
							mainControlIntent.putExtra("fromDesk", true);
							mainControlIntent.putExtra("type", 2);
							DesktopFragment3.this.startActivity(mainControlIntent);
						} else if (result == 9999) {
							if ((DesktopFragment3.this.connectDialog != null) && (DesktopFragment3.this.connectDialog.isShowing())) {
								DesktopFragment3.this.connectDialog.dismiss();
								DesktopFragment3.this.connectDialog = null;
							}
							ToastHelper.show(DesktopFragment3.this.getActivity(), R.string.password_error);
						} else if (result == 9998) {
							P2PClient.getInstance().checkPassword(DesktopFragment3.this.currentContact.contactId, DesktopFragment3.this.currentContact.contactPassword, 0);
						} else if (result == 9996) {
							if ((DesktopFragment3.this.connectDialog != null) && (DesktopFragment3.this.connectDialog.isShowing())) {
								DesktopFragment3.this.connectDialog.dismiss();
								DesktopFragment3.this.connectDialog = null;
							}
							ToastHelper.show(DesktopFragment3.this.getActivity(), R.string.insufficient_permissions);
						}
				}
			} else if (intent.getAction().equals("com.zben.ieye.refresh.contants")) {
				if (CameraManager.getInstance() != null) {
					CameraManager.refreshContacts();
				}
			} else if (intent.getAction().equals("com.zben.ieye.GET_FRIENDS_STATE")) {
				// Copies each contact's onLineState to every desktop Camera whose account equals
				// the contact id, then redraws once.
				if (desktopItems != null) {
					List<Contact> cList = CameraManager.getInstance().getContacts();
					for (int i = 0; i < cList.size(); i++) {
						Contact contact = cList.get(i);
						LogUtil.logInfo("桌面摄像头在线状态==", "camId=" + contact.contactId + "/camState=" + contact.onLineState);
						for (int j = 0; j < desktopItems.size(); j++) {
							if (desktopItems.get(j).getObj() != null && (desktopItems.get(j).getObj() instanceof Camera)) {
								Camera camera = (Camera) desktopItems.get(j).getObj();
								if (camera.getmAccount().equals(contact.contactId)) {
									camera.setCamState(contact.onLineState);
								}
							}
						}
					}
					if (desktopAdapter != null) {
						desktopAdapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals("com.zben.ieye.RET_GET_REMOTE_DEFENCE")) {
				// A missing state reads as -1. Every matching desktop Camera gets the new state,
				// but a toast appears only when the contact has isDefenceRequested set, state 4
				// giving net_error and 3 password_error; the flag is then cleared so later pushes
				// for that camera stay silent.
				int tmpState = intent.getIntExtra("state", -1);
				String contactId = intent.getStringExtra("contactId");
				LogUtil.logInfo("桌面摄像头布防state--", "id=" + contactId + "/state=" + tmpState);
				CameraManager.getInstance();
				Contact camera = CameraManager.findContact(contactId);
				if (desktopItems != null) {
					for (int i = 0; i < desktopItems.size(); i++) {
						if (desktopItems.get(i).getObj() != null && (desktopItems.get(i).getObj() instanceof Camera)) {
							Camera desktopCamera = (Camera) desktopItems.get(i).getObj();
							if (desktopCamera.getmAccount().equals(contactId)) {
								desktopCamera.setCamDefenceState(tmpState);
							}
						}
					}
					if (tmpState == 4) {
						if (camera != null && camera.isDefenceRequested) {
							ToastHelper.show(getActivity(), R.string.net_error);
						}
					} else if (tmpState == 3 && camera != null && camera.isDefenceRequested) {
						ToastHelper.show(getActivity(), R.string.password_error);
					}
					if (camera != null && camera.isDefenceRequested) {
						CameraManager.getInstance().setDefenceRequested(contactId, false);
					}
					desktopAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("desktopListUpdate")) {
				requestDesktopList();
			}
		}
	}

	/**
	 * Routes a grid tap by row type: a Sight row runs its scene when its object is a Scene, a
	 * Camera row opens a monitor or control screen, and any row holding an Electric goes to
	 * openElectricDevice with its DesktopItem.
	 */
	protected AdapterView.OnItemClickListener createDesktopItemClickListener()
	{
		return new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				if (DesktopFragment3.this.desktopItems == null)
					return;

				if ((position < 0) || (position > DesktopFragment3.this.desktopItems.size()))
					return;

				DesktopItem currentItem = DesktopFragment3.this.desktopItems.get(position);

				if (currentItem != null)
				{
					if (currentItem.getDeviceType().equals("Sight"))
					{
						if (currentItem.getObj() instanceof Scene)
						{
							Scene scene = (Scene)currentItem.getObj();
							DesktopFragment3.this.executeSight(currentItem.getId(), scene.getDevId());
						}
					}
					else if (currentItem.getDeviceType().equals("Camera"))
					{
						if ((currentItem.getObj() instanceof Camera))
						{
							// The position is saved for handler case 12345, which opens this
							// camera once the control request succeeds.
							DesktopFragment3.this.cameraClickPosition = position;
							Camera curCamera = (Camera)currentItem.getObj();

							// Every Pid except these two is treated as a P2P camera and opened
							// through its CameraManager contact. These two Pids first ask the
							// server for control when compareAppVersion is above 0, and otherwise
							// open the control screen directly.
							if ((!curCamera.getmPid().equals("SOLA-S5030-M")) && (!curCamera.getmPid().equals("PC-CAMERA-ID 520")))
							{	// P2P摄像头
								if (SysApplication.loggingDisabled)
									ToastUtil.showToast(DesktopFragment3.this.getActivity(), "主机连接不上网络,P2P摄像头无法使用,请检查网络设置!");
								else
								{
									Contact toContact = null;

									if (position < DesktopFragment3.this.desktopItems.size())
									{
										List<Contact> flist = CameraManager.getInstance().getContacts();
										LogUtil.logInfo("p2pDesktopCamClick=", curCamera.toString() + "/flist.size=" + flist.size() + "/cameraAccount=" + curCamera.getmAccount() + "/cameraDevId:" + curCamera.getDevId());
										for (int i = 0; i < flist.size(); i++)
										{
											Contact listContact = flist.get(i);
											LogUtil.logInfo("flist.contactId=", listContact.contactName + "/" + listContact.contactId + "/contact=" + flist.get(i).toString());

											// The camera's account is matched against contactId;
											// when nothing matches, openCameraMonitor receives
											// null and does nothing.
											if (flist.get(i).contactId.equals(curCamera.getmAccount()))
											{
												toContact = flist.get(i);
												LogUtil.logInfo("curContact=", toContact.toString());
												break;
											}
										}
										DesktopFragment3.this.openCameraMonitor(toContact, curCamera.getDevId());
									}
								}
							}
							else if (VersionUtils.compareAppVersion(getActivity()) > 0)
								DesktopFragment3.this.applyCameraControl(curCamera.getmID(), curCamera.getDevId());
							else
								DesktopFragment3.this.openCameraControlActivity(curCamera);
						}
					}
					else if ((currentItem.getObj() instanceof Electric))
					{
						Electric ele = (Electric)currentItem.getObj();
						if (ele != null)
							LogUtil.logInfo("deskItemEleClick=", ele.toString());
						else
							LogUtil.logInfo("deskItemEleClick=", " ele == null");
						DesktopFragment3.this.openElectricDevice(ele, position, currentItem);
					}
				}
			}
		};
	}

	/**
	 * Opens SceneMenuHelper for the long-pressed row, passing 2 for a scene, 3 for a camera, 4 for
	 * an SLLTC electric and 1 for any other electric; other rows get no menu. A delete reported by
	 * the menu reloads the list, and true is returned in every case, consuming the press.
	 */
	private AdapterView.OnItemLongClickListener createDesktopItemLongClickListener()
	{
		return new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
			{
				if (DesktopFragment3.this.desktopItems == null)
					return true;

				if ((position < 0) || (position >= DesktopFragment3.this.desktopItems.size()))
					return true;

				DesktopFragment3.this.longClickPosition = position;
				DesktopItem item = DesktopFragment3.this.desktopItems.get(position);
				SceneMenuHelper sceneMenuHelper = null;

				if (item.getDeviceType().equals("Sight"))
				{
					if ((item.getObj() instanceof Scene))
					{
						Scene scene = (Scene)item.getObj();
						(sceneMenuHelper = new SceneMenuHelper(DesktopFragment3.this.getActivity(), 2, v, scene.getID())).setDevId(scene.getDevId());
					}
				}
				else if (item.getDeviceType().equals("Camera"))
				{
					if (item.getObj() instanceof Camera)
					{
						Camera camera = (Camera)item.getObj();
						(sceneMenuHelper = new SceneMenuHelper(DesktopFragment3.this.getActivity(), 3, v, camera.getmID())).setDevId(camera.getDevId());
					}
				}
				else if (item.getDeviceType().contains("SLLTC"))
				{
					if ((item.getObj() instanceof Electric))
					{
						Electric ele = (Electric)item.getObj();
						(sceneMenuHelper = new SceneMenuHelper(DesktopFragment3.this.getActivity(), 4, v, ele.getElectricId())).setDevId(ele.getEleDevid());
					}
				}
				else if ((item.getObj() instanceof Electric))
				{
					Electric ele = (Electric)item.getObj();
					(sceneMenuHelper = new SceneMenuHelper(DesktopFragment3.this.getActivity(), 1, v, ele.getElectricId())).setDevId(ele.getEleDevid());
				}

				if (sceneMenuHelper != null)
				{
					sceneMenuHelper.setActionListener(new SceneMenuHelper.SceneActionListener()
					{
						public void onDeleteResult(boolean success)
						{
							DesktopFragment3.this.requestDesktopList();
						}

						public void onAddResult(boolean success)
						{
						}
					});
					sceneMenuHelper.showMenu(5);
				}
				return true;
			}
		};
	}

	/**
	 * Sends delHistoryCtrl for one electric id, tagged with code 1066.
	 */
	private void deleteControlHistory(int electricId)
	{
		Message deleteHistoryMessage = this.messageHandler.obtainMessage();
		deleteHistoryMessage.what = 1066;
		sendDatatoServer("delHistoryCtrl?eid=" + electricId, deleteHistoryMessage);
	}

	/**
	 * Queues disposeRunnable, then picks the endpoint by server version: below 340 desktopList,
	 * 340 to 349 desktopListV2, 350 and above desktopListV3; for example version 345 uses
	 * desktopListV2. The request is tagged R.string.get_result.
	 */
	public void requestDesktopList()
	{
		messageHandler.postDelayed(disposeRunnable, 5000L);

		Message requestMessage = this.messageHandler.obtainMessage();
		String key;

		if (SysApplication.serverVersion < 340)
			key = "desktopList";
		else if ((SysApplication.serverVersion >= 340) && (SysApplication.serverVersion < 350))
			key = "desktopListV2";
		else
			key = "desktopListV3";

		requestMessage.what = R.string.get_result;
		sendDatatoServer(key, requestMessage);
	}

	/**
	 * Tagged control_back_result like device controls, so a failed scene run toasts through the
	 * same case.
	 */
	protected void executeSight(int sid, String devId)
	{
		Message requestMessage = this.messageHandler.obtainMessage();
		requestMessage.what = R.string.control_back_result;
		sendDatatoServer("executeSight?sid=" + sid + "&devId=" + devId, requestMessage);
	}

	/**
	 * Obtains a new Message on each call, since a Message that has already been sent cannot be
	 * queued again.
	 */
	protected Message createControlResultMessage()
	{
		Message resultMessage = this.messageHandler.obtainMessage();
		resultMessage.what = R.string.control_back_result;
		return resultMessage;
	}

	/**
	 * Tagged 12345 so the reply case can open the camera saved in cameraClickPosition.
	 */
	protected void applyCameraControl(int cid, String devId)
	{
		Message requestMessage = this.messageHandler.obtainMessage();
		requestMessage.what = 12345;
		sendDatatoServer("cameraCtlApply?cid=" + cid + "&devId=" + devId, requestMessage);
	}

	/**
	 * Builds ElectricData from the Electric's fields, adding eleJson's data array as
	 * MultiElectrics when eleJson is set, and opens the matching screen. SLLTC types show
	 * ElectricListControlDialog with the clicked row's child list; four types have fixed
	 * activities; a first data entry with a Mac opens nothing; one with a UserName goes through
	 * DeviceTypeUtil; all other types go through DeviceRouter.
	 */
	protected void openElectricDevice(Electric ele, int index, DesktopItem clickItem)
	{
		if (ele != null)
		{
			JSONObject electricData = new JSONObject();

			try
			{
				electricData.put("ElectricIcon", ele.getElectricImg());
				electricData.put("ElectricName", ele.getElectricName());
				electricData.put("NodeId", ele.getElectricNodeId());
				electricData.put("Status", ele.getElectricStatus());
				electricData.put("ZWavePort", ele.getElectricZwavePort());
				electricData.put("ElectricType", ele.getElectricType());
				electricData.put("ElectricID", ele.getElectricId());
				electricData.put("ControlType", ele.getControlType());
				electricData.put("devId", ele.getEleDevid());

				// MultiElectrics is put last, so if eleJson has no data array the exception only
				// drops that key and the fields already put stay.
				if (ele.getEleJson() != null)
				{
					JSONObject eleJson = new JSONObject(ele.getEleJson());
					JSONArray multiElectrics = eleJson.getJSONArray("data");
					electricData.put("MultiElectrics", multiElectrics);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			try
			{
				String eleType = electricData.getString("ElectricType");

				if (eleType.contains("SLLTC"))
				{
					if ((clickItem.getObj() != null) && ((clickItem.getObj() instanceof Electric)))
					{
						Electric ole = (Electric)clickItem.getObj();
						ElectricListControlDialog tedc = new ElectricListControlDialog(getContext(), clickItem.getSlltcEleist(), ole.getEleDevid(), ole.getElectricNodeId());
						tedc.show();
					}
				}
				else
				{
					Intent intent;

					if (eleType.contains("wifivoicer"))
						intent = new Intent(getActivity(), WifiVoiceBindListActivity.class);
					else if (eleType.equals("SLCIO"))
						intent = new Intent(getActivity(), RemoteListActivity.class);
					else if (eleType.equals("AirCon"))
						intent = new Intent(getActivity(), AirConditionControllerActivity.class);
					else if (eleType.equals("AirConRemote"))
						intent = new Intent(getActivity(), AirConditionSingleControlActivity.class);
					else if (electricData.optJSONArray("MultiElectrics") != null && !TextUtils.isEmpty(electricData.optJSONArray("MultiElectrics").getJSONObject(0).optString("Mac")))
						intent = null;
					else if (electricData.optJSONArray("MultiElectrics") != null && !TextUtils.isEmpty(electricData.optJSONArray("MultiElectrics").getJSONObject(0).optString("UserName")))
						intent = DeviceTypeUtil.createDeviceIntent(getActivity(), electricData.getString("ElectricType"));
					else
						intent = DeviceRouter.createDeviceIntent(getActivity(), electricData.getString("ElectricType"));

					if (intent != null)
					{
						LogUtil.logInfo("桌面电器==", "position=" + index + "/eleJson=" + ele.getEleJson() + ",clickItem:" + ele.toString());
						intent.putExtra("ElectricData", electricData.toString());
						intent.putExtra("clickItem", ele);
						intent.putExtra("backName", "快捷列表");
						intent.putExtra("isIRDevice", ele.isIRDevice());

						// When the reconnect prompt is needed, every type, curtain included,
						// starts after confirming; without the prompt a curtain is not opened
						// here.
						if (needsConfirmation(ele.getElectricIsFailed()))
						{
							final ReconnectDialogHelper confirmDialog = new ReconnectDialogHelper(getActivity());
							final Intent deviceIntent = intent;
							confirmDialog.setResultCallback(new ReconnectDialogHelper.ResultCallback2()
							{
								public void onResult(boolean confirmed)
								{
									if (confirmed)
										startActivity(deviceIntent);
								}
							});
							confirmDialog.show();
						}
						else if (!electricData.getString("ElectricType").equals("curtain"))
							startActivity(intent);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when node checking is enabled in AppPrefs and isFailed is exactly 1; for example
	 * isFailed 0 or 2 never prompts.
	 */
	protected boolean needsConfirmation(int isFailed)
	{
		return AppPrefs.isNodeCheckEnabled(getActivity()) && isFailed == 1;
	}

	/**
	 * Waits 500 ms on a background thread, posts code 0 to reload, then ends the refresh animation
	 * on the main thread, so the animation stops once the request is queued rather than when the
	 * reply arrives.
	 */
	protected PullDownToRefreshGridView.OnRefreshListener createPullRefreshListener()
	{
		return new PullDownToRefreshGridView.OnRefreshListener()
		{
			public void onRefresh()
			{
				new AsyncTask<Void, Void, Void>()
				{
					protected Void doInBackground(Void... params)
					{
						try
						{
							Thread.sleep(500L);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						DesktopFragment3.this.messageHandler.sendEmptyMessage(0);
						return null;
					}

					protected void onPostExecute(Void result)
					{
						if (refreshGrid != null)
							refreshGrid.onRefreshComplete();
					}
				}.execute(new Void[0]);
			}
		};
	}

	/**
	 * Walks cameraList on one background thread and starts a CameraStatusChecker per camera, 50 ms
	 * apart; three cameras start at about 0, 50 and 100 ms. Each element is fetched under the
	 * list's lock with a fresh bounds check, so a list cleared mid-walk gives null and the walk
	 * ends.
	 */
	protected void startCameraStatusThreads()
	{
		if (!this.cameraThreadRunning)
		{
			this.cameraThreadRunning = true;
			new Thread()
			{
				public void run()
				{
					if (DesktopFragment3.this.cameraList != null)
					{
						for (int index = 0; index < DesktopFragment3.this.cameraList.size(); index++)
						{
							Camera camera = null;

							synchronized (DesktopFragment3.this.cameraList)
							{
								if (index < DesktopFragment3.this.cameraList.size())
									camera = DesktopFragment3.this.cameraList.get(index);
							}

							if (camera != null)
								new CameraStatusChecker(camera, DesktopFragment3.this.getActivity()).start();

							try
							{
								Thread.sleep(50L);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
					DesktopFragment3.this.cameraThreadRunning = false;
				}
			}.start();
		}
	}

	/**
	 * Packs the camera's fields into a JSON string extra named camera for CameraControlActivity.
	 */
	protected void openCameraControlActivity(Camera curCamera)
	{
		Intent intentCameraControl = new Intent(getActivity(), CameraControlActivity.class);
		JSONObject jsonCamera = new JSONObject();

		try
		{
			jsonCamera.put("ID", curCamera.getmID());
			jsonCamera.put("Reversal", curCamera.getReversal());
			jsonCamera.put("HomeAddress", curCamera.getmHomeAddress());
			jsonCamera.put("PublicAddress", curCamera.getmPublicAddress());
			jsonCamera.put("Account", curCamera.getmAccount());
			jsonCamera.put("Password", curCamera.getmPassword());
			jsonCamera.put("Pid", curCamera.getmPid());
			jsonCamera.put("Name", curCamera.getmName());
			jsonCamera.put("devId", curCamera.getDevId());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		intentCameraControl.putExtra("camera", jsonCamera.toString());
		getActivity().startActivity(intentCameraControl);
	}

	/**
	 * Applies a pushed status to every electricList entry with that node id, unlike
	 * onDeviceStatusChanged, which stops at the first. Missing nid, value and bit default to 0, -1
	 * and 0, and each match is marked not failed. SLLTC entries go to
	 * ElectricStatusUtil.setStatusByPort; entries with gangs set all gangs for bit 0 or gang bit -
	 * 1 otherwise, with multilamp, multidimmer and DoublePanel forced to bit 1; others set their
	 * own status. For example bit 2 with value 255 on a three-gang switch sets gang index 1.
	 */
	public void updateElectricStatusByNode(JSONObject eventObj) throws JSONException
	{
		if (eventObj == null)
			return;

		int nid = 0;
		if (!eventObj.isNull("nid"))
			nid = eventObj.getInt("nid");

		int status = -1;
		if (!eventObj.isNull("value"))
			status = eventObj.getInt("value");

		int bit = 0;
		if (!eventObj.isNull("bit"))
			bit = eventObj.getInt("bit");

		Electric currentEle;

		for (int i = 0; i < this.electricList.size(); i++)
		{
			currentEle = electricList.get(i);

			if (nid == currentEle.getElectricNodeId())
			{
				currentEle.setElectricIsFailed(0);

				if (currentEle.getElectricType().contains("SLLTC"))
					ElectricStatusUtil.setStatusByPort(i, electricList, bit, status);
				else if (currentEle.getMulitList() != null && currentEle.getMulitList().size() != 0)
				{
					boolean multi = currentEle.getElectricType().equals("multilamp") || currentEle.getElectricType().equals("multidimmer") || currentEle.getElectricType().equals("DoublePanel");

					if (multi)
						bit = 1;

					if (bit == 0)
					{
						for (int j = 0; j < currentEle.getMulitList().size(); j++)
							currentEle.getMulitList().get(j).setEleStatus(status);
					}
					else
						currentEle.getMulitList().get(bit - 1).setEleStatus(status);
				}
				else
					currentEle.setElectricStatus(status);

				desktopAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Toggles one SLLTC child or gang from the tag 'row:child:gang': types containing DoublePanel
	 * use SetDCP, others setSwitch. A multilamp or DoublePanel child toggles on its own status and
	 * port; other children toggle gang selectedSubPosition by that gang's port. For example tag
	 * '0:2:1' whose gang has status 255 sends value 0, with previousValue 255 and targetValue 0.
	 */
	protected View.OnClickListener createSlltcPowerOffListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String[] tagArry = v.getTag().toString().split(":");
				if (tagArry.length != 3)
					return;

				selectedPosition = Integer.parseInt(tagArry[0]);
				slltcIndex = Integer.parseInt(tagArry[1]);
				selectedSubPosition = Integer.parseInt(tagArry[2]);

				if ((desktopAdapter == null) || (selectedPosition >= desktopAdapter.items.size()))
					return;

				Object obj1 = desktopAdapter.items.get(selectedPosition).getObj();
				if (obj1 == null)
					return;

				if ((obj1 instanceof Electric))
				{
					Electric ele = (Electric)obj1;
					Electric slltcEle = ele.getSlltcList().get(slltcIndex);
					String eleDevid = slltcEle.getEleDevid();
					String eleType = slltcEle.getElectricType();
					int nodeId = slltcEle.getElectricNodeId();
					ArrayList<MultiElectric> multiList = slltcEle.getMulitList();
					int isFailed = slltcEle.getElectricIsFailed();
					String controlUrl;

					if (eleType.contains("DoublePanel"))
						controlUrl = "SetDCP";
					else
						controlUrl = "setSwitch";

					boolean multi = eleType.equals("multilamp") || eleType.equals("DoublePanel");

					if (multi)
					{
						boolean isOn = slltcEle.getElectricStatus() > 0;

						if (!isOn)
						{
							controlUrl = controlUrl + "?nid=" + nodeId + "&bit=" + slltcEle.getElectricZwavePort() + "&value=" + 255 + "&devId=" + eleDevid;
							sendControlCommand(controlUrl, isFailed);
							previousValue = 0;
							targetValue = 255;
						}
						else
						{
							controlUrl = controlUrl + "?nid=" + nodeId + "&bit=" + slltcEle.getElectricZwavePort() + "&value=" + 0 + "&devId=" + eleDevid;
							sendControlCommand(controlUrl, isFailed);
							previousValue = 255;
							targetValue = 0;
						}
						slltcEle.setElectricStatus(targetValue);
					}
					else
					{
						boolean isOn = multiList.get(selectedSubPosition).getEleStatus() > 0;

						if (!isOn)
						{
							controlUrl = controlUrl + "?nid=" + nodeId + "&bit=" + multiList.get(selectedSubPosition).getElePort() + "&value=" + 255 + "&devId=" + eleDevid;
							sendControlCommand(controlUrl, isFailed);
							previousValue = 0;
							targetValue = 255;
						}
						else
						{
							controlUrl = controlUrl + "?nid=" + nodeId + "&bit=" + multiList.get(selectedSubPosition).getElePort() + "&value=" + 0 + "&devId=" + eleDevid;
							sendControlCommand(controlUrl, isFailed);
							previousValue = 255;
							targetValue = 0;
						}

						slltcEle.getMulitList().get(selectedSubPosition).setEleStatus(targetValue);
					}
					desktopAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * Uses the parent's node id, devId and failed flag: multidimmer children send setBitLightness
	 * and rollershutter children setSwitch with the raw progress, while other types send nothing
	 * yet still store the value. The local slltcIndex shadows the field, so this listener leaves
	 * the rollback index as an earlier tap set it.
	 */
	protected SeekBar.OnSeekBarChangeListener createSlltcSeekBarListener()
	{
		return new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekbar)
			{
				String tag = seekbar.getTag().toString();
				String[] tagSplit = tag.split(":");
				if (tagSplit.length != 2)
					return;

				int targetVal = seekbar.getProgress();
				selectedPosition = Integer.parseInt(tagSplit[0]);
				int slltcIndex = Integer.parseInt(tagSplit[1]);

				if ((desktopAdapter == null) || (selectedPosition >= desktopAdapter.items.size()))
				{
					seekbar.setProgress(previousValue);
					return;
				}

				Object obj = desktopAdapter.items.get(selectedPosition).getObj();
				if (obj == null)
					return;

				if ((obj instanceof Electric))
				{
					Electric ele = (Electric)obj;
					Electric slltcEle = ele.getSlltcList().get(slltcIndex);
					int deviceFailed = ele.getElectricIsFailed();
					targetValue = targetVal;
					int nodeId = ele.getElectricNodeId();
					String eleDevid = ele.getEleDevid();
					String controlUrl;

					if (slltcEle.getElectricType().equals("multidimmer"))
					{
						controlUrl = "setBitLightness?nid=" + nodeId + "&bit=" + slltcEle.getElectricZwavePort() + "&value=" + targetValue + "&devId=" + eleDevid;
						sendControlCommand(controlUrl, deviceFailed);
					}
					else if (slltcEle.getElectricType().equals("rollershutter"))
					{
						controlUrl = "setSwitch?nid=" + nodeId + "&bit=" + slltcEle.getElectricZwavePort() + "&value=" + targetVal + "&devId=" + eleDevid;
						sendControlCommand(controlUrl, deviceFailed);
					}
					slltcEle.setElectricStatus(targetValue);
				}
			}

			public void onStartTrackingTouch(SeekBar seekbar)
			{
				previousValue = seekbar.getProgress();
			}

			public void onProgressChanged(SeekBar seekbar, int progress, boolean change)
			{
			}
		};
	}

	/**
	 * Opens the device screen for one SLLTC child: the stored child Electric is given the parent's
	 * id, node and devId, ElectricData carries rid 0 and the child's port, and the port extra is
	 * slltcIndex + 1, so child 0 is port 1. The reconnect prompt follows the parent's failed flag.
	 */
	protected View.OnClickListener createSlltcOpenListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String tag = v.getTag().toString();
				String[] tagSplit = tag.split(":");
				if (tagSplit.length != 2)
					return;

				selectedPosition = Integer.parseInt(tagSplit[0]);
				int slltcIndex = Integer.parseInt(tagSplit[1]);
				Object obj = desktopAdapter.items.get(selectedPosition).getObj();
				if (obj == null)
					return;

				if ((obj instanceof Electric))
				{
					Electric ele = (Electric)obj;
					Electric itemEle = ele.getSlltcList().get(slltcIndex);
					Intent intent = DeviceRouter.createDeviceIntent(getActivity(), itemEle.getElectricType());

					if (intent != null)
					{
						itemEle.setElectricId(ele.getElectricId());
						itemEle.setElectricNodeId(ele.getElectricNodeId());
						itemEle.setEleDevid(ele.getEleDevid());

						JSONObject jo = new JSONObject();
						try
						{
							jo.put("ElectricID", itemEle.getElectricId());
							jo.put("ElectricType", itemEle.getElectricType());
							jo.put("ElectricName", itemEle.getElectricName());
							jo.put("rid", 0);
							jo.put("NodeId", itemEle.getElectricNodeId());
							jo.put("ControlType", itemEle.getControlType());
							jo.put("ZWavePort", itemEle.getElectricZwavePort());
							jo.put("devId", itemEle.getEleDevid());
							intent.putExtra("ElectricData", jo.toString());
							intent.putExtra("backName", getString(R.string.back));
							intent.putExtra("rid", "");
							intent.putExtra("clickItem", itemEle);
							intent.putExtra("slltcType", ele.getElectricType());
							intent.putExtra("port", slltcIndex + 1);

							if (needsConfirmation(ele.getElectricIsFailed()))
							{
								final ReconnectDialogHelper confirmDialog = new ReconnectDialogHelper(getActivity());
								final Intent deviceIntent = intent;

								confirmDialog.setResultCallback(new ReconnectDialogHelper.ResultCallback2()
								{
									public void onResult(boolean confirmed)
									{
										if (confirmed)
											startActivity(deviceIntent);
									}
								});
								confirmDialog.show();
							}
							else
								startActivity(intent);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	/**
	 * Sends the PowerOn key for a desktop row's Electric; only the row part of the tag is used,
	 * and the cloud path comes from that Electric's UserName and PID.
	 */
	private View.OnClickListener createSlltcPowerOnListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String[] tagSplit = v.getTag().toString().split(":");
				selectedPosition = Integer.parseInt(tagSplit[0]);

				Object obj = desktopAdapter.items.get(selectedPosition).getObj();
				if ((obj instanceof Electric))
					sendRemoteKey("PowerOn", (Electric)obj);
			}
		};
	}

	/**
	 * History-grid counterpart of the listener above, with a plain row index as tag and an
	 * out-of-range check.
	 */
	private View.OnClickListener createPowerOnListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int index = Integer.parseInt(v.getTag().toString());
				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				Electric ele = DesktopFragment3.this.electricAdapter.electrics.get(index);
				sendRemoteKey("PowerOn", ele);
			}
		};
	}

	/**
	 * Sends the PowerOff key for a desktop row's Electric, using only the row part of the tag.
	 */
	private View.OnClickListener createRemoteListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String[] tagSplit = v.getTag().toString().split(":");
				selectedPosition = Integer.parseInt(tagSplit[0]);

				Object eleObj = desktopAdapter.items.get(selectedPosition).getObj();
				if ((eleObj instanceof Electric))
					sendRemoteKey("PowerOff", (Electric)eleObj);
			}
		};
	}

	/**
	 * History-grid counterpart of createRemoteListener, with a plain row index as tag.
	 */
	private View.OnClickListener createPowerOffListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int index = Integer.parseInt(v.getTag().toString());
				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				Electric ele = DesktopFragment3.this.electricAdapter.electrics.get(index);
				sendRemoteKey("PowerOff", ele);
			}
		};
	}

	/**
	 * A wifiCamera row sends the OK key, every other type the Power key.
	 */
	private View.OnClickListener createSlltcRemoteListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String[] tagSplit = v.getTag().toString().split(":");
				selectedPosition = Integer.parseInt(tagSplit[0]);

				Object obj = desktopAdapter.items.get(selectedPosition).getObj();
				if ((obj instanceof Electric))
				{
					Electric ele = (Electric)obj;
					String keyType = null;
					String eType = ele.getElectricType();

					if (eType.equals("wifiCamera"))
						keyType = "OK";
					else
						keyType = "Power";

					sendRemoteKey(keyType, ele);
				}
			}
		};
	}

	/**
	 * History-grid counterpart with the same key choice.
	 */
	private View.OnClickListener createRemotePowerListener()
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int index = Integer.parseInt(v.getTag().toString());
				if ((DesktopFragment3.this.electricAdapter == null) || (index >= DesktopFragment3.this.electricAdapter.electrics.size()))
					return;

				Electric ele = DesktopFragment3.this.electricAdapter.electrics.get(index);
				String keyType;

				if (ele.getElectricType().equals("wifiCamera"))
					keyType = "OK";
				else
					keyType = "Power";

				sendRemoteKey(keyType, ele);
			}
		};
	}

	// 通过云端接口向红外遥控发送按键
	private void sendRemoteKey(String key, Electric ele)
	{
		// Builds the path from the Electric's UserName and PID, posts {"key": key} on the io
		// scheduler through CloudSoapApi and handles the reply on the main thread. For example
		// UserName u1, PID p9 and key PowerOn post to /v1.0/infrareds/u1/remotes/p9/command. A
		// null result emits nothing, errors are dropped in onError, and only a status other than 1
		// toasts the reply's data.msg.
		final String remoteUrl = "/v1.0/infrareds/" + ele.getUserName() + "/remotes/" + ele.getPID() + "/command";
		final JSONObject postData = new JSONObject();

		try
		{
			postData.put("key", key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Observable.create(new ObservableOnSubscribe<JSONObject>()
		{
			public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception
			{
				JSONObject result = CloudSoapApi.postTuyaData(remoteUrl, postData.toString(), 0);
				if (result != null)
				{
					emitter.onNext(result);
					emitter.onComplete();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>()
		{
			public void onSubscribe(Disposable disposable)
			{
			}

			public void onNext(JSONObject result)
			{
				int status = result.optInt("status");
				String msg = result.optJSONObject("data").optString("msg");

				if (status != 1)
					ToastUtil.showToast(DesktopFragment3.this.context, msg);
			}

			public void onError(Throwable e)
			{
			}

			public void onComplete()
			{
			}
		});
	}
}
