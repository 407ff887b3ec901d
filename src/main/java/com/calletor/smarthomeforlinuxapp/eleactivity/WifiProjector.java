/*
 * Shows a projector remote whose controls are handled by a ControlClient built from this element
 * id, device id and the wifiProjectorCtl command. Its layout goes through ActivityLayoutHelper
 * instead of setContentView. The match button opens a MatchDialog of type 1, and its callback
 * builds a new client. Returning from an activity with request code 2 releases the current client
 * before building a replacement, so the screen picks up refreshed pairing.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.ControlClient;
import com.calletor.smarthomeforlinuxapp.dialog.MatchDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class WifiProjector extends BaseEleActivity {
	
	private ControlClient controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.view_wifi_pro);
		//初始化标题栏
		TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		helper.setTitles(getResources().getString(R.string.back),eleName);
		// Built once the layout is set and the title bar filled; onMatched and onActivityResult
		// both replace this field.
		controller = new ControlClient(this, eleID, devId, "wifiProjectorCtl");
		findViewById(R.id.btn_match).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MatchDialog dialog = new MatchDialog(WifiProjector.this);
				dialog.setEleType(1);
				dialog.setEleId(eleID);
				dialog.setDevId(devId);
				dialog.setMatchCallback(new MatchDialog.MatchCallback(){
					@Override
					public void onMatched() {
						controller = new ControlClient(WifiProjector.this, eleID, devId, "wifiProjectorCtl");
					}
				});
				dialog.show();		
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode："+requestCode);
		System.out.println("resultCode："+resultCode);
		// Any other request code is only logged, and the current client stays in use.
		if(requestCode == 2){
			//刷新配对信息
			controller.release();
			controller = new ControlClient(WifiProjector.this, eleID, devId, "wifiProjectorCtl");
		}
	}

}
