/*
 * Confirmation dialog whose icon, title, text and button labels are stored by setters and applied
 * once in onCreate, so they must be set before the dialog is first shown. Both buttons dismiss the
 * dialog before reporting to the DialogCallback: cancel calls onCancel, and OK calls onConfirm
 * with a null argument.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.landalia.global.MyApp;

/**
 * Prompt with an icon, a title, a text and OK / cancel buttons. Either button closes the dialog
 * and tells the callback which one was pressed.
 */
public class PromptDialog extends Dialog {

	private String titleText;
	private String contentText;
	/**
	 * 0 means no icon; onCreate then hides the image view.
	 */
	private int iconRes;
	private String cancelText;
	private String okText;
	private MyApp.DialogCallback callback;

	public PromptDialog(Activity activity) {
		super(activity, R.style.dialog2);
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public void setCallback(MyApp.DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);
		ImageView iconView = (ImageView) findViewById(R.id.iv_prompt_icon);
		TextView titleView = (TextView) findViewById(R.id.tv_prompt_title);
		TextView contentView = (TextView) findViewById(R.id.tv_prompt_content);
		Button cancelButton = (Button) findViewById(R.id.btn_prompt_cancel);
		Button okButton = (Button) findViewById(R.id.btn_prompt_ok);
		if (iconRes != 0) {
			iconView.setImageResource(iconRes);
		} else {
			iconView.setVisibility(View.GONE);
		}
		// The title and text are applied as stored, with no fallback.
		titleView.setText(titleText);
		contentView.setText(contentText);
		// Null labels keep the button texts from the layout.
		if (cancelText != null) {
			cancelButton.setText(cancelText);
		}
		if (okText != null) {
			okButton.setText(okText);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so the callback can show another dialog right away.
				dismiss();
				if (callback != null) {
					callback.onCancel();
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callback != null) {
					// OK carries no data, so the callback receives null.
					callback.onConfirm(null);
				}
			}
		});
	}
}
