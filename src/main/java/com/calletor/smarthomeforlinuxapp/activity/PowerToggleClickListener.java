/*
 * Sends a "power" remote key for the tapped row. The view tag is parsed as the row index, and only
 * an index inside the adapter's list reaches sendRemoteKey with that row's Electric.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;

final class PowerToggleClickListener implements View.OnClickListener {

	private final ElectricActivity activity;

	PowerToggleClickListener(ElectricActivity electricActivity) {
		this.activity = electricActivity;
	}

	@Override
	public void onClick(View v) {
		int pos = Integer.parseInt(v.getTag().toString());

		if (activity.electricAdapter != null && pos < activity.electricAdapter.electrics.size()
				&& pos >= 0) {
			Electric electric = activity.electricAdapter.electrics.get(pos);

			activity.sendRemoteKey("power", electric);

		}

	}
}
