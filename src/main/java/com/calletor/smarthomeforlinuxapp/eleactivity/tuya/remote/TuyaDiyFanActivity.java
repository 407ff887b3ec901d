/*
 * Drives a fan remote screen. It reads the Electric passed in the launching intent and fetches
 * that remote's learned infrared codes from the cloud on an I/O thread. On the main thread it
 * stores each code by its name in one of six fields and enables the matching button, while
 * unmatched codes go into moreCodes behind the more button. Each button click posts its stored
 * code to the send path for that code's remote id. Both requests register with
 * compositeDisposable, which onDestroy disposes. onCreate must bind views and create moreCodes and
 * compositeDisposable before the load starts.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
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
import com.calletor.smarthomeforlinuxapp.dialog.infrared.DiyMoreKeyDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涂鸦风扇遥控器
 */

public class TuyaDiyFanActivity extends BaseActivity implements DiyMoreKeyDialog.MoreKeyListener {

    private Unbinder unbinder;
    private Electric electric;
    /**
     * Each stays null until the response holds an entry with the matching name, which is also when
     * its button is enabled. A later entry with the same name replaces an earlier one, and the
     * click handlers skip a null field.
     */
    private DiyInfraredCodeListBean powerCode, swingCode, windSpeedCode, modeCode, definiteTimeCode, negativeIonCode;
    /**
     * Entries whose name matches none of the six fixed keys, kept in response order with
     * duplicates included; the more dialog shows them.
     */
    private List<DiyInfraredCodeListBean> moreCodes;
    /**
     * Holds both network subscriptions so onDestroy can cancel them together.
     */
    private CompositeDisposable compositeDisposable;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_power)
    Button imagePower;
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
    @BindView(R.id.image_tuya_more)
    Button imageTuyaMore;
    @BindView(R.id.tv_tuya_more)
    TextView tvTuyaMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_diy_fan);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();
        // Views must be bound before loadElectric writes the title and before any response handler
        // enables buttons.
        unbinder = ButterKnife.bind(this);
        // Both the disposable container and the list must exist before loadLearningCodes, since
        // its observer adds to each.
        compositeDisposable = new CompositeDisposable();
        moreCodes = new ArrayList<>();
        loadElectric();
        loadLearningCodes();
    }

    private void loadElectric() {
        Intent intent = getIntent();
        // The launching intent must carry an Electric under "clickItem". Without one, electric is
        // null and reading its name on the next line throws.
        electric = (Electric) intent.getSerializableExtra("clickItem");
        tvTitle.setText(electric.getElectricName());
    }

    private void loadLearningCodes() {
        // Built from the device's user name and PID. For example, user "u1" and PID "p9" give
        // "/v1.0/infrareds/u1/remotes/p9/learning-codes".
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + electric.getPID() + "/learning-codes";
        // The body runs on an I/O thread because of subscribeOn, and observeOn delivers results on
        // the main thread so the handler can change views.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject object = CloudSoapApi.getTuyaData(url);
                // Every non-null response is emitted. For any status other than 1
                // handleLearningCodes shows the no-data toast.
                if (object != null) {
                    emitter.onNext(object);
                    emitter.onComplete();
                } else {
                    // A null response ends in onError, which shows the same no-data toast as a
                    // failed status.
                    emitter.onError(new Throwable());
                }
            }
        }) .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription means a response arriving after onDestroy's
                        // dispose is not delivered to the handler.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject value) {
                        handleLearningCodes(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(TuyaDiyFanActivity.this, getString(R.string.tuya_no_remote_data));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleLearningCodes(JSONObject object) {
                        // optInt and optBoolean fall back to 0 and false when a key is missing, so
                        // an absent status or success takes the toast branch.
                        int status = object.optInt("status");
                        JSONObject dataObject = object.optJSONObject("data");
                        boolean success = dataObject != null && dataObject.optBoolean("success");
                        if (status == 1 && success) {
                            JSONArray resultArray = dataObject.optJSONArray("result");
                            // A successful reply with a missing or empty result array shows no
                            // toast and leaves every button as it was.
                            if (resultArray != null && resultArray.length() > 0) {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject resultObject = resultArray.optJSONObject(i);
                                    // optString yields an empty string for a missing key, so a
                                    // nameless entry passes the equals checks without error and
                                    // ends up in moreCodes.
                                    String code = resultObject.optString("code");
                                    long Id = resultObject.optLong("id");
                                    String keyName = resultObject.optString("key_name");
                                    String name = resultObject.optString("name");
                                    String remoteId = resultObject.optString("remote_id");
                                    DiyInfraredCodeListBean data = new DiyInfraredCodeListBean();
                                    data.setCode(code);
                                    data.setId(Id);
                                    data.setKeyName(keyName);
                                    data.setName(name);
                                    data.setRemoteId(remoteId);
                                    // The name picks the slot: six fixed names each fill one field
                                    // and enable one button. The label text color changes for all
                                    // but power, which has no label field in this activity.
                                    if (name.equals("sola_image_power")) {
                                        //电源键
                                        powerCode = data;
                                        imagePower.setEnabled(true);
                                    } else if (name.equals("sola_swing")) {
                                        //摇头
                                        swingCode = data;
                                        imageFanSwing.setEnabled(true);
                                        tvFanSwing.setTextColor(ContextCompat.getColor(TuyaDiyFanActivity.this, R.color.color_76829F));
                                    } else if (name.equals("sola_fan_speed")) {
                                        //风量
                                        windSpeedCode = data;
                                        imageFanWindSpeed.setEnabled(true);
                                        tvFanWindSpeed.setTextColor(ContextCompat.getColor(TuyaDiyFanActivity.this, R.color.color_76829F));
                                    } else if (name.equals("sola_swing_mode")) {
                                        //模式
                                        modeCode = data;
                                        imageFanMode.setEnabled(true);
                                        tvFanMode.setTextColor(ContextCompat.getColor(TuyaDiyFanActivity.this, R.color.color_76829F));
                                    } else if (name.equals("sola_timing")) {
                                        //定时
                                        definiteTimeCode = data;
                                        imageFanDefiniteTime.setEnabled(true);
                                        tvFanDefiniteTime.setTextColor(ContextCompat.getColor(TuyaDiyFanActivity.this, R.color.color_76829F));
                                    } else if (name.equals("sola_anion_ac")) {
                                        //负离子
                                        negativeIonCode = data;
                                        imageFanNegativeIon.setEnabled(true);
                                        tvFanNegativeIon.setTextColor(ContextCompat.getColor(TuyaDiyFanActivity.this, R.color.color_76829F));
                                    } else {
                                        //更多
                                        moreCodes.add(data);
                                    }
                                }
                                // The more button is enabled only when at least one entry matched
                                // none of the fixed names.
                                if (moreCodes.size() > 0) {
                                    imageTuyaMore.setEnabled(true);
                                    tvTuyaMore.setTextColor(ContextCompat.getColor(TuyaDiyFanActivity.this, R.color.color_76829F));
                                }
                            }
                        } else {
                            // Reached when status is not 1 or data.success is not true.
                            ToastUtil.showToast(TuyaDiyFanActivity.this, getString(R.string.tuya_no_remote_data));
                        }
                    }
                });
    }

    @OnClick(R.id.layout_back)
    public void layoutBack() {
        finish();
    }

    @OnClick(R.id.image_power)
    public void imagePowerListener() {
        //电源
        if (powerCode != null) {
            // The entry's own remote id is sent, not the PID used to fetch the list.
            sendInfraredCode(powerCode.getCode(), powerCode.getRemoteId());
        }
    }

    @OnClick(R.id.image_fan_swing)
    public void imageFanSwing() {
        //摇头
        if (swingCode != null) {
            sendInfraredCode(swingCode.getCode(), swingCode.getRemoteId());
        }
    }

    @OnClick(R.id.image_fan_wind_speed)
    public void imageFanWindSpeed() {
        //风量
        if (windSpeedCode != null) {
            sendInfraredCode(windSpeedCode.getCode(), windSpeedCode.getRemoteId());
        }
    }

    @OnClick(R.id.image_fan_mode)
    public void imageFanMode() {
        //模式
        if (modeCode != null) {
            sendInfraredCode(modeCode.getCode(), modeCode.getRemoteId());
        }
    }

    @OnClick(R.id.image_fan_definite_time)
    public void imageFanDefiniteTime() {
        //定时
        if (definiteTimeCode != null) {
            sendInfraredCode(definiteTimeCode.getCode(), definiteTimeCode.getRemoteId());
        }
    }

    @OnClick(R.id.image_fan_negative_ion)
    public void imageFanNegativeIon() {
        //负离子
        if (negativeIonCode != null) {
            sendInfraredCode(negativeIonCode.getCode(), negativeIonCode.getRemoteId());
        }
    }

    @OnClick(R.id.image_tuya_more)
    public void imageTuyaMore() {
        // The dialog receives the live moreCodes list, and setListener routes the chosen key back
        // through onKeySelected.
        DiyMoreKeyDialog dialog = new DiyMoreKeyDialog(this, moreCodes);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        // Clearing the decor view's padding lets the dialog content reach the window edges.
        decorView.setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Called by the more dialog with the selected entry's code and remote id; it sends them the
     * same way a fixed button does.
     */
    @Override
    public void onKeySelected(String code, String remoteId) {
        //更多
        sendInfraredCode(code, remoteId);
    }

    private void sendInfraredCode(String code, String remoteId) {
        //发送红外码
        final String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
        final JSONObject body = new JSONObject();
        try {
            // The body is {"code": code}; a null code removes the key, so the body becomes an
            // empty object.
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The post runs on the I/O thread chosen by subscribeOn, and its request body is
                // the JSON text built above.
                CloudSoapApi.postTuyaData(url, body.toString(), 0);
            }
        }) .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(JSONObject value) {
                        handleSendResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleSendResult(JSONObject object) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that stopped before the container was created.
        // Disposing cancels any request still in flight and stops further delivery to the
        // observers.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
