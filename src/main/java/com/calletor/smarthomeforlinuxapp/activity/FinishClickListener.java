/*
 * Closes the owning ElectricActivity by calling finish when the bound view is clicked.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

/**
 * 完成点击事件
 */
final class FinishClickListener implements View.OnClickListener {
    final ElectricActivity activity;

    FinishClickListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
