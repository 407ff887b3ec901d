/*
 * Text-input dialog that uses a password field unless told otherwise. The chained setters only
 * store values, and onCreate reads them once when the dialog is first shown, so they must be
 * called before show. OK closes the dialog and passes the typed text to InputCallback; cancel,
 * unless hidden, just closes it.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;

/**
 * 输入对话框（默认为密码输入）。确定后关闭对话框，把输入的文字交给 InputCallback。
 */
public class PasswordDialog extends Dialog {

	private String titleText;
	private String messageText;
	private String hintText;
	/**
	 * Both default to true, so a plain new PasswordDialog(context) masks the input and offers
	 * cancel.
	 */
	private boolean passwordMode = true;
	private boolean showCancel = true;
	private DeviceCallbacks.InputCallback inputCallback;

	public PasswordDialog(Context context) {
		super(context, R.style.dialog2);
	}

	public PasswordDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	public PasswordDialog setMessageText(String messageText) {
		this.messageText = messageText;
		return this;
	}

	public PasswordDialog setHintText(String hintText) {
		this.hintText = hintText;
		return this;
	}

	/**
	 * @param passwordMode true 时输入内容以密码方式显示
	 */
	public PasswordDialog setPasswordMode(boolean passwordMode) {
		this.passwordMode = passwordMode;
		return this;
	}

	/**
	 * @param showCancel false hides the cancel button
	 */
	public PasswordDialog setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
		return this;
	}

	public PasswordDialog setInputCallback(DeviceCallbacks.InputCallback inputCallback) {
		this.inputCallback = inputCallback;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set; the layout supplies its own title view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_password);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TextView messageView = (TextView) findViewById(R.id.tv_message);
		final EditText inputEdit = (EditText) findViewById(R.id.et_input);
		Button okButton = (Button) findViewById(R.id.btn_ok);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		// A null title falls back to the input_password string.
		titleView.setText(titleText != null ? titleText : getContext().getString(R.string.input_password));
		if (messageText != null) {
			messageView.setText(messageText);
		} else {
			// Without a message the view is removed from the layout rather than left blank.
			messageView.setVisibility(View.GONE);
		}
		if (hintText != null) {
			inputEdit.setHint(hintText);
		}
		if (passwordMode) {
			// The password variation masks the characters; plain TYPE_CLASS_TEXT shows them.
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (inputCallback != null) {
					// The text is passed as typed: untrimmed and possibly empty.
					inputCallback.onInput(inputEdit.getText().toString());
				}
			}
		});
		// With cancel hidden, OK is the only button in the dialog.
		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
