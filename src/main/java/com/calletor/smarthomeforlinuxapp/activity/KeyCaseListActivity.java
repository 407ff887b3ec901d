/*
 * Lock-opening screen: it loads a user's key list through WebKeyCaseApi with a tenant code, UUID
 * and user name read from AppPrefs, shows the selected lock's name, and makes an openDoor call
 * when the unlock row is tapped. When the list arrives, the first key becomes the selection. The
 * title bar's action opens a bottom sheet listing all keys, where a tap changes the selection. The
 * API's callbacks fill keyList and report fetch and unlock results on this screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.gyf.immersionbar.ImmersionBar;
import com.sipphone.sdk.access.KeyInfo;
import com.sipphone.sdk.access.WebKeyCaseApi;
import com.sipphone.sdk.access.WebReponse;

import java.util.ArrayList;
import java.util.List;

public class KeyCaseListActivity extends BaseActivity {

    private String username;
    private String uuid;
    private String tenantCode;
    private WebKeyCaseApi keyCaseApi;
    private TextView mKeyName;
    private TextView mUnlockState;
    private RelativeLayout mUnlock;
    /**
     * Rebuilt each time the bottom sheet opens, over the same keyList instance, so it shows the
     * current list.
     */
    private BaseSimpleAdapter<KeyInfo> mLockAdapter;
    /**
     * Refilled in place, cleared and then added to, by onKeyCaseFinish; the adapter and the sheet
     * read it by position.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    /**
     * The selected key; it is null until a list arrives or the user picks one, and the unlock row
     * refuses to act while it is null.
     */
    private KeyInfo mKeyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_case);
        ImmersionBar.with(this)
                .statusBarColor(R.color.blue_nvg)
                .init();
        // 初始化titlebar
        TitleBar titleBar = new TitleBar(this);
        titleBar.applyTheme();
        titleBar.setTitleText(getString(R.string.acs_openDoor));
        titleBar.setSaveAction(getString(R.string.lock_all), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no fetch has produced keys yet, so there is nothing to pick.
                if (keyList.size() == 0) {
                    ToastUtil.show(context, getString(R.string.no_lock));
                } else {
                    View view = View.inflate(context, R.layout.dialog_bottom_locks, null);
                    final BottomSheetDialog dialog = new BottomSheetDialog(context);
                    dialog.setContentView(view);
                    ListView lsvLocks = (ListView) view.findViewById(R.id.lsv_locks);
                    mLockAdapter = new BaseSimpleAdapter<KeyInfo>(keyList) {
                        @Override
                        public View getView(int position, View view, ViewGroup viewGroup) {
                            View inflate = View.inflate(context, R.layout.item_dialog_locks, null);
                            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
                            tvContent.setText(keyList.get(position).getDeviceName());
                            // 如果是已选中的条目
                            if (mKeyInfo != null && mKeyInfo.getLocalDirectory().equals(keyList.get(position).getLocalDirectory())) {
                                tvContent.setTextColor(getResources().getColor(R.color.blue_nvg));
                            } else {
                                tvContent.setTextColor(getResources().getColor(R.color.color_title));
                            }
                            return inflate;
                        }
                    };
                    lsvLocks.setAdapter(mLockAdapter);
                    lsvLocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            dialog.dismiss();
                            mKeyInfo = keyList.get(i);
                            mKeyName.setText(mKeyInfo.getDeviceName());
                            // Clears the previous unlock result so it isn't shown against the
                            // newly chosen lock.
                            mUnlockState.setText("");
                            LogUtil.logInfo("OpenDoor", "localDirectory:" + mKeyInfo.getLocalDirectory());
                        }
                    });
                    dialog.show();
                }
            }
        });
        mKeyName = (TextView) findViewById(R.id.key_name);
        mUnlockState = (TextView) findViewById(R.id.state_unlock);
        mUnlock = (RelativeLayout) findViewById(R.id.rl_unlock);
        mUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mKeyInfo == null) {
                    ToastUtil.show(context, getString(R.string.no_lock));
                } else {
                    // The lock is addressed by its local directory, with the same tenant, UUID and
                    // user name used to fetch the list; the outcome arrives in onPostUnlock.
                    keyCaseApi.openDoor(tenantCode, uuid, username, mKeyInfo.getLocalDirectory());
                }
            }
        });

        keyCaseApi = new WebKeyCaseApi(this);
        // The listener is registered before getKeyCase at the end of onCreate, so no callback of
        // the fetch is missed.
        keyCaseApi.setOnKeyCaseListener(new WebKeyCaseApi.onKeyCaseListener() {
            @Override
            public void onPreKeyCase() {

            }

            @Override
            public void onKeyCaseFinish(List<KeyInfo> keyCaseList) {

                // A null list leaves the previous keys and selection untouched.
                if (keyCaseList != null) {

                    LogUtil.logInfo("lockSize", "size=" + keyCaseList.size());
                    keyList.clear();
                    keyList.addAll(keyCaseList);
                    // Text updates are posted to the main thread whatever thread delivers this
                    // callback; the first key becomes the selection and replaces any earlier pick.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (keyList.size() > 0) {
                                mKeyInfo = keyList.get(0);
                                mKeyName.setText(mKeyInfo.getDeviceName());
                            }
                        }
                    });
                }
            }

            @Override
            public void onPostKeyCase(WebReponse webReponse) {
                // On 200 only the displayed name is reset to the first key, and mKeyInfo is not
                // changed; a null response counts as a failure and is only logged.
                if (webReponse != null && webReponse.getStatusCode() == 200) {
                    if (keyList != null && keyList.size() > 0) {
                        mKeyName.setText(keyList.get(0).getDeviceName());
                    }
                } else {
                    LogUtil.logInfo("keycase", "获取钥匙包失败");
                }
            }

            @Override
            public void onPreUnlock() {

            }

            @Override
            public void onPostUnlock(WebReponse webReponse) {
                // A null response or any status other than 200 shows the failure text.
                if (webReponse != null && webReponse.getStatusCode() == 200) {
                    mUnlockState.setText(R.string.acs_unlocking_success);
                } else {
                    mUnlockState.setText(R.string.acs_unlocking_failure);
                }
            }
        });
        // All three values are read once here and reused for the fetch and for every openDoor
        // call.
        username = AppPrefs.getString2("DevUserName", "");
        uuid = AppPrefs.getString2("UUID", "");
        tenantCode = AppPrefs.getString2("TenantCode", "");
        LogUtil.logInfo("key_case", "mUsername = " + username + " mUUID = " + uuid + " TenantCode = " + tenantCode);
        keyCaseApi.getKeyCase(tenantCode, uuid, username);
    }
}
