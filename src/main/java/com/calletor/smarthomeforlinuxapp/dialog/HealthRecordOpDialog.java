/*
 * Offers two actions on one health record: renaming, which launches an edit screen from the host
 * activity, and deleting, which sends a command and handles the reply on a Handler. The context
 * must be a HealthRecordActivity, because the constructor casts it and the reply handler calls
 * removeRecord on it. The record must be set, usually through create, before either row is tapped.
 * On a reply with status 1, the record is removed from the activity and the dialog closes.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.eleactivity.HealthRecordActivity;
import com.calletor.smarthomeforlinuxapp.model.HealthRecord;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordOpDialog extends BaseDialog implements View.OnClickListener {

	private HealthRecordActivity activity;

	private RelativeLayout nameRow;
	private RelativeLayout deleteRow;

	private HealthRecord record;
	
	private SendDataDialog loadingHelper;
	
	public void setRecord(HealthRecord record) {
		this.record = record;
	}

	public HealthRecordOpDialog(Context context) {
		super(context);
		// The cast throws ClassCastException for any other kind of context.
		activity = (HealthRecordActivity) context;
	}
	
	public static HealthRecordOpDialog create(Context context, HealthRecord record) {
		HealthRecordOpDialog dialog = new HealthRecordOpDialog(context);
		dialog.setRecord(record);
		return dialog;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_record_op);
		
		setCanceledOnTouchOutside(true);
		setTitle(activity.getString(R.string.ele_op_title));
		// loadingHelper is created only here, so the reply handler, which calls isShowing on it,
		// depends on onCreate having run.
		loadingHelper = new SendDataDialog(activity);
		
		bindViews();
	}

	private void bindViews() {
		nameRow = (RelativeLayout) findViewById(R.id.ele_op_name);
		deleteRow = (RelativeLayout) findViewById(R.id.ele_op_del);
		
		nameRow.setOnClickListener(this);
		deleteRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ele_op_name:
			editName();
			break;
		case R.id.ele_op_del:
			deleteRecord();
			break;
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
	 * replies are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// errorMsg starts as the generic error string and is replaced by the reply's msg only
			// when the body parses and msg is not null.
			String errorMsg = activity.getString(R.string.ERROR);
			JSONObject webInfo = null;
			if (msg.obj != null) {
				try {
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					webInfo = jsonobject;
					int status = jsonobject.getInt("status");
					if (!jsonobject.isNull("msg")) {
						errorMsg = jsonobject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			switch (msg.what) {
			case R.string.get_result:
				if (loadingHelper.isShowing()) {
					loadingHelper.dismissDialog();
				}
				// A null or unparsable body shows the fallback message and stops there.
				if (webInfo == null) {
					ToastUtil.show(activity, errorMsg);
					break;
				}
				// A reply missing status or msg ends in the catch block, so no toast appears and
				// the dialog stays open.
				try {
					int status = webInfo.getInt("status");
					String msgStr = webInfo.getString("msg");
					ToastUtil.show(activity, msgStr.trim());
					if (status == 1) {
						activity.removeRecord(record);
						dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	private void deleteRecord() {
		Message msg = handler.obtainMessage();
		// The string resource id get_result doubles as the message code that handleMessage
		// matches.
		msg.what = R.string.get_result;
		// For example, record id 7, timestamp 1500 and devId A1 give
		// delHealtheqpNote?nid=7&Addtime=1500&devId=A1.
		String cmd = String.format("delHealtheqpNote?nid=%d&Addtime=%d&devId=%s", 
				record.getRecordId(), record.getTimestamp(),record.getDevId());
		sendCommand(cmd, msg);
	}

	private void editName() {
		Intent intent = new Intent(activity, EditHealthRecordName.class);
		intent.putExtra("data", record);
		// Request code 1 sends the result to the activity's onActivityResult, not to this dialog.
		activity.startActivityForResult(intent , 1);
	}
}
