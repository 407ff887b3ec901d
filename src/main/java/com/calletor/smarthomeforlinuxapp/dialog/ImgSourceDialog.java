package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Asks where a picture comes from: the camera or the gallery. The caller sets the content view
 * (dialog_choose_imgsource_layout); the two listeners are bound when the dialog starts, and cancel
 * closes it.
 */
public class ImgSourceDialog extends Dialog {

	private View.OnClickListener cameraListener;
	private View.OnClickListener galleryListener;

	public ImgSourceDialog(Context context, int theme, View.OnClickListener cameraListener,
			View.OnClickListener galleryListener) {
		super(context, theme);
		this.cameraListener = cameraListener;
		this.galleryListener = galleryListener;
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViewById(R.id.btn_take_photo).setOnClickListener(cameraListener);
		findViewById(R.id.btn_pick_photo).setOnClickListener(galleryListener);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
