/*
 * Shows the failed intelligent-match screen. Back closes it, and btnStudy forwards every extra of
 * the incoming intent to SelectBrandActivity and then finishes, so going back from the brand
 * screen skips this page.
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

public class IntelligentMatchFailActivity extends BaseActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_match_fail);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)
                .init();
        // The returned Unbinder is stored, but onDestroy only calls super.
        unbinder = ButterKnife.bind(this);
    }

    @OnClick(R.id.layout_back)
    public void layoutBack() {
        finish();
    }

    @OnClick(R.id.btn_study)
    public void btnStudy() {
        Intent intent = new Intent(this, SelectBrandActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
