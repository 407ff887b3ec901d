/*
 * Shows the gateway's current MAC address and lets the user submit a new one. onCreate wires the
 * views, then asks the server for the address with message code 120. The save button validates the
 * typed MAC and sends it with code 102. Both replies arrive in one handler, which parses the JSON
 * status and message and branches on the code. A successful change triggers a fresh 120 request,
 * so the displayed address is refreshed.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.MacInputView;
import com.calletor.smarthomeforlinuxapp.unit.MacValidator;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayMAC extends BaseActivity {

    private LinearLayout inputLayout;
    private TextView macAddressText;
    private MacInputView macInputView;
    private String errorMessage = "";
    private SendDataDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update_gateway_mac);
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.gateway_mac_set));
        // findView must come first, because MacInputView is built inside the inputLayout that
        // findView looks up.
        findView();
        macInputView = new MacInputView(this, inputLayout);
        // The progress dialog has to exist before the request goes out, because the handler
        // dismisses it for both reply codes.
        progressDialog = new SendDataDialog(this);
        requestMacAddress();
    }

    protected void requestMacAddress() {
        Message msg = handler.obtainMessage();
        msg.what = 120;
        sendDatatoServer("getMACAddress", msg);
    }

    @Override
    public void findView() {
        inputLayout = (LinearLayout) findViewById(R.id.inputMACAddressLayout);
        macAddressText = (TextView) findViewById(R.id.macAddressText);
        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String macString = macInputView.getMac();
                // Null, empty or malformed input is stopped here with a toast, and nothing is
                // sent.
                if (macString == null || macString.length() == 0 || !MacValidator.isValid(macString)) {
                    ToastUtil.showToast(GatewayMAC.this, errorMessage);
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = 102;

                // The MAC goes into the request string as a query value. Code 102 routes the reply
                // to the modify branch of the handler.
                sendDatatoServer("modifyMACAddress?value=" + macString, msg);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = new JSONObject();
            // These defaults stay when msg.obj is null or unparsable: status -1 counts as failure,
            // and the toast text is empty.
            int status = -1;
            String msgString = "";
            // dialog is the base activity's wait dialog, and it is dismissed for every reply
            // before any branching.
            dialog.dismissDialog();
            if (msg.obj != null) {
                try {
                    obj = new JSONObject(msg.obj.toString());
                    status = obj.getInt("status");
                    msgString = obj.getString("msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            switch (msg.what) {
                case 102:

                    progressDialog.dismissDialog();

                    // On success the address is read again from the gateway and the input fields
                    // are cleared. The server's message is shown whether or not the change
                    // succeeded.
                    if (status == 1) {
                        requestMacAddress();
                        macInputView.setMac("");
                    }
                    ToastUtil.showToast(GatewayMAC.this, msgString);
                    break;
                case 120:

                    progressDialog.dismissDialog();

                    if (status == 1) {
                        try {
                            // The address sits in a nested data object. A missing key is caught,
                            // and the old text stays displayed.
                            String address = obj.getJSONObject("data").getString("address");
                            System.out.println("address:" + address);
                            macAddressText.setText(address);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(GatewayMAC.this, msgString);
                    }
                    break;

            }
        }
    };
}
