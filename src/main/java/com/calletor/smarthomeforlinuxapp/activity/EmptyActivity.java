/*
 * Shows an empty screen whose title bar reads back and shows the title from the title extra; a
 * missing extra becomes the text null through the string concatenation.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class EmptyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_empty);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name,
				R.id.tv_ele_name);

		helper.setTexts(getString(R.string.back),title + "");
	}
}
