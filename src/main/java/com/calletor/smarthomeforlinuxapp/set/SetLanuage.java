/*
 * Language picker with three rows tagged "system", "cn" and "en". A tap marks the row and stages
 * `languageCode`, `locale` and `preferenceConfig`. The save button then applies the locale to the
 * app's Resources, stores the preference and sends setLang to the server. The server's reply
 * starts MainCommunityActivity with clear-top and a config-change action. Stored preference values
 * are 0 for follow system, 1 for English and 2 for Chinese, the same mapping findView uses to mark
 * the current choice.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.norratra.sdk.login.LoginSession;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLanuage extends BaseActivity {
    private ImageView systemCheck;
    private ImageView cnCheck;
    private ImageView enCheck;
    /**
     * These defaults are always overwritten before `changed` becomes true, so save never sends
     * them as they are.
     */
    private String languageCode = "";
    private Locale locale = Locale.SIMPLIFIED_CHINESE;
    private int preferenceConfig = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_language);

        findView();
    }

    /**
     * Set true only when a language other than the stored one is tapped; the save button applies
     * the change only when this is true.
     */
    private boolean changed;
    private View.OnClickListener createLanguageClickListener(){
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps do nothing while LoginSession is not connected.
                if(LoginSession.isConnected()){
                    String lanString = v.getTag().toString();
                    int language =   AppPrefs.getLanguage(SetLanuage.this);
                    LogUtil.logInfo( "语言:"+lanString, "/onClick选择语言:"+lanString+"/当前语言lan:"+language);
                    LanguageUtil.getSystemLanguage();

                    // Example: with stored value 1 (English), tapping "en" finishes the screen
                    // without saving.
                    if((lanString.equals("en")&&language==1)||(lanString.equals("cn")&&language==2)||
                            (lanString.equals("system")&&language==0)){//选择相同的
                        changed=false;
                        finish();
                    }else{
                        changed=true;
                        // All three marks are cleared, then only the tapped row is marked again.
                        systemCheck.setImageResource(R.drawable.lan_uncheck);
                        enCheck.setImageResource(R.drawable.lan_uncheck);
                        cnCheck.setImageResource(R.drawable.lan_uncheck);
                        if(lanString.equals("en")){

                            enCheck.setImageResource(R.drawable.lan_check);
                            languageCode = "en";
                            locale = Locale.ENGLISH;
                            preferenceConfig = 1;

                        }else if(lanString.equals("cn")){

                            cnCheck.setImageResource(R.drawable.lan_check);
                            languageCode = "cn";
                            locale = Locale.SIMPLIFIED_CHINESE;
                            preferenceConfig = 2;
                        }else{
                            systemCheck.setImageResource(R.drawable.lan_check);
                            // "Follow system" resolves to cn or en from the system language at tap
                            // time, but stores 0, so the choice stays "follow system" rather than
                            // a fixed language.
                            if (LanguageUtil.getSystemLanguage().equals("cn")) {
                                /** 系统语言，中文显示中文 else 显示英文 */
                                locale = Locale.SIMPLIFIED_CHINESE;
                                languageCode = "cn";
                            } else {
                                locale = Locale.ENGLISH;
                                languageCode = "en";
                            }
                            preferenceConfig = 0;
                        }
                    }
                }
            }
        };
    }

    public void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.language));
        titleBar.setSaveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a change the save button just closes the screen.
                if (changed) {
                    saveLanguageConfig(languageCode, locale, preferenceConfig);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void findView() {
        initTitleBar();

        RelativeLayout followSystem = (RelativeLayout) findViewById(R.id.relative_follow_system);
        RelativeLayout setChinese = (RelativeLayout) findViewById(R.id.relative_set_chinese);
        RelativeLayout setEnglish = (RelativeLayout) findViewById(R.id.relative_set_english);
        followSystem.setTag("system");
        setChinese.setTag("cn");
        setEnglish.setTag("en");
        followSystem
                .setOnClickListener(createLanguageClickListener());
        setChinese
                .setOnClickListener(createLanguageClickListener());
        setEnglish
                .setOnClickListener(createLanguageClickListener());

        systemCheck = (ImageView) findViewById(R.id.check_system);
        cnCheck = (ImageView) findViewById(R.id.check_cn);
        enCheck = (ImageView) findViewById(R.id.check_en);
        int lan = AppPrefs.getLanguage(this);
        LogUtil.logInfo("showLan=", lan + "");
        // Any stored value other than 0, 1 or 2 leaves all three rows unmarked.
        switch (lan) {
            case 0:
                systemCheck.setImageResource(R.drawable.lan_check);
                break;
            case 1:

                enCheck.setImageResource(R.drawable.lan_check);
                break;
            case 2:
                cnCheck.setImageResource(R.drawable.lan_check);
                break;
        }
    }

    /**
     * 保存设置
     */
    private void saveLanguageConfig(String languageCode, Locale locale, int preferenceConfig) {
        LogUtil.logInfo("saveLanConfig", languageCode + "," + "locale" + locale + ",preferenceConfig:" + preferenceConfig);
        // The locale is applied and the preference saved before the request goes out; the move to
        // the main screen waits for the server reply.
        applyLocale(locale);
        AppPrefs.saveLanguage(this, preferenceConfig);
        sendDatatoServer( "setLang?lang=" + languageCode,createResultMessage());
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = "";
            // The parsed msg is only logged; the main screen opens even when the reply is missing
            // or cannot be parsed.
            if (msg.obj != null) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    obj.getInt("status");
                    if (!obj.isNull("msg")) {
                        result = obj.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                case R.string.control_back_result:
                    dialog.dismissDialog();
                    LogUtil.logInfo("setLanback=", result);
                    Intent intent = new Intent(SetLanuage.this, MainCommunityActivity.class);
                    // The activity is started with clear-top and a custom action; this screen does
                    // not call finish itself.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("com.boke.app.configchange");
                    startActivity(intent);
                    break;
            }
        }
    };

    private void applyLocale(Locale locale) {
        LogUtil.logInfo("setLan:", locale.getLanguage());
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        // updateConfiguration changes the locale for resources loaded afterwards; views already
        // inflated are not reloaded by this call.
        resources.updateConfiguration(config, dm);
    }

    private Message createResultMessage() {
        Message messageSD = handler
                .obtainMessage();
        // This code is the only case the handler matches.
        messageSD.what = R.string.control_back_result;
        return messageSD;
    }

}
