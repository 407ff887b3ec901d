/*
 * Adds or changes a numeric address (0 to 127) by sending a request to the server, and closes once
 * the reply reports success. readIntentData picks the mode: an "addr" extra other than -1 means
 * edit, which prefills the box. On save the text is checked, then addAddress or modifyAddress
 * builds the request path and tags the message 1056 or 1069. resultHandler then branches on that
 * tag.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import org.json.JSONObject;

public class AddVrvAircondActivity extends BaseActivity {
	private EditText addressEdit;
	private int rid, nid, oldAddr, eid;// isEdit为true 表示修改地址，oldAddr存储修改前的地址信息，否则为新增地址
	private String devId;
	/**
	 * Outer-activity reference, used as the Context for toasts from the anonymous listener and
	 * handler.
	 */
	private AddVrvAircondActivity activity;
	private boolean isEdit = false;

	/** 确定按钮 **/
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String newAddressStr = addressEdit.getText().toString().trim();
			// Input that is empty after trimming is ignored with no message.
			if (null == newAddressStr || TextUtils.isEmpty(newAddressStr))
				return;
			// More than three characters are rejected here. "128" and "-1" pass this check and are
			// caught by the range check below.
			if (newAddressStr.length() > 3) {
				ToastUtil.show(activity, getResources().getString(
						R.string.vrv_address_scrope_alert));
			} else {
				int newAddress = Integer.valueOf(newAddressStr);

				if ((newAddress > 127) || (newAddress < 0)) {
					ToastUtil.show(activity, getResources().getString(
							R.string.vrv_address_scrope_alert));
				} else {
					if (isEdit) {
						// In edit mode, saving an unchanged address sends nothing and leaves the
						// screen open.
						if (oldAddr != newAddress)
							modifyAddress(newAddress);
					} else {
						addAddress(newAddress);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setLayout(this, R.layout.activity_addvrvaircond);
		activity = this;
		showAddDialog();
		readIntentData();
		initView();

	}

	public void showAddDialog() {
		TitleBar titlebar = new TitleBar(this);
		titlebar.setSaveClickListener(confirmClickListener);
		titlebar.setTitleText(getString(R.string.vrv_add));
	}

	/** 初始化ui **/
	private void initView() {
		addressEdit = (EditText) findViewById(R.id.et_add_vrvaircond);
		if (isEdit)
			addressEdit.setText(String.valueOf(oldAddr));
	}

	private void readIntentData() {
		Intent intent = getIntent();
		rid = intent.getIntExtra("rid", -1);
		nid = intent.getIntExtra("nid", -1);

		oldAddr = intent.getIntExtra("addr", -1);
		eid = intent.getIntExtra("eid", -1);
		nid = intent.getIntExtra("nid", -1);
		devId = intent.getStringExtra("devId");
		// -1 is the default when "addr" is absent, so it marks add mode. The range check never
		// lets -1 be saved as a real address.
		if (oldAddr != -1)
			isEdit = true;
		else
			isEdit = false;
		Log.i("getIntentData==", "oldAddr/eid/nid==" + oldAddr + "/" + eid
				+ "/" + nid + "/isEdit=" + isEdit);
	}
	
	private void modifyAddress(int newAddress) {
		// The message is taken from resultHandler so that its what tag identifies the request when
		// the reply is handled.
		Message msg = resultHandler.obtainMessage();
		msg.what = 1069;
		// devId is formatted with %s, so a missing extra appears in the path as the text null.
		String url = String.format("modVRVairInfo?eid=%d&nid=%d&addr=%d&devId=%s",
				eid, nid, newAddress, devId);
		sendDatatoServer(url, msg);
	}

	private void addAddress(int newAddress) {
		Message msg = resultHandler.obtainMessage();
		msg.what = 1056;
		String url = String.format("addVRVairInfo?nid=%d&rid=%d&addr=%d&devId=%s",
				nid, rid, newAddress, devId);
		sendDatatoServer(url, msg);
	}

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int code = -1;
			String message = null;
			try {
				// The reply is read from msg.obj as JSON with an int "status" and an optional
				// "msg". If reading fails, code stays -1 and message stays null, so the failure
				// branch runs.
				JSONObject jsonObj = new JSONObject(msg.obj.toString());
				code = jsonObj.getInt("status");
				if (!jsonObj.isNull("msg")) {
					message = jsonObj.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 1069: // 修改地址
				if (dialog != null) {
					dialog.dismissDialog();
				}
				// Only status 1 closes the screen. Any other status shows the server's message and
				// keeps the input for another try.
				if (code == 1) {
					finish();
				} else {
					ToastUtil.show(activity, message);
				}
				break;
			case 1056: // 新增地址
				dialog.dismissDialog();
				if (code == 1) {
					finish();
				} else {
					ToastUtil.show(activity, message);
				}
				break;
			default:
				break;
			}
		}
	};

}
