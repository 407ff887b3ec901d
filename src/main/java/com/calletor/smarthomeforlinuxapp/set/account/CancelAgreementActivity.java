/*
 * Account cancellation screen. The button goes on only when the agreement checkbox is ticked. It
 * then asks for confirmation in a dialog that cannot be dismissed by tapping outside. On confirm
 * it sends the stored username and language to CloudSoapApi.logoutUser and parses the JSON reply
 * as a WebResponse. Status 1 deletes the local UserInfo rows and runs LogoutHelper; any other
 * status shows the server's message.
 */
package com.calletor.smarthomeforlinuxapp.set.account;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogoutHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.norratra.sdk.callback.StringCallback;

import org.litepal.crud.DataSupport;

public class CancelAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cancel_agreement);

        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back), getString(R.string.account_cancel));
        // The anonymous listener below captures this local, so it must stay effectively final.
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);

        findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    confirmCancelAccount();
                } else {
                    // Without the tick no request is made, and the user only sees a toast.
                    ToastUtil.showResource(context, R.string.read_and_approve);
                }
            }
        });


    }

    private void confirmCancelAccount() {
        // With cancelable(false) the dialog closes only through its buttons; the negative button
        // has no callback, so it just closes it.
        new MaterialDialog.Builder(this).title(getString(R.string.cancel_account_confirm)).content(getString(R.string.dialog_cancel_tip))
                .cancelable(false).negativeText(getString(R.string.cancel)).positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String userName = AppPrefs.getUsername(context);
                        String language = LanguageUtil.getLanguageSetting(context);
                        CloudSoapApi.logoutUser(userName, language, new StringCallback() {
                            @Override
                            public void onResult(String result) {
                                final WebResponse response = GsonProvider.getGson().fromJson(result, WebResponse.class);
                                // Only status 1 counts as success; every other value is shown as
                                // an error.
                                if (response.getStatus() == 1) {
                                    // 删除登录记录
                                    DataSupport.deleteAll(UserInfo.class);
                                    LogoutHelper logoutHelper = new LogoutHelper(context);
                                    logoutHelper.logout();
                                }else {
                                    ToastUtil.showText(context, response.getMsg());
                                }
                            }
                        });
                    }
                }).build().show();
    }
}
