package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Loading spinner on a transparent background.
 */
public class LoadingDialog2 extends ProgressDialog {

	public LoadingDialog2(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog_transparent);
	}
}
