package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Small pop-up menu with up to three actions: refresh, add and cancel. An action whose listener is
 * null is hidden. The listeners close the dialog themselves.
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context, View.OnClickListener refreshListener, View.OnClickListener addListener,
			View.OnClickListener cancelListener) {
		super(context, R.style.dialog2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_popup);
		bind(R.id.btn_popup_refresh, refreshListener);
		bind(R.id.btn_popup_add, addListener);
		bind(R.id.btn_popup_cancel, cancelListener);
	}

	private void bind(int id, View.OnClickListener listener) {
		View view = findViewById(id);
		if (listener == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setOnClickListener(listener);
		}
	}
}
