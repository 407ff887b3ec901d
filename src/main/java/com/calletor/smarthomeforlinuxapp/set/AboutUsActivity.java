/*
 * Static about-us screen: it inflates its layout and fills the shared title bar with a back label
 * on the left and the about-us title.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class AboutUsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		/**标题栏控制*/
		TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		titleBarHelper.setTitles(getString(R.string.back), getString(R.string.about_us));
	}

}
