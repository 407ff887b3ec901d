/*
 * Lets the user rename an electric device and, in multi mode, each sub-device listed in the
 * MultiElectrics array of the OtherData JSON extra. onCreate reads the intent extras, then
 * buildNameFields fills oldNames and builds one editor per name in the same order. The edit button
 * starts a background thread that sends one editEleName request per changed field. Replies come
 * back to the handler as message 102, which closes the loading dialog, shows the server message
 * and, on status 1, finishes with RESULT_OK.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEleName extends BaseActivity{
	private Electric electric;
	private JSONObject otherData;
	boolean multiMode = true;
	private int selectedIndex;
	private ArrayList<EditText> nameEditors;
	private ArrayList<String> oldNames;
	private LinearLayout layout;
	/**
	 * Message codes: 0 closes the dialogs, 1 shows the loading dialog, 102 carries a server reply,
	 * 110 only closes the dialogs, and 1000003 opens LoginActivity and ends this screen.
	 */
	public Handler handler = new Handler (){
		public void handleMessage(Message msg) {
			JSONObject jbo;
			int statis;
			String info;
			switch (msg.what) {
			case 0: // 发送完成
				if (loadingDialog != null) {
					loadingDialog.dismissDialog();
					dialog.dismissDialog();
					
				}
				break;
			case 1: //发送中，显示对话框
				// 对话框只显示一次，避免事件发生频繁时的反复弹出
				if (!dialogDismissed) {
					dialogDismissed = true;
					if (loadingDialog != null) {
						loadingDialog.showDialog();
					}
				}
				break;
			case 102:
				String JsonValue = msg.obj.toString();
				Log.i("修改名称返回:", JsonValue);
				try {
					jbo = new JSONObject(JsonValue);
					statis = Integer.parseInt(jbo.getString("status"));
					info = jbo.getString("msg");
					// Message 0 is queued before the toast, so the loading dialog closes for every
					// parsed reply, including one with a failing status.
					handler.sendEmptyMessage(0);
					ToastUtil.showToast(EditEleName.this,info);
					if (statis == 1) {
						finishWithResult(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
				break;
			case 110:
				handler.sendEmptyMessage(0);
				break;
			case 1000003:
				Intent mIntent = new Intent(EditEleName.this, LoginActivity.class);
				EditEleName.this.startActivity(mIntent);
				EditEleName.this.finish();
				break;
			}
		}
	};
	private boolean dialogDismissed = false;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_electric_edit);
		
		// Result 3 is returned unless the return button (1002) or finishWithResult (-1 or 1003)
		// replaces it before finishing.
		setResult(3, null);
		
		oldNames = new ArrayList<String>();
		selectedIndex = 0;
		Intent intent = getIntent();
		multiMode = intent.getBooleanExtra("isMulti", false);
		electric = (Electric) intent.getSerializableExtra("ElectricData");
		
		String otherd = intent.getStringExtra("OtherData");
		if(otherd != null && !otherd.equals("")){
			try {
				otherData = new JSONObject(otherd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			buildNameFields();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bindClickListeners();
	}
	
	private void bindClickListeners(){
		Button returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1002);
				EditEleName.this.finish();
			}
		});
		
		Button editButton = (Button) findViewById(R.id.editButton);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(oldNames.size() > 0){
					loadingDialog = new SendDataDialog(EditEleName.this);
					//指示对话框尚未显示
					dialogDismissed = false;
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(nameEditors != null && nameEditors.size() > 0){
								for(int i=0;i<nameEditors.size();i++){
									// The blank test trims the text but the unchanged test
									// compares the raw text. With old name "Lamp", the texts
									// "Lamp" and "  " are skipped, while "Lamp " is sent.
									try {
										//名字非空且与旧名字不同时才发送
										if(nameEditors.get(i).getText() != null &&
												!nameEditors.get(i).getText().toString().trim().equals("")
												&& !nameEditors.get(i).getText().toString().equals(oldNames.get(i))){
											handler.sendEmptyMessage(1);
											selectedIndex = i;
											int ZWavePort = 0;
											// Field 0 is the main device and keeps port 0. Field i
											// > 0 maps to MultiElectrics[i-1], so editing the
											// third field reads MultiElectrics[1].ZWavePort. If
											// the lookup throws, the port stays 0.
											if(multiMode && selectedIndex > 0){
												//多功能面板，获取编号
												try {
													ZWavePort = otherData.getJSONArray("MultiElectrics").optJSONObject(selectedIndex-1).getInt("ZWavePort");
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											
											int eid = electric.getElectricId();
											Message mes = handler.obtainMessage();
											mes.what = 102;
											sendDatatoServer("editEleName?eid="+eid+"&name="+Uri.encode(nameEditors.get(i).getText().toString())+"&port="+ZWavePort+"&devId="+electric.getEleDevid()+"\r\n", mes);
											// Each changed field gets its own request and its own
											// message 102; the 20 ms pause spaces consecutive
											// sends.
											Thread.sleep(20);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}).start();
				}
			}
		});
		
	}
	
	public void buildNameFields() throws JSONException {
		// Index 0 is always the main device's name, and multi mode appends the MultiElectrics
		// names in array order; the port lookup relies on this indexing. An entry without
		// ElectricName is skipped, which shifts later indices against the array. Multi mode also
		// needs otherData to have been parsed from the OtherData extra.
		oldNames.add(electric.getElectricName());
		if(multiMode){
			for (int i = 0; i < otherData.getJSONArray("MultiElectrics")
					.length(); i++) {
				JSONObject subjbo = (JSONObject) otherData.getJSONArray(
						"MultiElectrics").opt(i);
				try {
					oldNames.add(subjbo.getString("ElectricName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Editors are created in oldNames order, so editor i and old name i describe the same
		// device.
		nameEditors = new ArrayList<EditText>();
		layout = (LinearLayout) findViewById(R.id.layout);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < oldNames.size(); i++) {
			// 加载电器的wrapper视图并附加到电器容器上
			View wraper = LayoutInflater.from(this).inflate(
					R.layout.adapter_edit_ele_name, null);
			TextView oldName = (TextView) wraper
					.findViewById(R.id.tv_old_name);
			EditText newName = (EditText) wraper
					.findViewById(R.id.etv_new_name);
			//限制字符串不超过10个字符
			newName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			//单行
			newName.setSingleLine();
			nameEditors.add(newName);
			oldName.setText(oldNames.get(i));
			layout.addView(wraper);
			layout.setGravity(Gravity.CENTER_VERTICAL);
		}
		
	}

	private SendDataDialog loadingDialog;
	
	/**
	 * Result -1 is RESULT_OK for a server success; 1003 marks a failure.
	 */
	public void finishWithResult(boolean isServerOK) {
		if(isServerOK){
			setResult(-1);
		}
		else{
			setResult(1003);
		}
		EditEleName.this.finish();
	}
}
