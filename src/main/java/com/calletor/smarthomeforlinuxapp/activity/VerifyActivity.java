/*
 * Checks the owner's details: it takes a phone number and an ID number and sends them, with stored
 * device credentials, to the cloud binding call on a background task. The reply's status is saved
 * as the "sipVerify" preference. On success it also sets the shared themeChanged flag and may
 * start the SIP token request. A parsed reply always opens the status screen and closes this one.
 * The BaseActivity dialog is shown before the task starts and dismissed when it ends.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.SipLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText idCardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_verify);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.submission));
        phoneEdit = (EditText) findViewById(R.id.etphone);
        idCardEdit = (EditText) findViewById(R.id.etID);
        View button = findViewById(R.id.btn_submit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneEdit.getText().toString();
                String idNumber = idCardEdit.getText().toString();
                // Only lengths are checked: exactly 11 characters for the phone and 18 for the ID
                // number. The content itself is not validated.
                if (mobile == null || idNumber == null || mobile.length() != 11 ||
                        idNumber.length() != 18) {
                    ToastUtil.show(context, getString(R.string.input_phone_and_idcard));
                    return;
                }
                dialog.showDialog();
                new VerifyRequestTask(mobile, idNumber).execute();
            }
        });
    }

    /**
     * Returns early unless themeChanged is true and errorCode is not 1. The success path sets
     * themeChanged to true right before calling this, so there only errorCode decides.
     */
    public void initSipIfVerified() {
        if (!SysApplication.themeChanged || SysApplication.errorCode == 1)
            return;
        new SipLoginHelper(this).requestAccessToken();
    }

    class VerifyRequestTask extends AsyncTask<Void, Void, String> {
        private String phone;
        private String idNumber;
        private String country;
        private String devUser;
        private String signKey;


        public VerifyRequestTask(String phone, String idNumber) {
            this.phone = phone;
            this.idNumber = idNumber;
            this.country = "cn";
            // Both credentials are read on the UI thread when the task is built. If a key is
            // missing, the value is null and goes to the server as is.
            this.devUser = AppPrefs.getString2("DevUserName", null);
            this.signKey = AppPrefs.getString2("signKey", null);
            LogUtil.logInfo("myTask:", "devUser:" + devUser);
        }


        @Override
        protected String doInBackground(Void... params) {
            // The network call runs off the UI thread. Its raw string reply, possibly null, goes
            // to onPostExecute.
            return CloudSoapApi.registerBindFreeView(devUser, phone, signKey, idNumber, country);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before any parsing, so it closes even when the reply is null
            // or not valid JSON.
            dialog.dismissDialog();
            String msg = null;
            // A null reply does nothing more, so the user stays on this screen and can submit
            // again.
            if (s != null) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    if (status == 1) {
                        SysApplication.themeChanged = true;
                        AppPrefs.saveBoolean("sipVerify", true);
                        initSipIfVerified();
                    } else {
                        AppPrefs.saveBoolean("sipVerify", false);
                    }
                    if (!json.isNull("msg")) {
                        msg = json.getString("msg");
                    }
                    // Any status that parsed reaches the status screen, along with the server's
                    // message, which may be null.
                    VerifyStatusActivity.launch(VerifyActivity.this.context, status, msg);
                    VerifyActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
