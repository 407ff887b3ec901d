/*
 * Shows the host's model, version, home id and device id, which it requests with "getHostInfo" as
 * soon as the views are set up. The two buttons send "feedHostInfo" or "uploadLog" and use the
 * clicked view's id as the message code. Their replies therefore fall to the handler's default
 * branch, which only shows a toast with the reply text.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import org.json.JSONObject;

public class UploadHostInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView modelText;
	private TextView versionText;
	private TextView homeIdText;
	private TextView devIdText;
	private Button uploadInfoButton;
	private Button uploadLogButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.activity_uploadinfo);
		this.initViews();
	}

	private void initViews() {
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
				.setTitles(getString(R.string.back), getString(R.string.host_info));
		modelText = (TextView)findViewById(R.id.tvType);
		versionText = (TextView)findViewById(R.id.tvVersion);
		homeIdText = (TextView)findViewById(R.id.tvHomeid);
		devIdText = (TextView)findViewById(R.id.tvDevid);
		uploadInfoButton = (Button)findViewById(R.id.upload_info);
		uploadLogButton = (Button)findViewById(R.id.upload_log);
		uploadInfoButton.setOnClickListener(this);
		uploadLogButton.setOnClickListener(this);
		
		// The reply is routed to the R.string.get_result case in responseHandler, which fills the
		// four text views.
		Message msg = responseHandler.obtainMessage();
		msg.what = R.string.get_result;
		sendDatatoServer("getHostInfo", msg);
	}

	@Override
	public void onClick(View v) {
		Message msg = responseHandler.obtainMessage();
		// Using the view id as the code keeps button replies out of the get_result case.
		msg.what = v.getId();
		switch (v.getId()) {
			case R.id.upload_info:
				sendDatatoServer("feedHostInfo", msg);
				break;
			case R.id.upload_log:
				sendDatatoServer("uploadLog", msg);
				break;
		}
	}

	private Handler responseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismissDialog();
			JSONObject jsonObject = null;
			String message = null;
			try {
				// Failures are caught, which leaves jsonObject or message null. The status is
				// read, but it does not affect any branch.
				jsonObject = new JSONObject(msg.obj.toString());
				jsonObject.getInt("status");
				message = jsonObject.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			switch(msg.what){
				case R.string.get_result:
					try {
						// The host info is the first element of the "data" array. If the reply
						// could not be parsed or lacks these keys, the exception is caught and the
						// fields keep their layout values.
						JSONObject dataObj = jsonObject.getJSONArray("data").getJSONObject(0);
						if(dataObj != null){
							modelText.setText(dataObj.getString("model"));
							versionText.setText(dataObj.getString("version"));
							homeIdText.setText(dataObj.getString("homeId"));
							devIdText.setText(dataObj.getString("devId"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					ToastUtil.showToast(UploadHostInfoActivity.this, message);
					break;
			}
		}
	};
}
