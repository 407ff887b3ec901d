package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

/**
 * First step of a forgotten password: the account's phone number. The next step,
 * IdentifyConfirmAct, sends the code to that phone and sets the new password; once it reports
 * success (result 6) this screen closes too.
 */
public class RetrievePwdAct extends BaseActivity {
    private static final int REQUEST_RESET = 1;

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
                .setTitles(getString(R.string.back), getString(R.string.login_reset_title));
        phoneEdit = (EditText) findViewById(R.id.et_retrieve_phone);
        findViewById(R.id.btn_retrieve_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // The next screen masks digits 4 to 7, so a phone number has 11 digits.
                if (!phone.matches("\\d{11}")) {
                    ToastUtil.show(RetrievePwdAct.this, R.string.Input_cellphone);
                    return;
                }
                Intent intent = new Intent(RetrievePwdAct.this, IdentifyConfirmAct.class);
                intent.putExtra("account", phone);
                startActivityForResult(intent, REQUEST_RESET);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESET && resultCode == 6) {
            finish();
        }
    }
}
