/*
 * Keeps the five values given to the constructor and passes all of them, unchanged, to whichever
 * page fragment getItem builds.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.OneByOneMatchFragment;
import com.calletor.smarthomeforlinuxapp.eleactivity.wifi.OneClickMatchFragment;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlBrandBean;
import com.calvirio.sdk.model.DeviceType;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * 遥控匹配的两页：第 0 页逐个匹配，第 1 页一键匹配。
 */
public class RemoteControlMatchPagerAdapter extends FragmentPagerAdapter {

	private int rid;
	private Electric electric;
	private GizWifiDevice wifiInfrared2;
	private DeviceType deviceType;
	private RemoteControlBrandBean brandBean;

	public RemoteControlMatchPagerAdapter(FragmentManager fm, int rid, Electric electric, GizWifiDevice wifiInfrared2,
			DeviceType deviceType, RemoteControlBrandBean brandBean) {
		super(fm);
		this.rid = rid;
		this.electric = electric;
		this.wifiInfrared2 = wifiInfrared2;
		this.deviceType = deviceType;
		this.brandBean = brandBean;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gets the one-click page. getCount keeps positions at 0 and 1.
		if (position == 0) {
			// FragmentPagerAdapter calls getItem only when the page's fragment is not already in
			// the manager. The constructor values therefore reach a page only when it is first
			// created.
			return OneByOneMatchFragment.newInstance(rid, electric, wifiInfrared2, deviceType, brandBean);
		}
		return OneClickMatchFragment.newInstance(rid, electric, wifiInfrared2, deviceType, brandBean);
	}

	@Override
	public int getCount() {
		return 2;
	}
}
