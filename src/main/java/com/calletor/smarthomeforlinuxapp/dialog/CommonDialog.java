/*
 * A confirm-style dialog configured through setters before it is shown. Title, message, button
 * labels and listeners are kept in fields and only written to the views when onCreate runs
 * bindViews. The fields are read once, so setters called after that point do not change what is
 * displayed. The cancel button closes the dialog unless a cancel listener was given, in which case
 * that listener replaces the close.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

public class CommonDialog extends Dialog {

	private String messageText;
	private View.OnClickListener saveListener;
	private View.OnClickListener cancelListener;
	private String saveText;
	private String cancelText;
	/**
	 * These are public so callers can reach the layout and buttons directly, but they stay null
	 * until onCreate has run.
	 */
	public LinearLayout operateLayout;
	public Button cancelButton, saveButton;
	private String titleText;

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setMessage(String message) {
		this.messageText = message;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setSaveText(String saveText) {
		this.saveText = saveText;
	}

	public void setSaveListener(View.OnClickListener saveListener) {
		this.saveListener = saveListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog);
		bindViews();
	}

	protected void bindViews() {
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView msgView = (TextView) findViewById(R.id.msg);
		// A null title or message shows as empty text.
		titleView.setText(titleText);
		msgView.setText(messageText);
		saveButton = (Button) findViewById(R.id.saveButton);
		cancelButton = (Button) findViewById(R.id.cancleButton);
		operateLayout = (LinearLayout) findViewById(R.id.operateLayout);
		
		saveButton.setText(saveText);
		saveButton.setOnClickListener(saveListener);

		// Without a cancel label, the button keeps the text set in the layout.
		if (cancelText != null) {
			cancelButton.setText(cancelText);
		}
		
		// This default handler only dismisses. The block below replaces it when cancelListener is
		// set, so that listener must call dismiss itself if the dialog should close.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		if (cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}
}
