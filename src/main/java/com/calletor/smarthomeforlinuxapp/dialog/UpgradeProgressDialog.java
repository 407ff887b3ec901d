/*
 * Shows upgrade progress on a round bar with a message line, and ignores the back key. The views
 * are assigned in onCreate, so updateProgress can only be used after the dialog has been shown. A
 * null msg keeps the previous message while the bar still moves.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.RoundProgressBar;

public class UpgradeProgressDialog extends Dialog {
	
	private RoundProgressBar progressBar;
	private TextView messageView;
	
	public UpgradeProgressDialog(Context context) {
		super(context, R.style.dialog2);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_host_upgreade);
		progressBar = (RoundProgressBar) findViewById(R.id.roundPB);
		messageView = (TextView) findViewById(R.id.tv_update_msg);
		// The message view gets a click listener only if clickListener already holds one when
		// onCreate runs.
		if (clickListener != null) {
			messageView.setOnClickListener(clickListener);
		}
	}
	
	private View.OnClickListener clickListener;
	
	public void updateProgress(int progress, String msg) {
		// Every update is also printed to standard output.
		System.out.println("progress:" + progress + "/msg=" + msg);
		if (msg != null) {
			messageView.setText(msg);
		}
		// The progress value is passed straight to RoundProgressBar, so any range limits are
		// enforced there.
		progressBar.setProgress(progress);
	}
	
	// 升级过程中不响应返回键
	@Override
	public void onBackPressed() {
		return;
	}
}
