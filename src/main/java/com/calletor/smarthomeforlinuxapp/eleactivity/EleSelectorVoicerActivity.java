/*
 * Lets the user pick an appliance in one room so that it can be linked to a voice receiver, and
 * returns that appliance's command JSON to the caller. Rooms are fetched first, with handler code
 * 101. The first room's appliances then follow, with code 102. Each room click fetches that room's
 * list again. Clicking an appliance opens a command screen chosen by its type string. The item
 * that comes back is merged into electricItems and assEleItems. eid, nid and devId record which
 * appliance is currently linked, and markAssScene uses them to flag it again after a room reload.
 * Save turns the linked items into a JSON array and returns it with result code 2, unless the
 * array holds more than one command.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAssEleAdapter2;
import com.calletor.smarthomeforlinuxapp.adapter.RoomAdapter;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.BaseAssEleActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleDcabinetActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleECookActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleInductionCookerActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleInfraredActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleInfraredOnOffActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleMicrowaveovenActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleMultiDimmerActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleMultiDoubleControlActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleMultiLampActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleONOFFActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleRangehoodActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleSeekBarActivity;
import com.calletor.smarthomeforlinuxapp.scenechildactivity.SceneAssEleWaterhearterActivity;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.landalia.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds room and appliance lists for the screen that are rebuilt from server replies, plus the
 * linked-appliance state that outlives those reloads.
 */
