/*
 * Screen for trying candidate infrared fan remotes from the cloud and then adding the chosen one
 * to a device. Candidate remote indexes come from the intent or, when the intent has none, from a
 * brand query. The current candidate's key rules are then loaded, which enables the matching fan
 * buttons and fills supportKeys and moreKeys. Each button press sends a raw key for the current
 * candidate, and the next button cycles through the candidates. Confirming may first run
 * fetchBrandInfo, then addRemote, then reports the new remote to the app server, and
 * ActivityHandler turns that reply into closing the setup screens. Network calls run on the io
 * scheduler with results on the main thread, and every subscription goes into disposables so
 * onDestroy can cancel it.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.MoreKeyDialog;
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
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestFanCommandActivity extends BaseActivity implements MoreKeyDialog.OnKeySelectedListener {

    @BindView(R.id.image_power)
    ImageView imagePower;
    @BindView(R.id.tv_tuya_more)
    TextView tvTuyaMore;
    @BindView(R.id.image_tuya_more)
    Button imageTuyaMore;
    @BindView(R.id.tv_remote_index)
    TextView tvRemoteIndex;
    @BindView(R.id.layout_no_remote)
    TextView layoutNoRemote;
    @BindView(R.id.layout_have_remote)
    ConstraintLayout layoutHaveRemote;
    @BindView(R.id.image_fan_swing)
    Button imageFanSwing;
    @BindView(R.id.tv_fan_swing)
    TextView tvFanSwing;
    @BindView(R.id.image_fan_wind_speed)
    Button imageFanWindSpeed;
    @BindView(R.id.tv_fan_wind_speed)
    TextView tvFanWindSpeed;
    @BindView(R.id.image_fan_mode)
    Button imageFanMode;
    @BindView(R.id.tv_fan_mode)
    TextView tvFanMode;
    @BindView(R.id.image_fan_definite_time)
    Button imageFanDefiniteTime;
    @BindView(R.id.tv_fan_definite_time)
    TextView tvFanDefiniteTime;
    @BindView(R.id.image_fan_negative_ion)
    Button imageFanNegativeIon;
    @BindView(R.id.tv_fan_negative_ion)
    TextView tvFanNegativeIon;
    @BindView(R.id.btn_can_use)
    Button btnCanUse;
    @BindView(R.id.image_fan_leaf)
    ImageView imageFanLeaf;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Device record from the intent. Its user name is part of every cloud path, and its electric
     * id and device id go into the final server report.
     */
    private Electric electric;
    private String categoryId;
    /**
     * Read with a default of -1 and used only as the rid parameter of the server report in
     * handleAddRemoteResponse.
     */
    private int rid;
    private Unbinder unbinder;
    /**
     * Candidate remotes in display order. It is null until it is read from the intent or built by
     * handleRemoteIndexes.
     */
    private List<RemoteIndexBean> remoteIndexes;
    private ActivityHandler handler;
    /**
     * Starts empty so the button handlers can loop over it before any rules arrive, in which case
     * they send their fixed fallback keys.
     */
    private List<BaseSupportKeyBean> supportKeys = new ArrayList<>();
    /**
     * Keys whose key_name matches none of the dedicated buttons. It stays null until handleRules
     * runs and is what the more dialog lists.
     */
    private List<BaseSupportKeyBean> moreKeys;
    /**
     * Index of the candidate being tested. Raw keys are sent for it and it is added on confirm,
     * and rule responses for any other index are dropped.
     */
    private String remoteIndex;
    /**
     * May be null when the screen was opened without a brand. loadRules then substitutes "0" and
     * fetchBrandInfo fills it in from the cloud.
     */
    private String brandId;
    private CompositeDisposable disposables;
    private String brandName;
    /**
     * One-based position of remoteIndex within remoteIndexes, shown on the next button. The value
     * 0 means no candidate is shown.
     */
    private int remotePosition = 0;
    /**
     * True when the candidate list came in the intent. On success it decides whether the two extra
     * setup screens are finished as well.
     */
    private boolean hasRemoteList = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_fan_command);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)
                .init();
        // Views must be bound before readIntentExtras, because refreshRemoteView may set text and
        // visibility at once.
        unbinder = ButterKnife.bind(this);
        // Both disposables and handler must exist before the first request subscribes or a reply
        // is handled.
        disposables = new CompositeDisposable();
        handler = new ActivityHandler(this);
        readIntentExtras();
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        rid = intent.getIntExtra("rid", -1);
        categoryId = intent.getStringExtra("category_id");
        brandName = intent.getStringExtra("brand_name");
        brandId = intent.getStringExtra("brand_id");
        // A list passed in the intent is shown at once. Without one, the list is fetched for the
        // category and brand, which also drives the hasRemoteList branch on success.
        remoteIndexes = intent.getParcelableArrayListExtra("remoteIndex");
        if (remoteIndexes != null) {
            hasRemoteList = true;
            refreshRemoteView();
        } else {
            hasRemoteList = false;
            loadRemoteIndexes();
        }
    }

    private void loadRemoteIndexes() {
        // Fetches the remote indexes for this category and brand. A null reply or a status other
        // than 1 is sent as an error, which shows the no-remote view instead of the remote layout.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // The path is built inside subscribe, so electric, categoryId and brandId are read
                // on the io thread at subscription time.
                String url = "/v1.0/infrareds/" + electric.getUserName() +
                        "/categories/" + categoryId +
                        "/brands/" + brandId;
                JSONObject jsonObject = CloudSoapApi.getTuyaData(url);
                if (null != jsonObject && jsonObject.optInt("status") == 1) {
                    e.onNext(jsonObject);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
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
                        handleRemoteIndexes(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        layoutNoRemote.setVisibility(View.VISIBLE);
                        layoutHaveRemote.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds remoteIndexes from the remote_index field of each entry in data.result. When
     * status, success or result fail the check, the list and views stay as they were.
     */
    private void handleRemoteIndexes(JSONObject jsonObject) {
        int status = jsonObject.optInt("status");
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray result = data.optJSONArray("result");
        boolean success = data.optBoolean("success");
        if (status == 1 && success && result != null) {
            remoteIndexes = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                String remoteIndex = result.optJSONObject(i).optString("remote_index");
                RemoteIndexBean remoteIndexBean = new RemoteIndexBean();
                remoteIndexBean.setRemoteIndex(remoteIndex);
                remoteIndexes.add(remoteIndexBean);
            }
            refreshRemoteView();
        }
    }

    /**
     * Shows the first candidate and starts its rule load. For example, with three candidates it
     * shows the first index and the label reads "(1/3)".
     */
    private void refreshRemoteView() {
        if (remoteIndexes.size() > 0) {
            layoutNoRemote.setVisibility(View.GONE);
            layoutHaveRemote.setVisibility(View.VISIBLE);
            remoteIndex = remoteIndexes.get(0).getRemoteIndex();
            tvRemoteIndex.setText(remoteIndex);
            // Position is one-based, so the first entry is 1. With an empty list it keeps its
            // previous value, which is 0 on the first call.
            remotePosition = 1;
        } else {
            layoutNoRemote.setVisibility(View.VISIBLE);
            layoutHaveRemote.setVisibility(View.GONE);
        }
        // With an empty list the label reads "(0/0)". loadRules is still called with whatever
        // remoteIndex currently holds.
        btnNext.setText(getString(R.string.tuya_next) + "(" + remotePosition + "/" + remoteIndexes.size() + ")");
        loadRules(remoteIndex);
    }

    private void loadRules(String remoteIndex) {
        // The rules path needs a brand segment, so a missing brand is sent as "0". The stored
        // brandId also changes, and btnCanUseListener then sees a non-null id.
        if (brandId == null) {
            brandId = "0";
        }
        String url = "/v1.0/infrareds/" + electric.getUserName() +
                "/categories/" + categoryId +
                "/brands/" + brandId +
                "/remotes/" + remoteIndex +
                "/rules";
        // Only a reply with status 1 is emitted. In any other case the observer receives nothing
        // and the buttons keep their current enabled state.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONObject jsonObject = CloudSoapApi.getTuyaData(url);
                if (null != jsonObject && jsonObject.optInt("status") == 1) {
                    e.onNext(jsonObject);
                    e.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The next button can change the current index while a request is still in
                        // flight. Comparing the requested index with the field drops replies for a
                        // candidate no longer shown, so buttons are not enabled for the wrong
                        // remote.
                        if (TextUtils.equals(remoteIndex, TestFanCommandActivity.this.remoteIndex)) {
                            handleRules(jsonObject);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sorts the rule entries by key_name. The six dedicated names (power, swing, fan_speed,
     * swing_mode, timing, anion_ac) go to supportKeys, and the button and label for the last five
     * are enabled. Every other entry goes to moreKeys.
     */
    private void handleRules(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray result = data.optJSONArray("result");
        // Fresh lists replace those of the previous candidate, so keys from an earlier remote are
        // never sent for the current one.
        supportKeys = new ArrayList<>();
        moreKeys = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject jsonObject1 = result.optJSONObject(i);
            String code = jsonObject1.optString("code");
            String desc = jsonObject1.optString("desc");
            String key = jsonObject1.optString("key");
            String keyName = jsonObject1.optString("key_name");
            BaseSupportKeyBean baseSupportKeyBean = new BaseSupportKeyBean();
            baseSupportKeyBean.setCode(code);
            baseSupportKeyBean.setDesc(desc);
            baseSupportKeyBean.setKey(key);
            baseSupportKeyBean.setKeyName(keyName);
            // Power is kept for imagePowerListener, but its button is never enabled or disabled
            // here.
            if ("power".equals(keyName)) {
                supportKeys.add(baseSupportKeyBean);
            } else if ("swing".equals(keyName)) {
                imageFanSwing.setEnabled(true);
                tvFanSwing.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                supportKeys.add(baseSupportKeyBean);
            } else if ("fan_speed".equals(keyName)) {
                imageFanWindSpeed.setEnabled(true);
                tvFanWindSpeed.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                supportKeys.add(baseSupportKeyBean);
            } else if ("swing_mode".equals(keyName)) {
                imageFanMode.setEnabled(true);
                tvFanMode.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                supportKeys.add(baseSupportKeyBean);
            } else if ("timing".equals(keyName)) {
                imageFanDefiniteTime.setEnabled(true);
                tvFanDefiniteTime.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                supportKeys.add(baseSupportKeyBean);
            } else if ("anion_ac".equals(keyName)) {
                imageFanNegativeIon.setEnabled(true);
                tvFanNegativeIon.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                supportKeys.add(baseSupportKeyBean);
            } else {
                moreKeys.add(baseSupportKeyBean);
            }
            // Checked on each pass, so the more button is enabled as soon as the first unmatched
            // key is seen. It is not disabled again here when no such key exists.
            if (moreKeys.size() > 0) {
                imageTuyaMore.setEnabled(true);
                tvTuyaMore.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding and disposing cancel pending requests, so no observer touches views or starts
        // a follow-up call after the screen is gone.
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @OnClick(R.id.layout_back)
    public void layoutBack() {
        finish();
    }

    @OnClick(R.id.image_power)
    public void imagePowerListener() {
        // The fixed value is used when the current rules have no "power" entry. A matching entry's
        // key must parse as an int, or parseInt throws. Until handleRules has filled supportKeys
        // it is empty, so the fixed value is sent.
        int powerKey = 1;
        for (BaseSupportKeyBean baseSupportKeyBean : supportKeys) {
            if ("power".equals(baseSupportKeyBean.getKeyName())) {
                powerKey = Integer.parseInt(baseSupportKeyBean.getKey());
                break;
            }
        }
        sendRawKey(powerKey);
    }

    @OnClick(R.id.image_fan_swing)
    public void imageFanSwing() {
        // Same lookup as power: the first supportKeys entry named "swing" supplies the key,
        // otherwise the fixed fallback is sent.
        int fanSwing = 9362;
        for (BaseSupportKeyBean baseSupportKeyBean : supportKeys) {
            if ("swing".equals(baseSupportKeyBean.getKeyName())) {
                fanSwing = Integer.parseInt(baseSupportKeyBean.getKey());
                break;
            }
        }
        sendRawKey(fanSwing);
    }

    @OnClick(R.id.image_fan_wind_speed)
    public void imageFanWindSpeed() {
        // Looks for the "fan_speed" entry, otherwise the fixed fallback is sent.
        int windSpeed = 9367;
        for (BaseSupportKeyBean baseSupportKeyBean : supportKeys) {
            if ("fan_speed".equals(baseSupportKeyBean.getKeyName())) {
                windSpeed = Integer.parseInt(baseSupportKeyBean.getKey());
                break;
            }
        }
        sendRawKey(windSpeed);
    }

    @OnClick(R.id.image_fan_mode)
    public void imageFanMode() {
        // Looks for the "swing_mode" entry, otherwise the fixed fallback is sent.
        int fanMode = 9372;
        for (BaseSupportKeyBean baseSupportKeyBean : supportKeys) {
            if ("swing_mode".equals(baseSupportKeyBean.getKeyName())) {
                fanMode = Integer.parseInt(baseSupportKeyBean.getKey());
                break;
            }
        }
        sendRawKey(fanMode);
    }

    @OnClick(R.id.image_fan_definite_time)
    public void imageFanDefiniteTime() {
        // Looks for the "timing" entry, otherwise the fixed fallback is sent.
        int definiteTime = 23;
        for (BaseSupportKeyBean baseSupportKeyBean : supportKeys) {
            if ("timing".equals(baseSupportKeyBean.getKeyName())) {
                definiteTime = Integer.parseInt(baseSupportKeyBean.getKey());
                break;
            }
        }
        sendRawKey(definiteTime);
    }

    @OnClick(R.id.image_fan_negative_ion)
    public void imageFanNegativeIon() {
        // Looks for the "anion_ac" entry, otherwise the fixed fallback is sent.
        int negativeIon = 31;
        for (BaseSupportKeyBean baseSupportKeyBean : supportKeys) {
            if ("anion_ac".equals(baseSupportKeyBean.getKeyName())) {
                negativeIon = Integer.parseInt(baseSupportKeyBean.getKey());
                break;
            }
        }
        sendRawKey(negativeIon);
    }

    @OnClick(R.id.image_tuya_more)
    public void imageTuyaMore() {
        // The dialog gets moreKeys as the last handleRules left it, and a chosen key comes back
        // through onKeySelected3.
        MoreKeyDialog moreKeyDialog = new MoreKeyDialog(this, moreKeys);
        moreKeyDialog.setListener(this);
        moreKeyDialog.setCancelable(true);
        moreKeyDialog.setCanceledOnTouchOutside(true);
        moreKeyDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        moreKeyDialog.show();

    }

    //这款风扇我们可以用
    @OnClick(R.id.btn_can_use)
    public void btnCanUseListener() {
        //已经有了品牌id和名称，直接添加遥控器到服务端
        if (brandId != null && brandName != null) {
            // Both brand values are needed for the add request body and the remote name. When
            // either is missing they are looked up first, and handleBrandResponse then calls
            // addRemote itself.
            addRemote();
        } else {
            //没有品牌id和名称，先获取品牌id和名称再添加遥控器到服务端
            fetchBrandInfo();
        }
    }


    @OnClick(R.id.btn_next)
    public void btnNextListener() {
        // Cycling needs at least two candidates, so with one or none the button does nothing.
        if (remoteIndexes != null && remoteIndexes.size() > 1) {
            // Wraps around after the last entry. For example, with three candidates the position
            // goes 1, 2, 3, then back to 1, reading entries 0, 1, 2, 0 and labels "(2/3)",
            // "(3/3)", "(1/3)".
            if (remotePosition < remoteIndexes.size()) {
                remotePosition = remotePosition + 1;
            } else {
                remotePosition = 1;
            }
            remoteIndex = remoteIndexes.get(remotePosition - 1).getRemoteIndex();
            tvRemoteIndex.setText(remoteIndex);
            btnNext.setText(getString(R.string.tuya_next) + "(" + remotePosition + "/" + remoteIndexes.size() + ")");
            // Every fan button and the more button are greyed out here. handleRules then enables
            // only those the new candidate's rules list, so buttons left over from the previous
            // remote stay off.
            setFanControlsEnabled(false);  // ✅ 暂时禁用控制按钮
            loadRules(remoteIndex);
        }
    }

    @Override
    public void onKeySelected3(String key) {
        // The key string from the dialog must parse as an int, or parseInt throws here on the main
        // thread.
        sendRawKey(Integer.parseInt(key));
    }


    /**
     * Posts a test command for the current candidate. The JSON body carries remote_index,
     * category_id and raw_key, and the path uses the device's user name.
     */
    private void sendRawKey(int key) {
        final String url = "/v1.0/infrareds/" + electric.getUserName() +
                "/testing/raw/command";
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("remote_index", remoteIndex);
            jsonObject.put("category_id", categoryId);
            jsonObject.put("raw_key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // The post runs on the io thread. The body text is made when the subscription
                // runs, from the object filled just above.
                CloudSoapApi.postTuyaData(url, jsonObject.toString(), 0);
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
                        handleSendResponse(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleSendResponse(JSONObject jsonObject1) {

    }

    private void fetchBrandInfo(){
        // When no candidate is shown, nothing is requested and no message appears.
        if (!TextUtils.isEmpty(remoteIndex)) {
            // Asks for the brands that carry this remote index in this category, with the region
            // query fixed to CN.
            final String url = "/v1.0/infrareds/" + electric.getUserName() +
                    "/categories/" + categoryId +
                    "/remotes/" + remoteIndex +
                    "/brands" + "?region=CN";//获取涂鸦品牌列表地址
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                    JSONObject jsonObject = CloudSoapApi.getTuyaData(url);//"品牌列表"
                    if (null != jsonObject) {
                        e.onNext(jsonObject);
                        e.onComplete();
                    } else {
                        // A null reply is reported with the add-failed toast, and nothing is
                        // emitted, so handleBrandResponse does not run.
                        ToastUtil.show(TestFanCommandActivity.this,
                                getString(R.string.wifi_infrared_2_add_fail));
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
                            handleBrandResponse(value);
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

    private void handleBrandResponse(JSONObject jsonObject) {
        int status = jsonObject.optInt("status");
        JSONObject data = jsonObject.optJSONObject("data");
        // Unlike handleRemoteIndexes, a missing data object is tolerated here: it gives a null
        // result and a false success, which lead to the failure toast.
        JSONArray result = data == null ? null : data.optJSONArray("result");
        boolean success = data != null && data.optBoolean("success");
        // Only the first brand in the result is taken. addRemote runs only when a brand was
        // found; otherwise the add fails with a message.
        if (status == 1 && success && result != null && result.length() > 0) {
            brandId = result.optJSONObject(0).optString("brand_id");
            brandName = result.optJSONObject(0).optString("brand_name");
            addRemote();
        } else {
            ToastUtil.show(TestFanCommandActivity.this,
                    getString(R.string.wifi_infrared_2_add_fail));
        }
    }

    private void addRemote() {
        // Adding needs a candidate index, so with an empty remoteIndex nothing is sent.
        if (!TextUtils.isEmpty(remoteIndex)) {
            final String url = "/v1.0/infrareds/" + electric.getUserName() +
                    "/add-remote";
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category_id", categoryId);
                jsonObject.put("brand_id", brandId);
                jsonObject.put("brand_name", brandName);
                jsonObject.put("remote_index", remoteIndex);
                // The remote name joins the brand name, a fixed Chinese suffix and the index. For
                // example, brand "Acme" with index "1234" gives "Acme风扇遥控器1234", and the same text
                // is later sent as the brand parameter.
                jsonObject.put("remote_name", brandName + "风扇遥控器" + remoteIndex);
                // These fields are always sent as empty strings for a fan.
                jsonObject.put("operator_id", "");
                jsonObject.put("operator_name", "");
                jsonObject.put("area_id", "");
                jsonObject.put("area_name", "");
                jsonObject.put("iptv_type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                    JSONObject jsonObject1 = CloudSoapApi.postTuyaData(url, jsonObject.toString(), 0);
                    // A null reply shows the failure toast and emits nothing. An exception thrown
                    // by the post reaches onError, which shows the same toast on the main thread.
                    if (null != jsonObject1) {
                        e.onNext(jsonObject1);
                        e.onComplete();
                    } else {
                        ToastUtil.show(TestFanCommandActivity.this,
                                getString(R.string.wifi_infrared_2_add_fail));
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
                            handleAddRemoteResponse(jsonObject);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(TestFanCommandActivity.this,
                                    getString(R.string.wifi_infrared_2_add_fail));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    /**
     * On status 1 the reply is parsed into TestSuccessRemoteBean to get the new remote id, which
     * becomes pid in the report to the app server. The id of the device record and
     * DeviceTypeUtil's device type for the category fill the other fields.
     */
    private void handleAddRemoteResponse(JSONObject jsonObject1) {
        int status = jsonObject1.optInt("status");
        if (status == 1) {
            TestSuccessRemoteBean testSuccessRemoteBean =
                    new Gson().fromJson(jsonObject1.toString(), TestSuccessRemoteBean.class);
            // The message is given what 17 so that ActivityHandler.handleMessage takes its
            // success-or-failure branch when it comes back.
            Message msg = handler.obtainMessage();
            msg.what = 17;
            sendDatatoServer("wifiAddRemoterV3?eid=" + electric.getElectricId() +
                    "&eleType=" + DeviceTypeUtil.getDeviceTypeByCode(categoryId) +
                    "&rid=" + rid +
                    "&brand=" + brandName + "风扇遥控器" + remoteIndex +
                    "&pid=" + testSuccessRemoteBean.getData().getResult().getRemoteId() +
                    "&devId=" + electric.getEleDevid(), msg);
        } else {
            ToastUtil.show(TestFanCommandActivity.this,
                    getString(R.string.wifi_infrared_2_add_fail));
        }
    }

    /**
     * Holds the activity through a WeakReference, so a message still queued after the screen
     * closes does not keep it alive, and is ignored once it is collected.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<TestFanCommandActivity> activityRef;

        public ActivityHandler(TestFanCommandActivity activity) {
            activityRef = new WeakReference<TestFanCommandActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TestFanCommandActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The dialog field of the activity is dismissed for every message, before the what
            // code is checked.
            if (null != activity.dialog) {
                activity.dialog.dismissDialog();
            }
            if (msg.what == 17) {
                try {
                    // msg.obj must hold JSON text with status and msg fields. Text that does not
                    // parse ends in the JSONException catch, with no toast and the screen left
                    // open.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("msg");
                    //摇头扇 按回溯的方式退出所有activity
                    if ("120".equals(status)) {
                        ToastUtil.show(activity,
                                activity.getString(R.string.wifi_infrared_2_add_success));
                        ActivityStack.finishActivity(SelectBrandActivity.class.getName());
                        ActivityStack.finishActivity(SupportDeviceTypeActivity.class.getName());
                        // When the candidate list came in the intent, the two other setup screens
                        // named below are finished as well.
                        if (activity.hasRemoteList) {
                            ActivityStack.finishActivity(DiySupportDeviceTypeActivity.class.getName());
                            ActivityStack.finishActivity(IntelligentMatchStep1Activity.class.getName());
                        }
                        activity.finish();//结束当前activity
                    } else {
                        ToastUtil.show(activity,
                                activity.getString(R.string.wifi_infrared_2_add_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enables or greys out the five fan function buttons and the more button together, with the
     * label colour to match. The power button is left as it is.
     */
    private void setFanControlsEnabled(boolean enabled) {
        int color = enabled ? R.color.color_76829F : R.color.color_D1D4DB;

        imageFanSwing.setEnabled(enabled);
        tvFanSwing.setTextColor(ContextCompat.getColor(this, color));

        imageFanWindSpeed.setEnabled(enabled);
        tvFanWindSpeed.setTextColor(ContextCompat.getColor(this, color));

        imageFanMode.setEnabled(enabled);
        tvFanMode.setTextColor(ContextCompat.getColor(this, color));

        imageFanDefiniteTime.setEnabled(enabled);
        tvFanDefiniteTime.setTextColor(ContextCompat.getColor(this, color));

        imageFanNegativeIon.setEnabled(enabled);
        tvFanNegativeIon.setTextColor(ContextCompat.getColor(this, color));

        imageTuyaMore.setEnabled(enabled);
        tvTuyaMore.setTextColor(ContextCompat.getColor(this, color));
    }


}
