/*
 * First step of intelligent matching. Back finishes the screen, layout_save goes straight to
 * SelectBrandActivity, and btn_next goes to IntelligentMatchStep2Activity, each carrying all
 * extras of the incoming intent. Unlike the fail screen, this one stays open beneath whatever it
 * starts.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class IntelligentMatchStep1Activity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate; this class has no onDestroy.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_match_step1);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)
                .init();
        unbinder = ButterKnife.bind(this);
    }

    @OnClick(R.id.layout_back)
    public void layoutBack() {
        finish();
    }

    @OnClick(R.id.layout_save)
    public void layoutSave() {
        Intent intent = new Intent(this, SelectBrandActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @OnClick(R.id.btn_next)
    public void btnNext() {
        Intent intent = new Intent(this, IntelligentMatchStep2Activity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
