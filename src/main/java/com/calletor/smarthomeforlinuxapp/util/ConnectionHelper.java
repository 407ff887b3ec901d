/*
 * Gates outgoing SDK messages on the app's login state, and offers a login prompt dialog that
 * opens a host list screen. A single shared instance takes the SDK client from the application
 * when it is first created. The static context is replaced on every getInstance call and is used
 * for the dialog, its strings and the activity launch. initLoginPrompt must run before
 * showLoginPrompt, and the context must be an Activity because showLoginPrompt casts it.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.CloudHostListActivity;
import com.calletor.smarthomeforlinuxapp.activity.LocalHostListActivity;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.norratra.sdk.login.BundleDispatcher;
import com.norratra.sdk.login.LoginSession;

import java.util.HashMap;

public class ConnectionHelper {

	private static ConnectionHelper instance;
	private BundleDispatcher connection;
	private static Context context;
	private ConfirmDialog2 loginPrompt;

	private HashMap<String, Object> messageParams;

	/**
	 * Each call swaps in the caller's context even when the instance already exists, so later
	 * dialogs and launches use the most recent caller.
	 */
	public static ConnectionHelper getInstance(Context context) {
		ConnectionHelper.context = context;
		if (instance == null) {
			instance = new ConnectionHelper();
		}
		return instance;
	}

	private ConnectionHelper() {
		init();
	}

	private void init() {
		connection = SysApplication.getInstance().sdkClient;
		messageParams = new HashMap<String, Object>();
	}

	/**
	 * With pendingRequests at zero the message is not sent and the login prompt is shown instead.
	 * Otherwise it is sent only when no login is in progress and the network type is not 0, and it
	 * is dropped silently in either of those cases.
	 */
	public void sendMessage(String protocol, Message msg) {
		System.out.println("send...");

		if (SysApplication.pendingRequests == 0) {
			showLoginPrompt();
		} else {
			if (!LoginSession.loginInProgress) {
				if (NetworkHelper.getNetworkType(SysApplication.getInstance()) != 0) {
					if (messageParams == null) {
						messageParams = new HashMap<String, Object>();
					}
					// One map is reused across calls, so each send overwrites the previous "msg"
					// entry rather than adding one.
					messageParams.put("msg", msg);
					connection.send(protocol, messageParams, null);
				}
			}
		}
	}
	
	public void initLoginPrompt() {
		loginPrompt = new ConfirmDialog2(context).builder()
                .setMsg(context.getString(R.string.login_prompt))
                .setNegativeButton(context.getString(R.string.connect_later), null)
                .setPositiveButton(context.getString(R.string.connect_now),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	openHostList();
                            }
                        });
	}
	
	public void showLoginPrompt() {
		if (!((Activity)context).isFinishing()) {
			loginPrompt.show();
		}
	}

	
	public void hideLoginPrompt() {
		if (loginPrompt != null && loginPrompt.isShowing()) {
			loginPrompt.dismiss();
		}
	}

	private void openHostList() {
    	int type = AppPrefs.getLastLoginInfo(context).getLoginType();
    	
    	Intent i = new Intent();
        // Login type 1 opens the local host list; every other value opens the cloud host list.
        if (type == 1) {
    		i.setClass(context, LocalHostListActivity.class);
    		
    	}
    	else {
    		i.setClass(context, CloudHostListActivity.class);
    	}
        
        context.startActivity(i);
	}
}
