/*
 * Lets the user choose which appliances a scene drives and what command each one sends, one room
 * at a time. requestRooms fetches the rooms, and the 101 reply builds the tabs and requests the
 * selected room's appliances. loadElectrics parses the 102 reply into SceneAssEleItem rows and
 * merges them with the scene's existing links, copied from AddSceneActivity.assEleItems. Tapping a
 * row opens a type-specific command screen through startActivityForResult, and onActivityResult
 * writes the returned item into the row, sceneEleItems and addedItems. finish always calls
 * returnData, which either replaces the edited chosen item in the shared list or appends all added
 * items.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RoomAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAssEleAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ThreeButtonDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSceneAssEleActivity extends BaseActivity {
	/**
	 * Room whose appliances are listed; its name is stamped on every parsed item as the key for
	 * room counts, and clearAll resets that room's count.
	 */
	private Room currentRoom;
	/**
	 * Index into rooms of the selected tab; the 102 reply re-reads currentRoom from it before
	 * parsing.
	 */
	private int selectedRoomIndex;
	/**
	 * Rooms in server order; a tab is added right after each room is appended, so tab position i
	 * maps to rooms.get(i).
	 */
	private ArrayList<Room> rooms;
	/**
	 * Created on the first appliance reply, successful or not, and then reused through setItems.
	 */
	private SceneAssEleAdapter eleAdapter;
	private RoomAdapter roomCountAdapter;
	private ListView eleListView;
	private HorizontalScrollView roomScrollView;
	/**
	 * Its three buttons run applyToAll("setOn"), applyToAll("setOff") and clearAll, and each then
	 * dismisses the dialog.
	 */
	private ThreeButtonDialog editDialog;
	/**
	 * Shown only when no chosen item was passed in; tapping it toggles editDialog.
	 */
	private TextView chooseAllView;// 编辑
	private TabLayout roomTabLayout;// 房间TabLayout
	private ImageView noDataImage;
	private boolean showChosen;
	/**
	 * Existing link passed in for editing; null means the screen is adding new links, which
	 * changes row tapping, the edit button and returnData.
	 */
	private SceneAssEleItem chosenItem;
	private final String logTag = "ChooseSceneAssEle";
	private ArrayList<SceneAssEleItem> eleItems = new ArrayList<>();// 当前房间联动电器
	/**
	 * A copy of the list but not of its items, matched everywhere by electric id plus node id and
	 * kept in step by addAssEle and removeAssEle.
	 */
	private ArrayList<SceneAssEleItem> sceneEleItems = new ArrayList<>();// 之前所有联动电器
	/**
	 * Counts stay at 0 or above because updateRoomCount floors decrements and clearAll writes 0.
	 */
	private HashMap<String, Integer> roomAssCountMap = new HashMap<>();// 记录每个房间联动电器的数量
	/**
	 * Items linked or re-commanded during this visit, one per electric id and node id pair;
	 * returnData appends them when no chosen item is being edited.
	 */
	public List<SceneAssEleItem> addedItems = new ArrayList<>();// 添加的电器列表
	/**
	 * Item most recently sent to a command screen; pendingChilds holds the child list handed to
	 * the multilamp screen and is null otherwise.
	 */
	private SceneAssEleItem pendingItem;
	private ArrayList<SceneAssMulitEleItem> pendingChilds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.choose_scene_ass_ele_activity);
		initTitleBar();
		// findView must run before initValue, which sets chooseAllView's visibility, and
		// requestRooms runs last to start the rooms-then-appliances loading chain.
		findView();
		initValue();
		requestRooms();
	}

	@Override
	public void findView() {
		super.findView();
		eleListView = (ListView) findViewById(R.id.room_ele_lv);
		roomScrollView = (HorizontalScrollView) findViewById(R.id.room_hsv);
		chooseAllView = (TextView) findViewById(R.id.choose_all_cb);
		chooseAllView.setText(getString(R.string.edit));
		// The edit label opens or closes the bulk on, off and clear dialog.
		chooseAllView.setOnClickListener(createToggleListener());
		noDataImage = (ImageView) findViewById(R.id.img_no_data);
		roomTabLayout = (TabLayout) findViewById(R.id.tab_layout);
	}

	@Override
	public void initValue() {
		super.initValue();
		initEditDialog();
		// The extra keys are spelled "showChoosen" and "choosenItem"; callers must use exactly
		// these keys.
		showChosen = getIntent().getBooleanExtra("showChoosen", false);
		chosenItem = (SceneAssEleItem) getIntent().getSerializableExtra("choosenItem");

		if (chosenItem != null) {
			// Only logs the chosen item: its own status when its Z-Wave port is -1, otherwise each
			// child's name, port, status and type.
			if (chosenItem.getElectricZwavePort() == -1) {
				System.out.println("总控，status:" + chosenItem.getElectricStatus());
			} else if (chosenItem.getSceneAssMultiChilds() != null) {
				for (int i = 0; i < chosenItem.getSceneAssMultiChilds().size(); i++) {
					SceneAssMulitEleItem childItem = chosenItem.getSceneAssMultiChilds().get(i);
					System.out.println("单控child:" + childItem.getEleName() + ",port:" + childItem.getElePort()
							+ ",status:" + childItem.getEleStatus() + ",type:" + childItem.getType());
				}
			}
		}
		// Copies the list but not its items, so entries added or removed here reach
		// AddSceneActivity.assEleItems only through returnData, while field changes on the shared
		// item objects show there at once.
		sceneEleItems.clear();
		sceneEleItems.addAll(AddSceneActivity.assEleItems);
		// Bulk editing is offered only when adding links; editing one chosen item hides the
		// button, so on, off and clear cannot reach other rows.
		if (chosenItem == null) {
			chooseAllView.setVisibility(View.VISIBLE);
		} else {
			chooseAllView.setVisibility(View.GONE);
		}
	}

	/**
	 * Registered only after loadRooms has selected the initial tab, so that programmatic select
	 * does not send a second appliance request.
	 */
	private void setTabListener() {
		roomTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int tabPosition = tab.getPosition();
				System.out.println("tabPosition:" + tabPosition + ",roomSize:" + rooms.size());
				// Positions with no room behind them are ignored; a valid tab gets a fresh
				// eleItems list, and the adapter keeps showing the old list until loadElectrics
				// hands it the new one.
				if (rooms != null) {
					if (rooms.size() > tabPosition) {
						eleItems = new ArrayList<SceneAssEleItem>();
						eleItems.clear();
						selectedRoomIndex = tabPosition;
						currentRoom = rooms.get(tabPosition);
						// The reply arrives as message 102 and ends in loadElectrics.
						requestRoomElectrics(rooms.get(tabPosition).getID(),
								rooms.get(tabPosition).getDevId());
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * 初始化编辑对话框
	 */
	private void initEditDialog() {
		// The constructor takes the listeners in the order set on, set off, clear.
		editDialog = new ThreeButtonDialog(this, createSetOnListener(), createSetOffListener(), createClearListener());
		Window window = editDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Offsets the dialog right by half the screen width and up by half the screen height less
		// 112dp; on a 1080-pixel-wide screen x is 540.
		wl.x = ScreenUtil.getScreenWidth(this) / 2;
		wl.y = -(ScreenUtil.getScreenHeight(this) / 2
				- DensityUtil.dip2px(ChooseSceneAssEleActivity.this, 112));
	}

	/**
	 * 更新房间电器数量
	 */
	private void updateRoomCount(String roomName, boolean increase) { 
		// A room missing from the map starts at 0, and a decrement never goes below 0: a count of
		// 2 with increase becomes 3, and a count of 0 without increase stays 0. The whole map is
		// pushed to the room adapter after each change.
		int eleCount = 0;
		if (roomAssCountMap.containsKey(roomName)) {
			eleCount = roomAssCountMap.get(roomName);
		}
		if (increase) {
			eleCount++;
		} else {
			if (eleCount > 0)
				eleCount--;
		}
		roomAssCountMap.put(roomName, eleCount);
		LogUtil.logInfo(logTag, "roomAssedEleCountMap:" + roomName + roomAssCountMap.get(roomName));
		if (roomCountAdapter != null) {
			roomCountAdapter.setRoomCounts(roomAssCountMap);
		}
	}

	/**
	 * 加载房间
	 */
	private void loadRooms(JSONArray data) {
		// Null data, as when the reply lacks a "data" array, leaves rooms and tabs untouched.
		if (data != null) {
			if (rooms == null) {
				rooms = new ArrayList<>();
			} else {
				rooms.clear();
			}
			// A room missing a required key throws inside the try and is skipped before its tab is
			// added, which keeps tabs and rooms aligned.
			for (int i = 0; i < data.length(); i++) {
				Room r = new Room();
				JSONObject room = data.optJSONObject(i);
				try {
					// RoomID, RoomName, RoomIcon, eleCount and Order are required; RoomType and
					// devId are optional.
					r.setID(room.getInt("RoomID"));
					r.setName(room.getString("RoomName"));
					r.setImgSource(room.getString("RoomIcon"));
					r.setEleCount(room.getInt("eleCount"));
					r.setOrder(room.getInt("Order"));
					if (!room.isNull("RoomType")) {
						r.setType(room.getString("RoomType"));
					}
					if (!room.isNull("devId")) {
						r.setDevId(room.getString("devId"));
					}
					rooms.add(r);
					roomTabLayout.addTab(roomTabLayout.newTab().setText(r.getName()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			System.out.println("roomList:" + rooms.size());
			// With no rooms, no tab is selected and no appliance request is sent.
			if (rooms.isEmpty()) {
				return;
			}
			selectedRoomIndex = 0;
			currentRoom = rooms.get(0);
			int roomId = currentRoom.getID();
			String devId = currentRoom.getDevId();
			// When editing, the room with the chosen item's room id and devId replaces the first
			// room as the initial tab; if several rooms match, the last one wins.
			if (chosenItem != null) {
				for (int i = 0; i < rooms.size(); i++) {
					Room r = rooms.get(i);
					if (r.getID() == chosenItem.getRoomID() && r.getDevId().equals(chosenItem.getEleDevid())) {
						selectedRoomIndex = i;
						currentRoom = r;
						roomId = r.getID();
						devId = currentRoom.getDevId();
					}
				}
			}
			// Selected before setTabListener runs, so only the explicit request below loads this
			// room.
			roomTabLayout.getTabAt(selectedRoomIndex).select();
			requestRoomElectrics(roomId, devId);
			setTabListener();
		}
	}

	/**
	 * 加载电器
	 */
	private void loadElectrics(JSONArray data) {
		// Null data leaves the current rows as they are.
		if (data != null) {
			eleItems.clear();
			// Each entry becomes one row. A JSONException ends that entry's parsing, but the
			// partly filled item is still bound and added after the catch; only airdetector
			// entries are left out entirely.
			for (int i = 0; i < data.length(); i++) {
				SceneAssEleItem ele = new SceneAssEleItem();
				JSONObject eleObj = data.optJSONObject(i);
				try {
					String eleType = eleObj.getString("ElectricType");
					if (eleType.equals("airdetector")) {
						continue;
					}
					ele.setElectricId(eleObj.getInt("ElectricID"));
					ele.setElectricName(eleObj.getString("ElectricName"));
					ele.setElectricImg(eleObj.getString("ElectricIcon"));
					if (!eleObj.isNull("devId")) {
						ele.setEleDevid(eleObj.getString("devId"));
					}

					// ControlType is optional: absent or blank gives 0, and any other text is read
					// with getInt.
					String control = eleObj.optString("ControlType").trim();
					int controlType = 0;
					if (!control.equals("")) {
						controlType = eleObj.getInt("ControlType");
					}
					ele.setControlType(controlType);
					ele.setElectricType(eleType);
					ele.setElectricNodeId(eleObj.getInt("NodeId"));
					ele.setElectricOrder(eleObj.getInt("Order"));
					if (!eleObj.isNull("ZWaveType")) {
						ele.setZWaveType(eleObj.getString("ZWaveType"));
					}
					if (!eleObj.isNull("Mac"))// 红外
					{
						ele.setMac(eleObj.getString("Mac"));
					}
					if (!eleObj.isNull("PID"))// 红外
					{
						ele.setPID(eleObj.getString("PID"));
					}
					if (!eleObj.isNull("UserName"))
					{
						ele.setUserName(eleObj.getString("UserName"));
					}
					// optString yields empty strings when these keys are absent.
					ele.setMasterDeviceId(eleObj.optString("MasterDeviceId"));
					ele.setInAddr(eleObj.optString("InAddr"));
					ele.setOutAddr(eleObj.optString("OutAddr"));
					ele.setFamilyId(eleObj.optString("FamilyId"));

					if (!eleObj.isNull("IsRoute")) {
						ele.setIsRoute(eleObj.getInt("IsRoute"));
					}

					if (!eleObj.isNull("Reversal")) {
						ele.setReversal(eleObj.getInt("Reversal"));
					}

					// For SLLTC panels, each ConjoinedPanels entry becomes a child SceneAssEleItem
					// that reuses the panel's id, node id, order and devId. The command entries
					// for the panel's switchable ports are gathered in multies.
					if (eleType.contains("SLLTC")) {
						ArrayList<SceneAssEleItem> assItems = new ArrayList<>();

						if (!eleObj.isNull("ConjoinedPanels")) {
							JSONArray childs = eleObj.getJSONArray("ConjoinedPanels");
							ArrayList<SceneAssMulitEleItem> multies = new ArrayList<>();
							for (int x = 0; x < childs.length(); x++) {
								JSONObject child = (JSONObject) childs.opt(x);
								SceneAssEleItem item = new SceneAssEleItem();
								// One JSONObject serves each panel child; in the per-port branch
								// it is reused and toString is taken after each port, so each
								// entry keeps its own bit and carries no value key.
								JSONObject jsonObject = new JSONObject();
								SceneAssMulitEleItem multiItem = new SceneAssMulitEleItem();
								String name = child.getString("ElectricName");
								String img = child.getString("ElectricIcon");
								String type = child.getString("ElectricType");
								item.setElectricId(eleObj.getInt("ElectricID"));
								item.setElectricName(name);
								item.setElectricImg(img);
								item.setElectricType(type);
								item.setElectricNodeId(eleObj.getInt("NodeId"));
								item.setElectricOrder(eleObj.getInt("Order"));
								if (!eleObj.isNull("devId")) {
									item.setEleDevid(eleObj.getString("devId"));
								}
								LogUtil.logInfo(logTag, "electricType:" + item.getElectricType());
								// Only these child types produce command entries; any other child
								// becomes a display child with no port or status set here.
								if ((type.contains("multilamp")) || type.equals("multidimmer") || (type.contains("DoublePanel")) || type.equals("rollershutter") || type.equals("curtain")
										|| (type.equals("rollershutterWXC")) || (type.equals("window1g"))) {
									// Types in the filter that are not exactly multilamp,
									// multidimmer, DoublePanel, rollershutter or curtain take the
									// per-port branch when MultiElectrics is present, for example
									// a name that merely contains multilamp. The rest take the
									// single-port branch.
									if ((!type.equals("multilamp")) && (!type.equals("multidimmer")) && (!type.equals("DoublePanel")) && (!type.equals("rollershutter"))
											&& (!type.equals("curtain")) && (!child.isNull("MultiElectrics"))) {
										if (!child.isNull("MultiElectrics")) {
											ArrayList<SceneAssMulitEleItem> realChild = new ArrayList<>();
											JSONArray cPort = child.getJSONArray("MultiElectrics");
											for (int portIndex = 0; portIndex < cPort.length(); portIndex++) {
												SceneAssMulitEleItem realItem = new SceneAssMulitEleItem();
												JSONObject port = (JSONObject) cPort.opt(portIndex);
												realItem.setType(child.getString("ElectricType"));
												realItem.setEleName(port.getString("ElectricName"));
												realItem.setElePort(port.getInt("ZWavePort"));
												if (!port.isNull("Status")) {
													realItem.setEleStatus(port.getInt("Status"));
												}
												realChild.add(realItem);

												// Example: a port with ZWavePort 2 yields iface
												// setSwitch (SetDCP for DoublePanel names), the
												// panel's eid and nid, and bit 2.
												jsonObject.put("iface", "setSwitch");
												if (item.getElectricType().contains("DoublePanel")) {
													jsonObject.put("iface", "SetDCP");
												}
												jsonObject.put("eid", eleObj.getInt("ElectricID"));
												jsonObject.put("nid", eleObj.getInt("NodeId"));
												if (!eleObj.isNull("devId")) {
													jsonObject.put("devId", eleObj.getString("devId"));
												}
												jsonObject.put("bit", port.getInt("ZWavePort"));

												if (!port.isNull("Status")) {
													realItem.setEleStatus(port.getInt("Status"));
												}

												realItem.setJsonStr(jsonObject.toString());
												multies.add(realItem);
											}
											// The child item's port list and the panel's multies
											// hold the same SceneAssMulitEleItem objects.
											item.setSceneAssMultiChilds(realChild);
										}
									} else {
										// In the single-port branch, ZWavePort and Status are
										// checked here, but the command needs both: the later
										// getInt calls throw when either is missing, which ends
										// this appliance at the catch.
										if (!child.isNull("ZWavePort")) {
											item.setElectricZwavePort(child.getInt("ZWavePort"));
										}
										if (!child.isNull("Status")) {
											item.setElectricStatus(child.getInt("Status"));
										}
										// iface follows the child type: setSwitch for the listed
										// switch and cover types, setBitLightness for multidimmer
										// and SetDCP for DoublePanel, while value carries the
										// child's current status.
										if ((type.equals("multilamp")) || (type.equals("curtain")) || (type.equals("rollershutter")) || (type.equals("rollershutterWXC"))
												|| (type.equals("window1g"))) {
											jsonObject.put("iface", "setSwitch");
										}
										if (type.contains("multidimmer")) {
											jsonObject.put("iface", "setBitLightness");
										}
										if (type.equals("DoublePanel")) {
											jsonObject.put("iface", "SetDCP");
										}
										jsonObject.put("eid", eleObj.getInt("ElectricID"));
										jsonObject.put("nid", eleObj.getInt("NodeId"));
										if (!eleObj.isNull("devId")) {
											jsonObject.put("devId", eleObj.getString("devId"));
										}
										jsonObject.put("bit", child.getInt("ZWavePort"));
										jsonObject.put("value", child.getInt("Status"));
										multiItem.setEleStatus(child.getInt("Status"));
										multiItem.setType(child.getString("ElectricType"));
										multiItem.setJsonStr(jsonObject.toString());
										multies.add(multiItem);
									}
								}
								// Copies port statuses onto this child from the scene's existing
								// link with the same id and node id.
								fillChildStatus(item);
								assItems.add(item);
							}
							ele.setSceneAssMultiChilds(multies);
						}
						// The SLLTC command screen later receives these child items as "item" and
						// multies as "child".
						ele.setSceneAssSlltcChilds(assItems);
						System.out.println("连体面板：" + ele.getElectricName() + ",SceneAssMultiChilds:" + ele.getSceneAssMultiChilds().size());
						for (SceneAssMulitEleItem m : ele.getSceneAssMultiChilds()) {
							System.out.println("mu:" + m.toString());
						}
					} else {
						// For ordinary appliances, port and status are optional and each
						// MultiElectrics entry becomes one port child, so the child list here is
						// empty rather than null.
						if (!eleObj.isNull("ZWavePort")) {
							ele.setElectricZwavePort(eleObj.getInt("ZWavePort")); 
						}
						if (!eleObj.isNull("Status")) {
							ele.setElectricStatus(eleObj.getInt("Status"));
						}
						ArrayList<SceneAssMulitEleItem> multies = new ArrayList<>();
						if (!eleObj.isNull("MultiElectrics")) {
							JSONArray childs = eleObj.getJSONArray("MultiElectrics");
							for (int j = 0; j < childs.length(); j++) {
								SceneAssMulitEleItem child = new SceneAssMulitEleItem();
								JSONObject childObj = (JSONObject) childs.opt(j);
								child.setEleName(childObj.getString("ElectricName"));
								child.setElePort(childObj.getInt("ZWavePort")); 
								if (!childObj.isNull("Status")) {
									child.setEleStatus(childObj.getInt("Status")); 
								}
								multies.add(child);
							}
						}
						ele.setSceneAssMultiChilds(multies);
					}
					// The room name is the key that updateRoomCount later uses.
					ele.setRoomName(currentRoom.getName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// bindAssignedItem overlays the link state already stored for this appliance in
				// the scene.
				eleItems.add(bindAssignedItem(ele));
			}

			// 复制选中电器的联动状态
			if (chosenItem != null) {
				// Runs after binding, so the chosen item's state overrides the stored link for the
				// row with the matching id and node id.
				for (SceneAssEleItem assEle : eleItems) { 
					if (assEle.getElectricId() == chosenItem.getElectricId()) {
						if (assEle.getElectricNodeId() == chosenItem.getElectricNodeId()) {
							copyAssState(assEle, chosenItem);
						}
					}
				}
			}

			// The click listeners and the selection are reapplied on every load because the row
			// list changes with each room.
			if (eleAdapter == null) {
				eleAdapter = new SceneAssEleAdapter(this, eleItems);
			} else {
				eleAdapter.setItems(eleItems);
			}
			eleAdapter.setItemClickListener(createSwitchListener());
			eleAdapter.setSelection(chosenItem, addedItems);
			eleListView.setAdapter(eleAdapter);
			eleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LogUtil.logInfo(logTag, "arg2:" + position);
					// When editing, a tap on any row whose id or devId differs from the chosen
					// item's is ignored; any other tap opens the row's command screen.
					if (eleItems != null && position < eleItems.size()) {
						if (chosenItem != null) {
							SceneAssEleItem findChosenItem = eleItems.get(position);
							if (findChosenItem.getElectricId() != chosenItem.getElectricId() || !findChosenItem.getEleDevid().equals(chosenItem.getEleDevid())) {
								return;
							}
						}
						gotoCmdActivity(eleItems.get(position));
					}
				}
			});
		}
	}

	private void fillChildStatus(SceneAssEleItem item) {

		// Finds the existing link by id and node id. Without port children, the item takes the
		// status of the link child whose port equals its own Z-Wave port: port 2 against link
		// children 1 with 0 and 2 with 255 gives 255. With port children, each child takes the
		// status of the link child on the same port; no link or no matching port leaves the
		// statuses as they were.
		SceneAssEleItem foundItem = null;
		for (int i = 0; i < sceneEleItems.size(); i++) {
			SceneAssEleItem candidate = sceneEleItems.get(i);
			if (candidate.getElectricId() == item.getElectricId() && candidate.getElectricNodeId() == item.getElectricNodeId()) {
				foundItem = candidate;
				break;
			}
		}
		if (foundItem != null) {
			if (item.getSceneAssMultiChilds() == null) {
				for (SceneAssMulitEleItem one : foundItem.getSceneAssMultiChilds()) {
					if (one.getElePort() == item.getElectricZwavePort()) {
						item.setElectricStatus(one.getEleStatus());
						break;
					}
				}
			} else {
				ArrayList<SceneAssMulitEleItem> toFills = item.getSceneAssMultiChilds();
				for (int x = 0; x < toFills.size(); x++) {
					SceneAssMulitEleItem toFillOne = toFills.get(x);
					for (int y = 0; y < foundItem.getSceneAssMultiChilds().size(); y++) {
						if (toFillOne.getElePort() == foundItem.getSceneAssMultiChilds().get(y).getElePort()) {
							toFillOne.setEleStatus(foundItem.getSceneAssMultiChilds().get(y).getEleStatus());
							break;
						}
					}
				}
			}
		}
	}

	private View.OnClickListener createSwitchListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row view's tag carries its list position as text.
				int position = Integer.parseInt(v.getTag().toString());
				if (eleItems != null) {
					if (position < eleItems.size()) {
						SceneAssEleItem item = eleItems.get(position);
						// A linked row is unlinked and removed from the scene lists at once. An
						// unlinked row opens its command screen, and the link is recorded only
						// when that screen returns a result.
						if (item != null && item.isAssScene()) {
							item.setAssScene(false);
							if (eleAdapter != null) {
								eleAdapter.notifyDataSetChanged();
							}
							removeAssEle(item);
						} else {
							gotoCmdActivity(item);
						}
					}
				}
			}
		};
	}

	/**
	 * 绑定已分配接口
	 */
	private SceneAssEleItem bindAssignedItem(SceneAssEleItem item) {
		// With an empty scene the item comes back unchanged; otherwise the first stored link with
		// the same electric id and node id copies its state onto this same instance, which is
		// returned.
		if (sceneEleItems == null || sceneEleItems.size() == 0) {
			return item;
		}
		for (int i = 0; i < sceneEleItems.size(); i++) {
			SceneAssEleItem tempItem = sceneEleItems.get(i);
			if (tempItem.getElectricId() == item.getElectricId()) {
				if (tempItem.getElectricNodeId() == item.getElectricNodeId()) {
					LogUtil.logInfo("已绑定电器", item.getElectricName() + ",nid:" + item.getElectricNodeId());
					copyAssState(item, tempItem);
					return item;
				}
			}
		}
		return item;
	}

	private void copyAssState(SceneAssEleItem toFillItem, SceneAssEleItem fromItem) {
		// Three families: SLLTC copies the link flag, the command JSON, both SLLTC control types
		// and the stored child list; wifiDIY copies the flag, the JSON and the child list; other
		// types copy the flag, the JSON and the posts string and merge child statuses by port.
		if (toFillItem.getElectricType().contains("SLLTC")) {
			toFillItem.setAssScene(fromItem.isAssScene());
			toFillItem.setmJSONObjectSTr(fromItem.getmJSONObjectStr());
			toFillItem.setSlltcCtrType(fromItem.getSlltcCtrType());
			toFillItem.setSlltcAllCtrlType(fromItem.getSlltcAllCtrlType());
			if (fromItem.getSceneAssMultiChilds() != null) {
				// The SLLTC and wifiDIY branches replace the target's child list with the stored
				// one instead of merging by port.
				toFillItem.setSceneAssMultiChilds(fromItem.getSceneAssMultiChilds());
			}
		} else if (toFillItem.getElectricType().contains("wifiDIY")) {
			toFillItem.setAssScene(fromItem.isAssScene());
			toFillItem.setmJSONObjectSTr(fromItem.getmJSONObjectStr());
			if (fromItem.getSceneAssMultiChilds() != null) {
				toFillItem.setSceneAssMultiChilds(fromItem.getSceneAssMultiChilds());
			}
		} else {
			toFillItem.setAssScene(fromItem.isAssScene());
			toFillItem.setmJSONObjectSTr(fromItem.getmJSONObjectStr());
			toFillItem.setPostsString(fromItem.getPostsString());
			if (fromItem.getSceneAssMultiChilds() != null) {
				// Every target child is first set to -1 and then takes the status of the stored
				// child on the same port: targets on ports 1, 2 and 3 against stored 1 with 255
				// and 3 with 0 end as 255, -1 and 0.
				ArrayList<SceneAssMulitEleItem> toFillChilds = toFillItem.getSceneAssMultiChilds();
				for (SceneAssMulitEleItem x : toFillChilds) {
					x.setEleStatus(-1);
				}
				for (SceneAssMulitEleItem fromChild : fromItem.getSceneAssMultiChilds()) {
					for (SceneAssMulitEleItem toChild : toFillChilds) {
						if (toChild.getElePort() == fromChild.getElePort()) {
							toChild.setEleStatus(fromChild.getEleStatus());
							break;
						}
					}
				}
			}
		}
		// Execution times are copied for every family.
		toFillItem.setExecTimes(fromItem.getExecTimes());
	}

	/**
	 * 请求房间
	 *
	 * @function: getRoom
	 */
	private void requestRooms() {
		// Message 101 routes the reply through the handler to loadRooms.
		Message msg = handler.obtainMessage();
		msg.what = 101;
		sendDatatoServer("getRoom", msg);
	}

	private void requestRoomElectrics(int roomId, String devId) {
		Message msg = handler.obtainMessage();
		msg.what = 102;
		// Example: room 3 gives validAssSightEle?rid=3&devId= followed by the devId; a null devId
		// is appended as the text null.
		String sendData = "validAssSightEle?rid=" + roomId + "&devId=" + devId;
		sendDatatoServer(sendData, msg);
	}

	// 跳转控制页面
	protected void gotoCmdActivity(SceneAssEleItem item) {
		// The order of the tests matters: AirCon and AirConRemote come first, then any item with a
		// Mac, then items with a UserName, then fixed type lists, then the multi-port and fallback
		// group. An item with a Mac never reaches the type lists.
		String type = item.getElectricType();
		this.pendingItem = item;
		this.pendingChilds = null;
		LogUtil.logInfo(logTag, "gotoCmdActivity:" + type);
		// 发码方式
		Intent cmd = new Intent();
		if(type.equals("AirCon")){
			cmd.setClass(this, SceneAssConditionControlRemoteActivity.class);
		}else if(type.equals("AirConRemote")){
			cmd.setClass(this, SceneAssConditionSingleControlActivity.class);
		}else if (!TextUtils.isEmpty(item.getMac())) {
			if ("wifiAir".equals(type)) {
				cmd.setClass(this, SceneAssEleInfraredOnOffActivity.class);
			} else {
				cmd.setClass(this, SceneAssEleInfraredActivity.class);
			}
		} else if (!TextUtils.isEmpty(item.getUserName())) {
			if ("wifiTV".equals(type) || "wifiDVB".equals(type) || "wifiTvBox".equals(type)
					|| "wifiCamera".equals(type) || "wifiAirCleaner".equals(type) || "wifiWaterHeater".equals(type)) {
				cmd.setClass(this, SceneAssEleInfraredActivity.class);
			} else if ("wifiFan".equals(type) || "wifiProjector".equals(type) || "wifiBulb".equals(type)
					|| "wifiSound".equals(type) || "wifiDVD".equals(type)) {

				cmd.setClass(this, SceneAssEleInfraredOnOffActivity.class);
			} else if ("wifiAir".equals(type)) {
				cmd.setClass(this, SceneAssTuyaAirActivity.class);
			} else if (type.contains("wifiDIY")) {
				cmd.setClass(this, SceneAssTuyaDiyActivity.class);
			}
		}else if(type.equals("multidimmer") || type.equals("curtain2g") || type.equals("rollershutter") || type.equals("autowindow") || type.equals("hanger") || type.equals("eleTurndoor") || type.equals("DoubleControlDimmer1")){
			cmd.setClass(this, SceneAssEleSeekBarActivity.class);
		}else if(type.equals("commonCurtain")){
			// commonCurtain uses the seek bar when IsRoute is 1 and the on/off screen when it is
			// 0.
			if(item.getIsRoute()==1){
				cmd.setClass(this, SceneAssEleSeekBarActivity.class);
			}else if (item.getIsRoute() == 0) {
				cmd.setClass(this, SceneAssEleONOFFActivity.class);
			}
	} else if(type.equals("e-cooker")) {
			cmd.setClass(this, SceneAssEleECookActivity.class);
		}
	else if (type.equals("dcabinet")) {
		cmd.setClass(this, SceneAssEleDcabinetActivity.class);
	} else if (type.equals("microwaveoven")) {
		cmd.setClass(this, SceneAssEleMicrowaveovenActivity.class);
	} else if (type.equals("inductioncooker")) {
		cmd.setClass(this, SceneAssEleInductionCookerActivity.class);
	} else if (type.equals("rangehood")) {
		cmd.setClass(this, SceneAssEleRangehoodActivity.class);
	}else if (type.equals("waterheater")) {
		cmd.setClass(this, SceneAssEleWaterhearterActivity.class);
	}
	else {
			// Multi-port types send their port children as the "child" parcelable list so the
			// screen can edit each port; SLLTC also sends its child items as "item" and its name
			// as "slltcEleName".
			if (type.equals("multidimmer2") || type.equals("multidimmer3") || type.equals("multidimmer4")) {
				cmd.putParcelableArrayListExtra("child", item.getSceneAssMultiChilds());
				cmd.setClass(this, SceneAssEleMultiDimmerActivity.class);
			} else if (type.contains("SLLTC")) {
				cmd.putExtra("item", item.getSceneAssSlltcChilds()); 
				cmd.putParcelableArrayListExtra("child", item.getSceneAssMultiChilds());
				cmd.putExtra("slltcEleName", item.getElectricName());
				cmd.setClass(this, SceneAssEleSlltcActivity.class);
			} else if (type.equals("multilamp2") || type.equals("multilamp3") || type.equals("multilamp4")) {
				if (item.getSceneAssMultiChilds() == null) {
					LogUtil.logInfo(logTag, "putParcelableArrayListExtra null");
				}
				pendingChilds = item.getSceneAssMultiChilds();
				cmd.putParcelableArrayListExtra("child", pendingChilds);
				cmd.setClass(this, SceneAssEleMultiLampActivity.class);
			} else if (type.equals("DoublePanel2") || type.equals("DoublePanel3") || type.equals("TriplePanel3")) {
				cmd.putParcelableArrayListExtra("child", item.getSceneAssMultiChilds());
				cmd.setClass(this, SceneAssEleMultiDoubleControlActivity.class);
			} else if (type.equals("dvd") || type.equals("tv") || type.equals("projector") || type.equals("fan") || type.equals("wifiDVD") || type.equals("wifiTV")
					|| type.equals("wifiFan") || type.equals("wifiDVB")) {
				cmd.setClass(this, SceneAssEleInfraredActivity.class);
			} else if (type.equals("aircond")
					|| type.equals("Genaircond")
					|| type.equals("aircond2g")
					|| type.equals("ZXT110")
					|| type.equals("zxt110")
					|| type.equals("wifiAir") || type.equals("wifiProjector") || type.toLowerCase().equals("remote")
					|| type.toLowerCase().equals("daikinppanel")
					) {
				cmd.setClass(this, SceneAssEleInfraredOnOffActivity.class);
			}
			else if (type.equals("VRVAircond")) {
				cmd.setClass(this, SceneAssVRVActivity.class);
			}else if (type.equals("SLMWA-S002F")) {
				cmd.putParcelableArrayListExtra("child", item.getSceneAssMultiChilds());
				cmd.setClass(this, SceneAssEleSLWMZNActivity.class);
			}else if (type.equals("SLMWA-W001F")) {

				cmd.putParcelableArrayListExtra("child", item.getSceneAssMultiChilds());
				cmd.setClass(this, SceneAssMultieleActivity.class);
			}else {
				// Any type not listed falls back to the on/off screen.
				cmd.setClass(this, SceneAssEleONOFFActivity.class);
			}
		} 

		// Every screen gets the item as "data" and the infrared flag as "isIR".
		cmd.putExtra("data", item);
		cmd.putExtra("isIR", item.isIRDevice());
		// Infrared devices override whatever screen was chosen above: air-conditioner and remote
		// types go to the on/off screen, and all others go to the infrared screen.
		if (item.isIRDevice()) {
			if (type.equals("aircond") 
					|| type.equals("Genaircond")
					|| type.equals("aircond2g")||type.equals("wifiAir") || type.toLowerCase().equals("remote")) {
				cmd.setClass(this, SceneAssEleInfraredOnOffActivity.class);
			} else {
				cmd.setClass(this, SceneAssEleInfraredActivity.class);
			}
		}

		// The request code is not checked on return; onActivityResult relies on the "data" extra
		// alone.
		startActivityForResult(cmd, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning screen that sets a "data" extra is handled, whatever the result code.
		if (data != null) {
			SceneAssEleItem item = (SceneAssEleItem) data.getSerializableExtra("data");
			if (item != null) {
				String eleType = item.getElectricType();
				System.out.println("onActivityResult:" + eleType);
				// For multi-port types, the returned "child" list is copied into a new list and
				// becomes the item's port children.
				if (eleType.equals("multidimmer2") || eleType.equals("multidimmer3") || eleType.equals("multidimmer4") || eleType.equals("multilamp2") || eleType.equals("multilamp3")
						|| eleType.equals("multilamp4") || eleType.equals("DoublePanel2") || eleType.equals("DoublePanel3") || eleType.equals("VRVAircond") || eleType.equals("SLMWA-S002F") || eleType.equals("SLMWA-W001F")
						|| eleType.equals("TriplePanel3") || eleType.contains("wifiDIY")) {
					ArrayList<SceneAssMulitEleItem> multies = data.getParcelableArrayListExtra("child");
					if (multies != null) {
						ArrayList<SceneAssMulitEleItem> newChilds = new ArrayList<>();
						newChilds.addAll(multies);
						item.setSceneAssMultiChilds(newChilds);
					}
				}
				// A result for the chosen appliance, matched by id and node id, keeps the chosen
				// item's assId and replaces chosenItem. It is not written into the rows or
				// addedItems, because returnData writes chosenItem back.
				if (chosenItem != null && item.getElectricId() == chosenItem.getElectricId()
						&& item.getElectricNodeId() == chosenItem.getElectricNodeId()) {
					item.setAssId(chosenItem.getAssId());
					chosenItem = item;
					applyResult(chosenItem, true);
				} else {
					applyResult(item, false);
				}
			}
		}

	}

	protected void applyResult(SceneAssEleItem item, boolean chosenApply) {
		try {
			// Fills nid, eid and devId into the command JSON only where they are missing:
			// {"iface":"setOn"} for node 5 and id 12 gains "nid":5 and "eid":12 plus the devId.
			// Invalid JSON is logged and left as it was.
			if (item.getmJSONObjectStr() != null) {
				JSONObject json = new JSONObject(item.getmJSONObjectStr());
				LogUtil.logInfo(logTag, "setAssEle:" + json);
				if (json.isNull("nid")) {
					json.put("nid", item.getElectricNodeId());
				}

				if (json.isNull("eid")) {
					json.put("eid", item.getElectricId());
				}

				if (json.isNull("devId")) {
					json.put("devId", item.getEleDevid());
				}

				if (item.getElectricType().equals("DoublePanel")) { 
				}

				item.setmJSONObjectSTr(json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// For other appliances, the first row with the same node id and id is replaced and the
		// item is recorded through addAssEle; if no row matches, the result is dropped.
		if (!chosenApply) {
			for (int i = 0; i < eleItems.size(); i++) {
				if (eleItems.get(i).getElectricNodeId() == item.getElectricNodeId() && eleItems.get(i).getElectricId() == item.getElectricId()) {
					eleItems.set(i, item);
					eleAdapter.setItems(eleItems);
					addAssEle(item);
					return;
				}
			}
		}

	}

	/**
	 * 删除联动电器
	 */
	public void removeAssEle(SceneAssEleItem assEle) {
		LogUtil.logInfo(logTag, "deleteAssEle:" + assEle.getElectricName());
		// Drops the first match by node id and id from sceneEleItems, then from addedItems.
		for (int i = 0; i < sceneEleItems.size(); i++) {
			SceneAssEleItem item = sceneEleItems.get(i);
			if (item.getElectricNodeId() == assEle.getElectricNodeId()) {
				if (assEle.getElectricId() == item.getElectricId()) {
					sceneEleItems.remove(item);
					break;
				}
			}
		}
		for (int i = 0; i < addedItems.size(); i++) {
			SceneAssEleItem item = addedItems.get(i);
			if (item.getElectricNodeId() == assEle.getElectricNodeId()) {
				if (assEle.getElectricId() == item.getElectricId()) {
					addedItems.remove(item);
					// The room count changes only when the item was in addedItems; callers clear
					// the link flag first, so the count goes down.
					updateRoomCount(assEle.getRoomName(), assEle.isAssScene());
					break;
				}
			}
		}
	}

	/**
	 * 添加联动电器
	 */
	public void addAssEle(SceneAssEleItem assEle) {
		LogUtil.logInfo(logTag, "addAssEle:" + assEle.getElectricName());
		// Upserts into both lists keyed by node id and electric id: a match is replaced in place
		// and keeps its position, otherwise the item is appended. Room counts are not touched
		// here.
		boolean isAdd = true;
		for (int i = 0; i < sceneEleItems.size(); i++) {
			SceneAssEleItem item = sceneEleItems.get(i);
			if (item.getElectricNodeId() == assEle.getElectricNodeId()) {
				if (assEle.getElectricId() == item.getElectricId()) {
					sceneEleItems.set(i, assEle);
					isAdd = false;
					break;
				}
			}
		}
		if (isAdd) {
			sceneEleItems.add(assEle);
		}
		isAdd = true;
		for (int i = 0; i < addedItems.size(); i++) {
			SceneAssEleItem item = addedItems.get(i);
			if (item.getElectricNodeId() == assEle.getElectricNodeId()) {
				if (assEle.getElectricId() == item.getElectricId()) {
					addedItems.set(i, assEle);
					isAdd = false;
					break;
				}
			}
		}
		if (isAdd) {
			addedItems.add(assEle);
		}
	}

	public void returnData() {
		// When editing, the entry in the shared scene list with the same id, node id and assId is
		// replaced by the edited chosen item; with no match the list is unchanged.
		if (chosenItem != null) {
			for (int i = 0; i < AddSceneActivity.assEleItems.size(); i++) {
				SceneAssEleItem item = AddSceneActivity.assEleItems.get(i);
				if (item.getElectricId() == chosenItem.getElectricId() && item.getElectricNodeId() == chosenItem.getElectricNodeId() && item.getAssId() == chosenItem.getAssId()) {
					AddSceneActivity.assEleItems.set(i, chosenItem);
					break;
				}
			}
		} else {
			// When adding, every item in addedItems is appended to the shared scene list.
			AddSceneActivity.assEleItems.addAll(addedItems);
		}
		// Result code 2 with an empty intent is set on every exit, whether or not anything
		// changed.
		setResult(2, new Intent());
	}

	/**
	 * 全部设置
	 */
	private void applyToAll(String iface) {
		// Bulk on or off covers the current room's rows only; wifiDIY, AirCon and AirConRemote
		// rows are skipped.
		if (eleItems != null) {
			for (int i = 0; i < eleItems.size(); i++) {
				SceneAssEleItem item = eleItems.get(i);
				String eleType = item.getElectricType();
				if (eleType.contains("wifiDIY") || eleType.equals("AirCon") || eleType.equals("AirConRemote")) {
					continue;
				}
				// 更新房间电器状态
				if (!item.isAssScene()) {
					item.setAssScene(true);
					updateRoomCount(item.getRoomName(), item.isAssScene());
				}

				LogUtil.logInfo(logTag, "addAllEle_iface:" + iface + ",eleType:" + eleType);
				if (eleType.contains("SLLTC")) {
					try {
						// From serverVersion 564 upward, an SLLTC panel gets one conjoinedOpen or
						// conjoinedClose command; below that, each port child's stored JSON gets a
						// value instead.
						if (SysApplication.serverVersion >= 564) { 
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("nid", item.getElectricNodeId());
							jsonObject.put("devId", item.getEleDevid());
							jsonObject.put("eid", item.getElectricId());
							if ("setOn".equals(iface)) {
								jsonObject.put("iface", "conjoinedOpen");
							} else {
								jsonObject.put("iface", "conjoinedClose");
							}
							item.setmJSONObjectSTr(jsonObject.toString());
						} else {
							ArrayList<SceneAssMulitEleItem> children = item.getSceneAssMultiChilds();
							if (children != null) {
								for (int j = 0; j < children.size(); j++) {
									SceneAssMulitEleItem child = children.get(j);
									String str = child.getJsonStr();
									LogUtil.logInfo("addAllEle:" + iface, str);
									try {
										JSONObject jsonObject = new JSONObject(str);
										String cmd = jsonObject.getString("iface");
										// Example: setOn writes 255 into children whose iface is
										// setSwitch and 100 into the others, such as
										// setBitLightness; setOff writes 0 to all.
										if (iface.equals("setOn")) {
											if (cmd.equals("setSwitch")) {
												jsonObject.put("value", 255);
											} else {
												jsonObject.put("value", 100);
											}
										} else {
											jsonObject.put("value", 0);
										}
										child.setJsonStr(jsonObject.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (Exception e) {
						// A failure for one panel is logged, and the panel is still recorded
						// through addAssEle.
						e.printStackTrace();
					}
				} else if (eleType.contains("wifiDIY") || eleType.equals("AirCon") || eleType.equals("AirConRemote")) {
					continue;
				} else {
					// Every other row gets a single command built by buildCmdJson.
					item.setmJSONObjectSTr(buildCmdJson(item, iface).toString());
				}
				addAssEle(item);
			}
		}
		if (eleAdapter != null) {
			eleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 全部取消
	 */
	private void clearAll() {
		// Unlinks every row of the current room and drops each one from the scene lists.
		if (eleItems != null) {
			for (int i = 0; i < eleItems.size(); i++) {
				SceneAssEleItem item = eleItems.get(i);
				item.setAssScene(false);
				removeAssEle(item);
			}
			if (eleAdapter != null) {
				eleAdapter.notifyDataSetChanged();
			}
			// Forces this room's count to 0 regardless of the per-item decrements, which only
			// touch items added during this visit.
			roomAssCountMap.put(currentRoom.getName(), 0);
			if (roomCountAdapter != null) {
				roomCountAdapter.setRoomCounts(roomAssCountMap);
			}
		}
	}

	private JSONObject buildCmdJson(SceneAssEleItem item, String cmd) {
		// Builds the on or off command for one appliance. UserName items get wifiRemoteControl
		// with a remote key, infrared items get sendIR2cmd or sendIR2PowerCmd, and the rest get a
		// per-type iface.
		JSONObject jsonObject = new JSONObject();
		String type = item.getElectricType();
		try {
			if (!TextUtils.isEmpty(item.getUserName())) {
				jsonObject.put("iface", "wifiRemoteControl");
				jsonObject.put("infrared_id", item.getUserName());
				jsonObject.put("remote_id", item.getPID());
				if ("wifiTV".equals(type) || "wifiDVB".equals(type) || "wifiTvBox".equals(type)
						|| "wifiAirCleaner".equals(type) || "wifiWaterHeater".equals(type)) {
					jsonObject.put("key", "Power");
				} else if ("wifiAir".equals(type) || "wifiFan".equals(type) || "wifiProjector".equals(type)
						|| "wifiBulb".equals(type) || "wifiSound".equals(type) || "wifiDVD".equals(type)) {
					// These types have separate PowerOn and PowerOff keys; the types above send
					// the same Power key for both commands, and wifiCamera always sends OK.
					if ("setOn".equals(cmd)) {
						jsonObject.put("key", "PowerOn");
					} else {
						jsonObject.put("key", "PowerOff");
					}
				} else if ("wifiCamera".equals(type)) {
					jsonObject.put("key", "OK");
				}
			} else if (item.isIRDevice()) {
				// These types send btnIndex "0" for on and "1" for off; other infrared devices
				// always send button "0".
				if (type.equals("aircond") || type.equals("Genaircond") || type.equals("aircond2g")||type.equals("wifiAir") || type.toLowerCase().equals("remote")) {
					jsonObject.put("iface", "sendIR2cmd");
					jsonObject.put("channel", item.getElectricZwavePort());
					if (cmd.equals("setOn")) {
						jsonObject.put("btnIndex", "0");
					} else {
						jsonObject.put("btnIndex", "1");
					}
				} else {
					jsonObject.put("iface", "sendIR2PowerCmd");
					jsonObject.put("channel", item.getElectricZwavePort());
					jsonObject.put("btnIndex", "0");
				}
			} else {
				if (type.equals("dvd") || type.equals("tv") || type.equals("projector") || type.equals("fan")) {
					jsonObject.put("iface", "sendPowerCmd");
					jsonObject.put("channel", item.getElectricZwavePort());
				} else if (type.equals("aircond")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "sendLearnedCmd");
						jsonObject.put("btnIndex", "0");
						jsonObject.put("channel", item.getElectricZwavePort());
					} else {
						jsonObject.put("iface", "sendLearnedCmd");
						jsonObject.put("btnIndex", "1");
						jsonObject.put("channel", item.getElectricZwavePort());
					}
				} else if (type.equals("Genaircond")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "sendLearnedCmd");
						jsonObject.put("btnIndex", "0");
						jsonObject.put("channel", item.getElectricZwavePort());
					} else {
						jsonObject.put("iface", "sendLearnedCmd");
						jsonObject.put("btnIndex", "1");
						jsonObject.put("channel", item.getElectricZwavePort());
					}
				} else if (type.equals("aircond2g")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "airBoxOpen");
					} else {
						jsonObject.put("iface", "airBoxClose");
					}
				} else if (type.equals("daikinPPanel")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "daikinOpen");
					} else {
						jsonObject.put("iface", "daikinClose");
					}
				} else if (type.equals("wifiAir") || type.equals("wifiProjector")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "wifiBtnPower");
						jsonObject.put("onoff", "1");
					} else {
						jsonObject.put("iface", "wifiBtnPower");
						jsonObject.put("onoff", "0");
					}
				} else if (type.equals("wifiDVD") || type.equals("wifiTV") || type.equals("wifiFan") || type.equals("wifiDVB")) {
					// These types always send onoff "1", for on and off alike.
					jsonObject.put("iface", "wifiBtnPower");
					jsonObject.put("onoff", "1");
				} else if (type.equals("alarm") || type.equals("JTB100806")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "alarmOpen");
					} else {
						jsonObject.put("iface", "alarmClose");
					}
				} else if (type.equals("standardswitchpanel")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "basicOn");
					} else {
						jsonObject.put("iface", "basicOff");
					}
				} else if (type.equals("watervalve")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "switchOn");
					} else {
						jsonObject.put("iface", "switchOff");
					}
				} else if (type.equals("ZXT110") || type.equals("zxt110")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "zxt110Open");
					} else {
						jsonObject.put("iface", "zxt110Close");
					}
				} else if (type.equals("multidimmer")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "setLightness");
						jsonObject.put("value", "100");
					} else {
						jsonObject.put("iface", "setLightness");
						jsonObject.put("value", "0");
					}
				} else if (type.equals("multidimmer2") || type.equals("multidimmer3") || type.equals("multidimmer4")) {
					// Example: multidimmer3 with setOff gives bit "-1", iface setBitLightness and
					// value "0", followed by nid, eid and devId.
					jsonObject.put("bit", "-1");
					jsonObject.put("iface", "setBitLightness");
					if (cmd.equals("setOn")) {
						jsonObject.put("value", "100");
					} else {
						jsonObject.put("value", "0");
					}
				} else if (type.equals("DoublePanel2") || type.equals("DoublePanel3") || type.equals("TriplePanel3")) {
					// Writes one command into each port child. TriplePanel3 children get TCPOpen
					// or TCPClose with bit -1, and the double panels get SetDCP with the child's
					// port; value is "255" for on and "0" for off. The returned object ends up
					// holding the last child's fields.
					if (item != null) {
						ArrayList<SceneAssMulitEleItem> assChilds = item.getSceneAssMultiChilds();
						if (assChilds != null) {
							for (int j = 0; j < assChilds.size(); j++) {
								SceneAssMulitEleItem child = assChilds.get(j);
								LogUtil.logInfo("getCmdStr路数:", child.getElePort() + "/");
								if (type.equals("TriplePanel3")) {
									if (cmd.equals("setOn")) {
										jsonObject.put("iface", "TCPOpen");
									} else {
										jsonObject.put("iface", "TCPClose");
									}
									jsonObject.put("bit", -1);
								} else {
									jsonObject.put("iface", "SetDCP");
									jsonObject.put("bit", child.getElePort());
								}

								jsonObject.put("eid", item.getElectricId());
								jsonObject.put("nid", item.getElectricNodeId());
								jsonObject.put("devId", item.getEleDevid());

								if (cmd.equals("setOn")) {
									jsonObject.put("value", "255");
								} else {
									jsonObject.put("value", "0");
								}
								child.setJsonStr(jsonObject.toString());
							}
						}
					}
				} else if (type.equals("DoublePanel")) {
					jsonObject.put("iface", "SetDCP");
					jsonObject.put("bit", "-1");
					if (cmd.equals("setOn")) {
						jsonObject.put("value", "255");
					} else {
						jsonObject.put("value", "0");
					}
				} else if (type.equals("DoubleControlDimmer1")) {
					jsonObject.put("iface", "SetDCD");
					jsonObject.put("bit", "-1");
					if (cmd.equals("setOn")) {
						jsonObject.put("value", "100");
					} else {
						jsonObject.put("value", "0");
					}
				} else if (type.equals("multilamp2") || type.equals("multilamp3") || type.equals("multilamp4")) {
					jsonObject.put("bit", "-1");
					jsonObject.put("iface", "setSwitch");
					if (cmd.equals("setOn")) {
						jsonObject.put("value", "100");
					} else {
						jsonObject.put("value", "0");
					}
				} else if (type.equals("VRVAircond")) {
					jsonObject.put("iface", "VRVairPower");
					jsonObject.put("eid", item.getElectricId());
					if (cmd.equals("setOn")) {
						jsonObject.put("Onoff", 1);
					} else {
						jsonObject.put("Onoff", 0);
					}

					// VRVAircond also replaces the item's port children with a single child that
					// holds the same power command plus nid and devId.
					ArrayList<SceneAssMulitEleItem> tempList = new ArrayList<SceneAssMulitEleItem>();
					SceneAssMulitEleItem child = new SceneAssMulitEleItem();
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("iface", "VRVairPower");
					jsonObject1.put("eid", item.getElectricId());
					jsonObject1.put("nid", item.getElectricNodeId());
					jsonObject1.put("devId", item.getEleDevid());
					if (cmd.equals("setOn")) {
						jsonObject1.put("Onoff", 1);
					} else {
						jsonObject1.put("Onoff", 0);
					}
					child.setJsonStr(jsonObject1.toString());
					tempList.add(child);
					item.setSceneAssMultiChilds(tempList);
				} else if (type.equals("autowindow")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "setPosition");
						jsonObject.put("value", "100");
					} else {
						jsonObject.put("iface", "setPosition");
						jsonObject.put("value", "0");
					}
				} else if (type.equals("hanger") || type.equals("curtain2g") || type.equals("rollershutter") || type.equals("eleTurndoor")) {
					// The opposite of autowindow: setOn sends position 0 and setOff sends position
					// 100.
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "setPosition");
						jsonObject.put("value", "0");
					} else {
						jsonObject.put("iface", "setPosition");
						jsonObject.put("value", "100");
					}
				} else if (type.equals("curtain")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "setOn");
					} else {
						jsonObject.put("iface", "setOff");
					}
				} else if (type.equals("window1g")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "setOn");
					} else {
						jsonObject.put("iface", "setOff");
					}
				} else if (type.equals("SLMWA-W001F")) {
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "setOn");
					} else {
						jsonObject.put("iface", "setOff");
					}

					jsonObject.put("bit", "-1");
					jsonObject.put("nid", item.getElectricNodeId());

				} else if (type.equals("SLMWA-S002F")) {
					jsonObject.put("iface", "switchAllSet");
					jsonObject.put("bit", "-1");
					if (cmd.equals("setOn")) {
						jsonObject.put("value", "100");
					} else {
						jsonObject.put("value", "0");
					}
				} else if (type.equals("86TypeSocket")) {
					jsonObject.put("iface", "setSwitch");
					jsonObject.put("bit", -1);
					if (cmd.equals("setOn")) {
						jsonObject.put("value", "255");
					} else {
						jsonObject.put("value", "0");
					}
				} else if (type.equals("doorlock")) {
					// doorlock sends setOn for both commands.
					jsonObject.put("iface", "setOn");
				} else {
					// Unlisted types fall back to setOn or setOff.
					if (cmd.equals("setOn")) {
						jsonObject.put("iface", "setOn");
					} else {
						jsonObject.put("iface", "setOff");
					}
				}
			}
			if (!type.equals("DoublePanel2") || !type.equals("DoublePanel3") || type.equals("TriplePanel3")) {
				jsonObject.put("nid", item.getElectricNodeId());
				jsonObject.put("eid", item.getElectricId());
			}
			// devId is set for every type and replaces any devId added above.
			jsonObject.put("devId", item.getEleDevid());
		} catch (JSONException e) {
			// A JSONException is only logged; the partly built object is still returned.
			e.printStackTrace();
		}
		LogUtil.logInfo("getCmdStr....:", jsonObject.toString());
		return jsonObject;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// returnData runs before super.finish, so every close, including the back key, writes
		// changes back to the scene.
		returnData();
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener createToggleListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the edit label toggles the dialog; showing it is skipped while the
				// activity is finishing.
				if (editDialog.isShowing()) {
					editDialog.dismiss();
				} else {
					if (!isFinishing()) {
						editDialog.show();
					}
				}
			}
		};
	}

	public View.OnClickListener createClearListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAll();
				editDialog.dismiss();
			}
		};
	}

	public View.OnClickListener createSetOnListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each bulk action completes before the dialog is dismissed.
				applyToAll("setOn");
				editDialog.dismiss();
			}
		};
	}

	public View.OnClickListener createSetOffListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyToAll("setOff");
				editDialog.dismiss();
			}
		};
	}

	public void initTitleBar() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleText(getString(R.string.scene_ass_electric));
		titleBar.setCancelText(getString(R.string.back));
		titleBar.setSaveAction(getString(R.string.edit), null);
	}

	/**
	 * Created along with the activity instance, so it exists before onCreate calls requestRooms.
	 * The message's what value picks the branch: 101 for rooms, 102 for appliances.
	 */
	private SafeHandler2 handler = new SafeHandler2() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Each reply first dismisses the activity's dialog; resultCode 1 takes the success
				// path, and any other code toasts resultMsg.
				ChooseSceneAssEleActivity.this.dialog.dismissDialog();
				if (resultCode == 1) {
					JSONArray jsonArray = null;
					try {
						// A missing "data" array leaves jsonArray null, and loadRooms then does
						// nothing.
						jsonArray = response.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loadRooms(jsonArray);
				} else {
					ToastUtil.show(ChooseSceneAssEleActivity.this, resultMsg);
				}
				break;
			case 102:
				ChooseSceneAssEleActivity.this.dialog.dismissDialog();
				// currentRoom is re-read from the selected index before parsing, so the reply's
				// rows get the selected room's name.
				currentRoom = rooms.get(selectedRoomIndex);
				if (resultCode == 1) {
					noDataImage.setVisibility(View.GONE);
					JSONArray data = null;
					try {
						data = response.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loadElectrics(data);
					LogUtil.logInfo(logTag, "addListSize:" + addedItems.size());
				} else {
					// On failure, the no-data image is shown and the list is emptied, creating the
					// adapter if no load has succeeded yet.
					noDataImage.setVisibility(View.VISIBLE);
					ToastUtil.show(ChooseSceneAssEleActivity.this, resultMsg);
					eleItems.clear();
					if (eleAdapter == null) {
						eleAdapter = new SceneAssEleAdapter(ChooseSceneAssEleActivity.this, eleItems);
						eleListView.setAdapter(eleAdapter);
					} else {
						eleAdapter.setItems(eleItems);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
