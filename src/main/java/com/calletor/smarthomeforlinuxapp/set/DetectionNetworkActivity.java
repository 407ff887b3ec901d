/*
 * Offers two network checks. Tapping the host row asks the server to test the host device's
 * connection and shows its message in a HostNetworkDialog. Tapping the mobile row opens a local
 * MobileNetworkDialog. initViews must run before setClickListeners because it creates the handler
 * and reads the device id that the host click uses.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.HostNetworkDialog;
import com.calletor.smarthomeforlinuxapp.dialog.MobileNetworkDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

//网络自检
public class DetectionNetworkActivity extends BaseActivity {
	private RelativeLayout hostNetworkLayout,mobileNetworkLayout;
	private String devId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection_network);
		initViews();
		setClickListeners();
	}
	private void initViews() {
		hostNetworkLayout =(RelativeLayout)findViewById(R.id.layout_detect_host_network);
		mobileNetworkLayout=(RelativeLayout)findViewById(R.id.layout_check_mobile_network);
		TitleBarHelper ttb=new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		ttb.setTitles(getString(R.string.back), getString(R.string.setting_detection_network));
		// The device id comes from the last saved login, so the check targets the host last logged
		// into.
		devId=AppPrefs.getLastLoginInfo(this).getDevid();
		handler=new WeakRefHandler(this);
	}
	private void setClickListeners() {
		hostNetworkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检测主机网络连接状态
				Message msg = handler.obtainMessage();
				msg.what = 16;
				sendDatatoServer("checkNetWork?devId=" + devId, msg);
			}
		});
		mobileNetworkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检测手机网络
				new MobileNetworkDialog(DetectionNetworkActivity.this).show();
			}
		});
		
	}
	private WeakRefHandler handler;
	/**
	 * Static and holding only a WeakReference, so queued replies do not keep a closed activity
	 * alive; replies arriving after the activity is collected are dropped.
	 */
	private static class WeakRefHandler extends Handler {

		private final WeakReference<DetectionNetworkActivity> mActivity;

		public WeakRefHandler(DetectionNetworkActivity activity) {
			mActivity = new WeakReference<DetectionNetworkActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DetectionNetworkActivity activity = mActivity.get();
			if (activity != null) {
				if(activity.dialog!=null) activity.dialog.dismissDialog();
				if(msg.what == 16){
					try {
						JSONObject obj=new JSONObject(msg.obj.toString());
						obj.optInt("status");
						// The dialog shows the server's msg text whatever the status is; optString
						// yields an empty string when msg is absent.
						String resultMsg=obj.optString("msg");
						HostNetworkDialog dialog=new HostNetworkDialog(activity, resultMsg);
						dialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
	
	
}
