/*
 * Shows the control screen for a wifi set-top box: it sets the title bar from the inherited
 * element name and keeps a ControlClient bound to the inherited element id, device id and the
 * "wifiDVBCtl" channel. The match button opens a MatchDialog, and the client is rebuilt when
 * matching finishes or when a result with request code 2 comes back.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.MatchDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ControlClient;

public class WifiTopBOX extends BaseEleActivity {

	private ControlClient deviceControl;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_wifi_set_top_box);
		new TitleBarHelper(this,R.id.tv_room_name,R.id.tv_ele_name).setTitles(getResources().getString(R.string.back), eleName);
		// The client is built after the layout is set, and every rebuild below uses the same four
		// arguments, so the client always targets this element and device.
		deviceControl=new ControlClient(WifiTopBOX.this, eleID, devId, "wifiDVBCtl");
		findViewById(R.id.btn_match).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MatchDialog dialog = new MatchDialog(WifiTopBOX.this);
				// The dialog gets type 3 together with the same element and device ids that the
				// control client uses.
				dialog.setEleType(3);
				dialog.setEleId(eleID);
				dialog.setDevId(devId);
				dialog.setMatchCallback(new MatchDialog.MatchCallback()
				{
					@Override
					public void onMatched()
					{
						// 匹配完成后重新创建控制对象
						deviceControl=new ControlClient(WifiTopBOX.this, eleID, devId, "wifiDVBCtl");
					}
				});
				dialog.show();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		System.out.println("requestCode："+requestCode);
		System.out.println("resultCode："+resultCode);
		// Only request code 2 triggers a rebuild. The old client is released before its field is
		// overwritten.
		if (requestCode == 2) {
			deviceControl.release();
			deviceControl=new ControlClient(WifiTopBOX.this, eleID, devId, "wifiDVBCtl");
		}

	}

}
