/*
 * Shows an infrared remote panel: four buttons map to button indexes, and each press sends a
 * sendIR2cmd request for this eleID and devId. Each request carries a message from resultHandler;
 * when that message is handled, the dialog is dismissed and backMsg is shown as a toast.
 * ButterKnife.bind attaches the click handler, so it must run after setContentView has inflated
 * the buttons.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class BRCIH611Activity extends BaseEleActivity {

    private Handler resultHandler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            dialog.dismissDialog();
            ToastUtil.show(context, backMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brcih611);
        ButterKnife.bind(this);

        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitle(getString(R.string.back), getString(R.string.daking_airconding));
    }

    /**
     * Index mapping: power sends 0, wind 1, add 2, minus 3; a view with any other id sends
     * nothing.
     */
    @OnClick({R.id.btnPower, R.id.btn_add, R.id.btn_min, R.id.ll_wind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                sendIrCommand(2);
                break;
            case R.id.btnPower:
                sendIrCommand(0);
                break;
            case R.id.btn_min:
                sendIrCommand(3);
                break;
            case R.id.ll_wind:
                sendIrCommand(1);
                break;
        }
    }

    /**
     * Each press obtains a fresh message from resultHandler, so every request gets its own message
     * to report back through.
     */
    private void sendIrCommand(int cmdIndex) {
        sendDataServer("sendIR2cmd?eid=" + eleID + "&btnIndex=" + cmdIndex +"&devId=" + devId, resultHandler.obtainMessage());
    }
}
