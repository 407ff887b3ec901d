/*
 * Full-width pop-up holding a 24-hour time picker. The constructor parses the starting "HH:mm"
 * time into the picker and wires OK and cancel. OK closes the pop-up and sends the picked time
 * back to TimeSetListener as zero-padded "HH:mm".
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.Locale;

/**
 * Bottom pop-up with a 24-hour time picker. It opens on the given "HH:mm" time and reports the
 * picked time in the same form.
 */
public class TimeSetDialog extends PopupWindow {

	private TimeSetListener timeSetListener;

	public TimeSetDialog(Context context, String time) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_set, null);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_time);
		timePicker.setIs24HourView(true);
		// time must not be null. "07:30" gives hour 7 and minute 30. Text without exactly one
		// colon leaves the picker at its default. If a part is not a number, parsing stops there,
		// so "07:xx" sets only the hour.
		String[] parts = time.split(":");
		if (parts.length == 2) {
			try {
				timePicker.setHour(Integer.parseInt(parts[0].trim()));
				timePicker.setMinute(Integer.parseInt(parts[1].trim()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		view.findViewById(R.id.btn_time_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (timeSetListener != null) {
					// Example: 7 hours and 5 minutes becomes "07:05".
					timeSetListener.onTimeSet(String.format(Locale.US, "%02d:%02d", timePicker.getHour(), timePicker.getMinute()));
				}
			}
		});
		view.findViewById(R.id.btn_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Sets a transparent background; together with the focusable and outside-touchable
		// settings, a touch outside the pop-up closes it.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setTimeSetListener(TimeSetListener timeSetListener) {
		this.timeSetListener = timeSetListener;
	}

	public interface TimeSetListener {
		void onTimeSet(String time);
	}
}
