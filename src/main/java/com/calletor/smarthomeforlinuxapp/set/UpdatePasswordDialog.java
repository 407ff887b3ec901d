/*
 * Collects an old and a new password, URL-encodes both into a "telModifyPsw" query command and
 * passes it with a message to the inherited sendCommand. When that message is handled with what
 * 1001, the inherited resultMessage is shown as a toast, and the dialog closes only when the
 * inherited resultCode is 1. The layout must be set in onCreate before the save button can start
 * this flow.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.BaseDialog;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Update remote password
 * 
 */
public class UpdatePasswordDialog extends BaseDialog implements
		View.OnClickListener {

	private SendDataDialog loadingDialog;

	private EditText oldPwdInput;
	private EditText newPwdInput;
	private Button saveButton;
	private Context context;

	/**
	 * The message reads resultMessage and resultCode when it is delivered, not when it is sent, so
	 * they must already hold the reply by then.
	 */
	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				ToastUtil.showText(context, resultMessage);
				// Any code other than 1 leaves the dialog open with its inputs, so the user can
				// correct them and save again.
				if (resultCode == 1) {
					dismiss();
				}
				break;

			default:
				break;
			}
		}

	};

	public UpdatePasswordDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(this.context.getString(R.string.host_remote_updatepwd));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_offhome_updatepwd);
		loadingDialog = new SendDataDialog(context);
		oldPwdInput = (EditText) findViewById(R.id.edOPwd);
		newPwdInput = (EditText) findViewById(R.id.edNPwd);
		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btnSave:
			updatePassword();
			break;
		}
	}

	private void updatePassword() {
		String oldPwd = oldPwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();
		// Only fully empty inputs stop here; a password of spaces still goes out.
		if (oldPwd.equals("") || newPwd.equals("")) {
			return;
		}
		// obtainMessage binds the message to this handler, and what 1001 is the case the handler
		// acts on.
		Message msg = handler.obtainMessage();
		msg.what = 1001;
		sendCommand(
				String.format("telModifyPsw?oldPsw=%s&psw=%s",
						encodeParam(oldPwd), encodeParam(newPwd)), msg);
	}

	/**
	 * Encoding keeps characters such as "&" or "=" in a password from splitting the query, so
	 * "a&b" is sent as "a%26b". UTF-8 is a charset every Java runtime must support, which makes
	 * the catch an unchecked wrap.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
