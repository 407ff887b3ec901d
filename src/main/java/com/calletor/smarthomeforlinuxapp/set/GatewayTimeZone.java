/*
 * Shows the time reported by the gateway and lets the user fetch it again. Both onCreate and the
 * update button call requestDateTime, which sends getDateTime tagged with message code 100002. The
 * handler's matching case dismisses the wait dialog. On a successful reply it writes data.time
 * into the text view.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONObject;

public class GatewayTimeZone extends BaseActivity {

    private TextView timeText;
    private Button updateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update_gateway_timezone);
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.gateway_timezone_set));
        findView();
        requestDateTime();
    }

    @Override
    public void findView() {
        timeText = (TextView) findViewById(R.id.Tvtime);
        updateButton = (Button) findViewById(R.id.updateBtn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDateTime();
            }
        });
    }

    protected void requestDateTime() {
        Message msg = handler.obtainMessage();
        // The handler ignores any reply whose what value differs from this code.
        msg.what = 100002;
        sendDatatoServer("getDateTime", msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100002:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    try {
                        // A null msg.obj throws here. The catch covers that along with any JSON
                        // error, and the old time stays displayed.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int status = json.getInt("status");
                        // Any status other than 1 leaves the text unchanged, and the user is not
                        // told.
                        if (status == 1) {
                            String time = json.getJSONObject("data").getString("time");
                            timeText.setText(time);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
