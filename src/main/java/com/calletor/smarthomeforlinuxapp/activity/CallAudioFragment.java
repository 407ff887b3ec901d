/*
 * Inflates the audio layout for the incoming-call screen and, once attached, registers itself with
 * the host CallIncomingActivity through setAudioFragment so the activity can reach it.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletor.smarthomeforlinuxapp.R;

public class CallAudioFragment extends Fragment {

	private CallIncomingActivity callActivity;
	
	public CallAudioFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.audio, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException under any other host activity type; the null check
		// only covers a null activity.
		callActivity = (CallIncomingActivity) activity;
		if(callActivity!=null){
			callActivity.setAudioFragment(this);
		}	
	}

	@Override
	public void onStart() {
		super.onStart();
		if(callActivity!=null){
		}
	}

}
