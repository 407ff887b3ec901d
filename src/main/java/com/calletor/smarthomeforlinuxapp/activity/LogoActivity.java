/*
 * Launch screen that decides where the app goes after startup. onCreate applies the saved
 * language, may recover backed-up data, creates directories on a background thread, then either
 * shows the agreement dialog or fades in the logo. When the fade ends, onAnimationEnd reads the
 * last saved login record and routes to the intro screen, the login screen, straight home, a
 * WeChat token refresh, or a silent gateway login whose JSON reply arrives in resultCallback. A
 * successful gateway login fills session fields on SysApplication before the home activity starts,
 * and each of these routes finishes this activity.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.AgreementDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.WXInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.BackupRecoverer;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.FirstRunChecker;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.JsonCallback;
import com.norratra.sdk.callback.TextCallback;
import com.norratra.sdk.util.AppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own animation listener, so the end of the welcome fade is what triggers all
 * post-agreement navigation.
 */
public class LogoActivity extends BaseActivity implements Animation.AnimationListener { // 判断用户是否登录后而跳转到相应页面
    private String account;
    /**
     * Set only in loginWithSaved; resultCallback and enterMainScreen dereference it, so they must
     * not run before a silent login has started.
     */
    private FloorInfo floorInfo;
    /**
     * Used both as the log tag and as the "tag" extra handed to FunctionIntroduceActivity.
     */
    private final String tag = "LogoActivity";
    private SysApplication app;
    /**
     * Kept as a field so the dialog's own click listeners can dismiss it.
     */
    AgreementDialog confirmDialog;
    private static final String updateDir;
    private TextCallback loginCallback = new TextCallback() {
        @Override
        public void onResult(String result) {
            ToastUtil.showToast(LogoActivity.this , result);
        }
    };
    /**
     * Receives the reply to sendCommandAndBind. Status 1 copies the reply's version and several
     * saved preference values into SysApplication statics, clears the user-exit flag and opens the
     * main screen; any other status shows "msg" and goes to login. A parse failure is only
     * printed, so no navigation happens.
     */
    private JsonCallback resultCallback = new JsonCallback() {
        @Override
        public void onResult(final String backjson) {
            try {
                JSONObject jsonObject = new JSONObject(backjson);
                LogUtil.logError("backJson=" , backjson);
                int status = jsonObject.getInt("status");
                // Reset first so that any reply other than status 1 leaves the session marked as
                // not logged in.
                SysApplication.loginState = 0;
                if (status == 1) {//1 -- 正常请求数据
                    // The same "version" string feeds both the numeric server version and the
                    // language setting.
                    SysApplication.serverVersion = parseVersionCode(jsonObject.getString("version"));
                    SysApplication.getInstance().setLanguage(jsonObject.getString("version"));
                    SysApplication.getInstance().remoteModel = floorInfo.getRemoteModel();
                    SysApplication.loginState = 1;
                    SysApplication.serverHost = AppPrefs.getString2("DevUserName" , null);
                    SysApplication.sessionId = AppPrefs.getString2("UUID" , null);
                    SysApplication.authToken = AppPrefs.getString2("TenantCode" , null);
                    SysApplication.themeChanged = AppPrefs.getBoolean2("sipVerify" , false);
                    SysApplication.deviceToken = AppPrefs.getString2("sipAddress" , null);
                    AppPrefs.saveUserExit(false , app);
                    enterMainScreen();
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(app , msg);
                    goToLogin();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Message 1066 carries JSON text in obj, and message 1255 carries a JSONObject or null; other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1066:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        if(!jsonObject.isNull("msg")) {
                            jsonObject.getString("msg");
                        }
                        if(status == 1) {
                            // A status-1 reply must contain a "data" object with "name"; if either
                            // is missing the exception path sends the user to login.
                            String gatewayName = jsonObject.getJSONObject("data").getString("name");
                            checkGateway(gatewayName);
                        } else {
                            goToLogin();
                        }
                    } catch(Exception e) {
                        goToLogin();
                        e.printStackTrace();
                    }
                    break;
                case 1255:
                    try {
                        // A null result is treated as a failed write and sends the user back to
                        // login with a toast.
                        if(msg.obj == null) {
                            ToastUtil.showToast(LogoActivity.this , getResources().getString(R.string.login_log_write_fail));
                            goToLogin();
                        } else if(((JSONObject) msg.obj).getInt("status") == 1) {
                            enterMainScreen();
                        } else {
                            ToastUtil.showToast(LogoActivity.this , getResources().getString(R.string.host_conflict_to_user));
                            goToLogin();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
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
        ActivityLayoutHelper.setLayout(this , R.layout.activity_logo);
        LogUtil.logInfo("LogoActiivty" , "Launch");

        ImmersionBar.with(this).statusBarColor(R.color.blue_nvg).init();
        applyLanguage();
        //标志为0且版本不是2.5.0时恢复数据

        if(AppPrefs.getMigrationFlag(this) == 0 && !VersionUtil.getVersionName(this).equals("2.5.0")) {
            BackupRecoverer backupRecoverer = new BackupRecoverer(this);
            backupRecoverer.recoverData();
        }
        // app must be assigned here because onWindowFocusChanged and onDestroy use it later.
        app = (SysApplication)getApplication();
        app.addActivity(this);
        // Directory creation runs in parallel with the rest of startup; nothing here waits for it
        // to finish.
        new Thread() {
            public void run() {
                PathUtil.initDirectories();
            }
        }.start();
        startNextStep();

    }

    //未同意协议时显示协议框，否则播放动画
    private void startNextStep() {
        boolean isAgreed= AppPrefs.isAgreed(this);//是否同意提示
        if(!isAgreed) {
            // On a first launch the user sees only the dialog and no animation, so the saved-login
            // routing in onAnimationEnd does not run.
            showAgreementDialog();
        } else {//已同意时才播放动画
            playWelcomeAnimation();
        }
    }

    //显示用户协议框
    private void showAgreementDialog() {
        confirmDialog=new AgreementDialog(context , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存"同意"记录
                AppPrefs.saveAgreement(context,true);
                confirmDialog.dismiss();
                // Agreeing goes straight to LoginActivity, skipping the fade and any automatic
                // login on this launch.
                goToLogin();
            }
        } , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存"不同意"记录
                AppPrefs.saveAgreement(context,false);
                confirmDialog.dismiss();
                // Declining stores false and closes the app, so the dialog appears again on the
                // next launch.
                finish();
            }
        });
        // Touching outside cannot close the dialog, so the user must pick one of the two buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void applyLanguage() {
        LogUtil.logVerbose(tag , "setShowLanuage:");
        // 1 selects English and 2 Simplified Chinese; 0 and any other value leave the current
        // locale in the configuration unchanged.
        int language = AppPrefs.getLanguage(this);

        // 应用选择的语言
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        switch(language) {
            case 0:
                String currentLang = Locale.getDefault().getLanguage();
                break;
            case 1:
                config.locale = Locale.ENGLISH;
                break;
            case 2:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                break;
        }
        // Writes the locale into the app's Resources, so later string lookups such as toast texts
        // use it.
        resources.updateConfiguration(config , dm);
    }




    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the space taken by the status bar; it is recomputed on
        // every focus gain and loss.
        int statusBarHeight = frame.top;
        app.setMode(statusBarHeight);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the application's activity list before the framework tears the activity
        // down.
        app.removeActivity(this); // 将activity销毁后从管理列表中移除
        super.onDestroy();
    }

    /**
     * 欢迎界面动画效果
     *
     */
    public void playWelcomeAnimation() {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.main_ico);
        Animation animation = AnimationUtils.loadAnimation(this , R.anim.welcome_alpha);
        animation.setFillEnabled(true);
        // Fill-after keeps the logo at the animation's final state instead of snapping back.
        animation.setFillAfter(true);
        // setAnimation does not start the animation immediately; it runs when the view is next
        // drawn, so attaching the listener on the next line still catches its end.
        rl.setAnimation(animation);
        animation.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no saved record no branch runs, so nothing is started.
        FloorInfo info = AppPrefs.getLastLoginInfo(this);
        if(info != null) {
            boolean lastLoginMode = info.isLoginModel();
            boolean exit = AppPrefs.isUserExit(this);
            boolean isLogout = AppPrefs.isLogout(context);
            LogUtil.logInfo("onAnimationEnd" , "lastLoginMode:" + lastLoginMode + ",exit:" + exit
                    + ",logout:" + isLogout + ",loginType:" + info.getLoginType());

            // Checks are ordered: the intro screen on first run wins, then an explicit logout,
            // then login type 1, then a record with uid 0; only a record surviving all of these
            // attempts automatic login.
            if(FirstRunChecker.isFirstRun(context) && !VersionUtil.isNewVersion(context)) {
                Intent intent = new Intent(context , FunctionIntroduceActivity.class);
                intent.putExtra("tag" , tag);
                startActivity(intent);
                finish();
            } else if(isLogout) {
                goToLogin();
            } else if(info.getLoginType() == 1) {
                goToLogin();
            } else if(AppPrefs.getLastLoginInfo(context).getUid() == 0) { //未登录
                goToLogin();
            } else {
                if(info.getLoginType() == 4) {//微信登录
                    // Expiry is compared in seconds: at 5000000 ms the current value is 5000, so
                    // an expires_in of 4999 triggers a refresh and this method returns early.
                    long expiresIn = info.getWxInfo().getExpires_in();
                    long curTime = System.currentTimeMillis();
                    long curTimeNew = curTime / 1000;
                    if(curTimeNew > expiresIn) {
                        ToastUtil.showToast(context , "微信token失效，自动刷新");
                        refreshWxToken();
                        return;
                    }
                }
                String account = info.getAccount();
                String password = info.getPassword();
                if(info.getIp().equals("0.0.0.0") || isLogout) {
                    goHome(info.getLoginType());
                } else {
                    this.account = account;
                    loginWithSaved(account , password , info);
                }
            }
        }
    }

    /**
     * Asks the cloud service for a new WeChat token on a worker thread. Status 2 means the login
     * has expired and sends the user to login; otherwise data.expires_in is written into the
     * record's WXInfo, the record is saved and the user goes home as type 4. Malformed JSON also
     * leads to login.
     */
    private void refreshWxToken() {
        LogUtil.logInfo("Token" , "token过期，自动刷新");
        FloorInfo info = AppPrefs.getLastLoginInfo(context);
        final WXInfo wxInfo = info.getWxInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultJson = CloudSoapApi.getWeChatRefreshToken(wxInfo.getOpenid() , wxInfo.getUnionid() , 2);
                try {
                    JSONObject json = new JSONObject(resultJson);
                    int status = json.getInt("status");
                    if(status == 2) {
                        ToastUtil.showToast(context , "微信登录过期，请重新登录");
                        goToLogin();
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    long expires_in = data.getLong("expires_in");
                    wxInfo.setExpires_in(expires_in);
                    AppPrefs.saveLastLoginInfo(context , info);

                    goHome(4);
                } catch(JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context , "微信登录过期,请重新登录");
                    goToLogin();
                }
            }
        }).start();
    }

    public void onAnimationRepeat(Animation animation) { }

    public void onAnimationStart(Animation animation) { }

    /**
     * Stores floorInfo first because resultCallback reads it. The checkGateway result is passed as
     * an argument to sendCommandAndBind, whose reply arrives in resultCallback.
     */
    private void loginWithSaved(String account , String password , FloorInfo floorInfo) { // 静默登录网关
        this.floorInfo = floorInfo;
        String lang = LanguageUtil.getLanguageSetting(context);
        String checkWxcode = CloudSoapApi.checkGateway(floorInfo.getUid() , floorInfo.getId() ,
                floorInfo.getAccount() , floorInfo.getGatewayName() , floorInfo.getDevid() , lang);

        DeviceController.getInstance(context).sendCommandAndBind(context , floorInfo.getAccount() ,
                floorInfo.getPassword() , floorInfo.getIp() , floorInfo.getPort() , floorInfo.getDevid() , lang , checkWxcode , resultCallback , new PushManager());
    }
     /**
      * "2.5.0" becomes 250 (AppUtils.versionCode). Non-digit text throws NumberFormatException,
      * which the caller's catch absorbs.
      */
     private int parseVersionCode(String string) { // 把类似A.B.C的版本号转为数字
         return AppUtils.versionCode(string);
     }

     private void checkGateway(String gatewayName) { 
         LogUtil.logError("gwCheck==" , floorInfo.getUid() + "/" + floorInfo.getDevid()); 
     }

     private void goToLogin() { startActivity(new Intent(this , LoginActivity.class)); finish(); }


    /**
     * Opens home without a gateway session: loginState is 0, while the login type and saved uid
     * are recorded. HOME_PAGE_SETTINGS chooses the community screen when true and MainActivity
     * otherwise, defaulting to false.
     */
    private void goHome(int loginType) {
        SysApplication.errorCode = loginType;
        SysApplication.retryState = AppPrefs.getLastLoginInfo(context).getUid();
        SysApplication.loginState = 0;
        Boolean flag = (Boolean) SharedPrefsUtil.getPreference(this, "HOME_PAGE_SETTINGS", false);
        Intent intent;
        if (flag) {
            intent = new Intent(this, MainCommunityActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void enterMainScreen() {
        SysApplication.loginState = 1;
        SysApplication.errorCode = floorInfo.getLoginType();
        SysApplication.retryState = floorInfo.getUid();
        // For example, account "abc" and devid "D1" give "abc_D1_".
        SysApplication.pageUrl = floorInfo.getAccount() + "_" + floorInfo.getDevid() + "_";
        SysApplication.floorInfo = floorInfo;
        LogUtil.logInfo("PageUrl-" , SysApplication.pageUrl);
        Intent intent;
        boolean flag = (Boolean) SharedPrefsUtil.getPreference(this, "HOME_PAGE_SETTINGS", false);
        if (flag) {
            intent = new Intent(this,MainCommunityActivity.class);
        } else {
            intent = new Intent(this,MainActivity.class);
        }
        // The "from" extra tells the main screen it was opened from here, and the user-exit flag
        // is cleared before leaving.
        intent.putExtra("from" , "logoActivity"); AppPrefs.saveUserExit(false , this);
        startActivity(intent); finish();
    }

    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) { // 屏蔽返回键
        // Consumes the back key so startup cannot be left by pressing back; other keys return
        // false without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK; 
    } 
    static { 
        // Built once when the class loads, from the external storage root plus a fixed subpath.
        updateDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/boke/update/";
    }
}
