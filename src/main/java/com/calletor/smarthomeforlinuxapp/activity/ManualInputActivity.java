/*
 * Lets the user type a code of at least 5 characters, broadcasts it to receivers in this app,
 * returns result code 10668 and closes. While open it also listens for a timeout broadcast, which
 * closes the screen and shows the broadcast's message. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

/**
 * 手动输入设备dsk页
 */

public class ManualInputActivity extends FragmentActivity {
    private EditText codeInput;
    private Button submitButton;
    private TimeOutReceiver timeOutReceiver;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this , R.layout.activity_manual_input);
        // Registered before the views are built, so a timeout can close the screen at any point
        // while it exists.
        registerTimeOutReceiver();
        initViews();
    }

    /**
     * instantiate view and set listener
     */
    public void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        codeInput=(EditText)findViewById(R.id.et_code);
        submitButton=(Button)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code=codeInput.getText().toString();
                // Only the length is enforced: "1234" is rejected with a hint, while "12345" or
                // any longer text is sent whole.
                if("".equals(code) || code.length()<5) {
                    ToastUtil.showToast(ManualInputActivity.this , getString(R.string.enter_the_first_5_bits));
                } else {
                    Intent intent;
                    intent = new Intent("com.boke.smarthome.setdsk");
                    // Restricting the package keeps the broadcast inside this app.
                    intent.setPackage(getPackageName());
                    intent.putExtra("dsk" , code);
                    sendBroadcast(intent);

                    Intent intent2 = new Intent();
                    // The caller identifies success by the result code alone; the result intent
                    // carries no data.
                    ManualInputActivity.this.setResult(10668 , intent2);
                    finish();
                }
            }
        });
    }

    /**
     * 注册超时广播
     */
    private void registerTimeOutReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.boke.smarthome.addele.timeout");
        timeOutReceiver = new TimeOutReceiver();
        registerReceiver(timeOutReceiver , intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Guards against onDestroy running without the receiver having been registered.
        if(timeOutReceiver != null) unregisterReceiver(timeOutReceiver);

        super.onDestroy();
    }

    /**
     * 超时广播
     */
    public class TimeOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context , Intent intent) {
            String msg = intent.getStringExtra("backMsg");
            ToastUtil.showToastLong(ManualInputActivity.this , msg);
            // Closes the screen on timeout whatever the user has typed.
            finish();
        }
    }


}
