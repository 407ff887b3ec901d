/*
 * Offers edit, lock toggle and delete actions for one user shown by UserManagerActivity. setUser
 * must be called before onCreate runs because onCreate reads the user's lock flag. setListener
 * must be called before a successful command reply, because the reply handler calls onRefresh.
 * Edit, and delete on newer servers, start activities for a result on the host activity. Lock
 * toggling, and delete on older servers, send commands whose replies go to resultHandler. That
 * handler closes the spinner, shows the message and, on resultCode 1, dismisses this dialog and
 * asks the listener to refresh.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.set.DeleteUserActivity;
import com.calletor.smarthomeforlinuxapp.set.UserAddActivity;
import com.calletor.smarthomeforlinuxapp.set.UserManagerActivity;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

/**
 * The Class UserOpDialog.
 */
public class UserOpDialog extends BaseDialog implements View.OnClickListener {

	/** The edit layout. */
	private RelativeLayout editLayout;

	/** The delete layout. */
	private RelativeLayout deleteLayout;

	/** The lock layout. */
	private RelativeLayout lockLayout;

	/** The progress dialog. */
	private SendDataDialog progressDialog;

	/** The listener. */
	private RefreshCallback listener;

	/** The activity. */
	private UserManagerActivity activity;

	/** The user. */
	private UserModel user;

	/** The dialog. */
	private UserOpDialog dialog;

	/**
	 * Sets the user.
	 *
	 * @param user the new user
	 */
	public void setUser(UserModel user) {
		this.user = user;
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener the new listener
	 */
	public void setListener(RefreshCallback listener) {
		this.listener = listener;
	}

	/**
	 * Instantiates a new user op dialog.
	 *
	 * @param activity the activity
	 */
	public UserOpDialog(Context activity) {
		super(activity, R.style.userOPDialog);
		// The context must be a UserManagerActivity; any other type throws ClassCastException.
		this.activity = (UserManagerActivity) activity;
		// This keeps a reference to the dialog that the anonymous handler uses to dismiss it.
		this.dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_user_op);

		setTitle(R.string.user_op);

		progressDialog = new SendDataDialog(activity);

		editLayout = (RelativeLayout) findViewById(R.id.user_op_edit);
		lockLayout = (RelativeLayout) findViewById(R.id.user_op_lock);
		deleteLayout = (RelativeLayout) findViewById(R.id.user_op_del);

		editLayout.setOnClickListener(this);
		lockLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);

		// An errorCode of 2 hides editing and 1 shows it; any other value leaves the layout's
		// default visibility.
		if (SysApplication.errorCode == 2) {
			editLayout.setVisibility(View.GONE);
		} else if (SysApplication.errorCode == 1) {
			editLayout.setVisibility(View.VISIBLE);
		}

		// A locked user (1) is labelled with the unlock action, and any other value with the lock
		// action.
		if (user.getLock() == 1) {
			((TextView) lockLayout.findViewById(R.id.tvIsLock)).setText(R.string.user_state_unlock);
		} else {
			((TextView) lockLayout.findViewById(R.id.tvIsLock)).setText(R.string.user_state_lock);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {

		case R.id.user_op_edit:
			intent = new Intent(activity, UserAddActivity.class);
			intent.putExtra("userModel", user);
			// The kind 1002 and request code 1004 are read by UserAddActivity and the host's
			// result handling.
			intent.putExtra("kindType", 1002);
			activity.startActivityForResult(intent, 1004);
			break;
		case R.id.user_op_del:
			// The dialog is closed before deleting, so the handler's later dismiss acts on an
			// already hidden dialog.
			dismiss();
			deleteUser();
			break;
		case R.id.user_op_lock:
			toggleLock();
			break;
		}

	}

	/** The result handler. */
	private Handler resultHandler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismissDialog();
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(activity, resultMsg);
				// resultCode 1 counts as success. On any other code, only the message is shown and
				// the dialog stays open.
				if (resultCode == 1) {
					dialog.dismiss();
					listener.onRefresh();
				}
				break;
			case 1002:
				ToastUtil.showToast(activity, resultMsg);
				if (resultCode == 1) {
					dialog.dismiss();
					listener.onRefresh();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Delete user.
	 */
	private void deleteUser() {
		// Servers below 340 delete through the delUser command; for example, name guest gives
		// "delUser?name=guest". From 340 on, DeleteUserActivity is opened with request code 1002.
		if (SysApplication.serverVersion < 340) {
			Message message = resultHandler.obtainMessage();
			message.what = 1001;
			progressDialog.showDialog();
			String cmd = String.format("delUser?name=%s", user.getName());
			sendCommand(cmd, message);
		} else {
			Intent intent = new Intent(activity, DeleteUserActivity.class);
			intent.putExtra("userName", user.getName());
			intent.putExtra("user", user);
			activity.startActivityForResult(intent, 1002);
		}

	}

	/**
	 * Toggle lock.
	 */
	private void toggleLock() {
		Message message = resultHandler.obtainMessage();
		message.what = 1002;
		progressDialog.showDialog();

		// l is the opposite of the current lock. For example, name guest, lock 0 and uid 12 give
		// "userLockOp?name=guest&l=1&uid=12".
		String cmd = String.format("userLockOp?name=%s&l=%d&uid=%d", user.getName(), user.getLock() == 0 ? 1 : 0,
				user.getUid());
		sendCommand(cmd, message);
	}

	/**
	 * The listener interface for refresh events.
	 */
	public interface RefreshCallback {

		/**
		 * On refresh.
		 */
		void onRefresh();
	}
}
