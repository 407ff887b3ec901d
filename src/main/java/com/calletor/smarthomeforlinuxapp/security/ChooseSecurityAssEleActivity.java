/*
 * Lets the user pick, room by room, which devices a security setup is linked to, and optionally
 * set a command for each one. On start it copies the caller's saved and pending lists from
 * AddSecurityActivity and requests the room list. It then builds one tab per room whose device id
 * matches and requests the chosen room's devices; every server reply comes back through the
 * handler, keyed by message code. Tapping a row toggles it in the shared static selectedEles list,
 * while a row's button opens a command screen chosen by device type, whose result is merged into
 * savedEles. The Finish action returns either the edited item or the selected list, with a result
 * code set by the launch mode.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.SelectElectricActivity;
import com.calletor.smarthomeforlinuxapp.adapter.RoomAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAssEleAdapter2;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleDcabinetActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleECookActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleInductionCookerActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleInfraredActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleInfraredOnOffActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleMicrowaveovenActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleMultiDimmerActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleMultiLampActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleONOFFActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleRangehoodActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleSeekBarActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleWaterhearterActivity;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择安防设备页面
public class ChooseSecurityAssEleActivity extends BaseActivity {

	/**
	 * Shared selection list, refilled from AddSecurityActivity.pendingEleItems in initValue. Row
	 * taps add or remove entries, loadRoomEles reads it to mark rows as selected, and returnResult
	 * puts it in the result outside edit mode.
	 */
	public static ArrayList<SceneAssEleItem> selectedEles = new ArrayList<>();

	private final String TAG = ChooseSecurityAssEleActivity.class.getSimpleName();
	private TabLayout roomTabLayout;
	private ArrayList<Room> rooms = new ArrayList<Room>();

	private ListView roomEleListView;
	private int anfangId; // 安防Id
	/**
	 * Devices that have a configured command, copied from AddSecurityActivity.sceneEleItems.
	 * restoreSceneState reads it to restore a row's state, addAssEle writes to it and deleteAssEle
	 * removes from it; entries match on both node id and electric id.
	 */
	private ArrayList<SceneAssEleItem> savedEles = new ArrayList<SceneAssEleItem>();
	/**
	 * Count of linked devices per room name, kept by updateRoomEleCount, which never lets a count
	 * go below zero.
	 */
	private HashMap<String, Integer> roomAssedEleCountMap = new HashMap<String, Integer>();

	private ArrayList<SceneAssEleItem> allEles;

	private SceneAssEleAdapter2 eleAdapter;
	/**
	 * These three statics carry the launch mode. The launch methods set them before the activity
	 * starts, because findView and loadRooms read them during onCreate. onDestroy resets them so
	 * the next plain launch starts clean, unless the activity is being made again for a
	 * configuration change.
	 */
	private static boolean isEditing;
	private static boolean isPowerPack;
	private static SceneAssEleItem editItem;

	/**
	 * Node id to device name for the rows currently selected; filled from the launch map, from
	 * selectedEles matches and from row taps.
	 */
	private HashMap<Integer, String> selectedNodeNames = new HashMap<>();
	private HashMap<String, String> stringMap;

	private int currentRoomIndex; // 当前房间下标

	/**
	 * Kept as fields rather than locals because the door-sensor dialog's save listener uses the
	 * tapped item and its checkbox after the click handler has returned.
	 */
	SceneAssEleItem clickedItem;
	ImageView assCheckBox;
	/**
	 * Node ids from the launch map, passed to the row adapter.
	 */
	private ArrayList<Integer> selectedNodeIds = new ArrayList<>();

	/**
	 * The item whose command screen is open; onActivityResult puts its channel list back from
	 * pendingMultiChilds when that screen returns no data.
	 */
	private SceneAssEleItem currentEle;

	private ArrayList<SceneAssMulitEleItem> pendingMultiChilds;

	private String devId;

	private RoomAdapter roomCountAdapter;

	/**
	 * Rows of the current room as shown in the list; row positions from clicks index into this
	 * list.
	 */
	private ArrayList<SceneAssEleItem> roomEles;

	/**
	 * Set before loadRoomEles runs, because every row is stamped with this room's name.
	 */
	private Room currentRoom;

	/**
	 * Replies are routed by msg.what: 101 is the room list, 102 is one room's devices and 103 is
	 * the full device list. Each case first dismisses the progress dialog.
	 */
	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			JSONArray data2 = null;
			switch (msg.what) {
			// 请求房间列表
			case 101:
				dialog.dismissDialog();
				// resultCode 1 means success. If the data array is missing, data2 stays null and
				// loadRooms does nothing.
				if (resultCode == 1) {
					try {
						data2 = resultJson.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loadRooms(data2);
				} else {
					ToastUtil.showToast(ChooseSecurityAssEleActivity.this, resultMsg);
				}

				break;

			// 请求各房间电器
			case 102:
				dialog.dismissDialog();
				// Updated on every reply so the rows built below carry the name of the room that
				// was requested.
				currentRoom = rooms.get(currentRoomIndex);
				if (resultCode == 1) {
					try {
						data2 = resultJson.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loadRoomEles(data2);
				} else if (resultCode == 2) {
					ToastUtil.showToast(ChooseSecurityAssEleActivity.this, resultMsg);
					loadRoomEles(new JSONArray());
				} else {
					ToastUtil.showToast(ChooseSecurityAssEleActivity.this, resultMsg);
					if (eleAdapter == null) {
						eleAdapter = new SceneAssEleAdapter2(ChooseSecurityAssEleActivity.this, roomEles, selectedNodeIds);
					} else {
						eleAdapter.setItems(roomEles);
					}
				}
				break;
			case 103:
				dialog.dismissDialog();
				if (resultCode == 1) {

					try {
						data2 = resultJson.getJSONArray("data");
						loadAllEles(data2);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					ToastUtil.showToast(ChooseSecurityAssEleActivity.this, resultMsg);
				}

				// The room list is requested after the full device list whether or not that load
				// succeeded.
				requestRooms();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_ass_ele_activity);
		initTitleBar();
		stringMap = new HashMap<>();
		loadSelectedNodes();
		findView();
		initValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current room whenever the screen comes back to the front, for example after
		// SelectElectricActivity or a command screen closes. restoreSceneState then reapplies what
		// addAssEle stored, so configured commands survive the reload.
		if(currentRoom != null) requestRoomEles(currentRoom.getID(), currentRoom.getDevId());
	}

	/**
	 * 以通电设备模式进入
	 * */
	public static void launch(Activity activity, String devId) {
		// Only isPowerPack is set here; isEditing and editItem keep the values onDestroy last
		// reset them to.
		isPowerPack = true;

		final Intent intent = new Intent(activity, ChooseSecurityAssEleActivity.class);
		intent.putExtra("devId", devId);
		activity.startActivityForResult(intent, 21);

	}

	/**
	 * 以通电设备模式编辑已选设备
	 * */
	public static void launchPowerPackEdit(SceneAssEleItem item, String devId, Activity activity) {

		isPowerPack = true;
		// Both flags are set, so requestRoomEles uses the power-pack URL while returnResult takes
		// the edit branch and answers with code 20, not 21.
		isEditing = true;
		editItem = item;

		final Intent intent = new Intent(activity, ChooseSecurityAssEleActivity.class);
		intent.putExtra("devId", devId);
		activity.startActivityForResult(intent, 25);

	}

	public static void launchEditItem(SceneAssEleItem item, String devId, Activity activity) {

		isEditing = true;
		editItem = item;

		final Intent intent = new Intent(activity, ChooseSecurityAssEleActivity.class);
		// The item also goes into the intent, but this class reads the static editItem, never this
		// extra.
		intent.putExtra("editItem", item);
		intent.putExtra("devId", devId);
		activity.startActivityForResult(intent, 20);

	}

	private void loadSelectedNodes() {
		// Both the id list and the name map come from one optional node-id-to-name map extra. None
		// of the launch methods here put it, so after those launches both stay empty.
		HashMap<Integer, String> arrSelectedNode = (HashMap<Integer, String>) getIntent().getSerializableExtra(
				"arrSelectedNode");
		if (arrSelectedNode != null) {
			selectedNodeIds.clear();
			for (Integer ids : arrSelectedNode.keySet()) {
				selectedNodeIds.add(ids);
			}

			selectedNodeNames.putAll(arrSelectedNode);
		}

	}

	@Override
	public void initValue() {
		if(allEles == null  ) allEles = new ArrayList<SceneAssEleItem>(); 
		// Both lists are refilled from AddSecurityActivity's statics on every creation, so earlier
		// choices carry over only through those lists.
		savedEles.clear();
		savedEles.addAll(AddSecurityActivity.sceneEleItems);
		selectedEles.clear();
		selectedEles.addAll(AddSecurityActivity.pendingEleItems);
		anfangId = getIntent().getIntExtra("anfangId", -1);
		devId = getIntent().getStringExtra("devId");

		// The launch methods here don't put anfangId, so it reads as -1 and the room list is
		// requested; a positive id skips the request entirely.
		if (anfangId <= 0) {
			requestRooms();
		}
	}

	private void setTabListener() {
		roomTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				int position = tab.getPosition();
				System.out.println("-------------position:-----" + position + ",roomSize:" + rooms.size());
				// A position past the end of the room list is ignored. Otherwise the current room
				// moves to the selected tab and its devices are requested; the rows are replaced
				// when reply 102 arrives.
				if (rooms != null && rooms.size() > position) {

					roomEles = new ArrayList<SceneAssEleItem>();
					roomEles.clear();
					currentRoomIndex = position;
					currentRoom = rooms.get(position);
					requestRoomEles(rooms.get(position).getID(), rooms.get(position).getDevId());

				}
			}
		});
	}

	@Override
	public void findView() {
		super.findView();
		this.roomTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		this.roomEleListView = (ListView) findViewById(R.id.room_ele_lv);

		final LinearLayout ll_AddSecurityDevice = (LinearLayout) findViewById(R.id.ll_AddSecurityDevice);
		ll_AddSecurityDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(ChooseSecurityAssEleActivity.this, SelectElectricActivity.class);
				intent.putExtra("just_zwave", true);
				// Needs currentRoom, which is set only once the room list has loaded; until then the tap does nothing.
				if (currentRoom == null) return;
				intent.putExtra("roomid", currentRoom.getID());
				intent.putExtra("devId", currentRoom.getDevId());
				startActivity(intent);
			}
		});
		
		// findView runs during onCreate, so isPowerPack must already be set by the launch method
		// for this to hide the add-device entry.
		if (isPowerPack) {
			ll_AddSecurityDevice.setVisibility(View.GONE);
		} else {
			ll_AddSecurityDevice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新该房间已关联设备的数量
	 * 
	 * @param roomName
	 * @param isSel
	 *            当前是否选中
	 */
	private void updateRoomEleCount(String roomName, boolean isSel) {
		// Starts from the stored count, or 0 if the room has none yet. For example, 1 and
		// deselected gives 0, and deselected again stays at 0.
		int count = 0;
		if (roomAssedEleCountMap.containsKey(roomName)) {
			count = roomAssedEleCountMap.get(roomName);
		}
		if (isSel) {
			count++;
		} else {
			if (count > 0) {
				count--;
			}
		}
		roomAssedEleCountMap.put(roomName, count);
		
		LogUtil.logInfo(TAG, "roomAssedEleCountMap:" + roomName + String.valueOf(roomAssedEleCountMap.get(roomName)));
		if(roomCountAdapter != null){
			
			roomCountAdapter.setRoomCounts(roomAssedEleCountMap);
		}
	}

	private void loadRooms(JSONArray data) {
		// Two device ids are in play: the local one from the last login and this.devId from the
		// intent. The intent's id is used whenever it is present.
		String devId = AppPrefs.getLastLoginInfo(this).getDevid();
		if (data != null) {
			rooms.clear();
			for (int i = 0; i < data.length(); i++) {
				Room room = new Room();
				JSONObject itemData = data.optJSONObject(i);
				try {
					room.setID(itemData.getInt("RoomID"));
					room.setName(itemData.getString("RoomName"));
					room.setImgSource(itemData.getString("RoomIcon"));
					room.setEleCount(itemData.getInt("eleCount"));
					room.setOrder(itemData.getInt("Order"));
					if (!itemData.isNull("RoomType")) {
						room.setType(itemData.getString("RoomType"));
					}

					if (!itemData.isNull("devId")) {
						room.setDevId(itemData.getString("devId"));
					}

					// A room with a devId is kept only if that id equals the chosen device id; a
					// room without one is always kept. For example, with intent id A, a room with
					// A is kept, a room with B is dropped and a room with no id is kept.
					if (!itemData.isNull("devId")) {

						if (this.devId == null) {
							if (itemData.getString("devId").equals(devId)) {
								rooms.add(room);
								roomTabLayout.addTab(roomTabLayout.newTab().setText(room.getName()));
							}
						} else {
							if (itemData.getString("devId").equals(this.devId)) {
								rooms.add(room);
								roomTabLayout.addTab(roomTabLayout.newTab().setText(room.getName()));
							}
						}

					} else {
						rooms.add(room);
						roomTabLayout.addTab(roomTabLayout.newTab().setText(room.getName()));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			LogUtil.logDebug("roomList/:", "" + rooms.size());
			// With no room left after the filter above there is nothing to show or request.
			if (rooms.isEmpty()) {
				return;
			}
			// The first room is the default. In edit mode the room whose ID equals the edit item's
			// room id replaces it; if several match, the last one wins.
			currentRoomIndex = 0;
			currentRoom = rooms.get(currentRoomIndex);
			int roomId = rooms.get(currentRoomIndex).getID();
			String devId2 = rooms.get(currentRoomIndex).getDevId();
			if (editItem != null) {
				for (int i = 0; i < rooms.size(); i++) {
					Room room2 = rooms.get(i);
					if (room2.getID() == editItem.getRoomID()) {
						currentRoomIndex = i;
						currentRoom = room2;
						roomId = room2.getID();
						devId2 = currentRoom.getDevId();
					}
				}
			}
			// The tab index equals the room index because tabs are added in the same order as
			// rooms.
			roomTabLayout.getTabAt(currentRoomIndex).select();

			requestRoomEles(roomId, devId2);
			// The listener is attached only after the tab is selected above, so that selection
			// does not trigger a second device request.
			this.setTabListener();
		}

	}

	/********************************************************
	 * 加载房间电器
	 ********************************************************/

	private void loadRoomEles(JSONArray data) {
		// A null array leaves the list and the adapter unchanged.
		if (data != null) {

			if (roomEles == null) {
				roomEles = new ArrayList<SceneAssEleItem>();
			} else {
				roomEles.clear();
			}

			for (int i = 0; i < data.length(); i++) {
				SceneAssEleItem roomEle = new SceneAssEleItem();
				JSONObject itemData = data.optJSONObject(i);
				try {
					// A JSONException on any required key drops just that row, because the catch
					// is inside the loop.
					String type = itemData.getString("ElectricType");
					// 如果当前列表是空气检测器，忽略不显示。
					if (type.equals("airdetector")) {
						continue;
					}
					roomEle.setElectricId(itemData.getInt("ElectricID"));
					roomEle.setElectricName(itemData.getString("ElectricName"));
					roomEle.setElectricImg(itemData.getString("ElectricIcon"));
					roomEle.setElectricIsFailed(itemData.getInt("IsFailed"));
					// 设备逻辑Id
					if (!itemData.isNull("devId")) {
						roomEle.setEleDevid(itemData.getString("devId"));
					}

					roomEle.setElectricType(type);
					roomEle.setElectricNodeId(itemData.getInt("NodeId"));
					roomEle.setElectricOrder(itemData.getInt("Order"));
					if (!itemData.isNull("ZWavePort")) {
						roomEle.setElectricZwavePort(itemData.getInt("ZWavePort"));
					}

					// Each row starts unselected and becomes selected only if its NodeId appears
					// in selectedEles, the devices picked so far. Only the node id is compared.
					roomEle.setElectricStatus(0);

					// 与已选电器列表比对选中状态

					for (SceneAssEleItem item : selectedEles) {
						if (item.getElectricNodeId() == roomEle.getElectricNodeId()) {
							roomEle.setElectricStatus(1);
							selectedNodeNames.put(roomEle.getElectricNodeId(), roomEle.getElectricName());
							break;
						}
					}

					// 把通电列表转化为数组，再更新
					ArrayList<SceneAssMulitEleItem> mulitList = new ArrayList<SceneAssMulitEleItem>();

					if (!itemData.isNull("MultiElectrics")) {
						JSONArray mulitEles = itemData.getJSONArray("MultiElectrics");
						for (int j = 0; j < mulitEles.length(); j++) {
							SceneAssMulitEleItem multiEleitem = new SceneAssMulitEleItem();
							JSONObject multiObj = (JSONObject) mulitEles.opt(j);
							multiEleitem.setEleName(multiObj.getString("ElectricName"));
							multiEleitem.setElePort(multiObj.getInt("ZWavePort"));
							if (!multiObj.isNull("Status")) {
								multiEleitem.setEleStatus(multiObj.getInt("Status"));
							}

							mulitList.add(multiEleitem);
						}
					}

					// （房间名称)
					roomEle.setRoomName(currentRoom.getName());
					// 子通电信息
					roomEle.setSceneAssMultiChilds(mulitList);

					// In edit mode the edited device is marked selected by electric id, even when
					// its node id is not in selectedEles.
					if (isEditing) {
						if (roomEle.getElectricId() == editItem.getElectricId()) {
							roomEle.setElectricStatus(1);
						}
					}

					// 修复当前电器新立状态。
					roomEle = restoreSceneState(roomEle);
					roomEles.add(roomEle);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The adapter is built once and reused. Its button listener and the list's row
			// listener are attached again on each load.
			if (eleAdapter == null) {
				eleAdapter = new SceneAssEleAdapter2(ChooseSecurityAssEleActivity.this, roomEles, selectedNodeIds);
			} else {
				eleAdapter.setItems(roomEles);
			}
			eleAdapter.setItemClickListener(createAssSceneClickListener());

			roomEleListView.setAdapter(eleAdapter);
			roomEleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

					// Ignores clicks on a position with no row, for example while the list is
					// being refilled.
					if (roomEles == null || postion >= roomEles.size()) {
						return;
					}

					clickedItem = roomEles.get(postion);
					// In edit mode only the edited device's row responds. A tap flips both its
					// status and its link flag, and editItem is pointed at this row so
					// returnResult sends its latest state.
					if (isEditing) {
						if (clickedItem.getElectricId() == editItem.getElectricId()) {

							if (clickedItem.getElectricStatus() == 0) {
								clickedItem.setElectricStatus(1);
								clickedItem.setAssScene(true);

							} else {
								clickedItem.setElectricStatus(0);
								clickedItem.setAssScene(false);
							}

							// 重新绑定当前选择的选中项。
							editItem = clickedItem;
							eleAdapter.notifyDataSetChanged();
						}
					} else {

						// The checkbox is changed directly on the tapped view, together with the
						// item's status, so the row updates without refreshing the adapter.
						assCheckBox = (ImageView) view.findViewById(R.id.is_ass_cb);
						String tag = "" + assCheckBox.getTag();

						// Deselecting removes the first selectedEles entry with the same node id;
						// only the node id is compared.
						if (clickedItem.getElectricStatus() == 1) {
							assCheckBox.setImageResource(R.drawable.unselected);
							assCheckBox.setTag("");

							selectedNodeNames.remove(clickedItem.getElectricNodeId());

							clickedItem.setElectricStatus(0);
							clickedItem.setAssScene(false);
							for (int i = 0; i < selectedEles.size(); i++) {
								if (selectedEles.get(i).getElectricNodeId() == clickedItem.getElectricNodeId()) {
									selectedEles.remove(i);
									break;
								}
							}
						} else {

							LogUtil.logInfo("所选电器类型:", clickedItem.getElectricType());

							// From server version 330 on, these three types are selected only
							// through a confirmation dialog, and the selection changes only when
							// its save button is pressed. Cancelling leaves everything as it was.
							if ((clickedItem.getElectricType().equals("ZWdoormagnetic") || clickedItem.getElectricType()
									.equals("WirelessDoor") || clickedItem.getElectricType().equals("Meter")) && SysApplication.serverVersion >= 330) {
								final AlertDialog dialog = new AlertDialog.Builder(ChooseSecurityAssEleActivity.this).create();
								View dialog_view = View.inflate(ChooseSecurityAssEleActivity.this, R.layout.dialog_zwdoormagnetic_status, null);
								dialog_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.cancel();

									}
								});
								Button btn_save_zwdoor_status = (Button) dialog_view.findViewById(R.id.btn_save_zwdoor_status);
								btn_save_zwdoor_status.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										assCheckBox.setImageResource(R.drawable.selected);
										assCheckBox.setTag("have");

										clickedItem.setElectricStatus(1);
										clickedItem.setAssScene(true);
										// Both collections are emptied, so this device becomes the
										// only selection; for example, two sensors selected plus a
										// saved door sensor leaves one item. The checks below then
										// always pass.
										selectedNodeNames.clear();
										selectedEles.clear();
										if (!selectedNodeNames.containsKey(clickedItem.getElectricNodeId())) {
											selectedNodeNames.put(clickedItem.getElectricNodeId(), clickedItem.getElectricName());

										}

										if (!selectedEles.contains(clickedItem)) {
											selectedEles.add(clickedItem);
										}
										dialog.dismiss();
									}
								});
								dialog.setView(dialog_view);
								dialog.show();
							} else {
								// From server version 330 on, a selected ZWdoormagnetic blocks
								// adding any other device. WirelessDoor and Meter don't block,
								// because containsDoorMagnet checks only that one type.
								if (SysApplication.serverVersion >= 330 && containsDoorMagnet(selectedEles)) {
									ToastUtil.showToast(ChooseSecurityAssEleActivity.this, R.string.security_has_bind_menci_toast, Toast.LENGTH_LONG);
								} else {
									assCheckBox.setImageResource(R.drawable.selected);
									assCheckBox.setTag("have");

									if (!selectedNodeNames.containsKey(clickedItem.getElectricNodeId())) {
										selectedNodeNames.put(clickedItem.getElectricNodeId(), clickedItem.getElectricName());

									}
									clickedItem.setElectricStatus(1);
									clickedItem.setAssScene(true);

									if (!selectedEles.contains(clickedItem)) {
										selectedEles.add(clickedItem);
									}
								}
							}
						}

						// Adds one to or takes one from the tapped device's room count, depending
						// on its new link flag.
						updateRoomEleCount(clickedItem.getRoomName(), clickedItem.isAssScene());

					}
				}
			});
		}
	}

	// 检测已选列表中是否包含门磁。
	private boolean containsDoorMagnet(ArrayList<SceneAssEleItem> selectedEles2) {
		// True if any item's type is exactly ZWdoormagnetic; the comparison is case-sensitive and
		// scans the whole list.
		boolean isContains = false;
		for (int i = 0; i < selectedEles2.size(); i++) {
			SceneAssEleItem item = selectedEles2.get(i);
			if (item.getElectricType().equals("ZWdoormagnetic")) {

				isContains = true;

			}
		}
		return isContains;
	}

	/********************************************************
	 * 加载所有电器
	 ********************************************************/

	private void loadAllEles(JSONArray data) {
		// Builds the same kind of items as loadRoomEles but keeps the server's Status as the
		// status. It does no matching against selectedEles or the edit item, and it fills allEles
		// instead of the list view. Each item gets currentRoom's name.
		if (data != null) {
			if (allEles == null) {
				allEles = new ArrayList<SceneAssEleItem>();
			} else {
				allEles.clear();
			}

			for (int i = 0; i < data.length(); i++) {
				SceneAssEleItem roomEle = new SceneAssEleItem();
				JSONObject itemData = data.optJSONObject(i);
				try {
					String type = itemData.getString("ElectricType");
					// 如果当前列表是空气检测器，忽略不显示。
					if (type.equals("airdetector")) {
						continue;
					}
					roomEle.setElectricId(itemData.getInt("ElectricID"));
					roomEle.setElectricName(itemData.getString("ElectricName"));
					roomEle.setElectricImg(itemData.getString("ElectricIcon"));
					roomEle.setElectricIsFailed(itemData.getInt("IsFailed"));
					roomEle.setElectricType(type);
					roomEle.setElectricNodeId(itemData.getInt("NodeId"));
					roomEle.setElectricOrder(itemData.getInt("Order"));

					if (!itemData.isNull("ZWavePort")) {
						roomEle.setElectricZwavePort(itemData.getInt("ZWavePort"));
					}

					if (!itemData.isNull("Status")) {
						roomEle.setElectricStatus(itemData.getInt("Status"));
					}

					// 把通电列表转化为数组，再更新
					ArrayList<SceneAssMulitEleItem> mulitList = new ArrayList<SceneAssMulitEleItem>();

					if (!itemData.isNull("MultiElectrics")) {
						JSONArray mulitEles = itemData.getJSONArray("MultiElectrics");
						for (int j = 0; j < mulitEles.length(); j++) {
							SceneAssMulitEleItem multiEleitem = new SceneAssMulitEleItem();
							JSONObject multiObj = (JSONObject) mulitEles.opt(j);
							multiEleitem.setEleName(multiObj.getString("ElectricName"));
							multiEleitem.setElePort(multiObj.getInt("ZWavePort"));

							if (!multiObj.isNull("Status")) {
								multiEleitem.setEleStatus(multiObj.getInt("Status"));
							}

							mulitList.add(multiEleitem);
						}
					}

					// （房间名称)
					roomEle.setRoomName(currentRoom.getName());
					// 子通电信息
					roomEle.setSceneAssMultiChilds(mulitList);

					// 修复当前电器新立状态。
					roomEle = restoreSceneState(roomEle);
					allEles.add(roomEle);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private View.OnClickListener createAssSceneClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view's tag is read as the row position in roomEles.
				int postion = Integer.parseInt(v.getTag().toString());
				if (roomEles == null || postion >= roomEles.size()) return;

				SceneAssEleItem infoItem = roomEles.get(postion);
				{

					// A linked device is unlinked at once and removed from savedEles, without
					// opening a screen. An unlinked device opens its command screen instead.
					if (infoItem.isAssScene()) {

						infoItem.setAssScene(false);
						if (eleAdapter != null) {
							eleAdapter.notifyDataSetChanged();
						}
						deleteAssEle(infoItem);
						return;

					}

					gotoCmdActivity(infoItem);

				}
			}

		};
	}

	// 修复当前电器的新立状态。
	private SceneAssEleItem restoreSceneState(SceneAssEleItem item1) {
		LogUtil.logVerbose(TAG, "TAG, msg" + item1.getElectricId());
		LogUtil.logVerbose(TAG, "TAG, msg" + item1.getElectricName());
		LogUtil.logVerbose(TAG, "TAG, msg" + item1.getElectricNodeId());

		// Matching needs both the electric id and the node id to be equal. Only the first match is
		// applied.
		if (savedEles == null || savedEles.size() == 0) {
			return item1;
		}

		for (int i = 0; i < savedEles.size(); i++) {

			SceneAssEleItem item2 = savedEles.get(i);
			if (item2.getElectricId() == item1.getElectricId() && item2.getElectricNodeId() == item1.getElectricNodeId()) {

				item1.setAssScene(item2.isAssScene());
				item1.setmJSONObjectSTr(item2.getmJSONObjectStr());

				if (item2.getSceneAssMultiChilds() != null) {

					LogUtil.logVerbose(TAG, "item1.getSceneAssMultiChilds()" + item2.getSceneAssMultiChilds().size());
					item1.setSceneAssMultiChilds(item2.getSceneAssMultiChilds());
					LogUtil.logVerbose(TAG, "item.getSceneAssMultiChilds()" + item1.getSceneAssMultiChilds().size());

				} else
					LogUtil.logVerbose(TAG, "item1.getSceneAssMultiChilds()==null" + item1.getElectricName());

				break;
			}

		}

		return item1;
	}

	// 请求房间列表
	private void requestRooms() {
		// Message code 101 routes the reply to loadRooms.
		android.os.Message msg = handler.obtainMessage();
		msg.what = 101;
		sendDatatoServer("getRoom", msg);
	}

	// 请求某房间电器列表
	private void requestRoomEles(int rommId, String devId ) {

		android.os.Message msg = handler.obtainMessage();
		msg.what = 102;
		// For example, power-pack mode with room 3 and device x requests
		// getPowerPackEle?rid=3&devId=x. Otherwise the security device list of that room is
		// requested.
		String url = isPowerPack ? "getPowerPackEle" : "getSecurityDevListByRoomId";
		sendDatatoServer(url + "?rid=" + rommId + "&devId=" + devId, msg);
	}



	protected void gotoCmdActivity(SceneAssEleItem item2) {

		String eleType = item2.getElectricType();
		currentEle = item2;
		// Reset on every call, so only the lamp branch below leaves a channel list to restore on
		// cancel.
		pendingMultiChilds = null;
		LogUtil.logVerbose(TAG, "gotoCmdActivity:" + eleType);

		Intent intent = new Intent();
		// The screen is chosen by device type. Any type not listed falls through to the plain
		// on/off screen.
		if (eleType.equals("multidimmer") || eleType.equals("curtain2g") || eleType.equals("rollershutter") || eleType.equals("autowindow")
				|| eleType.equals("hanger") || eleType.equals("eleTurndoor")) {
			// 窗帘,衣架,可调亮度，旋转门
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleSeekBarActivity.class);
		} else if (eleType.equals("e-cooker")) {
			// 电饭煲
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleECookActivity.class);
		} else if (eleType.equals("dcabinet")) {
			// 消毒柜
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleDcabinetActivity.class);
		} else if (eleType.equals("microwaveoven")) {
			// 微波炉
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleMicrowaveovenActivity.class);
		} else if (eleType.equals("inductioncooker")) {
			// 电磁炉
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleInductionCookerActivity.class);
		} else if (eleType.equals("rangehood")) {
			// 抽油烟机
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleRangehoodActivity.class);
		} else if (eleType.equals("waterheater")) {
			// 中温热水器
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleWaterhearterActivity.class);
		} else if (eleType.equals("multidimmer2") || eleType.equals("multidimmer3") || eleType.equals("multidimmer4")) {
			// 二路可调亮度 三路可调亮度 四路可调亮度

			intent.putParcelableArrayListExtra("child", item2.getSceneAssMultiChilds());
			// The channel list goes only into the child extra and is cleared from the item.
			// pendingMultiChilds stays null in this branch, so a return without data sets the
			// children back to null.
			item2.setSceneAssMultiChilds(null);
			item2.setMulitList(null);

			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleMultiDimmerActivity.class);
		} else if (eleType.equals("multilamp2") || eleType.equals("multilamp3") || eleType.equals("multilamp4")) {
			// 四路二路，三路灯

			// 会清空当前数组。
			if (item2.getSceneAssMultiChilds() == null) {
				LogUtil.logVerbose(TAG, "putParcelableArrayListExtra null");
			}
			// The list is held in pendingMultiChilds before it is cleared from the item, so
			// onActivityResult can put it back if the screen returns no data.
			pendingMultiChilds = item2.getSceneAssMultiChilds();
			intent.putParcelableArrayListExtra("child", pendingMultiChilds);
			item2.setMulitList(null);
			item2.setSceneAssMultiChilds(null);
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleMultiLampActivity.class);

		} else if (eleType.equals("dvd") || eleType.equals("tv") || eleType.equals("projector") || eleType.equals("fan") || eleType.equals("wifiDVD")
				|| eleType.equals("wifiTV") || eleType.equals("wifiFan") || eleType.equals("wifiDVB")) {
			// 风扇，DVd, 投影仪
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleInfraredActivity.class);
		}
		else if (eleType.equals("aircond") || eleType.equals("Genaircond") || eleType.equals("aircond2g") || eleType.equals("ZXT110")
				|| eleType.equals("zxt110")|| eleType.equals("wifiAir") || eleType.equals("wifiProjector") || eleType.toLowerCase().equals("remote")
				|| eleType.toLowerCase().equals("daikinppanel")) {
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleInfraredOnOffActivity.class);
		} else {
			intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleONOFFActivity.class);
		}

		// Put after the branches above, so a multi-channel item travels without its channel list.
		intent.putExtra("data", item2);
		intent.putExtra("isIR", item2.isIRDevice());

		// 红外设备按类型重新选择页面
		if (item2.isIRDevice()) {
			if (	eleType.equals("aircond") 
					|| eleType.equals("Genaircond") 
					|| eleType.equals("aircond2g") 
					|| eleType.equals("wifiAir") 
				 || eleType.toLowerCase().equals("remote")) {
				intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleInfraredOnOffActivity.class);

			} else {
				intent.setClass(ChooseSecurityAssEleActivity.this, SceneAssEleInfraredActivity.class);

			}
		}
		// Request code 0; onActivityResult does not check the request code.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.logInfo(TAG, "requestCode:" + requestCode);
		// With data, the returned item is merged. Without data, the command screen closed without
		// a result.
		if (data != null) {
			SceneAssEleItem child = (SceneAssEleItem) data.getSerializableExtra("data");

			LogUtil.logInfo(TAG, "child:" + child.getmJSONObjectStr());

			String eleType = child.getElectricType();
			// 如果是关联路设备。
			if (eleType.equals("multidimmer2") || eleType.equals("multidimmer3") || eleType.equals("multidimmer4") || eleType.equals("multilamp2")
					|| eleType.equals("multilamp3") || eleType.equals("multilamp4")) {
				// For multi-channel types the channel list is rebuilt from the child extra into a
				// new list and attached before the merge, since gotoCmdActivity removed it from
				// the item.
				ArrayList<SceneAssMulitEleItem> parcelableArrayListExtra = data
						.getParcelableArrayListExtra("child");

				int size = parcelableArrayListExtra.size();
				ArrayList<SceneAssMulitEleItem> multiChilds = new ArrayList<SceneAssMulitEleItem>();
				multiChilds.addAll(parcelableArrayListExtra);
				child.setSceneAssMultiChilds(multiChilds);

				for (int i = 0; i < size; i++) {
					SceneAssMulitEleItem multiEle = parcelableArrayListExtra.get(i);
					LogUtil.logInfo(TAG, "child:" + multiEle.getJsonStr());
				}

			}

			updateSelectedItem(child);
		} else {

			// 如果是多关联设备
			if (currentEle != null) {
				String eleType = currentEle.getElectricType();

				// 如果是关联路设备。
				if (eleType.equals("multidimmer2") || eleType.equals("multidimmer3") || eleType.equals("multidimmer4") || eleType.equals("multilamp2")
						|| eleType.equals("multilamp3") || eleType.equals("multilamp4")) {
					currentEle.setSceneAssMultiChilds(pendingMultiChilds);
				}
			}

		}
	}

	protected void updateSelectedItem(SceneAssEleItem item2) {
		LogUtil.logInfo(TAG, "jsonStr:" + item2.getmJSONObjectStr());

		JSONObject jsonobj;
		try {
			// Adds the node id, electric id and device id to the command JSON only where each key
			// is missing or null. For example, a string without nid gets nid set to the device's
			// node id. If the string does not parse, it is left as is and the row update still
			// runs.
			jsonobj = new JSONObject(item2.getmJSONObjectStr());
			if (jsonobj.isNull("nid")) {
				jsonobj.put("nid", item2.getElectricNodeId());
			}

			if (jsonobj.isNull("eid")) {
				jsonobj.put("eid", item2.getElectricId());

			}

			if (jsonobj.isNull("devId")) {
				jsonobj.put("devId", item2.getEleDevid());
			}

			item2.setmJSONObjectSTr(jsonobj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The returned item replaces the row with the same node id and electric id. The room count
		// changes only when the link flag flipped; for example, unlinked before and linked now
		// gives plus one. If no row matches, nothing is stored in savedEles.
		for (int i = 0; i < roomEles.size(); i++) {
			SceneAssEleItem elee = roomEles.get(i);

			if (elee.getElectricNodeId() != item2.getElectricNodeId() || elee.getElectricId() != item2.getElectricId()) {
				continue;
			}

			if (elee.isAssScene() != item2.isAssScene()) {

				updateRoomEleCount(item2.getRoomName(), item2.isAssScene());

			}
			roomEles.set(i, item2);
			eleAdapter.setItems(roomEles);
			addAssEle(item2);
			break;
		}
	}

	public void deleteAssEle(SceneAssEleItem item) {
		LogUtil.logVerbose(TAG, "deleteAssEle:" + item.getElectricName());
		for (int j = 0; j < savedEles.size(); j++) {
			SceneAssEleItem deviceItem = savedEles.get(j);
			// Only an entry matching both ids is removed. The caller has already cleared the
			// item's link flag, so updateRoomEleCount lowers that room's count by one, never below
			// zero.
			if (deviceItem.getElectricNodeId() != item.getElectricNodeId() || item.getElectricId() != deviceItem.getElectricId()) {
				continue;
			}
			savedEles.remove(deviceItem);

			updateRoomEleCount(item.getRoomName(), item.isAssScene());

			break;

		}
	}

	public void addAssEle(SceneAssEleItem item) {
		// Replaces the entry with the same node id and electric id in place, otherwise appends the
		// item, so a command set again overwrites the earlier one.
		boolean is_in = false;
		LogUtil.logVerbose(TAG, "addAssEle:" + item.getElectricName());
		for (int j = 0; j < savedEles.size(); j++) {
			SceneAssEleItem deviceItem = savedEles.get(j);
			if (deviceItem.getElectricNodeId() != item.getElectricNodeId() || item.getElectricId() != deviceItem.getElectricId()) {
				continue;
			}

			savedEles.set(j, item);
			is_in = true;
			break;

		}
		if (!is_in) {
			savedEles.add(item);
		}
	}

	public void returnResult() {
		LogUtil.logInfo("ChooseSecurityEle_", "eles.size:" + selectedEles.size());
		Intent intent = new Intent();
		// Edit mode takes precedence over power-pack mode: a launchPowerPackEdit launch answers
		// with code 20 and the item, a plain power-pack launch with 21 and the list, and any other
		// launch with 2 and the list.
		if (isEditing) {
			// 执行编辑回调。
			intent.putExtra("data", ChooseSecurityAssEleActivity.editItem);
			setResult(20, intent);
		} else if (isPowerPack) {
			// 多设备电器。
			intent.putExtra("data", selectedEles);
			setResult(21, intent);
		} else {

			intent.putExtra("data", selectedEles);
			setResult(2, intent);
		}
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isChangingConfigurations()) {
			isEditing = false;
			isPowerPack = false;
			editItem = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling returnResult, so no result is set and the caller gets the
		// default cancelled result with no data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	public void initTitleBar(){
		TitleBar tbar = new TitleBar(this);
		tbar.setTitleText(getString(R.string.scene_ass_electric));
		tbar.setSaveAction(getString(R.string.FINISH),null);
		// returnResult runs before finish so the result is set before the activity closes.
		tbar.setSaveClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnResult();
				finish();
			}
		});
	}
	
}
