/*
 * Runs a voice-control screen that waits for a device and scene list to load, then starts speech
 * recognition, turns the recognized text into a control command and speaks the reply. Loading
 * starts at once in onCreate when SysApplication.pendingRequests equals 1; otherwise it starts
 * when DialogReceiver gets a "cancel.loading.dialog" broadcast reporting loginResult 1. Recognized
 * segments are collected in the results map and, on the last segment, handed to
 * VoiceElectricHelper.handleSpeech, which reports matching Electric entries through
 * electricListener. One match whose level is "1" is controlled at once, zero matches are announced
 * as not found, and any other result opens VoiceChooseFragment, whose onItemChosen callback
 * controls the picked entry. Control replies arrive through replyListener or messageHandler, and
 * their "msg" text is shown in the feedback fragment and spoken by the synthesizer.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.CustomPopupWindow;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.PopItem;
import com.calletor.smarthomeforlinuxapp.unit.SpeechView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VoiceElectricHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.ShortcutHelper;
import com.calletor.smarthomeforlinuxapp.util.SpeechResultParser;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the monitor, feedback, chooser and FAQ fragments in one container and implements
 * VoiceChooseListener, so the chooser can report a picked index or ask to go back to the home
 * fragment.
 */
public class SpeechRecognizeActivity extends FragmentActivity
        implements VoiceChooseFragment.VoiceChooseListener {
    private FragmentManager fragmentManager;
    /**
     * The fragment now visible; it is null until the first switchFragment call, and that null is
     * what makes the first transaction add without hiding anything.
     */
    private Fragment currentFragment;
    private int contentId = R.id.contentLayout;

    private SpeechView speechView;
    private ImageButton deleteButton;
    private ImageButton helpButton;

    private SharedPreferences preferences;
    private SpeechSynthesizer synthesizer;
    private SpeechRecognizer recognizer;
    /**
     * voiceName and engineType are only read, by configureSynthesizer and configureRecognizer;
     * nothing in this class changes them.
     */
    private String voiceName = "xiaoyan";
    private String engineType = "cloud";
    /**
     * One Toast reused by showToast, so a new message replaces the text of the old one instead of
     * stacking further toasts.
     */
    private Toast toast;
    /**
     * True from a successful startListening until end of speech, an error or a manual stop; the
     * speak button reads it to choose between stopping and starting.
     */
    private boolean listening;

    private ArrayList<PopItem> popItems;
    /**
     * The view tag is cast to int, so it must hold an Integer; a null or non-Integer tag throws on
     * unboxing. Tag 0 adds a home-screen shortcut, tag 1 opens a permission screen, and other tags
     * do nothing.
     */
    private View.OnClickListener popClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch ((int) v.getTag()) {
                case 0:
                    // The shortcut launches buildSelfIntent, so tapping it reopens this screen;
                    // the icon bitmap is decoded from the voice drawable on every click.
                    ShortcutHelper.createShortcut(SpeechRecognizeActivity.this, buildSelfIntent(),
                            "示例语音", false,
                            BitmapFactory.decodeResource(getResources(), R.drawable.voice));
                    break;
                case 1:
                    openPermissionSettings();
                    break;
                default:
                    break;
            }
        }
    };
    private Context context;
    /**
     * Return code of the most recent startListening call; any value other than ErrorCode.SUCCESS
     * is shown in a toast.
     */
    int errorCode = 0;
    private VoiceMonitorFragment homeFragment; //主页
    private VoiceFeedbackFragment feedbackFragment;
    private VoiceChooseFragment electricListFragment;
    private VoiceFaqFragment helpFragment;
    private VoiceElectricHelper electricController;
    private List<Electric> electrics;
    /**
     * Refreshed from preferences on each configureRecognizer call, so a changed setting applies on
     * the next recognition start.
     */
    private boolean translate = false;
    /**
     * Keyed by the sn field of each JSON result. The LinkedHashMap keeps insertion order, so
     * joining the values rebuilds the utterance, and a repeated sn replaces its text in its first
     * position. The map is cleared at onBeginOfSpeech.
     */
    private HashMap<String, String> results = new LinkedHashMap<>();
    private DialogReceiver dialogReceiver;
    private RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.activity_speech);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // initViews must run first: it assigns progressLayout, which the visibility call further
        // down uses.
        initViews();
        // Registered before electricController exists. onReceive runs on the main thread, so it
        // cannot fire before onCreate returns and the controller is set.
        registerDialogReceiver();
        // Must be assigned before the first switchFragment call just below.
        fragmentManager = getSupportFragmentManager();
        homeFragment = new VoiceMonitorFragment();
        feedbackFragment = new VoiceFeedbackFragment();
        // currentFragment is still null here, so this transaction only adds the home fragment.
        switchFragment(homeFragment);
        // Both engines share initListener, which toasts any non-success init code;
        // startVoiceRecognition treats a null recognizer as a failure and closes the screen.
        recognizer = SpeechRecognizer.createRecognizer(this, initListener);
        synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        preferences = getSharedPreferences("setting", MODE_PRIVATE);
        electricController = new VoiceElectricHelper(this);
        electricController.setResultListener(electricListener);
        electrics = new ArrayList<>();
        context = this;
        popItems = new ArrayList<>();
        popItems.add(new PopItem().setTitle(getString(R.string.vc_add_shortcut))
                .setDescription(getString(R.string.vc_add_shortcut_needpermission)));
        popItems.add(new PopItem().setTitle(getString(R.string.set_permission)));
        // Shown here whatever initViews chose; it is hidden only inside a load completion
        // callback, here or in DialogReceiver.
        progressLayout.setVisibility(View.VISIBLE);
        // When pendingRequests is 1, the list loads at once with the stored server version.
        // Otherwise the load waits for DialogReceiver, which also supplies the version.
        if (SysApplication.pendingRequests == 1) {
            electricController.loadSightList(SysApplication.serverVersion,
                    new VoiceElectricHelper.CompletionListener() {
                @Override
                public void onComplete() {
                    progressLayout.setVisibility(View.GONE);
                    startVoiceRecognition(); //开始讯飞语音识别
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen; the progress layer is shown again when the
        // pending-request flag is not 1, and the version warning is repeated while serverVersion
        // is below 510.
        if (SysApplication.pendingRequests != 1) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (SysApplication.serverVersion < 510) {
            ToastUtil.show(this, "主机版本低于5.1.0，不支持语音控制电器", 1);
        }
    }

    /**
     * 初始化界面布局
     */
    private void initViews() {
        speechView = (SpeechView) findViewById(R.id.speak); //点按说话的自定义view
        deleteButton = (ImageButton) findViewById(R.id.img_delete); //返回的按钮
        helpButton = (ImageButton) findViewById(R.id.voice_help); //帮助的按钮
        progressLayout = (RelativeLayout) findViewById(R.id.progressBar2);

        // Sets the first visibility from the same flag onCreate checks; onCreate then shows the
        // layer again.
        if (SysApplication.pendingRequests != 1) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        helpButton.setOnClickListener(new View.OnClickListener() { //显示帮助界面
            @Override
            public void onClick(View view) {
                // The FAQ fragment is built on first use and reused afterwards, so switchFragment
                // later shows it instead of adding it again.
                if (helpFragment == null) {
                    helpFragment = new VoiceFaqFragment();
                }
                switchFragment(helpFragment);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); //退出当前的activity
            }
        });
        // Each tap first switches to the feedback fragment and clears its old text. It then stops
        // or starts recognition depending on listening. This path does not call
        // configureRecognizer, so the recognizer keeps the parameters from the last
        // startVoiceRecognition.
        speechView.setOnClickListener(new View.OnClickListener() { //点按说话
            @Override
            public void onClick(View v) {

                LogUtil.logInfo("是否正在监听:", "/isListener:" + listening);
                if (feedbackFragment == null) {
                    feedbackFragment = new VoiceFeedbackFragment();
                }
                switchFragment(feedbackFragment);
                feedbackFragment.clearResults();
                if (listening) {
                    // Manual stop: the flag and the animation are reset here because the listener
                    // may not report an end of speech.
                    recognizer.stopListening();
                    listening = false;
                    speechView.stopAnimation();
                } else { //开启讯飞语音识别
                    // Set before startListening and reset if the call fails. The animation itself
                    // starts only in onBeginOfSpeech.
                    listening = true;
                    errorCode = recognizer.startListening(recognizerListener);
                    if (errorCode != ErrorCode.SUCCESS) {
                        listening = false;
                        showToast("听写失败,错误码：" + errorCode);
                    }
                }
            }
        });
        findViewById(R.id.img_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup gets popItems and popClickListener, so the tag handled in
                // popClickListener picks between these two entries.
                new CustomPopupWindow(SpeechRecognizeActivity.this, popItems, popClickListener)
                        .showAtLocation(view, Gravity.TOP, 0, 0);
            }
        });
    }

    private void registerDialogReceiver() {
        dialogReceiver = new DialogReceiver(); //接受服务器连接是否成功的回调
        // Only this action is registered, and DialogReceiver checks it again before reading
        // extras.
        registerReceiver(dialogReceiver, new IntentFilter("cancel.loading.dialog"));
    }

    private Intent buildSelfIntent() {
        // ACTION_MAIN with an explicit class makes the shortcut open this activity directly, not
        // the app's launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(this, SpeechRecognizeActivity.class);
        return intent;
    }

    private void openPermissionSettings() {
        // Picks a permission screen by the lowercased device brand. Three brands get a vendor
        // component; if starting it throws, for example because that component is not installed,
        // the app-details settings page opens instead. Every other brand goes straight to the
        // app-details page.
        String manufacturer = android.os.Build.BRAND.toLowerCase();
        Intent permissionSettingIntent = new Intent();
        permissionSettingIntent.putExtra("packageName", "com.calletor.smarthomeforlinuxapp");
        if ("oppo".equals(manufacturer)) {
            try {
                ComponentName comp = new ComponentName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
                permissionSettingIntent.setComponent(comp);
                startActivity(permissionSettingIntent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        } else if ("xiaomi".equals(manufacturer)) {
            try {
                ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                permissionSettingIntent.setComponent(comp);
                // The second vendor screen also receives the package name under "extra_pkgname",
                // besides the "packageName" extra set for every brand.
                permissionSettingIntent.putExtra("extra_pkgname", "com.calletor.smarthomeforlinuxapp");
                startActivity(permissionSettingIntent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        } else if ("huawei".equals(manufacturer)) {
            try {
                ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                permissionSettingIntent.setComponent(comp);
                startActivity(permissionSettingIntent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * A null target is ignored and currentFragment stays unchanged. Fragments are tagged with
     * their class name. Later switches hide the current fragment and then add the target if it was
     * never added, or show it if it was, so each fragment instance is added at most once and keeps
     * its state.
     */
    private void switchFragment(Fragment to) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(4099); // 淡入淡出的切换动画
        if (to != null) {
            if (currentFragment == null) {
                transaction.add(contentId, to, to.getClass().getName()).commit();
            } else {
                if (!to.isAdded()) { //先判断是否被add过
                    transaction.hide(currentFragment).add(contentId, to, to.getClass().getName()).commit(); //隐藏当前的fragment，添加要切换的fragment
                } else {
                    transaction.hide(currentFragment).show(to).commit(); //隐藏当前的，然后显示之前添加进去的
                }
            }
            // Updated in every non-null branch, so the next call hides the fragment shown now.
            currentFragment = to;
        }
    }

    private void startVoiceRecognition() {
        // A null recognizer is treated as a failed SDK set-up; the screen toasts and closes
        // instead of calling methods on null.
        if (recognizer == null) { //语音识别，获取语音命令
            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            finish();
        } else {
            // Both parameter sets are applied before startListening so this session uses the
            // current preferences. The listening flag is not set here; onBeginOfSpeech sets it.
            configureRecognizer(); //识别时的一些参数
            configureSynthesizer(); //语音播放的一些参数
            errorCode = recognizer.startListening(recognizerListener); //开始语音识别
            if (errorCode != ErrorCode.SUCCESS) {
                showToast("听写失败,错误码：" + errorCode);
            }
        }
    }

    /**
     * Drives the listening state, the animation and the feedback fragment from recognizer events;
     * volume changes and generic events are only logged or ignored.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() { //语音转文字的监听函数
        @Override
        public void onVolumeChanged(int volumn, byte[] bytes) {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtil.logInfo("RecognizerListener", "onResult");
            // Called once per segment; only the call whose isLast is true sends the joined text on
            // for control.
            handleResult(results, isLast); //进行指令的解析
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            LogUtil.logInfo("RecognizerListener", "onEvent");
        }

        // The error description is both shown and spoken, and the flag and animation are reset so
        // the next tap starts a new session. feedbackFragment is created in onCreate, so it is not
        // null here.
        @Override
        public void onError(SpeechError e) {
            LogUtil.logInfo("RecognizerListener", "onError:" + e.getErrorDescription());
            listening = false;
            speechView.stopAnimation();
            feedbackFragment.setVoiceCmd(e.getErrorDescription());
            synthesizer.startSpeaking(e.getErrorDescription(), null);
        }

        @Override
        public void onEndOfSpeech() {
            LogUtil.logInfo("RecognizerListener", "onEndOfSpeech");
            listening = false;
            speechView.stopAnimation();
            // Brings the feedback view forward even when recognition was started automatically
            // from the home fragment.
            switchFragment(feedbackFragment);
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtil.logInfo("RecognizerListener", "onBeginOfSpeech");
            // Clears segments from the previous utterance so they do not get joined onto the new
            // one.
            SpeechRecognizeActivity.this.results.clear();
            listening = true;
            speechView.startAnimation();
        }
    };
    private InitListener initListener = new InitListener() { //语音对象初始化的回调
        @Override
        public void onInit(int code) {
            // Receives the init result for both the recognizer and the synthesizer; only failures
            // reach the user.
            Log.i("创建对象InitListener:", "code:" + code);
            if (code != ErrorCode.SUCCESS) { //失败了就提示进行弹出
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Each segment is parsed to plain words and stored under its sn. If the JSON cannot be parsed,
     * sn stays null and the text goes under the null key. optString returns "" when sn is missing.
     * Example: sn 1 gives "打开" and sn 2 gives "灯"; the map becomes {1: 打开, 2: 灯}, and on isLast
     * "打开灯" is shown and sent to handleSpeech.
     */
    private void handleResult(RecognizerResult results, boolean isLast) {
        String word = SpeechResultParser.parseWords(results.getResultString());
        String sn = null;
        // 读取json结果中的 sn 字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.results.put(sn, word);
        StringBuffer sb = new StringBuffer();
        // Joins all stored segments in insertion order, not only the current one.
        for (String key : this.results.keySet()) {
            sb.append(this.results.get(key));
        }
        // Partial results only accumulate; nothing is shown or sent until the final segment.
        if (isLast) {
            this.feedbackFragment.setVoiceCmd(sb.toString());
            electricController.handleSpeech(sb.toString()); //指令在这里被拿去处理
        }
    }

    private void showToast(String str) {
        toast.setText(str);
        toast.show();
    }

    /**
     * Receives the entries matched for a command. check is true only for exactly one entry whose
     * level is non-null and equals "1".
     */
    private VoiceElectricHelper.ElectricListListener electricListener = new VoiceElectricHelper.ElectricListListener() {
        @Override
        public void onElectricsFiltered(List<Electric> electrics) { //获取设备列表
            boolean check = false;
            if (electrics.size() == 1) {
                String auth = electrics.get(0).getLevel();
                if (auth != null) {
                    check = auth.equals("1");
                }
            }
            // With no match, the not-found text is shown and spoken. This branch alone checks
            // feedbackFragment for null.
            if (electrics.size() == 0) {
                if (feedbackFragment != null) {
                    String feedback = getString(R.string.vc_search_electric_nofound);
                    feedbackFragment.setControlResult(feedback);
                    synthesizer.startSpeaking(feedback, null);
                }
            } else if (electrics.size() == 1 && check) { //大于1个设备的话弹出选择框，如果授权了为1，就按照默认的授权了。
                Electric electric = electrics.get(0);
                String feedback = getString(R.string.vc_waitfeedback);
                feedbackFragment.setVoiceCmd(electric.getElectricName());
                feedbackFragment.setControlResult(feedback);
                synthesizer.startSpeaking(feedback, null);
                controlElectric(electric);
            } else {
                // Covers several matches, or one match without level "1". The activity keeps its
                // own copy in the same order as the list given to the chooser, so the index passed
                // to onItemChosen picks the matching entry.
                SpeechRecognizeActivity.this.electrics.clear();
                SpeechRecognizeActivity.this.electrics.addAll(electrics);
                if (electricListFragment == null) {
                    electricListFragment = new VoiceChooseFragment();
                }
                switchFragment(electricListFragment);
                electricListFragment.setDataList(electrics);
            }
        }
    };
    /**
     * Reply from controlElectric. A non-null "msg" is shown and spoken; a reply without it changes
     * nothing. Invalid JSON shows the parse-failure text.
     */
    private StringCallback replyListener = new StringCallback() { //对服务器返回json的解析
        @Override
        public void onResult(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.isNull("msg")) { //返回操作成功还是失败
                    result = jsonObject.getString("msg");
                    feedbackFragment.setControlResult(result);
                    synthesizer.startSpeaking(result, null); //语音播放返回的结果
                }
            } catch (Exception e) {
                e.printStackTrace();
                feedbackFragment.setControlResult(getString(R.string.vc_reply_parse_fail));
            }
        }
    };
    /**
     * Created on the main thread with the default constructor, so it is bound to the main looper
     * and may touch views. It handles only what 1, the scene reply from executeSight, the same way
     * replyListener does. A null obj throws inside the try and shows the parse-failure text.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (!jsonObject.isNull("msg")) { //返回操作成功还是失败
                            String result = jsonObject.getString("msg");
                            feedbackFragment.setControlResult(result);
                            synthesizer.startSpeaking(result, null); //语音播放返回的结果
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        feedbackFragment.setControlResult(getString(R.string.vc_reply_parse_fail));
                    }
                    break;
            }
        }
    };

    /**
     * Clears all old parameters first so values from an earlier session, such as translation
     * settings, do not linger. JSON results are required because handleResult parses the sn field
     * from them.
     */
    public void configureRecognizer() { //识别时的一些参数
        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // When translation is on, the source and target languages set below depend on the language
        // branch.
        translate = preferences.getBoolean(getString(R.string.pref_key_translate), false);
        if (translate) {
            recognizer.setParameter(SpeechConstant.ASR_SCH, "1");
            recognizer.setParameter(SpeechConstant.ADD_CAP, "translate");
            recognizer.setParameter(SpeechConstant.TRS_SRC, "its");
        }
        // Only "en_us" selects English, with the accent cleared. Any other stored value selects
        // Chinese and is passed through as the accent, with "mandarin" as the default.
        String lag = preferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            //设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
            recognizer.setParameter(SpeechConstant.ACCENT, null);
            if (translate) {
                recognizer.setParameter(SpeechConstant.ORI_LANG, "en");
                recognizer.setParameter(SpeechConstant.TRANS_LANG, "cn");
            }
        } else {
            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            recognizer.setParameter(SpeechConstant.ACCENT, lag);
            if (translate) {
                recognizer.setParameter(SpeechConstant.ORI_LANG, "cn");
                recognizer.setParameter(SpeechConstant.TRANS_LANG, "en");
            }
        }
        // 设置语音前端点
        recognizer.setParameter(SpeechConstant.VAD_BOS, preferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点
        recognizer.setParameter(SpeechConstant.VAD_EOS, preferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号
        recognizer.setParameter(SpeechConstant.ASR_PTT, preferences.getString("iat_punc_preference", "0"));
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recognized audio is written under external storage; the path depends on
        // Environment.getExternalStorageDirectory at call time.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Resets the synthesizer and applies voice, engine and playback settings from preferences.
     * Speed, pitch and volume default to the string "50" each, and audio is saved as a wav file
     * under external storage.
     */
    private void configureSynthesizer() {
        // 清空参数
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // 设置在线合成发音人
        synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
        //设置合成语速
        synthesizer.setParameter(SpeechConstant.SPEED, preferences.getString("speed_preference", "50"));
        //设置合成音调
        synthesizer.setParameter(SpeechConstant.PITCH, preferences.getString("pitch_preference", "50"));
        //设置合成音量
        synthesizer.setParameter(SpeechConstant.VOLUME, preferences.getString("volume_preference", "50"));
        //设置播放器音频流类型
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, preferences.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    private void controlElectric(Electric electric) {
        // An entry with a null electric type is run as a scene: a what-1 message from
        // messageHandler goes to executeSight, and its reply comes back through that handler. Any
        // other entry is controlled directly, with its reply going to replyListener.
        if (electric.getElectricType() == null) {
            Message message = messageHandler.obtainMessage();
            message.what = 1;
            electricController.executeSight(electric, message);
        } else {
            electricController.controlElectric(electric, replyListener);
        }
    }

    @Override
    public void onRemoveClick() {
        // Called by the chooser to leave the list; showing the home fragment hides the chooser
        // without removing it.
        switchFragment(homeFragment);
    }

    @Override
    public void onItemChosen(int item) {
        LogUtil.logInfo(getClass().getSimpleName(), "onItemSelected:" + item);
        switchFragment(feedbackFragment);
        feedbackFragment.setControlResult(getString(R.string.vc_waitfeedback));
        controlElectric(electrics.get(item));
    }

    /**
     * A missing version maps to 0; any other string goes through AppUtils.versionCode.
     */
    private int parseVersion(String version) {
        return version == null ? 0 : AppUtils.versionCode(version);
    }

    @Override
    protected void onDestroy() {
        // Stops recognition and speech before destroying each engine, stops the animation, and
        // unregisters the receiver registered in onCreate.
        super.onDestroy();
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
        if (speechView != null) {
            speechView.stopAnimation();
        }
        if (dialogReceiver != null) {
            unregisterReceiver(dialogReceiver);
        }
    }

    /**
     * Reacts to the end of the connection step. The reported version is stored in
     * SysApplication.serverVersion before anything else, so later onResume checks use it.
     * loginResult 1 loads the list and then starts recognition; any other value, including the
     * missing-extra default 0, toasts a connection failure and closes the screen.
     */
    class DialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cancel.loading.dialog")) {
                int loginResult = intent.getIntExtra("loginResult", 0);
                String version = intent.getStringExtra("version");
                SysApplication.serverVersion = parseVersion(version);
                if (loginResult == 1) {
                    electricController.loadSightList(parseVersion(version), new VoiceElectricHelper.CompletionListener() {
                        @Override
                        public void onComplete() { //加载完毕后，开始讯飞语音识别
                            progressLayout.setVisibility(View.GONE);
                            startVoiceRecognition();
                        }
                    });
                } else {
                    ToastUtil.show(SpeechRecognizeActivity.this, getString(R.string.vc_connectfail));
                    finish();
                }
            }
        }
    }
}
