/*
 * Builds a DIY infrared fan remote by learning codes key by key and saving them to the cloud as
 * one remote. onCreate reads the device and brand extras, then asks the cloud for a new learning
 * remote; the returned remote_id fills remoteId and enables the more-keys dialog. Long presses
 * store a learned code in each key's bean, taps replay a stored code, and the more-keys dialog
 * hands back extra keys through onKeysChanged. Save posts every learned code under remoteId, then
 * registers the remote through sendDatatoServer, and ActivityHandler reads the reply sent as
 * message 17. Back deletes the remote from the cloud before closing.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.DiyKeyDialog;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.IrLearnDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.DiySupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.IntelligentMatchStep1Activity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SelectBrandActivity;
import com.calletor.smarthomeforlinuxapp.eleactivity.tuya.SupportDeviceTypeActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredInfoBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 1.获取到遥控器id，长按按键学习指令 并按钮不同的样式
 * 2.显示更多按钮弹窗，获取更多按键的学习指令 并按钮不同的样式
 * 3.保存遥控器的学习指令，推送服务器
 */
public class TestDiyFanCommandActivity extends BaseActivity implements DiyKeyDialog.OnKeysChangedListener {

    /**
     * Each Button below has a long-click handler that learns a code and a click handler that sends
     * it. The TextView beside each button changes color when its key is first learned; power has
     * no label to recolor.
     */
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

    private Unbinder unbinder;
    /**
     * Every cloud request adds its subscription here, and onDestroy disposes them all, so no
     * callback runs on a destroyed activity.
     */
    private CompositeDisposable disposables;

    /**
     * Receives the registration reply as message 17, which layoutSave builds and passes to
     * sendDatatoServer.
     */
    private ActivityHandler handler;

    private Electric electric;
    /**
     * Is -1 when the intent carries no "rid"; the value goes unchanged into the registration
     * query.
     */
    private int rid;

    //品牌名称
    private String brandName;
    //品牌id
    private String brandId;
    //品类id
    private String categoryId;
    //遥控器id
    private String remoteId;

    /**
     * Only the latest learning dialog is held, so onDestroy can dismiss just that one.
     */
    private IrLearnDialog learnDialog;
    /**
     * Stays null until the first reply from fetchRemoteId arrives, so taps on the more button do
     * nothing before then.
     */
    private DiyKeyDialog moreDialog;

    //学习数据
    private DiyInfraredInfoBean powerInfo;
    /**
     * A null bean means that key is not learned yet; layoutBack and layoutSave both test these
     * fields.
     */
    private DiyInfraredInfoBean swingInfo;
    private DiyInfraredInfoBean windSpeedInfo;
    private DiyInfraredInfoBean modeInfo;
    private DiyInfraredInfoBean timingInfo;
    private DiyInfraredInfoBean negativeIonInfo;

