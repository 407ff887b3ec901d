/*
 * Reads and changes the port the gateway listens on. onCreate requests the current port with
 * message code 120 and puts the reply into the edit field. The save button checks the typed number
 * and sends it with code 102. A single handler parses each JSON reply into status and message and
 * branches on the code. An accepted change starts a restart countdown dialog instead of refreshing
 * the field.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.RestartCountdown;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayPort extends BaseActivity {

    private EditText portEditText;
    private SendDataDialog progressDialog;

    /**
     * Holds the last port reported by the gateway. 7777 is used only until the first successful
     * reply replaces it.
     */
    private int listenPort = 7777;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_gateway_port);
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.gateway_port_set));
        findView();

        Message msg = handler.obtainMessage();
        msg.what = 120;
        // Created before the request is sent, because both handler branches dismiss it.
        progressDialog = new SendDataDialog(this);
        sendDatatoServer("getListenPort", msg);
    }

    @Override
    public void findView() {
        portEditText = (EditText) findViewById(R.id.portEditText);
        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (portEditText.getText() != null && portEditText.getText().toString().length() > 0) {
                    int port;
                    try {
                        // Values that overflow int also throw here, so they become -1 as well.
                        port = Integer.parseInt(portEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        // not a valid int: handled as out of range
                        port = -1;
                    }
                    // The range is inclusive: 1025 and 10000 are sent. 1024, 80, or -1 from
                    // unparsable text fall through to the range toast, as does an empty field.
                    if (port >= 1025 && port <= 10000) {
                        Message msg = handler.obtainMessage();
                        msg.what = 102;
                        // The early return keeps the range toast below from showing after a valid
                        // send.
                        sendDatatoServer("setListenPort?p=" + port, msg);
                        return;
                    }
                }
                ToastUtil.showToast(GatewayPort.this, R.string.INPUT_1025_10000_VALUE);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = new JSONObject();
            // If the reply is missing or is not JSON, status stays -1 and is treated as failure.
            int status = -1;
            String msgString = "";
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

                    if (status == 1) {
                        // Resets the application-wide pending request count. The countdown dialog,
                        // which shows the server's message, then takes over.
                        SysApplication.pendingRequests = 0;
                        RestartCountdown countdown = new RestartCountdown(GatewayPort.this);
                        countdown.setMessage(msgString);
                        countdown.startCountdown();
                    } else {
                        ToastUtil.showToast(GatewayPort.this, msgString);
                    }
                    break;
                case 120:

                    progressDialog.dismissDialog();

                    if (status == 1) {
                        try {
                            // The port is read from the nested data object. A missing key is
                            // caught, and the field keeps its previous text.
                            listenPort = obj.getJSONObject("data").getInt("port");
                            System.out.println("port:" + listenPort);
                            portEditText.setText(listenPort + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(GatewayPort.this, msgString);
                    }
                    break;

            }
        }
    };
}
