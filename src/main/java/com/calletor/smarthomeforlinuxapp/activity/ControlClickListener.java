/*
 * Forwards a click to ElectricActivity.handleControl with the two strings fixed at construction,
 * so one listener class can serve many buttons with different arguments.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {

	private final ElectricActivity activity;
	private final String first;
	private final String second;

	ControlClickListener(ElectricActivity activity,
						 String first, String second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(View v) {
		activity.handleControl(first, second);

	}
}