    /**
     * Replaced as a whole by each onKeysChanged call and null until the first one, so back and
     * save treat the more keys as learned only after that callback.
     */
    private List<DiyInfraredInfoBean> infraredInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_diy_fan_command);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();

        // Views must be bound before any learning callback restyles them, and readIntent must run
        // before fetchRemoteId because its path uses electric.getUserName().
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        handler = new ActivityHandler(this);
        readIntent();

        fetchRemoteId();
    }

    private void readIntent() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        rid = intent.getIntExtra("rid", -1);
        categoryId = intent.getStringExtra("category_id");
        brandName = intent.getStringExtra("brand_name");
        brandId = intent.getStringExtra("brand_id");
    }

    /**
     * Long press opens a learning dialog for this key. Each learned code replaces the whole bean,
     * so relearning overwrites the earlier code. Returning true consumes the long press, so
     * Android does not also deliver the click on release.
     */
    @OnLongClick(R.id.image_power)
    public boolean imagePower(){
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                // Only the first learned code switches the button to its learned background;
                // relearning skips this because the bean is already set.
                if (powerInfo == null) {
                    imagePower.setBackground(ContextCompat.getDrawable(TestDiyFanCommandActivity.this, R.drawable.ic_fan_power_style));
                }
                powerInfo = new DiyInfraredInfoBean();
                powerInfo.setCode(code);
                powerInfo.setName("sola_image_power");
                powerInfo.setKeyName("电源");
            }
        });
        learnDialog.show();
        return true;
    }

    @OnLongClick(R.id.image_fan_swing)
    public boolean imageFanSwing(){
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                // Same steps as the power key, with the label also recolored the first time.
                if (swingInfo == null) {
                    imageFanSwing.setBackground(ContextCompat.getDrawable(TestDiyFanCommandActivity.this, R.drawable.ic_fan_swing_style));
                    tvFanSwing.setTextColor(ContextCompat.getColor(TestDiyFanCommandActivity.this, R.color.color_76829F));
                }
                swingInfo = new DiyInfraredInfoBean();
                swingInfo.setCode(code);
                // The name is sent as "name" and the Chinese label as "key_name" when layoutSave
                // builds the request.
                swingInfo.setName("sola_swing");
                swingInfo.setKeyName("摆风");
            }
        });
        learnDialog.show();
        return true;
    }

    @OnLongClick(R.id.image_fan_wind_speed)
    public boolean imageFanWindSpeed(){
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                if (windSpeedInfo == null) {
                    imageFanWindSpeed.setBackground(ContextCompat.getDrawable(TestDiyFanCommandActivity.this, R.drawable.ic_fan_wind_speed_style));
                    tvFanWindSpeed.setTextColor(ContextCompat.getColor(TestDiyFanCommandActivity.this, R.color.color_76829F));
                }
                windSpeedInfo = new DiyInfraredInfoBean();
                windSpeedInfo.setCode(code);
                windSpeedInfo.setName("sola_fan_speed");
                windSpeedInfo.setKeyName("风速");
            }
        });
        learnDialog.show();
        return true;
    }

    @OnLongClick(R.id.image_fan_mode)
    public boolean imageFanMode(){
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                if (modeInfo == null) {
                    imageFanMode.setBackground(ContextCompat.getDrawable(TestDiyFanCommandActivity.this, R.drawable.ic_fan_mode_style));
                    tvFanMode.setTextColor(ContextCompat.getColor(TestDiyFanCommandActivity.this, R.color.color_76829F));
                }
                modeInfo = new DiyInfraredInfoBean();
                modeInfo.setCode(code);
                modeInfo.setName("sola_swing_mode");
                modeInfo.setKeyName("模式");
            }
        });
        learnDialog.show();
        return true;
    }

    @OnLongClick(R.id.image_fan_definite_time)
    public boolean imageFanDefiniteTime(){
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                if (timingInfo == null) {
                    imageFanDefiniteTime.setBackground(ContextCompat.getDrawable(TestDiyFanCommandActivity.this, R.drawable.ic_fan_definite_time_style));
                    tvFanDefiniteTime.setTextColor(ContextCompat.getColor(TestDiyFanCommandActivity.this, R.color.color_76829F));
                }
                timingInfo = new DiyInfraredInfoBean();
                timingInfo.setCode(code);
                timingInfo.setName("sola_timing");
                timingInfo.setKeyName("定时");
            }
        });
        learnDialog.show();
        return true;
    }

    @OnLongClick(R.id.image_fan_negative_ion)
    public boolean imageFanNegativeIon(){
        learnDialog = new IrLearnDialog(this, electric);
        learnDialog.setCodeCallback(new IrLearnDialog.CodeCallback() {
            @Override
            public void onCodeLearned(String code) {
                if (negativeIonInfo == null) {
                    imageFanNegativeIon.setBackground(ContextCompat.getDrawable(TestDiyFanCommandActivity.this, R.drawable.ic_fan_negative_ion_style));
                    tvFanNegativeIon.setTextColor(ContextCompat.getColor(TestDiyFanCommandActivity.this, R.color.color_76829F));
                }
                negativeIonInfo = new DiyInfraredInfoBean();
                negativeIonInfo.setCode(code);
                negativeIonInfo.setName("sola_anion_ac");
                negativeIonInfo.setKeyName("负离子");
            }
        });
        learnDialog.show();
        return true;
    }

    //打开更多按钮弹窗
    @OnClick(R.id.image_tuya_more)
    public void imageTuyaMore(){
        // Has no effect until fetchRemoteId has created the dialog.
        if (moreDialog != null){
            moreDialog.show();
        }
    }

    //单次发送遥控器码数据
    @OnClick(R.id.image_power)
    public void imagePowerOnClick(){
        // A tap on a key that has not been learned sends nothing.
        if (powerInfo != null) {
            sendLearnedCode(powerInfo.getCode());
        }
    }

    //单次发送遥控器码数据
    @OnClick(R.id.image_fan_swing)
    public void imageFanSwingOnClick(){
        if (swingInfo != null) {
            sendLearnedCode(swingInfo.getCode());
        }
    }

    //单次发送遥控器码数据
    @OnClick(R.id.image_fan_wind_speed)
    public void imageFanWindSpeedOnClick(){
        if (windSpeedInfo != null) {
            sendLearnedCode(windSpeedInfo.getCode());
        }
    }

    //单次发送遥控器码数据
    @OnClick(R.id.image_fan_mode)
    public void imageFanModeOnClick(){
        if (modeInfo != null) {
            sendLearnedCode(modeInfo.getCode());
        }
    }

    //单次发送遥控器码数据
    @OnClick(R.id.image_fan_definite_time)
    public void imageFanDefiniteTimeOnClick(){
        if (timingInfo != null) {
            sendLearnedCode(timingInfo.getCode());
        }
    }

    //单次发送遥控器码数据
    @OnClick(R.id.image_fan_negative_ion)
    public void imageFanNegativeIonOnClick(){
        if (negativeIonInfo != null) {
            sendLearnedCode(negativeIonInfo.getCode());
        }
    }

    //从涂鸦上删除遥控器后退出
    @OnClick(R.id.layout_back)
    public void layoutBack(){
        // An empty remoteId means no remote was created on the cloud, or its creation has not
        // finished, so there is nothing to delete and the activity just closes.
        if (!TextUtils.isEmpty(remoteId)) {
            //没有学习数据时直接删除
            if (powerInfo == null && swingInfo == null && windSpeedInfo == null
                    && modeInfo == null && timingInfo == null && negativeIonInfo == null && infraredInfos == null) {
                deleteRemote();
            }else {
                // Asks for confirmation because deleting the remote throws away the learned codes;
                // cancel leaves the activity open.
                new ConfirmDialog2(this)
                        .builder()
                        .setMsg(getString(R.string.tuya_sign_out_tip))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteRemote();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        }else {
            finish();
        }
    }

    @OnClick(R.id.layout_save)
    public void layoutSave(){
        // Builds {"codes":[{"name","key_name","code"},...]} in fixed order: power, swing, wind
        // speed, mode, timing, negative ion, then the more-keys in list order. Unlearned keys are
        // left out. With nothing learned the array is empty but still posted. While remoteId is
        // empty nothing is posted and the add fails with a message.
        try {
            final JSONObject body = new JSONObject();
            JSONArray array = new JSONArray();

            if (powerInfo != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", powerInfo.getName());
                jsonObject.put("key_name", powerInfo.getKeyName());
                jsonObject.put("code", powerInfo.getCode());
                array.put(jsonObject);
            }
            if (swingInfo != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", swingInfo.getName());
                jsonObject.put("key_name", swingInfo.getKeyName());
                jsonObject.put("code", swingInfo.getCode());
                array.put(jsonObject);
            }
            if (windSpeedInfo != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", windSpeedInfo.getName());
                jsonObject.put("key_name", windSpeedInfo.getKeyName());
                jsonObject.put("code", windSpeedInfo.getCode());
                array.put(jsonObject);
            }
            if (modeInfo != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", modeInfo.getName());
                jsonObject.put("key_name", modeInfo.getKeyName());
                jsonObject.put("code", modeInfo.getCode());
                array.put(jsonObject);
            }
            if (timingInfo != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", timingInfo.getName());
                jsonObject.put("key_name", timingInfo.getKeyName());
                jsonObject.put("code", timingInfo.getCode());
                array.put(jsonObject);
            }
            if (negativeIonInfo != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", negativeIonInfo.getName());
                jsonObject.put("key_name", negativeIonInfo.getKeyName());
                jsonObject.put("code", negativeIonInfo.getCode());
                array.put(jsonObject);
            }

            //更多按键指令数据
            if (infraredInfos != null) {
                for (DiyInfraredInfoBean item : infraredInfos) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", item.getName());
                    jsonObject.put("key_name", item.getKeyName());
                    jsonObject.put("code", item.getCode());
                    array.put(jsonObject);
                }
            }
            body.put("codes", array);

            if (!TextUtils.isEmpty(remoteId)) {
                // For example, user name "u1" and remote "r9" give
                // "/v1.0/infrareds/u1/learning-remotes/r9".
                final String path = "/v1.0/infrareds/" + electric.getUserName() + "/learning-remotes/" + remoteId;

                Observable.create(new ObservableOnSubscribe<JSONObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                        JSONObject jsonObject = CloudSoapApi.postTuyaData(path, body.toString(), 1);
                        if (jsonObject != null) {
                            emitter.onNext(jsonObject);
                            emitter.onComplete();
                        }else {
                            // A null reply from postTuyaData is turned into an error, so onError
                            // shows the add-failed message.
                            emitter.onError(new Throwable());
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<JSONObject>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                disposables.add(disposable);
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                int status = jsonObject.optInt("status");
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Success needs both a status of 1 at the top level and
                                // data.success true; a missing data object counts as failure.
                                boolean success = data != null && data.optBoolean("success");
                                JSONObject result = data != null ? data.optJSONObject("result") : null;

                                if (status == 1 && success) {
                                    // The remote_id in the save reply is sent to the server as
                                    // pid.
                                    String pid = result.optString("remote_id");

                                    final Message message = handler.obtainMessage();
                                    // The value 17 is the one ActivityHandler.handleMessage
                                    // checks, so the two must stay in step.
                                    message.what = 17;
                                    // For example, rid 3 and brand name "ABC" give
                                    // "...&rid=3&brand=DIY-ABC风扇遥控器&pid=..." in the query string.
                                    sendDatatoServer("wifiAddRemoterV3?eid=" + electric.getElectricId() + "&eleType=" + "wifiDIYFan"
                                                    + "&rid=" + rid + "&brand=" + "DIY-" + brandName + "风扇遥控器" + "&pid=" + pid + "&devId=" + electric.getEleDevid()
                                            , message);
                                } else {
                                    ToastUtil.show(TestDiyFanCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.show(TestDiyFanCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // Without a remoteId there is no cloud remote to attach the codes to, so the save
                // fails at once.
                ToastUtil.show(TestDiyFanCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onKeysChanged(List<DiyInfraredInfoBean> dataList){
        // The more button is restyled only on the first callback, while infraredInfos is still
        // null.
        if (infraredInfos == null) {
            imageTuyaMore.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_tuya_more_style));
            tvTuyaMore.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
        }

        infraredInfos = dataList;
    }

    //发送遥控器码数据
    private void sendLearnedCode(String code) {
        // The remote path uses "/remotes/", unlike the "/learning-remotes/" path in layoutSave.
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId + "/learning-codes";
        final JSONObject body = new JSONObject();
        try {
            // If put fails the body stays empty, and the request is still sent.
            body.put("code", code);
        }catch (JSONException e){
            e.printStackTrace();
        }

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                CloudSoapApi.postTuyaData(path, body.toString(), 0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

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
     * Creates the learning remote by posting an empty "codes" array and keeps the returned
     * remote_id for the later send, save and delete calls.
     */
    private void fetchRemoteId() {
        final JSONObject body = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            body.put("codes", array);
        }catch (JSONException e){
            e.printStackTrace();
        }
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/learning-codes";

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                //获取remote_id
                JSONObject jsonObject = CloudSoapApi.postTuyaData(path, body.toString(), 0);

                if (jsonObject != null) {
                    emitter.onNext(jsonObject);
                    emitter.onComplete();
                }else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        int status = jsonObject.optInt("status");
                        JSONObject data = jsonObject.optJSONObject("data");
                        boolean success = data != null && data.optBoolean("success");
                        JSONObject result = data != null ? data.optJSONObject("result") : null;

                        // When the reply fails these checks remoteId keeps its earlier value, and
                        // the dialog below is still built with it.
                        if (status == 1 && success) {
                            remoteId = result.optString("remote_id");
                        }

                        //设置更多按键弹窗
                        moreDialog = new DiyKeyDialog(TestDiyFanCommandActivity.this, electric, remoteId);
                        moreDialog.setListener(TestDiyFanCommandActivity.this);
                        moreDialog.setCancelable(true);
                        moreDialog.setCanceledOnTouchOutside(true);
                        // Clearing the decor view padding lets the dialog content reach the window
                        // edges.
                        moreDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves moreDialog null and remoteId empty, so the more
                        // button does nothing and back just closes the activity.
                        ToastUtil.show(TestDiyFanCommandActivity.this, getString(R.string.wifi_infrared_2_add_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void deleteRemote() {
        // Passes an empty body and 2 as the last argument. The activity finishes on completion and
        // on error, so back always leaves once the request ends.
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId;

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject jsonObject = CloudSoapApi.postTuyaData(path, "", 2);
                if (jsonObject != null) {
                    emitter.onNext(jsonObject);
                    emitter.onComplete();
                }else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed so they do not outlive the activity's window, and disposing the
        // subscriptions stops the callbacks above from running later.
        if (learnDialog != null) {
            learnDialog.dismiss();
        }
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message neither keeps a
     * finished activity in memory nor acts on one that has been collected.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<TestDiyFanCommandActivity> activityRef;

        public ActivityHandler(TestDiyFanCommandActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TestDiyFanCommandActivity activity = activityRef.get();
            if (activity != null) {
                // The inherited dialog field, when set, is dismissed before any message is
                // handled.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                if (msg.what == 17) {
                    try {
                        // Expects msg.obj to be a JSON string with a "status" field; a parse
                        // failure is only logged and no message is shown.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String returnCode = jsonObject.optString("status");
                        jsonObject.optString("msg");

                        // Status "120" counts as success: the brand and device-type selection
                        // screens are closed along with this one, so the user does not land back
                        // in the add flow.
                        if ("120".equals(returnCode)) {
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                            ActivityStack.finishActivity(SelectBrandActivity.class.getName());
                            ActivityStack.finishActivity(SupportDeviceTypeActivity.class.getName());
                            ActivityStack.finishActivity(DiySupportDeviceTypeActivity.class.getName());
                            ActivityStack.finishActivity(IntelligentMatchStep1Activity.class.getName());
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
