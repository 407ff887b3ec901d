/*
 * Tells the user about a sign-off with a message and two buttons, exit and log in again, whose
 * actions come from the caller. Constructor values are applied in onCreate. A null or empty
 * message keeps the layout's own text, and a null listener leaves that button without a handler.
 * Nothing here dismisses the dialog, so the listeners decide what happens next.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

public class LogoffDialog extends Dialog {
	
	private Context context;
	private TextView messageView;
	private Button exitButton;
	private Button loginButton;
	
	private String message;
	
	private View.OnClickListener exitListener;
	private View.OnClickListener loginListener;
	
	public LogoffDialog(Context context, String message,
			View.OnClickListener exitListener, 
			View.OnClickListener loginListener) {
		super(context, R.style.dialog2);
		this.context = context;
		this.message = message;
		this.exitListener = exitListener;
		this.loginListener = loginListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_logoff_notifications);
		bindViews();
	}
	
	private void bindViews() {
		messageView = (TextView) findViewById(R.id.tv2);
		exitButton = (Button) findViewById(R.id.btn_exit);
		loginButton = (Button) findViewById(R.id.btn_again_login);
		
		// An empty string counts the same as null here, so callers cannot blank out the default
		// text.
		if (message != null && !message.equals("")) {
			messageView.setText(message);
		}
		if(exitListener != null) {
			exitButton.setOnClickListener(exitListener);
		}
		if (loginListener != null) {
			loginButton.setOnClickListener(loginListener);
		}
	}
}
