/*
 * Hosts the community section behind a bottom tab bar. onCheckedChanged maps each tab to
 * showFragment, which keeps a CommunityFragment and a SettingFragment in one container and swaps
 * them by hide and show; the middle tab opens MainActivity instead. onCreate sets the listener
 * before checking the first tab, then handles push extras. It also registers the IWXAPI handle and
 * a refresh receiver, which onDestroy unregisters. isCommunitySelected is static state that other
 * code can read.
 */
package com.calletor.smarthomeforlinuxapp.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.SettingFragment;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MainCommunityActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private RadioGroup bottomNavGroup;
    private CompositeDisposable disposables;
    private RadioButton communityNavButton;
    private CommunityFragment communityFragment;
    private SettingFragment otherFragment;
    /**
     * True only while rb_nav1 is checked. Because it is static, every instance shares one value.
     */
    public static boolean isCommunitySelected = false;

    private IWXAPI wxApi;
    private BroadcastReceiver wxRefreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_community);
        initViews();
        setNavListener();
        // Must follow setNavListener. Checking the button fires onCheckedChanged with rb_nav1,
        // which creates and shows CommunityFragment; if it were checked earlier, the container
        // would stay empty.
        communityNavButton.setChecked(true);
        handlePushData();
        registerWeChat();

        AppPrefs.saveLogout(context, false);
    }

    private void registerWeChat() {
        //通过createWXAPI方法获取IWXAPI
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //注册appId
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Registers the same app id again each time the refresh broadcast arrives.
        wxRefreshReceiver = new BroadcastReceiver() {
            //接收广播触发的回调
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        };

        registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Reapplies the stored language and rebuilds the activity so the new resources load. The
        // fragments come back through onAttachFragment.
        if ("com.boke.app.configchange".equals(action)) {
            LanguageUtil.applyLanguage(this);
            recreate();
        }
        // Makes getIntent return this intent, so handlePushData reads the new PUSH_DATA extra
        // rather than the one from launch.
        setIntent(intent);
        handlePushData();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        bottomNavGroup = findViewById(R.id.rg_bottom_nav);
        communityNavButton = findViewById(R.id.rb_nav1);
        disposables = new CompositeDisposable();
    }

    private void setNavListener() {

        bottomNavGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_nav1:
                isCommunitySelected = true;
                showFragment(1);
                break;
            case R.id.rb_nav2:

                // Opens MainActivity, then re-checks rb_nav1. That fires this listener again with
                // rb_nav1, so the flag ends true and the bar stays on the community tab.
                isCommunitySelected = false;
                startActivity(new Intent(this, MainActivity.class));
                communityNavButton.setChecked(true);
                break;
            case R.id.rb_nav3:
                isCommunitySelected = false;
                    showFragment(3);
                break;
        }
    }

    private void handlePushData() {
        String pushData = getIntent().getStringExtra("PUSH_DATA");

        // The one-second timer, delivered on the main thread, is scheduled only when the intent
        // has a non-empty PUSH_DATA extra and the stored COMMUNITY_ID is not the -1 default.
        int communityId = (int) SharedPrefsUtil.getPreference(this, "COMMUNITY_ID", -1);
        if (!TextUtils.isEmpty(pushData) && communityId != -1) {

            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Lets onDestroy dispose a timer that is still pending.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Long value) {
                            onTick(value);
                        }

                        public void onTick(Long value) {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }

    }


    /**
     * Hides each fragment that has been created, then shows the one for tag, creating and adding
     * it on first use; a tag other than 1 or 3 only hides. Hidden fragments stay added, so their
     * state survives tab switches.
     */
    private void showFragment(int tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);

        switch (tag) {

            case 1:
                if (communityFragment == null) {
                    communityFragment = CommunityFragment.newInstance();
                    transaction.add(R.id.main_contain, communityFragment);
                } else {
                    transaction.show(communityFragment);
                }
                break;
            case 3:
                if (otherFragment == null) {
                    otherFragment = new SettingFragment();
                    transaction.add(R.id.main_contain, otherFragment);
                } else {
                    transaction.show(otherFragment);
                }
                break;
        }
        transaction.commit();
    }


    private void hideFragments(FragmentTransaction transaction) {


        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (otherFragment != null) {
            transaction.hide(otherFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (communityFragment == null && fragment instanceof CommunityFragment) {
            communityFragment = (CommunityFragment) fragment;
        }
        if (otherFragment == null && fragment instanceof SettingFragment) {
            otherFragment = (SettingFragment) fragment;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }

        // Pairs with registerReceiver in registerWeChat; without this call the receiver outlives
        // the activity.
        unregisterReceiver(wxRefreshReceiver);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

}
