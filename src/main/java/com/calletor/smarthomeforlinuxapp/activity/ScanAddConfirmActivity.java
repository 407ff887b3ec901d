/*
 * Shows the serial number from a scanned code and registers the device after the user enters an
 * admin password. onCreate reads the "data" extra, decodes it as the scan screen does, and keeps
 * account, password and uid in fields. The confirm button sends an addMusicBoxMini request built
 * from those fields, and the handler's code 102 runs addDevice when the reply status is 1.
 * addDevice then calls the cloud API with the uid and the gateway fields of the last saved login,
 * shows the reply message and closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.norratra.sdk.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAddConfirmActivity extends BaseActivity {

    private String account;
    private String password;
    private int uid;
    private TextView snText;
    /**
     * Only code 102, set in sendAddRequest, is acted on; status and backMsg are read from
     * BaseHandler.
     */
    private Handler handler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            switch (msg.what) {
                case 102:
                    // Success starts the second, cloud step; a failure shows the server's message
                    // and leaves the screen open for another try.
                    if (status == 1) {
                        addDevice();
                    }else {
                        ToastUtil.show(context, backMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_confirm);
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.add_device));

        snText = findViewById(R.id.tv_sn);
        final EditText passwordInput = findViewById(R.id.et_admin_password);
        findViewById(R.id.btn_admin_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the password field: it holds the admin password the user
                // typed, while the field holds the password from the scanned code. An empty input
                // sends nothing.
                String password = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    sendAddRequest(password);
                }
            }
        });

        // Runs last so that snText has already been found when setText is called.
        loadDataFromIntent();
    }

    private void loadDataFromIntent() {
        String result = getIntent().getStringExtra("data");
        result = PathUtil.getInstance("YOUR_QR_KEY_HERE").decode(result);
        try {
            JSONObject resultJson = new JSONObject(result);
            String sn = resultJson.getString("sn");
            account = resultJson.getString("account");
            password = resultJson.getString("password");
            uid = resultJson.getInt("uid");

            snText.setText(String.format("SN号：%s", sn));
        } catch (JSONException e) {
            // On a parse failure account, password and uid keep their defaults (null, null, 0) and
            // snText keeps its layout text.
            e.printStackTrace();
        }
    }

    public static void start(Context context, String result) {
        Intent intent = new Intent(context, ScanAddConfirmActivity.class);
        // The text is stored under "data", the key loadDataFromIntent reads.
        intent.putExtra("data", result);
        context.startActivity(intent);
    }

    private void sendAddRequest(String adminPassword) {
        Message msg = handler.obtainMessage();
        msg.what = 102;
        // Each value goes through Uri.encode so that characters such as & or = cannot split the
        // query; a password "a&b" is sent as "a%26b".
        String request = String.format("addMusicBoxMini?name=%s&psw=%s&adminPsw=%s",
                Uri.encode(account), Uri.encode(password), Uri.encode(adminPassword));
        sendDatatoServer(request, msg);
    }

    private void addDevice() {
        // The gateway devid, home id and name come from the last saved login, not from the scanned
        // code; only uid comes from the scan.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);
        CloudSoapApi.addGatewayVoice(uid, floorInfo.getDevid(), floorInfo.getGatewayHomeID(), floorInfo.getGatewayName(), "", new StringCallback() {
            @Override
            public void onResult(String response) {
                Result result = GsonProvider.getGson().fromJson(response, Result.class);
                ToastUtil.show(context,result.getMsg());
                // The screen closes once the reply message is shown, whatever the reply's status.
                finish();
            }
        });
    }
}
