/*
 * Lets the user delete or assign a return route for one appliance received as the Serializable
 * extra "data". Each button sends a request carrying that appliance's node id and device id. Every
 * reply is handled the same way: the dialog is dismissed, msg is shown if present and the activity
 * closes.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricRoutSetActivity extends BaseActivity {


    private Electric electric;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_rout_set);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(
                getString(R.string.back), getString(R.string.ele_op_rout_set));

        // Both click handlers read this object, so the screen relies on the extra being present.
        electric = (Electric) getIntent().getSerializableExtra("data");


        findViewById(R.id.rout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what is left unset because the handler treats delete and assign replies alike.
                Message msg = handler.obtainMessage();
                sendDatatoServer("deleteReturnRoute?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid(), msg);

            }
        });


        findViewById(R.id.rout_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                sendDatatoServer("assignReturnRoute?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid(), msg);
            }
        });

    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismissDialog();//消除选择框

            try {

                JSONObject res = new JSONObject(msg.obj.toString());
                if (!res.isNull("msg")) {
                    ToastUtil.show(context, res.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after any reply, including one whose JSON failed to parse, so the screen never
            // stays open for a retry.
            finish();
        }
    };
}
