/*
 * A ProgressDialog that picks one of three layouts in onCreate. The transparent layout wins
 * whenever transparent is true. Otherwise the camera layout is used when style is exactly
 * "camera", and the default layout in every other case.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;

public class LoadingDialog extends ProgressDialog {
	
	private Context context;
	private boolean transparent = false;
	private String style = "";
	
	public LoadingDialog(Context context,int theme) {
		super(context, theme);
		this.context = context;
		this.style = "";
	}
	
	public LoadingDialog(Context context,int theme,boolean transparent,String style) {
		super(context, theme);
		this.transparent = transparent;
		this.context = context;
		this.style = style;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(transparent) {
			setContentView(R.layout.loading_dialog_transparent);
		}else {
			// The comparison is exact and case-sensitive, so "Camera" falls through to the default
			// layout.
			if(style.equals("camera")) {
				setContentView(R.layout.loading_dialog_new_camera);
			}else {
				setContentView(R.layout.loading_dialog_new);
			}
		}
	}
}
