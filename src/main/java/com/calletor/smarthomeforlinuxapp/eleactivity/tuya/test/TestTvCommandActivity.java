/*
 * Lets the user try cloud-stored infrared TV remotes before saving one. It gets a list of remote
 * indexes, either from the launching intent or from the cloud for a category and brand. It then
 * fetches the key rules of the shown remote and sends each pressed key as a raw test command for
 * that remote. Rules are split three ways: named keys behind fixed buttons and the round menu,
 * digit keys for NumeralKeyDialog, and all other keys for MoreKeyDialog. The can-use button adds
 * the shown remote and passes a wifiAddRemoterV3 query with a what-17 message to sendDatatoServer,
 * and CommandHandler closes the add flow when that message carries status "120". Each Rx request
 * here runs on the io scheduler, is observed on the main thread and is tracked in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.MoreKeyDialog;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.NumeralKeyDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DiySupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.IntelligentMatchStep1Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SelectBrandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.BaseSupportKeyBean;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteIndexBean;
import com.calletor.smarthomeforlinuxapp.model.tuya.TestSuccessRemoteBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.RoundMenuView;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnAngleChangedListener;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnTouchEventListener;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestTvCommandActivity extends BaseActivity implements MoreKeyDialog.OnKeySelectedListener,
        NumeralKeyDialog.OnNumeralKeyClickListener {

    @BindView(R.id.tv_remote_index)
    TextView tvRemoteIndex;
    @BindView(R.id.btn_home_page)
    Button btnHomePage;
    @BindView(R.id.btn_power)
    Button btnPower;
    @BindView(R.id.btn_menu)
    Button btnMenu;
    @BindView(R.id.btn_frequency_add)
    Button btnFrequencyAdd;
    @BindView(R.id.btn_frequency_reduce)
    Button btnFrequencyReduce;
    @BindView(R.id.btn_mute)
    Button btnMute;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_volume_add)
    Button btnVolumeAdd;
    @BindView(R.id.btn_volume_reduce)
    Button btnVolumeReduce;
    @BindView(R.id.btn_can_use)
    Button btnCanUse;
    @BindView(R.id.layout_have_remote)
    ConstraintLayout layoutHaveRemote;
    @BindView(R.id.layout_no_remote)
    TextView layoutNoRemote;
    @BindView(R.id.round_menu_view)
    RoundMenuView roundMenuView;
    @BindView(R.id.btn_digital)
    Button btnDigital;
    @BindView(R.id.btn_more)
    Button btnMore;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Released in onDestroy after the views are no longer needed.
     */
    private Unbinder unbinder;
    private String categoryId;
    /**
     * Remote currently shown, and the one whose rules are loaded, whose keys are sent and which
     * the can-use button adds; null until showRemotes finds a non-empty list.
     */
    private String remoteIndex;
    /**
     * Brand from the intent; loadRules sets it to "0" when absent and fetchBrandInfo may replace
     * it, so once rules have been requested only a missing brandName leads to the brand lookup.
     */
    private String brandId;
    private String brandName;
    /**
     * Rules whose names match the fixed buttons and the round menu; null until the first accepted
     * rules reply, then rebuilt from scratch on each accepted reply.
     */
    private List<BaseSupportKeyBean> keys;
    /**
     * Digit and "-/--" rules handed to NumeralKeyDialog; assigned together with keys and moreKeys.
     */
    private List<BaseSupportKeyBean> digitalKeys;
    /**
     * Every rule that is neither a named key nor a digit key, handed to MoreKeyDialog.
     */
    private List<BaseSupportKeyBean> moreKeys;
    /**
     * Candidate remotes in display order, from the "remoteIndex" extra or built by loadRemotes.
     */
    private List<RemoteIndexBean> remotes;
    private CompositeDisposable disposables;
    /**
     * 1-based position of the shown remote in remotes, so the second of three shows "(2/3)"; stays
     * 0 while no remote is shown.
     */
    private int remotePosition = 0;
    /**
     * True when remotes came from the intent; a successful add then also finishes
     * DiySupportDeviceTypeActivity and IntelligentMatchStep1Activity.
     */
    private boolean remotesFromIntent = false;
    private CommandHandler handler;
    private Electric electric;
    /**
     * The "rid" extra, -1 when absent, sent as rid in the wifiAddRemoterV3 query.
     */
    private int remoteId;

    /**
     * disposables and handler are created before any request starts, because every subscription
     * adds itself to disposables and the add flow obtains its message from handler. A remote list
     * in the intent skips the cloud lookup for remotes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tv_command);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        handler = new CommandHandler(this);
        readIntent();
        setupMenu();
        if (remotes != null) {
            remotesFromIntent = true;
            showRemotes();
        } else {
            remotesFromIntent = false;
            loadRemotes();
        }
    }

    /**
     * remotes stays null when no "remoteIndex" list was passed, which is what makes onCreate call
     * loadRemotes. electric supplies the user name used in each cloud path built in this class.
     */
    private void readIntent() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        remoteId = intent.getIntExtra("rid",-1);
        categoryId = intent.getStringExtra("category_id");
        brandName = intent.getStringExtra("brand_name");
        brandId = intent.getStringExtra("brand_id");
        remotes = intent.getParcelableArrayListExtra("remoteIndex");
    }

    /**
     * Maps a round-menu selection to the ok or a navigation key name and sends the code found
     * under that name in keys.
     */
    private void setupMenu() {
        roundMenuView.setOnMenuClickListener(new OnAngleChangedListener() {
            @Override
            public void onAngleChanged(int current) {
                // Stays null when the current rules have no key with the matching name, and then
                // nothing is sent.
                Integer code = null;
                // digitalKeys and keys are assigned together when rules arrive, so this check only
                // ensures rules have loaded before keys is scanned.
                if (digitalKeys != null) {
                    // -1 is the center button, 0..3 are up, right, down and left
                    if (current == -1) {
                        for (BaseSupportKeyBean key : keys) {
                            if ("ok".equals(key.getKeyName())) {
                                // Integer.parseInt throws NumberFormatException if a rule's key is
                                // not a decimal integer; the same holds for each button lookup
                                // below.
                                code = Integer.parseInt(key.getKey());
                                break;
                            }
                        }
                    } else if (current == 0) {
                        for (BaseSupportKeyBean key : keys) {
                            if ("navigate_up".equals(key.getKeyName())) {
                                code = Integer.parseInt(key.getKey());
                                break;
                            }
                        }
                    } else if (current == 1) {
                        for (BaseSupportKeyBean key : keys) {
                            if ("navigate_right".equals(key.getKeyName())) {
                                code = Integer.parseInt(key.getKey());
                                break;
                            }
                        }
                    } else if (current == 2) {
                        for (BaseSupportKeyBean key : keys) {
                            if ("navigate_down".equals(key.getKeyName())) {
                                code = Integer.parseInt(key.getKey());
                                break;
                            }
                        }
                    } else if (current == 3) {
                        for (BaseSupportKeyBean key : keys) {
                            if ("navigate_left".equals(key.getKeyName())) {
                                code = Integer.parseInt(key.getKey());
                                break;
                            }
                        }
                    }
                    if (code != null) {
                        sendKey(code);
                    }
                }
            }
        });

        // Raw touch events from the round menu are received but not acted on.
        roundMenuView.setOnMenuTouchListener(new OnTouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {

            }
        });
    }

    /**
     * 获取遥控器索引
     */
    private void loadRemotes() {
        // A null reply or a status other than 1 becomes onError, which shows the no-remote layout
        // instead of the remote controls.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject jsonObject = CloudSoapApi.getTuyaData("/v1.0/infrareds/" +
                        electric.getUserName() + "/categories/" + categoryId + "/brands/" + brandId);
                if (jsonObject != null) {
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        emitter.onNext(jsonObject);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable());
                    }
                } else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        handleResponse(jsonObject);
                    }

                    @Override
                    public void onError(Throwable e) {
                        layoutNoRemote.setVisibility(View.VISIBLE);
                        layoutHaveRemote.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Only a reply whose data has success true and a result array replaces
                    // remotes; any other reply changes nothing on screen. Each result item
                    // contributes its remote_index, kept in reply order, so the first item becomes
                    // the remote shown.
                    public void handleResponse(JSONObject json) {
                        int status = json.optInt("status");
                        JSONObject data = json.optJSONObject("data");
                        JSONArray result = data.optJSONArray("result");
                        boolean success = data.optBoolean("success");
                        if (status == 1) {
                            if (success && result != null) {
                                remotes = new ArrayList<>();
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject item = result.optJSONObject(i);
                                    String remoteIndex = item.optString("remote_index");
                                    RemoteIndexBean remote = new RemoteIndexBean();
                                    remote.setRemoteIndex(remoteIndex);
                                    remotes.add(remote);
                                }
                                showRemotes();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the first remote and its counter; with three remotes the next button reads the
     * tuya_next text followed by "(1/3)". An empty list shows the no-remote layout and, if nothing
     * was shown before, the counter "(0/0)".
     */
    private void showRemotes() {
        String nextText = getString(R.string.tuya_next);
        if (remotes.size() > 0) {
            layoutNoRemote.setVisibility(View.GONE);
            layoutHaveRemote.setVisibility(View.VISIBLE);
            remoteIndex = remotes.get(0).getRemoteIndex();
            tvRemoteIndex.setText(remoteIndex);
            remotePosition = 1;
        } else {
            layoutNoRemote.setVisibility(View.VISIBLE);
            layoutHaveRemote.setVisibility(View.GONE);
        }
        nextText += ("(" + remotePosition + "/" + remotes.size() + ")");
        btnNext.setText(nextText);
        // Rules are requested at once so the optional key buttons can be enabled for the shown
        // remote.
        loadRules(remoteIndex);
    }

    /**
     * Fetches the key rules of one remote and rebuilds keys, digitalKeys and moreKeys from them.
     * The parameter is captured per call and compared with the field when the reply arrives, so
     * pressing next twice quickly keeps only the reply for the remote finally shown.
     */
    private void loadRules(String remoteIndex) {
        // A missing brand is sent as "0" in the rules path, and the field keeps that value for
        // every later request.
        if (brandId == null) brandId = "0";
        String url = "/v1.0/infrareds/" + electric.getUserName() + "/categories/" + categoryId
                + "/brands/" + brandId + "/remotes/" + remoteIndex + "/rules";
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject jsonObject = CloudSoapApi.getTuyaData(url);
                // Only a reply with status 1 is emitted; any other reply, or none, emits nothing
                // and leaves the key lists and buttons as they were.
                if (jsonObject != null) {
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        emitter.onNext(jsonObject);
                        emitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject value) {
                        handleResponse(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject json) {
                        // A reply for a remote that is no longer shown is ignored.
                        if (!TextUtils.equals(remoteIndex, TestTvCommandActivity.this.remoteIndex)) {
                            return;
                        }
                        JSONObject data = json.optJSONObject("data");
                        JSONArray result = data.optJSONArray("result");
                        keys = new ArrayList<>();
                        digitalKeys = new ArrayList<>();
                        moreKeys = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject item = result.optJSONObject(i);
                            String code = item.optString("code");
                            String desc = item.optString("desc");
                            String key = item.optString("key");
                            String keyName = item.optString("key_name");
                            BaseSupportKeyBean keyBean = new BaseSupportKeyBean();
                            keyBean.setCode(code);
                            keyBean.setDesc(desc);
                            keyBean.setKey(key);
                            keyBean.setKeyName(keyName);
                            // Only homepage, menu, mute and back enable their buttons here, the
                            // same four that setKeyButtonsEnabled turns off; the power, channel
                            // and volume buttons are not enabled or disabled anywhere in this
                            // class.
                            if ("homepage".equals(keyName)) {
                                btnHomePage.setEnabled(true);
                                keys.add(keyBean);
                            } else if ("power".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("menu".equals(keyName)) {
                                btnMenu.setEnabled(true);
                                keys.add(keyBean);
                            } else if ("channel_up".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("channel_down".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("mute".equals(keyName)) {
                                btnMute.setEnabled(true);
                                keys.add(keyBean);
                            } else if ("back".equals(keyName)) {
                                btnBack.setEnabled(true);
                                keys.add(keyBean);
                            } else if ("volume_up".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("volume_down".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("ok".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("navigate_up".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("navigate_down".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("navigate_left".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("navigate_right".equals(keyName)) {
                                keys.add(keyBean);
                            } else if ("-/--".equals(keyName) || "0".equals(keyName) || "1".equals(keyName)
                                    || "2".equals(keyName) || "3".equals(keyName) || "4".equals(keyName)
                                    || "5".equals(keyName) || "6".equals(keyName) || "7".equals(keyName)
                                    || "8".equals(keyName) || "9".equals(keyName)) {
                                digitalKeys.add(keyBean);
                            } else {
                                moreKeys.add(keyBean);
                            }
                            // Checked after each item, so the digital and more buttons turn on as
                            // soon as one matching key is seen; this handler never turns them off.
                            if (digitalKeys.size() > 0) {
                                btnDigital.setEnabled(true);
                            }
                            if (moreKeys.size() > 0) {
                                btnMore.setEnabled(true);
                            }
                        }
                    }

                });
    }

    /**
     * Closes this screen without adding a remote.
     */
    @OnClick(2131886652)
    public void layoutBack() {
        finish();
    }

    @OnClick(R.id.btn_home_page)
    public void btnHomePage() {
        // Nothing is sent when the current rules have no key with this name, nor before any
        // rules have loaded.
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("homepage".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    /**
     * Same lookup as btnHomePage, for the "power" rule; the button is usable even before rules
     * load, and then sends nothing.
     */
    @OnClick(R.id.btn_power)
    public void btnPower() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("power".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    @OnClick(R.id.btn_menu)
    public void btnMenu() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("menu".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    /**
     * The frequency buttons send the channel_up and channel_down rules; the volume buttons below
     * use volume_up and volume_down.
     */
    @OnClick(R.id.btn_frequency_add)
    public void btnFrequencyAdd() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("channel_up".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    @OnClick(R.id.btn_frequency_reduce)
    public void btnFrequencyReduce() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("channel_down".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    @OnClick(R.id.btn_mute)
    public void btnMute() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("mute".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    @OnClick(R.id.btn_back)
    public void btnBack() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("back".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    @OnClick(R.id.btn_volume_add)
    public void btnVolumeAdd() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("volume_up".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    @OnClick(R.id.btn_volume_reduce)
    public void btnVolumeReduce() {
        Integer code = null;
        if (keys != null) {
            for (BaseSupportKeyBean key : keys) {
                if ("volume_down".equals(key.getKeyName())) {
                    code = Integer.parseInt(key.getKey());
                    break;
                }
            }
            if (code != null) {
                sendKey(code);
            }
        }
    }

    /**
     * Opens the numeral dialog over the digit rules of the current remote; the chosen key comes
     * back through one of the listener methods below. Zero decor padding lets the dialog content
     * reach the window edges.
     */
    @OnClick(R.id.btn_digital)
    public void btnDigital() {
        NumeralKeyDialog dialog = new NumeralKeyDialog(this, digitalKeys);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Same dialog setup as btnDigital, over the rules that fit neither the fixed buttons nor the
     * digit pad.
     */
    @OnClick(R.id.btn_more)
    public void btnMore() {
        MoreKeyDialog dialog = new MoreKeyDialog(this, moreKeys);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Both dialog callbacks treat code as a decimal key code and send it for the shown remote; a
     * null or empty code sends nothing.
     */
    @Override
    public void onKeySelected3(String code) {
        if (!TextUtils.isEmpty(code)) {
            sendKey(Integer.parseInt(code));
        }
    }

    @Override
    public void onKeySelected(String code) {
        if (!TextUtils.isEmpty(code)) {
            sendKey(Integer.parseInt(code));
        }
    }

    /**
     * Posts the code as raw_key of a test command for the shown remoteIndex and categoryId. The
     * emitter never signals, so the observer's onNext and handleResponse do not run and the reply
     * of postTuyaData is not read.
     */
    private void sendKey(int code) {
        String url = "/v1.0/infrareds/" + electric.getUserName() + "/testing/raw/command";
        JSONObject o = new JSONObject();
        try {
            o.put("remote_index", remoteIndex);
            o.put("category_id", categoryId);
            o.put("raw_key", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                CloudSoapApi.postTuyaData(url, o.toString(), 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject value) {
                        handleResponse(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject json) {

                    }
                });
    }

    /**
     * Adds the shown remote; when brand data is missing it is first looked up by fetchBrandInfo,
     * which calls addRemote itself once a brand is found.
     */
    @OnClick(R.id.btn_can_use)
    public void btnCanUseListener() {
        if (brandId == null || brandName == null) {
            fetchBrandInfo();
        } else {
            addRemote();
        }
    }

    /**
     * Steps to the next remote and wraps around: with three remotes, position 3 goes back to 1 and
     * remotes.get(0) is shown. With one remote or none nothing happens.
     */
    @OnClick(R.id.btn_next)
    public void btnNextListener() {
        if (remotes != null) {
            if (remotes.size() > 1) {
                if (remotePosition < remotes.size()) {
                    remotePosition++;
                } else {
                    remotePosition = 1;
                }
                remoteIndex = remotes.get(remotePosition - 1).getRemoteIndex();
                tvRemoteIndex.setText(remoteIndex);
                String nextText = getString(R.string.tuya_next);
                nextText += ("(" + remotePosition + "/" + remotes.size() + ")");
                btnNext.setText(nextText);
                // The optional key buttons go off until the new remote's rules arrive, and
                // loadRules then enables only those that remote has.
                setKeyButtonsEnabled(false);
                loadRules(remoteIndex);
            }
        }
    }

    /**
     * Covers exactly the buttons that loadRules enables; the power, channel and volume buttons
     * keep their state.
     */
    private void setKeyButtonsEnabled(boolean enabled) {
        btnHomePage.setEnabled(enabled);
        btnMenu.setEnabled(enabled);
        btnMute.setEnabled(enabled);
        btnBack.setEnabled(enabled);
        btnDigital.setEnabled(enabled);
        btnMore.setEnabled(enabled);
    }

    /**
     * 调用查询遥控器品牌接口
     */
    private void fetchBrandInfo() {
        // Does nothing while no remote is shown, so the add then has no effect and shows no
        // message.
        if (!TextUtils.isEmpty(remoteIndex)) {
            String url = "/v1.0/infrareds/" + electric.getUserName() + "/categories/" + categoryId
                    + "/remotes/" + remoteIndex + "/brands?region=CN";
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    JSONObject jsonObject = CloudSoapApi.getTuyaData(url);
                    if (jsonObject != null) {
                        emitter.onNext(jsonObject);
                        emitter.onComplete();
                    } else {
                        ToastUtil.showToast(TestTvCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(JSONObject value) {
                            handleResponse(value);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(JSONObject json) {
                            int status = json.optInt("status");
                            JSONObject data = json.optJSONObject("data");
                            JSONArray result = data == null ? null : data.optJSONArray("result");
                            boolean success = data != null && data.optBoolean("success");
                            // Only the first brand in the result is used. addRemote runs only
                            // when a brand was found; otherwise the add fails with a message.
                            if (status == 1 && success && result != null && result.length() > 0) {
                                // brandId and brandName are stored in the fields, so a later
                                // can-use press goes straight to addRemote.
                                brandId = result.optJSONObject(0).optString("brand_id");
                                brandName = result.optJSONObject(0).optString("brand_name");
                                addRemote();
                            } else {
                                ToastUtil.showToast(TestTvCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                            }
                        }
                    });
        }
    }

    /**
     * 调用添加遥控器接口
     */
    private void addRemote() {
        // Nothing is added while no remote is shown.
        if (!TextUtils.isEmpty(remoteIndex)) {
            String url = "/v1.0/infrareds/" + electric.getUserName() + "/add-remote";
            JSONObject o = new JSONObject();
            try {
                o.put("category_id", categoryId);
                o.put("brand_id", brandId);
                o.put("brand_name", brandName);
                o.put("remote_index", remoteIndex);
                // The remote name joins the brand name, a fixed Chinese label and the index; brand
                // X with index 123 gives "X电视遥控器123", and the same string is sent as brand in the
                // later query.
                o.put("remote_name", brandName + "电视遥控器" + remoteIndex);
                o.put("operator_id", "");
                o.put("operator_name", "");
                o.put("area_id", "");
                o.put("area_name", "");
                o.put("iptv_type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    JSONObject json = CloudSoapApi.postTuyaData(url, o.toString(), 0);
                    if (json != null) {
                        emitter.onNext(json);
                        emitter.onComplete();
                    } else {
                        ToastUtil.showToast(TestTvCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(JSONObject json) {
                            handleResponse(json);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(JSONObject json) {
                            int status = json.optInt("status");
                            // On status 1 the reply is parsed with Gson so the id the cloud gave
                            // the new remote can be sent as pid; other statuses show the failure
                            // message.
                            if (status == 1) {
                                Gson gson = new Gson();
                                TestSuccessRemoteBean object = gson.fromJson(json.toString(),TestSuccessRemoteBean.class);
                                // What 17 is the value CommandHandler.handleMessage acts on, and
                                // that branch reads the result as JSON from msg.obj.
                                Message msg = handler.obtainMessage();
                                msg.what = 17;
                                // eleType is derived from categoryId by DeviceTypeUtil, rid is -1
                                // when the intent had no rid, and devId comes from the electric
                                // item passed in the intent.
                                sendDatatoServer("wifiAddRemoterV3?eid=" + electric.getElectricId()
                                        + "&eleType=" + DeviceTypeUtil.getDeviceTypeByCode(categoryId)
                                        + "&rid=" + remoteId + "&brand=" + brandName + "电视遥控器"
                                        + remoteIndex + "&pid=" + object.getData().getResult().getRemoteId() + "&devId=" + electric.getEleDevid(), msg);
                            } else {
                                ToastUtil.showToast(TestTvCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                            }
                        }
                    });
        }
    }

    /**
     * Disposing the composite drops the replies of requests still in flight, so no observer
     * reaches the views after they are unbound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Static, with only a weak reference to the activity, so a queued message does not keep a
     * finished activity reachable; messages that arrive after the activity is collected are
     * ignored.
     */
    private static class CommandHandler extends Handler {

        private WeakReference<TestTvCommandActivity> activityRef;

        public CommandHandler(TestTvCommandActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TestTvCommandActivity activity = activityRef.get();
            if (activity != null) {
                // Any dialog the activity is showing is dismissed for every message, before
                // msg.what is checked.
                if (activity.dialog != null)
                    activity.dialog.dismissDialog();
                if (msg.what == 17) {
                    try {
                        JSONObject infoJS = new JSONObject(msg.obj.toString());
                        String state = infoJS.optString("status");
                        String msgStr = infoJS.optString("msg");
                        // Only status "120" counts as added: the brand and device-type screens are
                        // closed, the two extra screens only when remotes came from the intent,
                        // then this activity finishes.
                        if ("120".equals(state)) {
                            ToastUtil.showToast(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                            ActivityStack.finishActivity(SelectBrandActivity.class.getName());
                            ActivityStack.finishActivity(SupportDeviceTypeActivity.class.getName());
                            if (activity.remotesFromIntent) {
                                ActivityStack.finishActivity(DiySupportDeviceTypeActivity.class.getName());
                                ActivityStack.finishActivity(IntelligentMatchStep1Activity.class.getName());
                            }
                            activity.finish();
                        } else {
                            ToastUtil.showToast(activity, activity.getString(R.string.wifi_infrared_2_add_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
