/*
 * Name editor that opens prefilled with the current name and reports a confirmed name through
 * OnNameConfirmListener. It uses the same dialog_name_input layout as NameInputDialog, but it
 * trims the input and refuses an empty result.
 */
package com.calletor.smarthomeforlinuxapp.dialog.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Edits a name, starting from the current one. OK with a non-empty name closes the dialog and
 * reports the trimmed name.
 */
public class NameEditDialog extends Dialog {

	private String name;
	private OnNameConfirmListener nameConfirmListener;

	public NameEditDialog(Context context, String name) {
		super(context, R.style.dialog2);
		this.name = name;
	}

	public void setOnNameConfirmListener(OnNameConfirmListener nameConfirmListener) {
		this.nameConfirmListener = nameConfirmListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_name_input);
		final EditText nameEdit = (EditText) findViewById(R.id.et_name);
		if (name != null) {
			nameEdit.setText(name);
			// Puts the cursor after the prefilled name.
			nameEdit.setSelection(name.length());
		}
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = nameEdit.getText().toString().trim();
				// Blank input, including input of only spaces, keeps the dialog open and reports
				// nothing.
				if (TextUtils.isEmpty(input)) {
					return;
				}
				dismiss();
				if (nameConfirmListener != null) {
					// Receives the trimmed name, so "  Kitchen " arrives as "Kitchen". The dialog
					// is already closed by then.
					nameConfirmListener.onNameConfirm(input);
				}
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface OnNameConfirmListener {
		void onNameConfirm(String name);
	}
}
