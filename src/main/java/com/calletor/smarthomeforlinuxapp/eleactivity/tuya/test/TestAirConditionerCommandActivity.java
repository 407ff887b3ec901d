/*
 * Lets the user try a list of air-conditioner infrared remote codes against the cloud API and then
 * save the one that works. The candidate remote indexes come either from the launching intent or
 * from a fetch by category and brand, and the next button steps through them. Each tap on power,
 * temperature, mode or wind posts a test command for the index currently shown. Confirming adds
 * the remote in the cloud, after looking up its brand first if none was passed in, then reports it
 * through sendDatatoServer with a message that ActivityHandler checks before closing the earlier
 * setup screens. Every request runs on the io scheduler, results arrive on the main thread, and
 * all subscriptions go into one CompositeDisposable that is disposed in onDestroy.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DiySupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.IntelligentMatchStep1Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SelectBrandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteIndexBean;
import com.calletor.smarthomeforlinuxapp.model.tuya.TestSuccessRemoteBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调试头
 */

public class TestAirConditionerCommandActivity extends BaseActivity {

    /**
     * Besides advancing to the next code, its label shows the position as "(current/total)".
     */
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.image_air_conditioner_add)
    ImageView imageAirConditionerAdd;
    @BindView(R.id.image_air_conditioner_mode)
    ImageView imageAirConditionerMode;
    @BindView(R.id.image_air_conditioner_power)
    ImageView imageAirConditionerPower;
    @BindView(R.id.image_air_conditioner_reduce)
    ImageView imageAirConditionerReduce;
    @BindView(R.id.image_air_conditioner_status)
    ImageView imageAirConditionerStatus;
    @BindView(R.id.image_air_conditioner_wind)
    ImageView imageAirConditionerWind;
    @BindView(R.id.layout_air_conditioner_temperature_close)
    TextView layoutAirConditionerTemperatureClose;
    @BindView(R.id.layout_air_conditioner_temperature_open)
    ConstraintLayout layoutAirConditionerTemperatureOpen;
    @BindView(R.id.layout_have_remote)
    ConstraintLayout layoutHaveRemote;
    @BindView(R.id.layout_no_remote)
    TextView layoutNoRemote;
    @BindView(R.id.tv_air_conditioner_mode)
    TextView tvAirConditionerMode;
    @BindView(R.id.tv_air_conditioner_power)
    TextView tvAirConditionerPower;
    @BindView(R.id.tv_air_conditioner_temperature)
    TextView tvAirConditionerTemperature;
    @BindView(R.id.tv_air_conditioner_wind)
    TextView tvAirConditionerWind;
    @BindView(R.id.tv_remote_index)
    TextView tvRemoteIndex;
    @BindView(R.id.tv_wind_or_mode_hint)
    TextView tvWindOrModeHint;
    @BindView(R.id.view_line)
    View viewLine;
    /**
     * Released in onDestroy, which clears the bound views.
     */
    private Unbinder unbinder;
    /**
     * Receives the reply message created in addRemote's success path and holds the activity only
     * weakly.
     */
    private ActivityHandler handler;
    /**
     * Collects the Disposable of every request so that onDestroy can cancel them together.
     */
    private CompositeDisposable disposables;

    /**
     * Source of the user name placed in every API path, and of the electric id and device id sent
     * when the remote is saved.
     */
    private Electric electric;
    /**
     * Stays null until it is filled from the intent extra or by fetchRemoteIndexes, and every
     * later read depends on that having happened.
     */
    private List<RemoteIndexBean> remoteIndexes;
    /**
     * If brandId or brandName is null, the can-use button must call queryBrand to fill them before
     * addRemote can run.
     */
    private String categoryId, brandName, brandId;
    /**
     * Code under test. It is put into every test command and is required to be non-empty by
     * queryBrand and addRemote, which otherwise do nothing.
     */
    private String remoteIndex;
    /**
     * A 1-based position into remoteIndexes, so element currentRemoteNumber - 1 is the one shown.
     * It stays 0 when the list is empty.
     */
    private int currentRemoteNumber = 0; //当前遥控器编号（第几个）
    /**
     * Read from "rid" with a default of -1 and forwarded unchanged as the rid parameter.
     */
    private int remoteId;
    /**
     * True only when the list came in the intent. On a successful save it makes the handler also
     * remove the two activities of that entry path.
     */
    private boolean fromRemoteList=false;

    private int powerOn = 0;//开机：0-关机 1-开机
    private int modeIndex = 0;//模式：0-制冷 1-制热 2-自动 3-送风 4-除湿
    /**
     * The add and reduce handlers keep it within 16..30, and switching remotes resets it to 16.
     */
    private int temperature = 16;//温度：16-30
    private int windIndex = 0;//风速：0-自动 1-低 2-中 3-高

    /**
     * The order matters: views must be bound, and disposables and the handler created, before
     * loadIntentExtras, because it may update views or start a request right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_air_conditioner_command);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        handler = new ActivityHandler(this);
        loadIntentExtras();
    }

    /**
     * Picks the source of the remote list. A list in the "remoteIndex" extra is shown directly,
     * while a missing extra triggers a network fetch using categoryId and brandId.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        remoteId = intent.getIntExtra("rid", -1);
        categoryId = intent.getStringExtra("category_id");
        brandName = intent.getStringExtra("brand_name");
        brandId = intent.getStringExtra("brand_id");
        remoteIndexes = intent.getParcelableArrayListExtra("remoteIndex");
        // An empty list in the extra still counts as present, so no fetch runs and
        // updateRemoteViews shows the no-remote layout.
        if(remoteIndexes!=null){
            fromRemoteList =true;
            updateRemoteViews();
        }else {
            fromRemoteList =false;
            fetchRemoteIndexes();
        }
    }

    /**
     * Fetches the remote indexes of one brand in one category. The emitter passes the response on
     * only when its top-level status is 1, and anything else goes to onError.
     */
    private void fetchRemoteIndexes() {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // Runs on the io thread, so the blocking call stays off the main thread.
                JSONObject ret = CloudSoapApi.getTuyaData("/v1.0/infrareds/" + electric.getUserName() + "/categories/" + categoryId + "/brands/" + brandId);
                if (ret != null && ret.optInt("status") == 1) {
                    e.onNext(ret);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object value) {
                handleResult((JSONObject) value);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            // Builds one RemoteIndexBean per element of data.result from its "remote_index" field,
            // keeping server order. If success is false or result is absent, the views are left as
            // they were.
            public void handleResult(JSONObject ret) {
                int status = ret.optInt("status");
                JSONObject data = ret.optJSONObject("data");
                JSONArray results = data.optJSONArray("result");
                boolean success = data.optBoolean("success");
                if (status == 1 && success && results != null) {
                    remoteIndexes = new ArrayList<>();
                    // For example, three result objects give a list of three beans, and
                    // updateRemoteViews then shows the first with "(1/3)".
                    for (int j = 0; j < results.length(); j++) {
                        String remoteIndexStr = results.optJSONObject(j).optString("remote_index");
                        RemoteIndexBean remoteIndexBean = new RemoteIndexBean();
                        remoteIndexBean.setRemoteIndex(remoteIndexStr);
                        remoteIndexes.add(remoteIndexBean);
                    }
                    updateRemoteViews();
                }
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
     * Selects the first code and shows the remote panel. With an empty list it shows the no-remote
     * layout, and the label reads "(0/0)" because currentRemoteNumber stays 0.
     */
    private void updateRemoteViews() {
        if (remoteIndexes.size() > 0) {
            layoutNoRemote.setVisibility(View.GONE);
            layoutHaveRemote.setVisibility(View.VISIBLE);
            remoteIndex = remoteIndexes.get(0).getRemoteIndex();
            tvRemoteIndex.setText(remoteIndex);
            currentRemoteNumber = 1;
        } else {
            layoutNoRemote.setVisibility(View.VISIBLE);
            layoutHaveRemote.setVisibility(View.GONE);
        }
        btnNext.setText(getString(R.string.tuya_next) + "(" + currentRemoteNumber + "/" + remoteIndexes.size() + ")");
        // Wind and mode start disabled and greyed out to match powerOn 0. Only imagePowerListener
        // turns them back on.
        imageAirConditionerWind.setEnabled(false);
        tvAirConditionerWind.setTextColor(ContextCompat.getColor(this, R.color.color_D1D4DB));
        imageAirConditionerMode.setEnabled(false);
        tvAirConditionerMode.setTextColor(ContextCompat.getColor(this, R.color.color_D1D4DB));
    }

    /**
     * Lowers the temperature by one and sends "temp" with the new value. At 16 nothing changes and
     * nothing is sent, so 17 goes to 16, and a further tap at 16 is a no-op.
     */
    @OnClick(R.id.image_air_conditioner_reduce)
    public void imageReduceListener() {
        if (temperature > 16) {
            temperature--;
            tvAirConditionerTemperature.setText(temperature + "");
            sendCommand("temp", temperature);
        }
    }

    /**
     * Raises the temperature by one up to 30 and sends "temp". A tap at 30 sends nothing.
     */
    @OnClick(R.id.image_air_conditioner_add)
    public void imageAddListener() {
        if (temperature < 30) {
            temperature++;
            tvAirConditionerTemperature.setText(temperature + "");
            sendCommand("temp", temperature);
        }
    }

    /**
     * Steps the wind speed through 0→1→2→3→0, swaps the icon to match, flashes the new setting in
     * the hint view and sends "wind" with the new index. For example, index 3 wraps to 0 and shows
     * the wind_0 icon.
     */
    @OnClick(R.id.image_air_conditioner_wind)
    public void imageWindListener() {
        String message = "";
        if (windIndex == 0) {
            message = "风速：低速";
            windIndex = 1;
            imageAirConditionerWind.setImageResource(R.drawable.ic_air_conditioner_wind_1_style);
        } else if (windIndex == 1){
            message = "风速：中速";
            windIndex = 2;
            imageAirConditionerWind.setImageResource(R.drawable.ic_air_conditioner_wind_2_style);
        }else if (windIndex == 2) {
            message = "风速：高速";
            windIndex = 3;
            imageAirConditionerWind.setImageResource(R.drawable.ic_air_conditioner_wind_3_style);
        } else if (windIndex == 3){
            message = "风速：自动";
            windIndex = 0;
            imageAirConditionerWind.setImageResource(R.drawable.ic_air_conditioner_wind_0_style);
        }
        showHint(message);
        sendCommand("wind", windIndex);
    }

    /**
     * Toggles powerOn between 0 and 1. Turning on enables wind and mode, shows the open icon and
     * the temperature panel. Turning off reverses all of that. Either way "power" is sent with the
     * new value.
     */
    @OnClick(R.id.image_air_conditioner_power)
    public void imagePowerListener() {
        if (powerOn == 0) {
            powerOn = 1;
            imageAirConditionerWind.setEnabled(true);
            tvAirConditionerWind.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
            imageAirConditionerMode.setEnabled(true);
            tvAirConditionerMode.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
            imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_open);
            layoutAirConditionerTemperatureOpen.setVisibility(View.VISIBLE);
            layoutAirConditionerTemperatureClose.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            powerOn = 0;
            imageAirConditionerWind.setEnabled(false);
            tvAirConditionerWind.setTextColor(ContextCompat.getColor(this, R.color.color_D1D4DB));
            imageAirConditionerMode.setEnabled(false);
            tvAirConditionerMode.setTextColor(ContextCompat.getColor(this, R.color.color_D1D4DB));
            imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_close);
            layoutAirConditionerTemperatureOpen.setVisibility(View.GONE);
            layoutAirConditionerTemperatureClose.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.INVISIBLE);
        }
        sendCommand("power", powerOn);
    }

    /**
     * Steps the mode through 0→1→2→3→4→0, updates the icon and hint, and sends "mode" with the new
     * index. For example, index 4 wraps back to 0.
     */
    @OnClick(R.id.image_air_conditioner_mode)
    public void imageModeListener() {
        String message = "";
        if (modeIndex == 0) {
            message = "模式：制热";
            modeIndex = 1;
            imageAirConditionerMode.setImageResource(R.drawable.ic_air_conditioner_mode_1_style);
        } else if (modeIndex == 1){
            message = "模式：自动";
            modeIndex = 2;
            imageAirConditionerMode.setImageResource(R.drawable.ic_air_conditioner_mode_2_style);
        }else if (modeIndex == 2) {
            message = "模式：送风";
            modeIndex = 3;
            imageAirConditionerMode.setImageResource(R.drawable.ic_air_conditioner_mode_3_style);
        } else if (modeIndex == 3) {
            message = "模式：除湿";
            modeIndex = 4;
            imageAirConditionerMode.setImageResource(R.drawable.ic_air_conditioner_mode_4_style);
        } else if (modeIndex == 4){
            message = "模式：制冷";
            modeIndex = 0;
            imageAirConditionerMode.setImageResource(R.drawable.ic_air_conditioner_mode_0_style);
        }
        showHint(message);
        sendCommand("mode", modeIndex);
    }

    /**
     * Saves the current code. When both brand fields came from the intent it adds the remote at
     * once, otherwise queryBrand resolves the brand from the remote index and then calls
     * addRemote.
     */
    @OnClick(R.id.btn_can_use)
    public void btnCanUseListener() {
        if(brandId!=null&&brandName!=null){
            addRemote();
        }else {
            queryBrand();
        }
    }

    /**
     * Acts only when there are at least two codes, and wraps after the last one. For example, with
     * 3 codes and current 3 it goes back to 1 and shows element 0.
     */
    @OnClick(R.id.btn_next)
    public void btnNextListener() {
        if (remoteIndexes != null && remoteIndexes.size() > 1) {
            if (currentRemoteNumber < remoteIndexes.size()) {
                currentRemoteNumber++;
            } else {
                currentRemoteNumber = 1;
            }
            remoteIndex = remoteIndexes.get(currentRemoteNumber - 1).getRemoteIndex();
            tvRemoteIndex.setText(remoteIndex);
            btnNext.setText(getString(R.string.tuya_next) + "(" + currentRemoteNumber + "/" + remoteIndexes.size() + ")");

            //恢复初始状态
            powerOn = 0;
            modeIndex = 0;
            temperature = 16;
            windIndex = 0;
            imageAirConditionerWind.setImageResource(R.drawable.ic_air_conditioner_wind_0_style);
            imageAirConditionerWind.setEnabled(false);
            tvAirConditionerWind.setTextColor(ContextCompat.getColor(this, R.color.color_D1D4DB));
            imageAirConditionerMode.setImageResource(R.drawable.ic_air_conditioner_mode_0_style);
            imageAirConditionerMode.setEnabled(false);
            tvAirConditionerMode.setTextColor(ContextCompat.getColor(this, R.color.color_D1D4DB));
            imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_close);
            layoutAirConditionerTemperatureClose.setVisibility(View.VISIBLE);
            layoutAirConditionerTemperatureOpen.setVisibility(View.GONE);
            viewLine.setVisibility(View.INVISIBLE);
            tvAirConditionerTemperature.setText(temperature + "");
            imageAirConditionerWind.setImageResource(R.drawable.ic_air_conditioner_wind_0_style);
            imageAirConditionerMode.setImageResource(R.drawable.ic_air_conditioner_mode_0_style);
        }
    }

    /**
     * Posts one test command for the current remoteIndex and categoryId to the testing/command
     * path on the io thread. The code names the control ("temp", "wind", "power" or "mode") and
     * the value is its new state. The observer does nothing with the result.
     */
    private void sendCommand(String code, int value) {
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/air-conditioners/testing/command";
        final JSONObject object = new JSONObject();
        try {
            object.put("remote_index", remoteIndex);
            object.put("category_id", categoryId);
            object.put("code", code);
            object.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                CloudSoapApi.postTuyaData(url,object.toString(),0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object value) {
                handleResult((JSONObject) value);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            public void handleResult(JSONObject ret) {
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
     * Shows text in the hint view and fades it from opaque to transparent over 3000 ms. The view
     * becomes visible at the start of the fade and invisible at its end, and a new call restarts
     * the fade on the same view.
     */
    private void showHint(String text) {
        AlphaAnimation animAlpha = new AlphaAnimation(1, 0);
        animAlpha.setDuration(3000);
        animAlpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvWindOrModeHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvWindOrModeHint.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvWindOrModeHint.setText(text);
        tvWindOrModeHint.startAnimation(animAlpha);
    }

    @OnClick(R.id.layout_back)
    public void layoutBackListener() {
        finish();
    }

    /**
     * Asks for the brands linked to the current remote index in this category, with region CN, and
     * runs only when remoteIndex is non-empty.
     */
    private void queryBrand() {
        if (!TextUtils.isEmpty(remoteIndex)) {
            final String url = "/v1.0/infrareds/" + electric.getUserName() + "/categories/" + categoryId + "/remotes/" + remoteIndex + "/brands?region=CN";
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                    JSONObject ret = CloudSoapApi.getTuyaData(url);
                    if (ret != null) {
                        e.onNext(ret);
                        e.onComplete();
                    } else {
                        ToastUtil.show(TestAirConditionerCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onNext(Object value) {
                    handleResult((JSONObject) value);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                public void handleResult(JSONObject ret) {
                    int status = ret.optInt("status");
                    JSONObject data = ret.optJSONObject("data");
                    // Guards against a missing data object so the checks below simply fail and
                    // show the failure toast.
                    JSONArray results = data == null ? null : data.optJSONArray("result");
                    boolean success = data != null && data.optBoolean("success");
                    // Only the first brand in the result is used. addRemote runs only when a
                    // brand was found; otherwise the add fails with a message.
                    if (status == 1 && success && results != null && results.length() > 0) {
                        brandId = results.optJSONObject(0).optString("brand_id");
                        brandName = results.optJSONObject(0).optString("brand_name");
                        addRemote();
                    } else {
                        ToastUtil.show(TestAirConditionerCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(TestAirConditionerCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Creates the remote in the cloud from the current category, brand and index. Operator, area
     * and IPTV fields are sent as empty strings, and nothing happens when remoteIndex is empty.
     */
    private void addRemote() {
        if (!TextUtils.isEmpty(remoteIndex)) {
            final String url = "/v1.0/infrareds/" + electric.getUserName() + "/add-remote";
            final JSONObject object = new JSONObject();
            try {
                object.put("category_id", categoryId);
                object.put("brand_id", brandId);
                object.put("brand_name", brandName);
                object.put("remote_index", remoteIndex);
                // Joins the brand name, a fixed label and the index into the remote name. The same
                // joined text is sent later as the brand parameter to the server.
                object.put("remote_name", brandName + "空调遥控器" + remoteIndex);
                object.put("operator_id", "");
                object.put("operator_name", "");
                object.put("area_id", "");
                object.put("area_name", "");
                object.put("iptv_type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                    JSONObject ret = CloudSoapApi.postTuyaData(url, object.toString(), 0);
                    if (ret != null) {
                        e.onNext(ret);
                        e.onComplete();
                    } else {
                        ToastUtil.show(TestAirConditionerCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onNext(Object value) {
                    handleResult((JSONObject) value);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                // On status 1 the full response is mapped with Gson to TestSuccessRemoteBean, and
                // its data.result remote id becomes the pid of the server report. Any other status
                // only shows the failure toast.
                public void handleResult(JSONObject ret) {
                    int status = ret.optInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        TestSuccessRemoteBean successRemoteBean = gson.fromJson(ret.toString(), TestSuccessRemoteBean.class);
                        Message message = handler.obtainMessage();
                        // ActivityHandler acts only on messages whose what is 17, so this value
                        // must match the check there.
                        message.what = 17;
                        // The query carries the electric id, the device type that DeviceTypeUtil
                        // derives from categoryId, rid, the joined remote name, the cloud remote
                        // id as pid and the device id.
                        sendDatatoServer("wifiAddRemoterV3?eid=" + electric.getElectricId() + "&eleType="
                                + DeviceTypeUtil.getDeviceTypeByCode(categoryId) + "&rid=" + remoteId + "&brand="
                                + brandName + "空调遥控器" + remoteIndex + "&pid=" + successRemoteBean.getData().getResult().getRemoteId() + "&devId="
                                + electric.getEleDevid(), message);
                    } else {
                        ToastUtil.show(TestAirConditionerCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(TestAirConditionerCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Unbinds the views and disposes every request, so callbacks still in flight no longer reach
     * this activity after it is destroyed.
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
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * alive. A message that arrives after the activity is collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<TestAirConditionerCommandActivity> activityRef;

        public ActivityHandler(TestAirConditionerCommandActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TestAirConditionerCommandActivity activity = this.activityRef.get();
            if (activity != null) {
                // Dismisses the activity's dialog, if any, for every message, before checking
                // what.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                // Reads msg.obj as JSON text. Only the status string "120" counts as success: it
                // shows the success toast, removes SelectBrandActivity and
                // SupportDeviceTypeActivity from ActivityStack, plus two more when fromRemoteList
                // is set, then finishes. Any other status shows the failure toast, and a parse
                // error is only printed.
                if (msg.what == 17) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        String status = obj.optString("status");
                        obj.optString("msg");
                        if ("120".equals(status)) {
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                            ActivityStack.removeActivity(SelectBrandActivity.class.getName());
                            ActivityStack.removeActivity(SupportDeviceTypeActivity.class.getName());
                            if(activity.fromRemoteList){
                                ActivityStack.removeActivity(DiySupportDeviceTypeActivity.class.getName());
                                ActivityStack.removeActivity(IntelligentMatchStep1Activity.class.getName());
                            }
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
