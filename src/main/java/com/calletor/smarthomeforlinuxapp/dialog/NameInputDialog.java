/*
 * Dialog that edits a name prefilled from the constructor and hands the text to InputCallback when
 * OK is pressed; cancel just closes it.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;

/**
 * 名称输入对话框，打开时填入原名称。确定时关闭对话框并把输入交给 InputCallback。
 */
public class NameInputDialog extends Dialog {

	private String name;
	private DeviceCallbacks.InputCallback inputCallback;

	public NameInputDialog(Context context, int theme, String name) {
		super(context, theme);
		this.name = name;
	}

	public void setInputCallback(DeviceCallbacks.InputCallback inputCallback) {
		this.inputCallback = inputCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_name_input);
		final EditText nameEdit = (EditText) findViewById(R.id.et_name);
		Button okButton = (Button) findViewById(R.id.btn_ok);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		// With a null name the field keeps the layout's initial content.
		if (name != null) {
			nameEdit.setText(name);
			// Puts the cursor after the prefilled name so typing appends to it.
			nameEdit.setSelection(name.length());
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes before the callback, so the callback may open another dialog.
				dismiss();
				if (inputCallback != null) {
					// The raw text is passed untrimmed and may be empty; nothing is checked here.
					inputCallback.onInput(nameEdit.getText().toString());
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
