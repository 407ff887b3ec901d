/*
 * Edits the name of a health record. onCreate wires the title bar's save button to a length check,
 * reads the starting name from the "name" extra and prefills the editor. The editor's text watcher
 * rejects invalid characters as they are typed. Saving sends updateHealtheqpNote to the server.
 * The handler toasts the reply and, when the status is 1, stores the name in the record and
 * returns it with RESULT_OK under the "data" extra.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.HealthRecord;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditHealthRecordName extends BaseActivity {

	private EditText nameEdit;
	private HealthRecord record;
	private String initialName;
	private EditHealthRecordName activity;
	
	private SendDataDialog loadingDialog;

	private void readIntentName() {
		Intent intent = getIntent();
		if (intent != null) {
			initialName = intent.getStringExtra("name");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addele_name_activity);
		loadingDialog = new SendDataDialog(this);
		
		activity = this;
		record = (HealthRecord) activity.getIntent().getSerializableExtra("data");
		showNameDialog();
		// readIntentName must run before findView, because findView prefills the editor from
		// initialName.
		readIntentName();
		findView();
	}

	public void findView() {
		this.nameEdit = ((EditText) findViewById(R.id.ele_name_edtTxt));
		
		this.nameEdit.addTextChangedListener(new TextWatcher() {
			String tmp = "";
			String digits = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the text grows and the whole string is no longer a run of CJK characters,
				// ASCII letters or digits, the previous text is restored and the cursor moves to
				// the end. For example, typing a space after "ab" gives "ab ", which fails the
				// pattern and reverts to "ab". Edits that do not lengthen the text are never
				// reverted.
				digits = s.toString();
				String regEx = "([\u4e00-\u9fa5\uf900-\ufa2d]|[a-zA-Z0-9])+";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(s.toString());
				// 禁止使用输入法输入带空格的英文
				if (tmp.length() < digits.length() && !m.matches()) {
					// 当前输入的不是合法字符丢回去
					nameEdit.setText(tmp);
					
					Selection.setSelection(nameEdit.getText(), nameEdit.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 截取当前输入的内容
				tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		if (this.initialName != null) {
			this.nameEdit.setText(this.initialName);
		}

	}

	
	/**
	 * The handler calls this on status 1. An empty name leaves the activity open and the result
	 * unchanged.
	 */
	public void saveName() {
		Intent intent = new Intent();
		String newName = this.nameEdit.getText().toString();
		if ((newName != null)
				&& (!newName.equals("")))
		{
			this.record.setUser(newName);
			intent.putExtra("data", this.record);
			setResult(-1, intent);
			finish();
		}
	}
	
	private void updateRecordName(String newName) {
		//发送记录名更新命令
		Message msg = handler.obtainMessage();
		// The string resource id doubles as the message code that the handler's case matches.
		msg.what = R.string.get_result;
		try {
			// The name is URL-encoded as UTF-8. The record id and timestamp go through %d, so they
			// must be integral values. An exception while building or sending the request is only
			// printed.
			String sendMsg = String.format("updateHealtheqpNote?nid=%d&Addtime=%d&Name=%s&devId=%s", record.getRecordId(), record.getTimestamp(), URLEncoder.encode(newName, "utf-8"), record.getDevId());
			sendDatatoServer(sendMsg, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// These defaults stand when msg.obj is null or unparsable: status -4 never matches 1,
			// and the toast shows the ERROR string. A "msg" field that is present but null also
			// keeps the ERROR string.
			int returnStatus = -4;
			String info = activity.getString(R.string.ERROR);
			JSONObject jO = null;
			if(msg.obj != null){
				String JsonValue = msg.obj.toString();
				try {
					jO = new JSONObject(JsonValue);
					returnStatus = jO.getInt("status");
					if(!jO.isNull("msg")) info = jO.getString("msg");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			switch (msg.what) {
			case R.string.get_result:
				if(loadingDialog.isShowing())loadingDialog.dismissDialog();
				ToastUtil.showToast(activity, info.trim());
				//服务器成功修改，保存名字
				if(returnStatus == 1){
					saveName();
				}
				break;
			}
		}
	};
	
	public View.OnClickListener createConfirmListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				String newNameStr = EditHealthRecordName.this.nameEdit
						.getText().toString();
				if (newNameStr == null) {
					newNameStr = "";
				}
				//名字长度必须在1到20之间
				if (newNameStr.length() < 1 || newNameStr.length() > 20) {
					ToastUtil.showToast(
							EditHealthRecordName.this,
							EditHealthRecordName.this
									.getString(R.string.ele_add_name_length));
				} else {
					updateRecordName(newNameStr);
				}
			}
		};
	}
	
	public void showNameDialog() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleText(getString(R.string.ele_add_lbl_name));
		titleBar.setSaveClickListener(createConfirmListener());
	}
	
}
