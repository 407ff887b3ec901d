/*
 * Tracks whether the fragment is between onResume and onPause and reports it through
 * isFragmentResumed.
 */
package com.landalia.contact;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	private boolean visible = false;

	@Override
	public void onPause() {
		super.onPause();
		visible = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
	}
	
	public boolean isFragmentResumed() {
		return visible;
	}

}
