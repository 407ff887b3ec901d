/*
 * Alarm screen that arms and disarms the alarm and edits its alarm mode and sound duration. The
 * node id and devId come from the ElectricData JSON extra. On servers at version 332 or later, the
 * saved settings are fetched with getAlarmSet and decoded by applyStatus. On older servers, they
 * are read from AppPrefs. Either path ends in refreshData, which fills both spinners and selects
 * the loaded positions. The spinner listeners record the user's choices, and setBtnVisibility
 * shows the save button when those choices differ from the loaded positions. Saving sends alarmSet
 * with ss and light, and a reply with status 1 closes the screen. The arm and disarm buttons send
 * their own commands and start or stop a blinking red image, which updateView also stops.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *告警器界面
 * 
 */
public class Alarm extends BaseEleActivity {
	/**
	 * 控件
	 */
	private Button openButton;//布防
	private Button closeButton;//撤防
	private ImageView redImage;
	private Spinner modeSpinner;
	private Spinner durationSpinner;
	private Button saveButton;
	private Animation blinkAnimation;
	private RelativeLayout timeLayout;//选择时间布局
	
	private boolean isChange  = false;

	/**
	 * These hold -1 until a spinner reports a selection; ss and light are the exact values sent in
	 * alarmSet.
	 */
	private int modeIndex = -1;
	private int duringTimeIndex = -1;
	private int light = -1 ;
	private int ss = -1;
	/**
	 * These are the positions loaded from the server or from AppPrefs. setBtnVisibility compares
	 * them with modeIndex and duringTimeIndex to decide whether saving is needed.
	 */
	private int currentModePos = 0;
	private int currentTimePos = 0 ;
	private int eleNodeId = -1;
	private String eleDevId = "";
	/**
	 * false means no stored settings were found; on newer servers this makes setBtnVisibility show
	 * the save button once.
	 */
	private boolean isSetted = true; //查询参数标志位

	/**
	 * 告警器状态
	 */
	private boolean isOpen = true;
	
