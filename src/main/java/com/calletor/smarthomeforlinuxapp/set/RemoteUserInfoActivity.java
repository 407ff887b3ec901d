/*
 * Settings screen with four rows: change password, fetch the user info and then edit the email,
 * and ForgetPwdDialog in mode 1 or 2. A touch listener turns a row white while it is pressed.
 * requestUserInfo sends telGetUserInfo tagged with R.string.get_result as the message code. The
 * handler reads the email from the reply and opens UpdateEmailDialog with it.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ForgetPwdDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class RemoteUserInfoActivity  extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_set_host_remoteuser);
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.help_function),
				getString(R.string.host_remote_loginuser));
		initViews();
	}

	protected void initViews(){
		LinearLayout layout1=(LinearLayout) findViewById(R.id.layout1);
		LinearLayout layout2=(LinearLayout) findViewById(R.id.layout2);
		LinearLayout layout3=(LinearLayout) findViewById(R.id.layout3);
		LinearLayout layout4=(LinearLayout) findViewById(R.id.layout4);
		ArrayList<LinearLayout> list=new ArrayList<LinearLayout>();
		list.add(layout1);
		list.add(layout2);
		list.add(layout3);
		list.add(layout4);
		for (int i=0;i<list.size();i++){
			list.get(i).setOnClickListener(this);
			// The background is white on ACTION_DOWN and transparent again on up, cancel or
			// outside.
			list.get(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
						case MotionEvent.ACTION_DOWN:{
							v.setBackgroundColor(Color.parseColor("#ffffff"));
						}
						break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:{
							v.setBackgroundColor(Color.alpha(0));
						}
						break;
					}
					// Returning false lets the click still reach onClick.
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.layout1:{
				new UpdatePasswordDialog(this).show();
			}
				break;
			case R.id.layout2:{
				requestUserInfo();
			}
				break;
			case R.id.layout3:{
				new ForgetPwdDialog(this,1).show();
			}
				break;
			case R.id.layout4:{
				new ForgetPwdDialog(this,2).show();
			}
				break;
		}
	}

	private Handler handler = new SafeHandler2() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply closes the dialog before the code is checked.
			dialog.dismissDialog();

			switch (msg.what) {

				case R.string.get_result:

					if (status == 1) {
						// If the email field is missing, the dialog still opens with an empty
						// string.
						String eamil="";
						try {
							eamil=response.getJSONObject("data").getString("email");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new UpdateEmailDialog(RemoteUserInfoActivity.this,eamil).show();
					}

					break;

			}
		}
	};

	private void requestUserInfo() {
		Message msg = handler.obtainMessage();
		// The string resource id serves as the message code that the handler switches on.
		msg.what = R.string.get_result;
		dialog.showDialog();
		// If no reply arrives within 5 seconds, the dialog is closed, and the request is not
		// cancelled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
			}
		}, 5 * 1000);
		sendDatatoServer("telGetUserInfo", msg);
	}

}
