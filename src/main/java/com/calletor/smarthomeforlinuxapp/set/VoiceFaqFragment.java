/*
 * Shows only the static FAQ layout, inflated with no parent; it holds no data, so clearDataList
 * has nothing to clear.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;

public class VoiceFaqFragment extends BaseFragement {


	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_voicefaq, null);
		return view;
	}

	@Override
	public void clearDataList() {

	}

}
