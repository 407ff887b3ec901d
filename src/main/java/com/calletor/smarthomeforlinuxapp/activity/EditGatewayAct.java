/*
 * Renames a gateway through the cloud API. The gateway comes from the "editItem" extra, and its
 * name fills both the label and the input. On save, updateGatewayName calls
 * CloudSoapApi.updateOrDeleteGateway off the main thread with the new name. The reply's message is
 * then shown on the UI thread and the screen closes.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGatewayAct extends Activity {
    private GateWayInfo gateway;

    private TextView nameLabel;
    private EditText nameInput;
    private Button saveButton;

    private String newName;    // 主机新名称
    /**
     * Copied from SysApplication.retryState when the screen is created and passed as the first
     * argument of every update call.
     */
    private int appHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.applyLayout(this , R.layout.activity_edit_gateway);
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name,R.id.tv_ele_name);
        titleBarHelper.setButtonTexts(null, getString(R.string.edit_gateway));

        // A missing extra leaves gateway null, and initViews would then fail reading its name.
        gateway = (GateWayInfo) getIntent().getSerializableExtra("editItem");
        appHandle = SysApplication.retryState;

        initViews();
    }

    private void initViews() {
        nameLabel = (TextView) findViewById(R.id.tv_gateway_name);
        nameInput = (EditText) findViewById(R.id.et_gateway_name);
        saveButton = (Button) findViewById(R.id.save);

        // 初始化值
        nameLabel.setText(gateway.getGatewayName());
        nameInput.setText(gateway.getGatewayName());

        saveButton.setOnClickListener(saveClickListener);
    }


    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            newName = nameInput.getText().toString();
            // 更新主机
            updateGatewayName(gateway, newName);
        }
    };
    /**
     * Runs the network call on a new thread. A null reply shows modify_fail and keeps the screen
     * open. Otherwise the "msg" text is shown and the activity finishes on the UI thread.
     */
    private void updateGatewayName(final GateWayInfo gateway, final String newName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Besides the new name, the call passes the device id, the existing sort
                    // value, a literal 1 and the gateway object.
                    JSONObject object = CloudSoapApi.updateOrDeleteGateway(appHandle, gateway.getDevId(), newName,
                            gateway.getSort(), 1, gateway);
                    if (object == null) {
                        ToastUtil.showToast(EditGatewayAct.this, R.string.modify_fail);
                    }else{
                        // Read before switching threads and declared final so the Runnable can
                        // capture it; a reply without "msg" throws a JSONException, which is
                        // printed, and the screen stays open.
                        final String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(EditGatewayAct.this, msg);

                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
