package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Error notice with one button, whose action comes from the caller. messageText exists once the
 * dialog has been shown, so a later error can replace the text.
 */
public class ErrorDialog extends Dialog {

	public TextView messageText;
	private String message;
	private View.OnClickListener buttonListener;

	public ErrorDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	public void setOnButtonClickListener(View.OnClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_error);
		messageText = (TextView) findViewById(R.id.tv_error_message);
		Button okButton = (Button) findViewById(R.id.btn_error_ok);
		messageText.setText(message);
		okButton.setOnClickListener(buttonListener);
	}
}
