/*
 * Account and security screen with three entries. Cancel account opens CancelAgreementActivity.
 * The user agreement and privacy entries each open WebViewActivity with a "url" and a "title"
 * extra. Each URL is built from the file server address stored in AppPrefs, a fixed path and the
 * current language setting.
 */
package com.calletor.smarthomeforlinuxapp.set.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.set.WebViewActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_security);

        // The two ids are the views that TitleBarHelper fills with the back text and the screen
        // title.
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);

        titleBarHelper.setTitles(getString(R.string.back), getString(R.string.account_and_security));

        findViewById(R.id.tv_cancel_account).setOnClickListener(this);

        findViewById(R.id.tv_user_agreement).setOnClickListener(this);

        findViewById(R.id.tv_privacy).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_account:
                // The intent is built from the inherited context field, while the other two
                // branches use this.
                Intent intent = new Intent(context, CancelAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_agreement:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("url", String.format("%s%s", "http://" + AppPrefs.getFileServerIp(this) + "/home/statement/index?language=", LanguageUtil.getLanguageSetting(this)));
                intent1.putExtra("title", getString(R.string.sola_iot_service_protocol));
                startActivity(intent1);
                break;
            case R.id.tv_privacy:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                // Built the same way as the agreement URL, with the path "/home/secret/index".
                intent2.putExtra("url", String.format("%s%s", "http://" + AppPrefs.getFileServerIp(this) + "/home/secret/index?language=", LanguageUtil.getLanguageSetting(this)));
                intent2.putExtra("title", getString(R.string.sola_iot_privacy_policy));
                startActivity(intent2);
                break;
        }
    }
}
