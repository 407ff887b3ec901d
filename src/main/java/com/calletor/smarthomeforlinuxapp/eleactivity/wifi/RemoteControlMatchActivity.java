/*
 * Shows a two-tab remote-matching screen. A pager is built from intent extras, and segment tabs
 * are kept in step with it by one listener in each direction. The pager adapter and tab titles are
 * set only when the appliance, device type and brand extras are all present.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RemoteControlMatchPagerAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlBrandBean;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.calvirio.sdk.model.DeviceType;

public class RemoteControlMatchActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    SegmentTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_control_match);
        unbinder = ButterKnife.bind(this);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setTitleText(getString(R.string.wifi_infrared_2_remote_learn));
        //获取数据
        Intent intent = getIntent();
        // rid defaults to -1 when absent and is passed to the pager adapter as it is.
        int rid = intent.getIntExtra("rid", -1);
        Electric electric = (Electric) intent.getSerializableExtra("clickItem");
        // The device extra is not checked and reaches the adapter even when null.
        GizWifiDevice wifiInfrared2 = intent.getParcelableExtra("wifiInfrared2");
        DeviceType deviceType = intent.getParcelableExtra("DeviceType");
        RemoteControlBrandBean item = intent.getParcelableExtra("RemoteControlBrandBean");

        // If any of these three extras is missing, neither the adapter nor the tab titles are set,
        // so the pager stays empty, but both listeners below are still attached.
        if (electric != null&&deviceType!=null&&item!=null) {
            RemoteControlMatchPagerAdapter pagerAdapter = new RemoteControlMatchPagerAdapter(getSupportFragmentManager(), rid,electric,wifiInfrared2,deviceType,item);
            viewPager.setAdapter(pagerAdapter);
            // Tab index i matches pager position i: tab 0 is one-by-one matching and tab 1 is
            // one-key matching.
            tabLayout.setTabData(new String[]{"逐个匹配","一键匹配"});
        }

        //viewPage的点击事件
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //viewPage监听事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 销毁bind
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound tab layout and pager fields after the activity is destroyed.
        unbinder.unbind();
    }

}