	/**
	 * 告警器报警模式
	 */
	private String[] modeItems = new String[3];
	/**
	 * 告警器报警时长
	 */
	private String[] durationItems = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_alarm);
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setNames(backName, eleName);
		timeLayout = (RelativeLayout) findViewById(R.id.rl_rl_alarmtime);
		modeSpinner = (Spinner) findViewById(R.id.alarm_spinner);
		durationSpinner = findViewById(R.id.duringtime_spinner);
		saveButton = (Button) findViewById(R.id.btn_alarm_save);
		openButton = (Button) findViewById(R.id.btn_on);
		closeButton = (Button) findViewById(R.id.btn_off);
		redImage = (ImageView)findViewById(R.id.img_red);	
		// The red image stays hidden until the alarm is armed.
		redImage.setVisibility(View.GONE);
		blinkAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_alarm_show);
		openButton.setOnClickListener(createOpenListener());
		closeButton.setOnClickListener(createCloseListener());

		initNames();
		
		readElectricData();
		// If readElectricData left eleNodeId at -1, nothing is requested, so refreshData is not
		// reached from this branch.
		if(SysApplication.serverVersion >= 332){
			if(!(eleNodeId == -1)){
				requestAlarmSettings(eleNodeId);
			}
		}else{
			currentModePos = AppPrefs.getAlarmModelPos(this,eleNodeId);
			currentTimePos = AppPrefs.getAlarmTimePos(this, eleNodeId);
			Log.i("onCreate",currentModePos+"/"+AppPrefs.getAlarmTimePos(this, eleNodeId));
			// A -1 in either position is treated as settings never saved. Both branches still fill
			// the spinners through refreshData.
			if(currentModePos == -1 || currentTimePos == -1){
				isSetted = false ;
				refreshData();
			}else{
				isSetted = true;
				refreshData();
			}
			
		}

		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				modeIndex = pos;
				Log.i("模式position",modeIndex+"/currentPos:"+currentModePos);
				// Mode 1 (sound only) sends light 0, and modes 0 and 2 send light 1.
				if(modeIndex ==1){
					light = 0;
				}else{
					light = 1;
				}
				// In mode 2 the duration row is hidden, because saving then always sends ss 4.
				if(modeIndex!=2){
					timeLayout.setVisibility(View.VISIBLE);
				}else{
					timeLayout.setVisibility(View.INVISIBLE);
				}
				setBtnVisibility();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				 
			}
		});

		// 声音持续时间选择
		durationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						Log.i("时间position",pos+"/"+currentTimePos);
						// Positions map to ss as 0 to 1, 1 to 2 and 2 to 3.
						ss = calculateDurationTime(pos);
						duringTimeIndex = pos;
						setBtnVisibility();
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});

		saveButton.setOnClickListener(onSaveClick);

	}
	
	/**
	 * 保存按钮点击事件
	 */
	private View.OnClickListener onSaveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = resultHandler.obtainMessage();
			msg.what = 100;
			// For example, mode 0 with duration position 1 sends ss=2&light=1, while mode 2 sends
			// ss=4 whatever duration is selected.
			if(modeIndex  == 2){
				ss = 4;
			}else{
				ss = calculateDurationTime(duringTimeIndex);
			}
			sendDatatoServer("alarmSet?nid=" + eleNodeId + "&ss="
					+ ss + "&light=" + light+ "&devId="+eleDevId,msg);
		}
	};
	
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply first dismisses the dialog and reads status and msg. Case 1100 relies on
			// that parse, while case 100 parses the reply again.
			if (dialog != null) {
				dialog.dismissDialog();
			}

			JSONObject json = null;
			int status = 0;
			String message = "";
			try {
				json = new JSONObject(msg.obj.toString());
				status = json.getInt("status");
				if (!json.isNull("msg")) {
					message = json.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 100:

				try {
					json = new JSONObject(msg.obj.toString());
					if (json != null && !json.isNull("msg")) {
						message = json.getString("msg");
						ToastUtil.show(Alarm.this, message);

						status = json.getInt("status");
						// status 1 means the save succeeded. Older servers cannot return the
						// settings, so the positions are kept in AppPrefs under eleNodeId before
						// the screen closes.
						if (status == 1) {
							if(SysApplication.serverVersion < 332){
								AppPrefs.saveAlarmModelPos(eleNodeId, modeIndex, Alarm.this);
								AppPrefs.saveAlarmTimePos(eleNodeId, duringTimeIndex, Alarm.this);
								Log.i("保存设置:", modeIndex+"/"+duringTimeIndex);
							}
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1100:
				// On status 1 the returned data becomes the current positions; otherwise the
				// server's msg is shown and the positions stay as they were. Either way
				// refreshData redraws the spinners.
				if(status == 1){
					isSetted = true ;
					applyAlarmSettings(json);
				}else{
					isSetted = false;
					ToastUtil.show(Alarm.this, message);
				}
				refreshData();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化告警器布防时长以及告警类型
	 */
	private void initNames() {
		Resources res = getResources();
		// The array order fixes the spinner positions that the ss and light mappings rely on: 0 is
		// light and sound, 1 is sound, 2 is light, and the 30, 60 and 90 second entries map to ss
		// 1 to 3.
		modeItems[0] = res.getString(R.string.alarm_mode_light_sound);
		modeItems[1] = res.getString(R.string.alarm_mode_sound);
		modeItems[2] = res.getString(R.string.alarm_mode_light);
		durationItems[0] = res.getString(R.string.alarm_time_30s);
		durationItems[1] = res.getString(R.string.alarm_time_60s);
		durationItems[2] = res.getString(R.string.alarm_time_90s);
	}
	
	private void readElectricData(){
		// NodeId is required. devId is optional and stays empty when absent, and a parse failure
		// leaves eleNodeId at -1.
		String data = getIntent().getStringExtra("ElectricData");
		JSONObject jo = null;
		try {
			jo = new JSONObject(data);
			eleNodeId = jo.getInt("NodeId");
			if(!jo.isNull("devId")){
				eleDevId = jo.getString("devId");
			}
	} catch (Exception e) {
		e.printStackTrace();
	}

	}

	/**
	 * 更新告警器相关配置
	 */
	private void refreshData() {
		Log.i("reshData.....",currentModePos+"//"+currentTimePos);
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, modeItems);
		modeAdapter.setDropDownViewResource(R.layout.adapter_alarm);
		modeSpinner.setAdapter(modeAdapter);

		ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, durationItems);
		timeAdapter.setDropDownViewResource(R.layout.adapter_alarm);
		durationSpinner.setAdapter(timeAdapter);

		// The selections made here are reported back through the item listeners, which update
		// modeIndex and duringTimeIndex and check the save button again.
		modeSpinner.setSelection(currentModePos);
		// With mode 2, the duration row is hidden and its selection is not set.
		if (currentModePos == 2) {
			timeLayout.setVisibility(View.INVISIBLE);
		} else {

			timeLayout.setVisibility(View.VISIBLE);
			durationSpinner.setSelection(currentTimePos);
		}
		setBtnVisibility();

	}
	
	
	private void requestAlarmSettings(int nid){
		Message msg = resultHandler.obtainMessage();
		msg.what = 1100;
		sendDatatoServer("getAlarmSet?nid=" + nid+"&devId="+eleDevId,msg);
	}

	/**
	 * 设置保存按钮是否可见
	 */
	private void setBtnVisibility() {
		Log.i("setBtnVisibility:",  "hasSetAlarm:"+isSetted+"/"+currentModePos+"/"+modeIndex+"/"+currentTimePos+"/"+duringTimeIndex);
		// Any difference from the loaded positions shows save; for example, loaded mode 0 with
		// mode 1 now selected.
		if(!(currentModePos == modeIndex)||!(currentTimePos == duringTimeIndex)){
			saveButton.setVisibility(View.VISIBLE);
			return;
		}
		saveButton.setVisibility(View.INVISIBLE);
		// On newer servers with no stored settings, save is shown once even when nothing has
		// changed. Setting isSetted to true afterwards lets a later matching call hide it.
		if(SysApplication.serverVersion >= 332){
				if(!isSetted){
					saveButton.setVisibility(View.VISIBLE);
					isSetted = true ;
				}
		
		}
	}
	
	protected View.OnClickListener createOpenListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOpen = true;
				//告警器布防
				sendDataServer("alarmOpen?nid="+nodeID+"&devId="+eleDevId);
				redImage.setVisibility(View.VISIBLE);
				redImage.startAnimation(blinkAnimation);

			}

		};
	}

	protected View.OnClickListener createCloseListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOpen = false;
				redImage.clearAnimation();
				redImage.setVisibility(View.GONE);
				//告警器撤防
				sendDataServer("alarmClose?nid="+nodeID+"&devId="+eleDevId);
			}

		};
	}

	@Override
	protected void updateView(JSONObject object) throws JSONException {
		Log.i("警报器:", object.toString());
		try {
			// A value of 0 while armed stops the blinking but leaves isOpen true.
			if (object.getInt("value") == 0 && isOpen) {
				// 如果告警器关闭发过来的信息是0，则将红色闪烁灯置于不可视状态
				redImage.clearAnimation();
				redImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This also assigns the ss field, and an unknown position returns ss unchanged.
	 */
	private int calculateDurationTime(int pos){
		switch (pos) {
		case 0:{
			ss=1;
			}
			break;
		case 1:{
			ss=2;
			}
			break;
		case 2:{
			ss=3;
			}
			break;

		default:
			break;
		}
		return ss;
	}

	 
	private void applyAlarmSettings(JSONObject json){
		try {
			// If data, ss or light is missing, the exception is printed and the current positions
			// stay unchanged.
			JSONObject jo = json.getJSONObject("data");
			int ss = jo.getInt("ss");
			int light = jo.getInt("light");
			applyStatus(ss, light);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This is the reverse of the save mapping. ss 1..3 gives time position 0..2, and light 1 gives
	 * mode 0, otherwise mode 1. ss 4 gives mode 2 and time position 0, where the hidden duration
	 * spinner rests. Other values keep the current positions.
	 */
	private void applyStatus(int status,int light){
		switch (status) {
		case 1:
			currentTimePos = 0 ;
			if(light == 1){
				currentModePos = 0;//light && sound
			}else{
				currentModePos = 1;//sound
			}
			break;
		case 2:
			currentTimePos = 1 ;
			if(light == 1){
				currentModePos = 0;//light && sound
			}else{
				currentModePos = 1;//sound
			}
			break;
		case 3:
			currentTimePos = 2 ;
			if(light == 1){
				currentModePos = 0;//light && sound
			}else{
				currentModePos = 1;//sound
			}
			break;
		case 4:
			currentTimePos = 0;
			currentModePos = 2;//light
			break;

		default:
			break;
		}
	
	}
}
