/*
 * Moves an electric device to another room of the same gateway. onCreate reads eid, rid, devId and
 * the room list from the intent and keeps only rooms whose devId equals the device's. setupSpinner
 * turns those rooms into parallel name and ID lists and preselects the current room. The edit
 * button sends moveEle for the selected ID on a background thread. The handler turns the reply
 * into RESULT_OK or result 1003 and finishes, while the return button finishes with 1002.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveEleToOtherRoom extends BaseActivity implements
		View.OnClickListener {

	private ArrayAdapter<String> roomAdapter;
	//选中的位置，可能和呈现的ID不一样
	private int selectedPosition;
	//可供选择的房间名和ID列表
	private ArrayList<String> roomNames;
	/**
	 * Kept in the same order as roomNames, so one spinner position indexes both lists.
	 */
	private List<Integer> roomIds;
	private MoveEleToOtherRoom activity;
	//需要显示的房间列表（根据网关devId过滤）
	private ArrayList<Room> rooms = new ArrayList<Room>();
	//要移动的设备编号
	private int electricId = -1;
	//已经关联的房间
	private int roomId = -1;
	/** 设备所属网关 */
	private String devId = "";
	
	/** 跨线程刷新UI */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 102:
				String response = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(response);
					int statis = Integer.parseInt(jo.getString("status"));
					String info = jo.getString("msg");
					// A failing status is toasted before finishing with 1003. A reply that is not
					// valid JSON finishes with 1003 without a toast.
					if (statis != 1) {
						ToastUtil.showToast(activity,info);
					}
					if(statis==1){
						finishWithResult(true);
					}else{
						finishWithResult(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finishWithResult(false);
				}
				break;
				
			case 1000003:
				Intent mIntent = new Intent(MoveEleToOtherRoom.this, LoginActivity.class);
				MoveEleToOtherRoom.this.startActivity(mIntent);
				MoveEleToOtherRoom.this.finish();
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_electric_move);

		activity = this;
		
		roomNames = new ArrayList<String>();
		roomIds = new ArrayList<Integer>();
		selectedPosition = 0;

		Spinner spinner1 = (Spinner) findViewById(R.id.roomNameSpinner);
		// The initial selection set by setupSpinner is also reported through this listener once
		// the spinner lays out.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				selectedPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Intent intent = getIntent();
		
		electricId = intent.getIntExtra("eid", -1);
		roomId = intent.getIntExtra("rid", -1);
		devId = intent.getStringExtra("devId");
		ArrayList<Room> rawList = (ArrayList<Room>)intent.getSerializableExtra("room");
		
		for(int i=0;i<rawList.size();i++){
			// With a null devId every room is skipped, so the spinner stays empty and the edit
			// button does nothing.
			if(devId == null || !devId.equals(rawList.get(i).getDevId()))continue;
			rooms.add(rawList.get(i));
		}


		setupSpinner(spinner1);
		bindButtons();
	}

	
	@Override
	public void onClick(View v) {

	}

	private void bindButtons() {
		Button returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1002);
				MoveEleToOtherRoom.this.finish();
			}
		});
		
		Button editButton = (Button) findViewById(R.id.editButton);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against an empty spinner or a stale position before the worker thread
				// reads roomIds.
				if(roomNames.size() > 0 && selectedPosition < roomNames.size()){
					new Thread(new Runnable() {
						@Override
						public void run() {
								int rid = roomIds.get(selectedPosition);
								Message mes = handler.obtainMessage();
								mes.what = 102;
								sendDatatoServer("moveEle?eid="+electricId+"&rid="+rid+"&devId="+devId+"\r\n", mes);
							}
					}).start();
				}
			}
		});
	}

	public void setupSpinner(Spinner spinner) {
		System.out.println("arrRoomSize:" + rooms.size());
		// The current room's index i is added to currentSelection, and each room left out under
		// server version 500 or later subtracts one. For example, with rooms A, B and C all kept
		// and rid matching C, the selection is 2.
		int currentSelection = 0;
		for (int i = 0; i < rooms.size(); i++) {
			System.out.println("i:" + i);
			Room mRoom = rooms.get(i);
			//版本号不低于500时只保留同一网关的房间
			if(SysApplication.serverVersion >= 500){
				if(mRoom.getDevId() != null && devId != null && mRoom.getDevId().equals(devId)){
					roomNames.add(mRoom.getName());
					roomIds.add(mRoom.getID());
				}else{
					currentSelection--;
				}
			}else{
				roomNames.add(mRoom.getName());
				roomIds.add(mRoom.getID());
			}
			if (mRoom.getID() == roomId) {
				currentSelection += i;
			}
		}
		roomAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, roomNames);
		roomAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(roomAdapter);
		spinner.setSelection(currentSelection);
	}

	
	/** 结束这个活动并给出结果 */
	public void finishWithResult(boolean isServerOK) {
		if(isServerOK){
			setResult(Activity.RESULT_OK);
		}
		else{
			setResult(1003);
		}
		MoveEleToOtherRoom.this.finish();
	}
	
}
