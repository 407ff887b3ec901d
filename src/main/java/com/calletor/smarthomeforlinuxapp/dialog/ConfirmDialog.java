/*
 * The setters only store values in fields, and onCreate applies them when the dialog is first
 * shown, so they must be called before the first show(). A null title or button text keeps the
 * layout's own text. A null message falls back to a string resource.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 确认对话框。给了确定监听时，确定按钮只调用它（由监听自己关闭对话框）；没有时确定按钮关闭对话框并回调
 * VerifyCallback.onResult(true)。取消按钮关闭对话框并回调 onResult(false)。
 */
public class ConfirmDialog extends Dialog {

	/**
	 * When set, this replaces the default OK handling entirely, including the verifyCallback
	 * report.
	 */
	private View.OnClickListener positiveListener;
	private VerifyCallback verifyCallback;
	private CharSequence titleText;
	private String messageText;
	private String positiveText;
	private String negativeText;

	public ConfirmDialog(Context context) {
		// With no positive listener, OK dismisses the dialog and reports true.
		this(context, null);
	}

	public ConfirmDialog(Context context, View.OnClickListener positiveListener) {
		super(context, R.style.dialog2);
		// Asked for here, before any content: the callers set the content view before show().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.positiveListener = positiveListener;
	}

	@Override
	public void setTitle(CharSequence title) {
		this.titleText = title;
	}

	public void setMessage(String message) {
		this.messageText = message;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setVerifyCallback(VerifyCallback verifyCallback) {
		this.verifyCallback = verifyCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_again_connect_network_layout);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TextView messageView = (TextView) findViewById(R.id.tv_message);
		Button positiveButton = (Button) findViewById(R.id.btn_positive);
		Button negativeButton = (Button) findViewById(R.id.btn_negative);
		if (titleText != null) {
			titleView.setText(titleText);
		}
		messageView.setText(messageText != null ? messageText : getContext().getString(R.string.confirm_control_failed_device));
		if (positiveText != null) {
			positiveButton.setText(positiveText);
		}
		if (negativeText != null) {
			negativeButton.setText(negativeText);
		}
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.onClick(v);
					// Returning here skips both the dismiss and verifyCallback.
					return;
				}
				dismiss();
				if (verifyCallback != null) {
					verifyCallback.onResult(true);
				}
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel always reports false, whichever listener was given.
				dismiss();
				if (verifyCallback != null) {
					verifyCallback.onResult(false);
				}
			}
		});
	}

	public interface VerifyCallback {
		void onResult(boolean status);
	}
}
