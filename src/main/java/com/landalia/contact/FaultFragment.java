/*
 * Shows an error message set through setMessage, with an optional click-to-refresh label.
 */
package com.landalia.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zben.ieye.R;

public class FaultFragment extends Fragment {
	TextView defaultText;
	TextView clickRefresh;
	/**
	 * Read only in bindViews, so setMessage must be called before the view is created; later calls
	 * do not change the text shown.
	 */
	String message = "";
	boolean showRefresh=false;
	public FaultFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fault, container, false);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(showRefresh){
				}
			}
		});
		bindViews(view);
		return view;
	}

	public void bindViews(View view) {
		defaultText = (TextView) view.findViewById(R.id.default_text);
		clickRefresh = (TextView) view.findViewById(R.id.click_refresh);
		// The label becomes visible only if showRefresh is already true when the view is built;
		// otherwise the layout's own default applies.
		if(showRefresh) clickRefresh.setVisibility(View.VISIBLE);
		defaultText.setText(message);
	}

	public void setMessage(String message){
		this.message =message;
	}


}
