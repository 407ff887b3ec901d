/*
 * Shows three buttons whose click listeners come from the caller and are attached as given in
 * onCreate. The dialog adds no behaviour of its own, so closing it after a choice is up to those
 * listeners.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;

public class MusicFunctionDialog extends Dialog {
	
	/**
	 * These package-private fields hold the listeners until onCreate attaches them. Replacing a
	 * field after that does not change the button.
	 */
	View.OnClickListener addListener;
	View.OnClickListener clearListener;
	View.OnClickListener deleteAllListener;
	
	public MusicFunctionDialog(Context context, 
				View.OnClickListener addListener,
				View.OnClickListener clearListener, 
				View.OnClickListener deleteAllListener) {
		super(context, R.style.dialog);
		this.addListener = addListener;
		this.clearListener = clearListener;
		this.deleteAllListener = deleteAllListener;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_music_function);
		findViewById(R.id.btn_floor_add).setOnClickListener(addListener);
		findViewById(R.id.btn_floor_onekeyclear).setOnClickListener(clearListener);
		findViewById(R.id.btn_floor_delall).setOnClickListener(deleteAllListener);
	}

}
