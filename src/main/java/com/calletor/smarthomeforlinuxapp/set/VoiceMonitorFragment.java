package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;

/**
 * Inflates the static voice monitor layout and holds no data.
 */
public class VoiceMonitorFragment extends BaseFragement {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
		// Unlike the other fragments, this uses getActivity() rather than mContext, so it relies
		// on being attached when the view is built.
		return View.inflate(getActivity(), R.layout.fragment_voicemonitor, null);
	}

	@Override
	public void clearDataList() {

	}
}