public class EleSelectorVoicerActivity extends BaseActivity {
	private final String tag = "EleSelectorVoicerActivity";
	private GridView roomGrid;
	private ListView eleList;
	private HorizontalScrollView roomScroll;
	private RoomAdapter roomAdapter;
	/**
	 * Room name mapped to 1 for the highlighted room and 0 for every other room; selectRoom writes
	 * it and RoomAdapter reads it.
	 */
	private HashMap<String, Integer> roomSelected;
	/**
	 * Room name mapped to the devId of the appliance linked in that room. It is seeded from the
	 * intent, updated when a result returns, and handed to RoomAdapter.
	 */
	private HashMap<String, String> roomDevIds;
	private SceneAssEleAdapter2 eleAdapter;
	private ArrayList<Room> rooms;
	/**
	 * Index into rooms of the room whose appliance request was sent last; the 102 reply uses it to
	 * resolve selectedRoom.
	 */
	private int selectedRoomIndex;
	private Room selectedRoom;
	/**
	 * Appliances of the room shown now. showEles refills it on each 102 reply, and a failed reply
	 * clears it.
	 */
	private ArrayList<SceneAssEleItem> electricItems = new ArrayList<SceneAssEleItem>();
	/**
	 * Items returned from command screens, at most one per node id and electric id pair;
	 * buildCmdData keeps only those still flagged isAssScene.
	 */
	private ArrayList<SceneAssEleItem> assEleItems = new ArrayList<SceneAssEleItem>();
	private TextView saveText;
	/**
	 * eid and nid identify the linked appliance. They default to 0 when the intent lacks them and
	 * are replaced by any returned item flagged isAssScene.
	 */
	private int eid;
	private int nid;
	/**
	 * Filled by buildCmdData with a JSON array string, or "-1" when nothing is linked; sent back
	 * under "ele".
	 */
	private String returnData = "";
	private String devId = "";
	private ImageView noDataImg;
	/**
	 * Set once any command screen returns data; until then save returns returnData without
	 * building it.
	 */
	private boolean hasAssResult = false;
	/**
	 * Children taken off a multi-channel item before its command screen opens, kept so that a
	 * cancel can put them back.
	 */
	private ArrayList<SceneAssMulitEleItem> selectedMultiChilds;
	private String cmdsJson;//联动场景的json数据
	private String roomName;//语音功能需要根据房间名选中
	private SceneAssEleItem selectedEle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_ass_ele_activity);
		// Both maps must exist before readIntent, which writes into them through selectRoom and
		// roomDevIds.put.
		roomSelected = new HashMap<String, Integer>();
		roomDevIds = new HashMap<String, String>();
		readIntent();
		initTitleBar();
		findView();
		// Runs last, after findView, because the replies fill the views looked up there.
		requestRooms();
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing int extras give 0 and missing string extras give null, so the room highlight
			// and the devId entry may be keyed by null.
			eid = intent.getIntExtra("eid", 0);
			nid = intent.getIntExtra("nid", 0);
			devId = intent.getStringExtra("devId");
			cmdsJson = intent.getStringExtra("cmdsJson");
			roomName = intent.getStringExtra("roomName");
			// roomAdapter is still null here, so only the roomSelected map changes; the adapter
			// receives it later in showRooms.
			selectRoom(roomName);
			roomDevIds.put(roomName, devId);
		}
	}
	/**
	 * 初始化标题栏
	 */
	public void initTitleBar(){
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setTitleText(getString(R.string.scene_ass_electric));
		mTitleBar.setCancelText(getString(R.string.back));
	}
	
	@Override
	public void findView() {
		roomGrid = (GridView) findViewById(R.id.room_gv);
		eleList = (ListView) findViewById(R.id.room_ele_lv);
		roomScroll = (HorizontalScrollView) findViewById(R.id.room_hsv);
		// The view with this id serves as the save button. It stays hidden until an appliance is
		// clicked.
		saveText = (TextView) findViewById(R.id.choose_all_cb);
		saveText.setText(getString(R.string.save));
		saveText.setVisibility(View.INVISIBLE);
		saveText.setOnClickListener(createSaveClickListener());
		noDataImg = (ImageView) findViewById(R.id.img_no_data);
	}
	
	private void requestRooms() {
		Message msg = handler.obtainMessage();
		// Code 101 routes the reply to the rooms branch of handler.
		msg.what = 101;
		sendDatatoServer("getRoom", msg);
	}

	protected void setRoomColumns(int size) {
		// The grid is one row wide, 180dp per room. For example, 3 rooms give a 540dp by 120dp
		// grid with 3 columns that scrolls sideways inside roomScroll.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 180) * size, DensityUtil.dip2px(this, 120));
		roomGrid.setNumColumns(size);
		roomGrid.setLayoutParams(params);
	}
	
	private void showRooms(JSONArray array) {
		// A null array leaves the previous rooms and adapter untouched.
		if (array != null) {
			if (rooms == null) {
				rooms = new ArrayList<Room>();
			} else {
				rooms.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				Room room = new Room();
				JSONObject obj = array.optJSONObject(i);
				// RoomID, RoomName, RoomIcon, eleCount and Order are required. If any of them is
				// missing, the JSONException drops that room alone, while devId and RoomType are
				// optional.
				try {
					room.setID(obj.getInt("RoomID"));
					room.setName(obj.getString("RoomName"));
					if (!(obj.isNull("devId"))) {
						room.setDevId(obj.getString("devId"));
					}
					room.setImgSource(obj.getString("RoomIcon"));
					room.setEleCount(obj.getInt("eleCount"));
					room.setOrder(obj.getInt("Order"));
					if (!(obj.isNull("RoomType"))) {
						room.setType(obj.getString("RoomType"));
					}
					rooms.add(room);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Sized from the rooms that parsed, not from the array length, so skipped rooms take
			// no column.
			setRoomColumns(rooms.size());
			if (roomAdapter == null) {
				roomAdapter = new RoomAdapter(this, rooms, roomSelected, roomDevIds);
			} else {
				roomAdapter.setRooms(rooms);
				roomAdapter.setRoomDevIds(roomDevIds);
			}
			roomGrid.setAdapter(roomAdapter);
			roomGrid.setOnItemClickListener(createRoomClickListener());
			// The first room's appliances load automatically. The 102 reply reads
			// selectedRoomIndex, which is set to 0 here.
			if (!rooms.isEmpty()) {
				requestValidEle(rooms.get(0).getID(), rooms.get(0).getDevId());
				selectedRoomIndex = 0;
			}
		}
	}

	private AdapterView.OnItemClickListener createRoomClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores positions beyond the parsed rooms.
				if (rooms != null && rooms.size() > position) {
					System.out.println("arg1:"+view.getLeft());
					requestValidEle(rooms.get(position).getID(),rooms.get(position).getDevId());
					selectedRoomIndex = position;
				}
			}
		};
	}

	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed on every reply. Only code 1 reads "data", and any other code
			// shows resultMessage.
			dialog.dismissDialog();
			JSONArray dataArray = null;
			switch (msg.what) {
			case 101:
				if (resultCode == 1) {
					try {
						dataArray = response.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showRooms(dataArray);
				} else {
					ToastUtil.showResult(EleSelectorVoicerActivity.this, resultMessage);
				}
				break;
			case 102:
				// selectedRoom is resolved before parsing because showEles stamps every appliance
				// with this room's name.
				selectedRoom = rooms.get(selectedRoomIndex);
				scrollToSelectedRoom();
				if (resultCode == 1) {
					noDataImg.setVisibility(View.GONE);
					try {
						dataArray = response.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showEles(dataArray);
				} else {
					noDataImg.setVisibility(View.VISIBLE);
					ToastUtil.showResult(EleSelectorVoicerActivity.this, resultMessage);
					// On failure the list is emptied through the adapter, creating it if needed,
					// so the previous room's appliances do not stay on screen next to the no-data
					// image.
					electricItems.clear();
					if (eleAdapter == null) {
						eleAdapter = new SceneAssEleAdapter2(EleSelectorVoicerActivity.this, electricItems);
						eleList.setAdapter(eleAdapter);
					} else {
						eleAdapter.setItems(electricItems);
					}
				}
				break;
			}
		}
	};

	private void requestValidEle(int rid, String devId) {
		Message msg = handler.obtainMessage();
		msg.what = 102;

		// Room id and devId are joined into the query by string concatenation, so a null devId is
		// sent as the text "null".
		sendDatatoServer("validAssSightEle?rid="+rid+"&devId="+devId,
				msg);
	}

	private void scrollToSelectedRoom() {
		// Scrolls 150dp per room index; for example, index 2 scrolls to 300dp. The adapter is also
		// told which cell to highlight.
		roomScroll.smoothScrollTo(selectedRoomIndex * DensityUtil.dip2px(this, 150),
				0);
		if (roomAdapter != null) {
			roomAdapter.setSelectedPosition(selectedRoomIndex);
		}
	}

	private void showEles(JSONArray array) {
		if (array != null) {
			// Cleared first so that each reply replaces the list rather than adding to it.
			electricItems.clear();
			for (int i = 0; i < array.length(); i++) {
				SceneAssEleItem ele = new SceneAssEleItem();
				JSONObject object = array.optJSONObject(i);
				try {
					String type = object.getString("ElectricType");
					//去除气感设备
					if (type.equals("airdetector")) {
						continue;
					}
					ele.setElectricId(object.getInt("ElectricID"));
					ele.setElectricName(object.getString("ElectricName"));
					ele.setElectricImg(object.getString("ElectricIcon"));
					int controlType = 0;
					// optString gives "" when ControlType is absent, so a blank or missing value
					// becomes 0, while "3" is parsed with getInt into 3.
					String controlStr = object.optString("ControlType");
					if (!controlStr.trim().equals("")) {
						controlType = object.getInt("ControlType");
					}
					ele.setControlType(controlType);
					ele.setElectricType(type);
					ele.setElectricNodeId(object.getInt("NodeId"));
					ele.setElectricOrder(object.getInt("Order"));

					if (!object.isNull("ZWavePort")) {
						ele.setElectricZwavePort(object.getInt("ZWavePort"));
					} 
					if (!object.isNull("Status")) {
						ele.setElectricStatus(object.getInt("Status"));// 状态
					} 
					if (!object.isNull("devId")) {
						ele.setEleDevid(object.getString("devId"));
					}
					ArrayList<SceneAssMulitEleItem> sls = new ArrayList<SceneAssMulitEleItem>();
					// Each child needs ElectricName and ZWavePort. A failure throws to the outer
					// catch and drops the whole appliance, not just that child.
					if (!object.isNull("MultiElectrics")) {
						JSONArray slands = object.getJSONArray(
								"MultiElectrics");
						for (int j = 0; j < slands.length(); j++) {
							SceneAssMulitEleItem sl = new SceneAssMulitEleItem();
							JSONObject multiObj = (JSONObject) slands.opt(j);
							sl.setEleName(multiObj.getString("ElectricName"));
							sl.setElePort(multiObj.getInt("ZWavePort"));
							if (!multiObj.isNull("Status")) {
								sl.setEleStatus(multiObj.getInt(
										"Status"));
							}
							sls.add(sl);
						}
						Log.i("MultiElectrics......测试:", slands.toString());
					}
					
					ele.setRoomName(selectedRoom.getName());
					ele.setSceneAssMultiChilds(sls);
					// markAssScene flags the item whose ids equal eid and nid, so the linked
					// appliance stays marked after a room reload.
					electricItems.add(markAssScene(ele));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (eleAdapter == null) {
				eleAdapter = new SceneAssEleAdapter2(this, electricItems);
			} else {
				eleAdapter.setItems(electricItems);
			}
			eleList.setAdapter(eleAdapter);
			eleList.setOnItemClickListener(createEleClickListener());
		}
	}

	private AdapterView.OnItemClickListener createEleClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.v(tag, "arg2:"+position);
				// Save becomes available as soon as any appliance is clicked.
				saveText.setVisibility(View.VISIBLE);
				if (electricItems != null && electricItems.size() > position) {
					gotoCmdActivity(electricItems.get(position));
				}
			}
		};
	}

	protected void gotoCmdActivity(SceneAssEleItem ele) {
		String eleType = ele.getElectricType();
		selectedEle = ele;
		// Reset so that a cancel never restores children left over from an earlier item.
		selectedMultiChilds = null;
		Log.v(tag, "gotoCmdActivity:"+eleType);
		Intent intent = new Intent();
		// Branches are tried in order and the first match wins. Any type not listed falls through
		// to the on/off screen.
		if (eleType.equals("multidimmer") || eleType.equals("curtain2g")
				|| eleType.equals("rollershutter")
				|| eleType.equals("autowindow") || eleType.equals("hanger") || eleType.equals("eleTurndoor")) {
			intent.setClass(this, SceneAssEleSeekBarActivity.class);
		} else if (eleType.equals("e-cooker")) {
			intent.setClass(this, SceneAssEleECookActivity.class);
		} else if (eleType.equals("dcabinet")) {
			intent.setClass(this, SceneAssEleDcabinetActivity.class);
		} else if (eleType.equals("microwaveoven")) {
			intent.setClass(this, SceneAssEleMicrowaveovenActivity.class);
		} else if (eleType.equals("inductioncooker")) {
			intent.setClass(this, SceneAssEleInductionCookerActivity.class);
		} else if (eleType.equals("rangehood")) {
			intent.setClass(this, SceneAssEleRangehoodActivity.class);
		} else if (eleType.equals("waterheater")) {
			intent.setClass(this, SceneAssEleWaterhearterActivity.class);
		} else if (eleType.equals("multidimmer2")
				|| eleType.equals("multidimmer3")
				|| eleType.equals("multidimmer4")) {// MULITIDIMMER
			selectedMultiChilds = ele.getSceneAssMultiChilds();
			intent.putParcelableArrayListExtra("child", selectedMultiChilds);
			// The children are cleared before the item goes into "data", so they travel only under
			// "child". A copy is kept in selectedMultiChilds for the cancel
			// path.
			ele.setSceneAssMultiChilds(null);
			ele.setMulitList(null);
			intent.setClass(this, SceneAssEleMultiDimmerActivity.class);
		} else if (eleType.equals("multilamp2")
				|| eleType.equals("multilamp3") || eleType.equals("multilamp4")) {
			if (ele.getSceneAssMultiChilds() == null) {
				Log.v(tag, "putParcelableArrayListExtra null");
			}
			selectedMultiChilds = ele.getSceneAssMultiChilds();
			intent.putParcelableArrayListExtra("child", selectedMultiChilds);
			ele.setMulitList(null);
			ele.setSceneAssMultiChilds(null);
			intent.setClass(this, SceneAssEleMultiLampActivity.class);
		} else if (eleType.equals("DoublePanel2")
				|| eleType.equals("DoublePanel3")) {
			selectedMultiChilds = ele.getSceneAssMultiChilds();
			intent.putParcelableArrayListExtra("child", selectedMultiChilds);
			ele.setSceneAssMultiChilds(null);
			ele.setMulitList(null);
			intent.setClass(this, SceneAssEleMultiDoubleControlActivity.class);
		} else if (eleType.equals("dvd") || eleType.equals("tv")
				|| eleType.equals("projector") || eleType.equals("fan")
				|| eleType.equals("wifiDVD")
				|| eleType.equals("wifiTV") || eleType.equals("wifiFan") || eleType.equals("wifiDVB")) {
			intent.setClass(this, SceneAssEleInfraredActivity.class);
		}  else if (eleType.equals("aircond") || eleType.equals("Genaircond")
				|| eleType.equals("aircond2g") || eleType.equals("ZXT110")
				|| eleType.equals("zxt110") || eleType.equals("wifiAir") || eleType.equals("wifiProjector")
				|| eleType.toLowerCase().equals("remote") || eleType.toLowerCase().equals("daikinppanel")) {
			intent.setClass(this, SceneAssEleInfraredOnOffActivity.class);
		} else {// 电器ONOFF
			intent.setClass(this, SceneAssEleONOFFActivity.class);
		}
		
		try {
			// The scene JSON is handed to the command screen through a static field of
			// BaseAssEleActivity, not through the intent. A parse failure leaves whatever that
			// field held before.
			BaseAssEleActivity.sceneJsonObject = new JSONObject(cmdsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The command screen sends the item back under the same key, and onActivityResult reads it
		// with getSerializableExtra.
		intent.putExtra("data", ele);// 基本属性
		intent.putExtra("isIR", ele.isIRDevice());// 是否是红外设备
		
		// For infrared items this overrides the class chosen above. For example, "zxt110" with
		// isIRDevice true is not in this list, so it opens SceneAssEleInfraredActivity, not the
		// on/off screen.
		if (ele.isIRDevice()) {
			if (eleType.equals("aircond") || eleType.equals("Genaircond") || eleType.equals("aircond2g") 
					 || eleType.equals("wifiAir") || eleType.toLowerCase().equals("remote")) {
				intent.setClass(this, SceneAssEleInfraredOnOffActivity.class);
			} else{
				intent.setClass(this, SceneAssEleInfraredActivity.class);
			}
		}
		// Request code 0 is not checked in onActivityResult; any non-null data is treated as a
		// result.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(tag, "requestCode:" + requestCode);
		if (data != null) {
			hasAssResult = true;
			SceneAssEleItem item = (SceneAssEleItem) data
					.getSerializableExtra("data");
			Log.i(tag, "已选中电器jsonStr=" + item.getmJSONObjectStr());

			if (item.isAssScene()) {
				// Only one appliance can be linked at a time, so earlier returned items are
				// dropped and eid, nid and devId move to this one.
				assEleItems.clear();
				eid = item.getElectricId();
				nid = item.getElectricNodeId();
				
				try {
					JSONObject obj = new JSONObject(item.getmJSONObjectStr());
					if (!obj.isNull("devId")) {
						devId = obj.getString("devId");
						// Recorded under the item's room name so that RoomAdapter can show which
						// room holds the linked appliance.
						roomDevIds.put(item.getRoomName(), devId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				item.setAssScene(false);
			}
			
			String eleType = item.getElectricType();
			if (eleType.equals("multidimmer2")
					|| eleType.equals("multidimmer3")
					|| eleType.equals("multidimmer4")
					
					|| eleType.equals("multilamp2")
					|| eleType.equals("multilamp3")
					|| eleType.equals("multilamp4")
					
					|| eleType.equals("DoublePanel2")
					|| eleType.equals("DoublePanel3")) {
				// The children arrive only under "child", because they were detached before
				// launch. A new list holding them is attached to the returned item.
				ArrayList<SceneAssMulitEleItem> childs = data.getParcelableArrayListExtra("child");
				ArrayList<SceneAssMulitEleItem> items = new ArrayList<SceneAssMulitEleItem>();
				items.addAll(childs);
				item.setSceneAssMultiChilds(items);
				for (int i = 0; i < childs.size(); i++) {
					Log.i(tag, "child:"+childs.get(i).getJsonStr());
				}
			}
			onAssEleReturned(item);
		}else{
			// No data came back, so the child activity was cancelled. The children detached in
			// gotoCmdActivity are put back from selectedMultiChilds, which is set for the
			// multi-channel types.
			if (selectedEle != null) {
				String eleType = selectedEle.getElectricType();
				if (eleType.equals("multidimmer2")
						|| eleType.equals("multidimmer3")
						|| eleType.equals("multidimmer4")
						
						|| eleType.equals("multilamp2")
						|| eleType.equals("multilamp3")
						|| eleType.equals("multilamp4")
						
						|| eleType.equals("DoublePanel2")
						|| eleType.equals("DoublePanel3")) {
					selectedEle.setSceneAssMultiChilds(selectedMultiChilds);
				}
			}
		}
	}
	
	private void selectRoom(String roomName) {
		// After this call, exactly one key, roomName, maps to 1, and every other key maps to 0.
		Set<String> keys = roomSelected.keySet();
		for (String key:keys) {
			roomSelected.put(key, 0);
		}
		roomSelected.put(roomName, 1);
		if (roomAdapter!=null) {
			roomAdapter.setRoomCounts(roomSelected);
			roomAdapter.setRoomDevIds(roomDevIds);
		}
	}

	private SceneAssEleItem markAssScene(SceneAssEleItem item) {
		// With no ids in the intent, both eid and nid are 0, so an appliance whose ids are both 0
		// would be flagged.
		if (eid == item.getElectricId() && nid == item.getElectricNodeId()) {
			item.setAssScene(true);
		}
		return item;
	}


		protected void onAssEleReturned(SceneAssEleItem ele) {
			Log.i(tag, "setAssEle=" + ele.toString());
			try {
				// Fills nid, eid and devId into the item's command JSON only where they are
				// absent, so values set by the command screen are kept.
				JSONObject obj2 = new JSONObject(ele.getmJSONObjectStr());
				if (obj2.isNull("nid")) {
					obj2.put("nid", ele.getElectricNodeId());
				}
				if (obj2.isNull("eid")) {
					obj2.put("eid", ele.getElectricId());
				}
				if (obj2.isNull("devId")) {
					obj2.put("devId", ele.getEleDevid());
				}
				if (ele.getElectricType().equals("DoublePanel")) {
					
				}
				ele.setmJSONObjectSTr(obj2.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Every other appliance in the list is unflagged, so only the returned item can stay
			// linked. The matching entry is replaced by the returned item and recorded in
			// assEleItems. When its flag changed, the room highlight moves to its room.
			for (int i = 0; i < electricItems.size(); i++) {
				if (electricItems.get(i).getElectricNodeId() != ele
						.getElectricNodeId()
						|| electricItems.get(i).getElectricId() != ele
								.getElectricId()) {
					electricItems.get(i).setAssScene(false);
					continue;
				}
				if (electricItems.get(i).isAssScene() != ele.isAssScene()) {
					selectRoom(ele.getRoomName());
				}
				Log.i(tag, "electricList.size() ="
						+ electricItems.size());
				electricItems.set(i, ele);
				addAssEle(ele);
			}
			eleAdapter.setItems(electricItems);
		}

		/**
		 * Upserts by node id and electric id: a match is replaced in place, otherwise the item is
		 * appended.
		 */
		public void addAssEle(SceneAssEleItem item) {
			Log.v(tag, "addAssEle:" + item.getElectricName());
			boolean sameAdded = false;
			for (int i = 0; i < assEleItems.size(); i++) {
				SceneAssEleItem ele = assEleItems.get(i);
				if (ele.getElectricNodeId() == item.getElectricNodeId()
						&& item.getElectricId() == ele.getElectricId()) {
					assEleItems.set(i, item);
					sameAdded = true;
					break;
				}
			}
			if (!sameAdded) {
				assEleItems.add(item);
			}
		}
		private View.OnClickListener createSaveClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setReturnData();
				}
			};
		}
		
		public void setReturnData(){
			Log.i(tag, "setReturnData");
			// Without any returned result, returnData goes back exactly as it stands, without
			// being built.
			if (hasAssResult) {
				buildCmdData();
				try {
					// When nothing is linked, returnData is "-1". That is not array text, so a
					// JSONException is thrown and caught, and "-1" is returned to the caller.
					JSONArray array = new JSONArray(returnData);
					LogUtils.log("生成电器命令", returnData);
					// For example, a multi-channel panel whose bit selects children expands into
					// one command per child, so it is rejected here while a single command passes.
					if (array.length()>1) {
						// Returning here keeps the screen open without setting a result.
						Toast.makeText(this, "语音接收器只能关联总控命令，请选择总控进行关联", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Intent data = new Intent();
			data.putExtra("ele", returnData);
			// The caller receives result code 2 with the command array string under "ele".
			setResult(2, data);
			finish();
		}
		
		private void buildCmdData() {
			Log.v(tag, "getCmdData:"+assEleItems.size());
			StringBuffer sb = new StringBuffer();
			JSONArray array = new JSONArray();
			for (int i = 0; i < assEleItems.size(); i++) {
				SceneAssEleItem item = assEleItems.get(i);
				Log.v(tag, item.getElectricName()+":"+item.isAssScene());
				// Items no longer flagged as linked contribute neither a name nor a command.
				if (!item.isAssScene()) continue;
				sb.append(item.getElectricName());
				sb.append(",");
				
				String type = item.getElectricType();
				if (type.equals("multidimmer2") || type.equals("multidimmer3") || type.equals("multidimmer4")
						|| type.equals("multilamp2") || type.equals("multilamp3")|| type.equals("multilamp4")
						|| type.equals("DoublePanel2")|| type.equals("DoublePanel3")) {
					try {
						JSONObject obj = new JSONObject(item.getmJSONObjectStr());
						Log.i("getEleCmdData...obj:", obj.toString());
						Log.i("getEleCmdData....item", item.toString());
						// A multi-channel item expands into its children's JSON when "bit" is
						// present and not -1, or when "bit" is absent and children exist. For
						// example, bit -1 yields the item's own JSON, and bit 1 with three
						// children yields three entries.
						if ((!obj.isNull("bit") && obj.getInt("bit") != -1) || (obj.isNull("bit") && item.getSceneAssMultiChilds() != null)) {
							for (int j = 0; j < item.getSceneAssMultiChilds().size(); j++) {
								SceneAssMulitEleItem mulitEle = item.getSceneAssMultiChilds().get(j);
								array.put(new JSONObject(mulitEle.getJsonStr()));
							}
						}else{
							array.put(obj);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					try {
						array.put(new JSONObject(item.getmJSONObjectStr()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			Log.v(tag, "assEleNames:"+sb);
			// The names joined by commas are only logged; the trailing comma is dropped first.
			if (sb.length()>0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			if (array.length() > 0) {
				returnData = array.toString();
			}else{
				returnData = "-1";
			}
			Log.i("电器命令:", returnData+"//");
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the screen without calling setResult, so the caller receives no "ele"
			// data.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
