package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Music volume dialog. The caller sets its content view (dialog_change_music_volume, with the
 * volume bar); the bar reports changes to the given listener.
 */
public class VolumeDialog extends Dialog {

	private SeekBar.OnSeekBarChangeListener volumeListener;

	public VolumeDialog(Context context, SeekBar.OnSeekBarChangeListener volumeListener) {
		super(context, R.style.dialog);
		this.volumeListener = volumeListener;
	}

	@Override
	protected void onStart() {
		super.onStart();
		((SeekBar) findViewById(R.id.seekbar_volume)).setOnSeekBarChangeListener(volumeListener);
	}

	/**
	 * Moves the bar to the volume the host reported.
	 */
	public void setVolume(int volume) {
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_volume);
		if (seekBar != null) {
			seekBar.setProgress(volume);
		}
	}
}
