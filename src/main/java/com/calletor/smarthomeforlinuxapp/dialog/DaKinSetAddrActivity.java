/*
 * Sends a new bus address for one panel to the host and reports the reply. The save button builds
 * a daikinSetAddr query from the intent's ids and the typed address, and resultHandler shows the
 * reply text as a toast and closes the screen only when the reply's status is 1.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the bus address of a Daikin air conditioner panel. Started with the panel's node id
 * ("nid") and host id ("devId"); a successful reply closes the screen.
 */
public class DaKinSetAddrActivity extends BaseActivity {

	private int nodeId;
	private String devId;
	private EditText addrEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daikin_set_addr);
		// Without the "nid" extra the id is 0, and it is still sent.
		nodeId = getIntent().getIntExtra("nid", 0);
		devId = getIntent().getStringExtra("devId");
		addrEdit = (EditText) findViewById(R.id.et_daikin_addr);
		findViewById(R.id.btn_daikin_addr_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addr = addrEdit.getText().toString().trim();
				// Blank or all-space input sends nothing and gives no feedback.
				if (TextUtils.isEmpty(addr)) {
					return;
				}
				sendDatatoServer(String.format("daikinSetAddr?nid=%d&addr=%s&devId=%s", nodeId, addr, devId),
						resultHandler.obtainMessage(1));
			}
		});
		findViewById(R.id.btn_daikin_addr_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These defaults stand when the reply is missing or is not JSON: status 0 keeps the
			// screen open, and the generic error text is shown.
			int status = 0;
			String text = getString(R.string.ERROR);
			if (msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					status = json.optInt("status");
					// A reply such as {"status":1} with no msg keeps the error text but still
					// closes the screen.
					text = json.optString("msg", text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			ToastUtil.showToast(DaKinSetAddrActivity.this, text);
			if (status == 1) {
				finish();
			}
		}
	};
}
