/*
 * Shows the user's rooms in a pull-to-refresh grid and runs the room actions offered by a
 * long-press menu. loadRooms takes the room list from the local cache when allowed and otherwise
 * calls requestRooms, which asks the server through sendDatatoServer. Every reply comes back to
 * one Handler, keyed by msg.what and parsed as JSON with status, msg and data fields. setRooms
 * rebuilds the Room list from the JSON array, and both are kept in step so that the cache and the
 * screens opened here see the same data. The long-press menu sets selectedRoom first, and every
 * later action and reply case reads it.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RoomGridAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheHelper;
import com.calletor.smarthomeforlinuxapp.dialog.ChooseOperateDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.security.ObjectAuthorizeActivity;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.PressAnimImageView;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ImageCache;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomFragment extends BaseFragement
{
	/**
	 * Set in both onCreate and onActivityCreated from getActivity(), and used for resources, the
	 * adapter and starting the edit screen.
	 */
	private Context context;
	private LinearLayout headLayout;
	private PullDownToRefreshGridView gridView;
	/**
	 * The adapter is built once around this exact list instance. setRooms and clearDataList
	 * therefore clear and refill it in place rather than replacing it, so the adapter sees the
	 * change.
	 */
	private ArrayList<Room> rooms;
	/**
	 * The raw JSON behind rooms. It is passed as a string to ElectricActivity, and after home-room
	 * changes it is edited and written back with CacheHelper.setRoomList.
	 */
	private JSONArray roomArray;
	/**
	 * Set by a long press. The menu actions and reply cases 3, 4, 11111, set_home_room and
	 * unset_home_room all act on it.
	 */
	private Room selectedRoom;
	private ChooseOperateDialog menuDialog;
	/**
	 * Reloaded on every onResume. Its devid is the fallback when a room has no devId of its own.
	 */
	private FloorInfo floorInfo;//获取当前楼层信息
	/**
	 * Handed to the adapter as the isSortImgBtn flag. It is only read in this class, so the
	 * adapter receives false.
	 */
	private boolean sortEnabled = false;
	private boolean refreshPending = false;
	private LoadingDialog loadingDialog = null;
	public RoomGridAdapter roomAdapter;
	
	/**
	 * Posted with a 5 s delay by requestRooms and removed when the get_result reply arrives, so
	 * the inherited dialog closes even if the server never answers.
	 */
	private Runnable timeoutTask = new Runnable()
	{
		public void run()
		{
			if (RoomFragment.this.dialog != null)
				RoomFragment.this.dialog.dismissDialog();
		}

	};
	
	private PressAnimImageView.OnViewClickListener roomClickListener=new PressAnimImageView.OnViewClickListener()
	{
		
		//房间的点击事件
		@Override
		public void onClick(View v)
		{
			// The position comes from the view's tag, which must be an Integer. The bounds check
			// below skips tags left over after the list has shrunk.
			int pos=(Integer) v.getTag();
			LogUtil.logInfo("roomClick:", pos+"/dataSize="+rooms.size());
			if( pos < rooms.size() )
			{
				Intent it = new Intent(getActivity(),ElectricActivity.class);
				//传递当前房间信息
				it.putExtra("room",(Serializable) rooms.get(pos));
				//传递当前房间列表
				it.putExtra("roomArray", roomArray.toString());
				getActivity().startActivity(it);
			}
		}
	};
	
	/**
	 * All server replies and internal signals arrive here. The reply JSON is parsed once, then the
	 * switch on msg.what picks the action.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Holds a generic error text when the fragment is attached. A reply that carries a msg
			// field replaces it.
			String errorMsg = "";
			
			if (getActivity() != null) {
				errorMsg = getResources().getString(R.string.ERROR);
			}

			RoomFragment.this.dialog.dismissDialog();
			JSONObject json = null;

			// Stays -1 when msg.obj is null or cannot be parsed, so every status check below fails
			// and the error toast path runs.
			int status = -1;
			
			if (msg.obj != null)
				try {
					json = new JSONObject(msg.obj.toString());
					status = json.getInt("status");
					
					if (!json.isNull("msg")) {
						errorMsg = json.getString("msg");
					}else {
						errorMsg = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			switch (msg.what) {
			case 0:
				loadRooms();
				break;
			// Reply to requestRooms. It dismisses the dialog via case 2 and cancels the timeout.
			// For example, {"status":1,"data":[...]} replaces the grid and the cache, while status
			// 2 shows an empty grid plus the message.
			case R.string.get_result:
				handler.sendEmptyMessage(2);
				removeCallbacks(timeoutTask);
				try {
					if (status == 1) {
						JSONArray data = json.getJSONArray("data");
						setRooms(data);

						CacheHelper.setRoomList(data.toString());
						break;
					}
					
					if (status == 2) {
						
						setRooms(new JSONArray());
						
						ToastUtil.showToast(getActivity(), errorMsg);
						break;
					}
					ToastUtil.showToast(getActivity(), errorMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Clears the home flag on the Room object first, then on the matching JSON entry, so
			// that the cached roomArray agrees with the grid.
			case R.string.unset_home_room:
				if (dialog != null) {
					dialog.dismissDialog();
				}
				if(status == 1){
					if (selectedRoom != null) {						
						selectedRoom.setIsHp(0);
						
						if(roomAdapter != null){
							roomAdapter.setRooms(rooms);
						}
						for (int i = 0; i < roomArray.length(); i++) {
							JSONObject room;
							try {
								room = roomArray.getJSONObject(i);
								
								// When SysApplication.serverVersion is at least 500, a room is identified by
								// RoomID plus devId. Below that, RoomID alone matches.
								if(SysApplication.serverVersion >= 500){							
									if (room.getInt("RoomID") == selectedRoom.getID() && room.getString("devId").equals(selectedRoom.getDevId())) {
										room.put("IsHp", 0);
									}								
								}else{
									if (room.getInt("RoomID") == selectedRoom.getID()) {								
										room.put("IsHp", 0);
									}								
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}						
						}
						CacheHelper.setRoomList(roomArray.toString());
					}
				}	
				ToastUtil.showToast(getActivity(), errorMsg);
				break;
			// Only one room is home at a time. Every Room and every JSON entry is reset to IsHp 0,
			// and then only the selected room is set to 1.
			case R.string.set_home_room:
				if (dialog != null) {
					dialog.dismissDialog();
				}
				if(status == 1){
					if (selectedRoom != null) {						
						for (int i = 0; i < rooms.size(); i++) {
							rooms.get(i).setIsHp(0);
						}
						
						selectedRoom.setIsHp(1);
						
						if(roomAdapter != null){
							roomAdapter.setRooms(rooms);
						}
						for (int i = 0; i < roomArray.length(); i++) {
							try{
								JSONObject room = roomArray.getJSONObject(i);

								room.put("IsHp", 0);
								// Matched the same way as in the unset case: from version 500 on
								// by RoomID plus devId, below that by RoomID alone.
								if(SysApplication.serverVersion >= 500){							
									if (room.getInt("RoomID") == selectedRoom.getID() && room.getString("devId").equals(selectedRoom.getDevId())) {
										room.put("IsHp", 1);
									}								
								}else{
									if (room.getInt("RoomID") == selectedRoom.getID()) {								
										room.put("IsHp", 1);
									}								
								}
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
						CacheHelper.setRoomList(roomArray.toString());
					}
				}	
				ToastUtil.showToast(getActivity(), errorMsg);
				break;
			// Only redraws the grid from the current list and sends no request.
			case 30000002:
				if (roomAdapter != null)
					roomAdapter.notifyDataSetChanged();
				break;
			// Sent from the pull-to-refresh background thread, so requestRooms runs on this
			// handler's thread.
			case 10002:
				requestRooms();
				break;
			case 2:
				if (dialog != null) {
					dialog.dismissDialog();
				}
				break;
			// On success, updateRoomImage drops the selected room's image (see below) and the grid
			// is redrawn.
			case 3:
				handler.sendEmptyMessage(2);
				if (status == 1) {
					updateRoomImage();
					if(roomAdapter != null){
						roomAdapter.setRooms(rooms);
					}
				}else {
					ToastUtil.showToast(getActivity(), errorMsg);
				}
				break;
			// Reply to the delete request from showDeleteConfirm. On success, the deleted room's
			// image is evicted from the disk cache, keyed by the URL's hashCode, and from the
			// memory cache, keyed by room ID.
			case 4:
				handler.sendEmptyMessage(2);
				if (status == 1) {
					String bghd = floorInfo.getDevid();
					if(selectedRoom.getDevId()!=null){
						bghd = selectedRoom.getDevId();
					}
					// For room ID 7 this gives "<encoded devId>-7.png". The edit menu and
					// updateRoomImage build the same name, so all three must stay in step for the
					// cache keys to match.
					String imageName = String.format("%s-%d.png", PathUtil.encodeDevid(bghd),selectedRoom.getID());
					String imageUrl = getRoomImageUrl(imageName,bghd);
					ImageCache.getInstance().deleteCacheFile(String.valueOf(imageUrl.hashCode()));
					
					ImageCache.getInstance().removeMemoryCacheByIndex(selectedRoom.getID());//根据房间ID删除缓存图片
					
					//版本低于500或未开启本地缓存时重新加载数据
					if((SysApplication.serverVersion < 500) || !AppPrefs.isAppCached(getActivity())){
						if(rooms != null){
							if(roomAdapter != null){
								roomAdapter.setRooms(rooms);
							}
							roomAdapter.notifyDataSetChanged();  
							requestRooms();
						}
					}
				}else {
					ToastUtil.showToast(getActivity(), errorMsg,false);
				}
				break;
			// On success, the reply's msg text is used as the selected room's new image source.
			case 11111:
				handler.sendEmptyMessage(2);
				if(status == 1){
					if (selectedRoom != null) {
						selectedRoom.setImgSource(errorMsg);	
						if(roomAdapter != null){
							roomAdapter.setRooms(rooms);
						}
					}
				}else {
					ToastUtil.showToast(getActivity(), errorMsg,false);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void clearDataList() {
		// Empties the shared list in place so that the adapter shows no rooms. roomArray and the
		// cache are left unchanged.
		if(rooms != null){
			rooms.clear();
		}
		if(roomAdapter != null){
			roomAdapter.notifyDataSetChanged();  
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context = getActivity();
			LogUtil.logInfo("RoomFragement", "onCreate");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		LogUtil.logInfo("RoomFragement", "onResume");	
		// Read before loadRooms, so the devId fallback reflects the last login.
		floorInfo = AppPrefs.getLastLoginInfo(getActivity());
		loadRooms();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		LogUtil.logInfo("roomFrag", "onCreateView");
		final View view = inflater.inflate(R.layout.fragement_room, container,false);
		gridView = (PullDownToRefreshGridView) view.findViewById(R.id.gv_home);
		headLayout=(LinearLayout) view.findViewById(R.id.head);
		// The last argument is a layout weight of 17 for the grid's view inside the head layout.
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		if(headLayout!=null && gridView!=null)
		{
			headLayout.addView(gridView.getView(),params);
		}
		// The background task only posts 10002. onPostExecute ends the refresh animation straight
		// away instead of waiting for the server reply.
		gridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						
						Message msg = handler.obtainMessage();							
						msg.what = 10002;msg.sendToTarget();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if(gridView != null){
							gridView.completeRefresh();
						}						
						// Only a host activity that implements RoomSpeakListener receives the
						// command.
						if(getActivity() instanceof RoomSpeakListener){
							((RoomSpeakListener)getActivity()).sendSpeakCommand("colseTextSpeak");//关闭播报
						}
					}
				}.execute();
			}
		});
		
		return view;
	}

	/**
	 * Uses the cache only when the server version is at least 400, app caching is on, and a cached
	 * string exists. A cached string that is not valid JSON throws in the JSONArray constructor
	 * and is only logged, and no server request follows.
	 */
	public void loadRooms() {
		try {
			//如果app本地缓存开启则从本地缓存加载
			if(SysApplication.serverVersion >= 400 && AppPrefs.isAppCached(context)){
				String room = CacheHelper.getRoomList();
				if (room != null) {
					setRooms(new JSONArray(room));
					return;
				}
			}			
		
			requestRooms();			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
	
	/**
	 * The timeout is posted before the request is sent. The get_result reply removes it.
	 */
	public void requestRooms(){
		handler.postDelayed(timeoutTask, 5000L);
		Message msg = this.handler.obtainMessage();
		msg.what = R.string.get_result;
		sendDatatoServer("getRoom", msg);
	}
	
	
	/**
	 * A null array is ignored, and the previous rooms stay on screen.
	 */
	protected void setRooms(JSONArray roomsJson) {

		if (roomsJson != null) {
			roomArray = roomsJson;

			if (rooms == null) {
				rooms = new ArrayList<Room>();
			} else {
				rooms.clear();
			}
			for (int i = 0; i < roomsJson.length(); i++) {
				Room room = new Room();
				try {
					JSONObject roomJson = (JSONObject) roomsJson.opt(i);

					// RoomName, RoomID, RoomIcon, Order and eleCount are required. If one is
					// missing, a JSONException is logged and the partly filled Room is still
					// added.
					room.setName(roomJson.getString("RoomName"));
					room.setID(roomJson.getInt("RoomID"));
					room.setImgSource(roomJson.getString("RoomIcon"));
					room.setOrder(roomJson.getInt("Order"));
					room.setEleCount(roomJson.getInt("eleCount"));
					
					if (!roomJson.isNull("devId")) {
						room.setDevId(roomJson.getString("devId"));
					}
					
					// When the JSON has no IsHp, the selected room keeps its current home flag
					// across a reload, matched by ID. An IsHp value in the JSON overrides it.
					if (selectedRoom!=null && room.getID() == selectedRoom.getID()) {
						room.setIsHp(selectedRoom.getIsHp());
					}
					
					if (!roomJson.isNull("IsHp")) {
						room.setIsHp(roomJson.getInt("IsHp"));
					}

					if (!roomJson.isNull("RoomType")) {
						room.setType(roomJson.getString("RoomType"));
					}
					
					if (!roomJson.isNull("authority")) {
						room.setAuthority(roomJson.getInt("authority"));
					}
					if (!roomJson.isNull("devId")) {
						room.setDevId(roomJson.getString("devId"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rooms.add(room);
			}
			
			Map<String,Boolean> b=new HashMap<String,Boolean>();
			b.put("isSortImgBtn",sortEnabled);
			if (gridView != null) {
				// The adapter exists only once gridView does, so a call before onCreateView fills
				// the lists without showing them. Later calls reuse the adapter and register the
				// listeners again.
				if (roomAdapter == null) {
					roomAdapter = new RoomGridAdapter(context, rooms,b,gridView);
				}
				roomAdapter.setListener(this);		
				gridView.setAdapter(roomAdapter);
				gridView.setOnItemClickListener(createItemClickListener());
				gridView.setOnItemLongClickListener(createLongClickListener());
				if(roomAdapter != null){
					roomAdapter.notifyDataSetChanged(); 
				}
			}
		}
	}

	
	//长按
	private AdapterView.OnItemLongClickListener createLongClickListener()
	{
		// Builds a new menu on each long press, so the entries reflect the current server version
		// and the room's home flag.
		return new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
			{
				selectedRoom = rooms.get(position);

				menuDialog = new ChooseOperateDialog(getActivity());
				
				// Each menu entry depends on the server version. Home-room set or unset needs 510, the safety
				// entry needs 400, and sort is shown only as described below.
				if(SysApplication.serverVersion >= 510){//版本号不低于510才显示
					if (selectedRoom.getIsHp() == 1) {
						menuDialog.addOperate(context.getResources().getString(R.string.unset_home_room), new View.OnClickListener() {
							public void onClick(View v) {
								menuDialog.dismiss();
								Message msg = handler.obtainMessage();							
								msg.what = R.string.unset_home_room;
								// For example, room 3 with devId abc sends
								// "desktopRemove?id=3&type=0&devId=abc". A null devId is
								// concatenated as the text "null".
								sendDatatoServer("desktopRemove?id="+selectedRoom.getID()+"&type=0&devId="+selectedRoom.getDevId(), msg);
							}
						});
					}else {
						menuDialog.addOperate(context.getResources().getString(R.string.set_home_room), new View.OnClickListener() {
							public void onClick(View v) {
								menuDialog.dismiss();
								Message msg = handler.obtainMessage();							
								msg.what = R.string.set_home_room;
								sendDatatoServer("desktopAdd?id="+selectedRoom.getID()+"&type="+0+"&devId="+selectedRoom.getDevId(), msg);
							}
						});
					}
				}
				
				menuDialog.addOperate(context.getResources().getString(R.string.edit), new View.OnClickListener() {
					public void onClick(View v) {
						menuDialog.dismiss();
						Intent it = new Intent(getActivity(), AddRoomActivity.class);
						
						selectedRoom.getType();
						
						// The room's own devId is used when present, and the logged-in floor's
						// devid otherwise.
						String bghd;
						if(selectedRoom.getDevId()!=null){
							bghd = selectedRoom.getDevId();
						}else {
							bghd = floorInfo.getDevid();
						}
						
						String imageName = String.format("%s-%d.png", PathUtil.encodeDevid(bghd),selectedRoom.getID());
						String bitmapUrl = getRoomImageUrl(imageName,bghd);
						it.putExtra("bitmapUrl", bitmapUrl);
						it.putExtra("room", selectedRoom);
						context.startActivity(it);
					}
				});
				menuDialog.addOperate(context.getResources().getString(R.string.delete), new View.OnClickListener() {
					public void onClick(View v) {
						menuDialog.dismiss();
						showDeleteConfirm();
					}
				});
				
				// Below version 500 this stays null, so the sort entry is always offered.
				String groupHavedId=null;
				if(SysApplication.serverVersion >=500){
					 groupHavedId=AppPrefs.getLastLoginInfo(getActivity()).getGroupDevid();	
					 LogUtil.logInfo("groupDevId=", groupHavedId+"/version:"+SysApplication.serverVersion);
				}			
				
				// Sort is hidden only when a group devId exists and the server version is below 573.
				if ((groupHavedId==null) || (SysApplication.serverVersion >= 573)) {						
					menuDialog.addOperate(context.getResources().getString(R.string.sort), new View.OnClickListener() {
						public void onClick(View v) {
							menuDialog.dismiss();
							Intent it = new Intent(getActivity(), RoomSortActivity.class);
							// The sort screen is started with request code 102. onActivityResult
							// reloads from the server when it returns RESULT_OK.
							it.putExtra("roomList",rooms);
							it.putExtra("roomDevId",selectedRoom.getDevId());
							startActivityForResult(it, 102);
						}
					});
				}
				
				if(SysApplication.serverVersion >= 400){
					menuDialog.addOperate(context.getResources().getString(R.string.safe), new View.OnClickListener() {
						public void onClick(View v) {
							menuDialog.dismiss();
							Intent it = new Intent(getActivity(), ObjectAuthorizeActivity.class);
							it.putExtra("authority", selectedRoom.getAuthority());
							it.putExtra("objectType", 0); //对象类型  房间为0
							it.putExtra("objectId", selectedRoom.getID()); //房间 ID
							it.putExtra("devId", selectedRoom.getDevId());//devid
							getActivity().startActivity(it);
						}
					});						
				
				}
				
				menuDialog.show();
				return true;
			}
		};
	}
	/**
	 * Confirming sends delRoom with what 4, and handler case 4 handles the reply. The request
	 * string ends with "\r\n".
	 */
	private void showDeleteConfirm() {
		ConfirmDialog2 dialogDeleteConfirm = new ConfirmDialog2(getActivity());
		dialogDeleteConfirm.builder()
		.setMsg(getString(R.string.IS_SURE_DEL)+"\""+selectedRoom.getName()+"\"?")
		.setNegativeButton(getString(R.string.cancel), null)
		.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
			public void onClick(View view) {
				Message msg = handler.obtainMessage();							
				msg.what = 4;
				int roomId = selectedRoom.getID();
				sendDatatoServer("delRoom?id="+roomId+"&devId="+selectedRoom.getDevId()+"\r\n", msg);
			}
		});
		dialogDeleteConfirm.show();
	}
	
	//点击房间参数面板的点击项
	private AdapterView.OnItemClickListener createItemClickListener() {
		// Opens the same ElectricActivity as roomClickListener, with the tapped room and the whole
		// array as a string.
		return new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < rooms.size()) {
					Intent it = new Intent(getActivity(),ElectricActivity.class);
					it.putExtra("room",(Serializable) rooms.get(position));
					it.putExtra("roomArray",roomArray.toString());
					getActivity().startActivity(it);
				}
			}
		};
	}
	
	protected String getRoomImageUrl(String name,String dbHd) {
		return String.format("http://%s/RoomImg/%s/%s", AppPrefs.getFileServerIp(SysApplication.application),PathUtil.encodeDevid(dbHd),name);
	}
	
	/**
	 * Implemented by the host activity to receive spoken-feedback commands such as the one sent
	 * after a refresh.
	 */
	public interface RoomSpeakListener {

		void sendSpeakCommand(String Command);

	}
	
	/**
	 * Below version 330, the image is a local file path: the file is deleted and the source is
	 * reset to "<type>.png". From 330 on, the disk-cache and memory-cache copies are dropped so
	 * that the image loads again.
	 */
	private void updateRoomImage(){		
		if (SysApplication.serverVersion <330) {
			// Appending "" makes a null source the path "null" instead of throwing.
			File file = new File(selectedRoom.getImgSource() + "");
			if (file.exists())
				file.delete();				
			selectedRoom.setImgSource(selectedRoom.getType() + ".png");
		}else {
			String bghd = floorInfo.getDevid();
			if(selectedRoom.getDevId()!=null){
				bghd = selectedRoom.getDevId();
			}
			
			String imageName = String.format("%s-%d.png", PathUtil.encodeDevid(bghd),selectedRoom.getID());
			String imageUrl = getRoomImageUrl(imageName,bghd);
			ImageCache.getInstance().deleteCacheFile(String.valueOf(imageUrl.hashCode()));
			ImageCache.getInstance().removeMemoryCacheByIndex(selectedRoom.getID());		
		}		
	}	
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
	    super.onActivityCreated(savedInstanceState);
	    context = getActivity();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==102 && resultCode==Activity.RESULT_OK)
		{//从房间排序页面返回后
			requestRooms();
		}
	}
	
	@Override 
	public void refreshCacheData(String model) {
		super.refreshCacheData(model);
		
		if("RoomList".equals(model)){
			loadRooms();
		}
	}
	
	@Override
	public void resetCacheData() {
		super.resetCacheData();
		loadRooms();			//重新加载一下数据
	}
}
