/*
 * Offers three voice-assistant entries and a back button, all routed through one click handler.
 * Each entry is gated by the host version in SysApplication.serverVersion; below that entry's
 * threshold, a "not supported" dialog opens instead of the next screen. The first two entries open
 * SyncListActivity with smartDeviceType 1 or 2, and the third opens XiaoBaiListActivity with no
 * extras.
 */
package com.calletor.smarthomeforlinuxapp.activity.smartvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.set.XiaoBaiListActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.gyf.immersionbar.ImmersionBar;

public class SmartDeviceActivity extends BaseActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_device);
        // The Unbinder is kept so onDestroy can release the click bindings.
        unbinder = ButterKnife.bind(this);

    }

    @Override
    public void initStatusBar() {
        // Fixed status bar colour with light, non-dark icons and text.
        ImmersionBar.with(this)
                .statusBarColor("#5a8cfd")
                .statusBarDarkFont(false, 0.2f)
                .init();
    }


    @OnClick({R.id.image_back, R.id.layout_tmall_elf, R.id.layout_xiao_du, R.id.layout_xiao_bai})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.layout_tmall_elf:
                // The first two entries need a version of at least 630, the third at least 510.
                if(SysApplication.serverVersion < 630){
                    showUnsupportedDialog();
                }else {
                    Intent tmallIntent = new Intent(this, SyncListActivity.class);
                    // smartDeviceType is the same extra key SmartDeviceGuideActivity reads, where
                    // 1 picks one image set and any other value the other.
                    tmallIntent.putExtra("smartDeviceType", 1);
                    startActivity(tmallIntent);
                }
                break;
            case R.id.layout_xiao_du:
                if(SysApplication.serverVersion < 630){
                    showUnsupportedDialog();
                }else {
                    Intent youIntent = new Intent(this, SyncListActivity.class);
                    youIntent.putExtra("smartDeviceType", 2);
                    startActivity(youIntent);
                }
                break;
            case R.id.layout_xiao_bai:
                if(SysApplication.serverVersion < 510){
                    showUnsupportedDialog();
                }else {
                    Intent baiAiIntent = new Intent(this, XiaoBaiListActivity.class);
                    startActivity(baiAiIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示不支持的对话框
     */
    private void showUnsupportedDialog() {
        // The positive button has a null listener, so pressing it only closes the dialog.
        new ConfirmDialog2(context).builder().setTitle(getString(R.string.title_nosupport))
                .setPositiveButton(getString(R.string.dialog_gotit), null)
                .setMsg(getString(R.string.xb_hostversion_unsupport))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
