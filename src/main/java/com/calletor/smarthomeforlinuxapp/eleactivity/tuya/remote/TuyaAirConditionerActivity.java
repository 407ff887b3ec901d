/*
 * Remote-control screen for an infrared air conditioner driven through a cloud HTTP API. It reads
 * the device record from the launching intent, fetches the unit's current status, and then fetches
 * its per-mode key ranges; the controls are rendered only after both replies arrive. The power,
 * mode, wind and temperature fields hold the locally tracked state. The power, mode and wind
 * handlers change that state at once, while the temperature handlers change it only within range;
 * each updates the views and posts one code/value command without waiting for a reply. Requests
 * run on the io scheduler and results come back on the main thread, and every subscription goes
 * into one CompositeDisposable that onDestroy disposes.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.AirConditionerStatusBean;
import com.calletor.smarthomeforlinuxapp.model.tuya.AirConditionerSupportKeyBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 涂鸦空调遥控器
 */
public class TuyaAirConditionerActivity extends BaseActivity {

    /**
     * These views are injected by ButterKnife.bind in onCreate, so they are null until that call
     * and must not be touched after onDestroy unbinds them.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_power)
    ImageView imagePower;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.image_air_conditioner_status)
    ImageView imageAirConditionerStatus;
    @BindView(R.id.image_reduce)
    ImageView imageReduce;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.image_add)
    ImageView imageAdd;
    @BindView(R.id.layout_temperature_open)
    LinearLayout layoutTemperatureOpen;
    @BindView(R.id.layout_temperature_close)
    TextView layoutTemperatureClose;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.image_wind)
    ImageView imageWind;
    @BindView(R.id.tv_wind)
    TextView tvWind;
    @BindView(R.id.image_mode)
    ImageView imageMode;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.tv_wind_or_mode_hint)
    TextView tvWindOrModeHint;

    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Collects the subscription of every request chain so onDestroy can cancel pending work. It
     * must exist before the first load starts, because each onSubscribe adds to it.
     */
    private CompositeDisposable disposables;

    /**
     * Device record from the launching intent; its user name and PID form every request path built
     * below.
     */
    private Electric electric;
    //空调状态信息
    private AirConditionerStatusBean statusBean;
    //按键分布信息
    private AirConditionerSupportKeyBean supportKeyBean;
    //当前空调电源
    private int power;
    //当前空调模式
    private int mode;
    //当前空调风速
    private int wind;
    //当前空调温度
    private int temperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before loadElectric writes the title, and disposables
        // must exist before loadAirConditionerStatus subscribes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_air_conditioner);
        //状态栏改变
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)
                .init();

        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        // Must run before the status load, because the status path is built from electric.
        loadElectric();
        loadAirConditionerStatus();
    }

    //加载电器对象
    private void loadElectric() {
        // The screen depends on a Serializable Electric under the "clickItem" extra; the next line
        // dereferences it directly.
        electric = (Electric) getIntent().getSerializableExtra("clickItem");
        tvTitle.setText(electric.getElectricName());
    }


    /**
     * 加载空调当前状态
     */
    private void loadAirConditionerStatus() {
        // Status is read from the remotes endpoint, while keys and commands use the
        // air-conditioners endpoint with the same user name and PID.
        String path = "/v1.0/infrareds/"+electric.getUserName()+"/remotes/"+electric.getPID()+"/ac/status";
        // Emits only when the response is non-null and carries status 1. Otherwise the source
        // neither emits nor completes, so handleStatus and the key request never run, and the
        // screen keeps its layout defaults.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // Blocking network call; subscribeOn(Schedulers.io()) keeps it off the main
                // thread.
                JSONObject response = CloudSoapApi.getTuyaData(path);
                if (response != null && response.optInt("status") == 1) {
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onDestroy can dispose a request still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        handleStatus(response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Runs on the main thread. Gson maps the whole response, and the power, mode,
                    // wind and temp strings are parsed into the int fields that all handlers
                    // share.
                    public void handleStatus(JSONObject response) {
                        statusBean = new Gson().fromJson(response.toString(),AirConditionerStatusBean.class);
                        power = Integer.parseInt(statusBean.getData().getResult().getPower());
                        mode = Integer.parseInt(statusBean.getData().getResult().getMode());
                        wind = Integer.parseInt(statusBean.getData().getResult().getWind());
                        temperature = Integer.parseInt(statusBean.getData().getResult().getTemp());
                        // Readings below 16 are raised to 16; for example, a reported 0 is shown
                        // as 16. 16 is also the default lower bound in imageReduceListener.
                        if(temperature < 16){
                            temperature = 16;
                        }
                        // The key request is chained here so that it starts only once the status
                        // fields are filled in. refreshUi reads both those fields and
                        // supportKeyBean.
                        loadSupportKeys();
                    }
                });
    }

    /**
     * 加载按键信息
     */
    private void loadSupportKeys() {
        String path = "/v1.0/infrareds/"+electric.getUserName()+"/air-conditioners/"+electric.getPID()+"/keys";
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject response = CloudSoapApi.getTuyaData(path);
                // Same emit-only-on-success rule as the status request; on failure supportKeyBean
                // stays null, and every click handler then returns early.
                if (response != null && response.optInt("status") == 1) {
                    emitter.onNext(response);
                    emitter.onComplete();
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
                    public void onNext(JSONObject response) {
                        handleKeys(response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleKeys(JSONObject response) {
                        // Once this is assigned, the null guards in the click handlers stop
                        // blocking clicks.
                        supportKeyBean = new Gson().fromJson(response.toString(),AirConditionerSupportKeyBean.class);
                        refreshUi();
                    }
                });
    }

    /**
     * 根据空调当前状态，刷新界面
     */
    private void refreshUi() {
        // In the single-air branch the fields and supportKeyBean are still set, so only the
        // disabled views keep the handlers from acting.
        if (supportKeyBean.getData().getResult().isSingleAir()) {
            //不支持单体空调，禁用所有按键
            ToastUtil.showToast(this, getString(R.string.tuya_no_support_single_air_conditioner));
            imageReduce.setEnabled(false);
            imageAdd.setEnabled(false);
            imageWind.setEnabled(false);
            imagePower.setEnabled(false);
            imageMode.setEnabled(false);

        } else {
            //显示当前温度
            tvTemperature.setText(temperature+"");
            //显示当前风速
            if(wind == 0){
                imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_0_style);
            }else if(wind == 1){
                imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_1_style);
            }else if(wind == 2){
                imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_2_style);
            }else if (wind == 3){
                imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_3_style);
            }
            //显示当前模式
            if(mode == 0){
                imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_0_style);
            }else if(mode == 1){
                imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_1_style);
            }else if(mode == 2){
                imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_2_style);
            }else if(mode == 3){
                imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_3_style);
            }else if(mode == 4){
                imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_4_style);
            }
            //如果空调电源处于关闭状态
            if(power == 0){
                imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_close);
                layoutTemperatureOpen.setVisibility(View.GONE);
                layoutTemperatureClose.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.INVISIBLE);
                // While the unit is off, wind and mode are disabled and greyed. The reduce and add
                // buttons are left alone because their container is hidden.
                imageWind.setEnabled(false);
                tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
                imageMode.setEnabled(false);
                tvMode.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
            }else if(power == 1){
                imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_open);
                layoutTemperatureOpen.setVisibility(View.VISIBLE);
                layoutTemperatureClose.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                imageMode.setEnabled(true);
                tvMode.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
                //判断当前模式对应的风速、温度是否可以调节
                for(AirConditionerSupportKeyBean.DataBean.ResultBean.KeyRangeBean keyRangeBean : supportKeyBean.getData().getResult().getKeyRange()){
                    if(keyRangeBean.getM() == mode){
                        if(keyRangeBean.getF() == null){
                            imageWind.setEnabled(false);
                            tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
                        }else{
                            imageWind.setEnabled(true);
                            tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
                        }

                        if(keyRangeBean.getT() == null){
                            tvTemperature.setText("--");
                            imageReduce.setEnabled(false);
                            imageAdd.setEnabled(false);
                        }else{
                            imageReduce.setEnabled(true);
                            imageAdd.setEnabled(true);
                        }
                    }
                }

            }

        }
    }

    @OnClick(R.id.image_reduce)
    public void imageReduceListener() {
        if(supportKeyBean == null){
            return;
        }
        // Lower bound is the matching entry's t.min, or 16 if no entry matches the mode. Example:
        // with min 17 and temperature 18, one press sends temp 17; a second press does nothing and
        // sends no command.
        int minTemperature = 16;
        for(AirConditionerSupportKeyBean.DataBean.ResultBean.KeyRangeBean keyRangeBean : supportKeyBean.getData().getResult().getKeyRange()){
            if(keyRangeBean.getM() == mode){
                minTemperature = keyRangeBean.getT().getMin();
                break;
            }
        }
        if(temperature > minTemperature){
            temperature--;
            tvTemperature.setText(temperature+"");
            // The UI and the field change before the command is sent, and nothing is rolled back
            // if the post fails.
            sendCommand("temp",temperature);
        }

    }

    @OnClick(R.id.image_add)
    public void imageAddListener() {
        if(supportKeyBean == null){
            return;
        }
        // Mirror of the reduce handler: upper bound is t.max of the matching entry, or 30 if none
        // matches; at the bound no command is sent.
        int maxTemperature = 30;
        for(AirConditionerSupportKeyBean.DataBean.ResultBean.KeyRangeBean keyRangeBean : supportKeyBean.getData().getResult().getKeyRange()){
            if(keyRangeBean.getM() == mode){
                maxTemperature = keyRangeBean.getT().getMax();
                break;
            }
        }
        if(temperature < maxTemperature){
            temperature++;
            tvTemperature.setText(temperature+"");
            sendCommand("temp",temperature);
        }
    }

    //风速
    @OnClick(R.id.image_wind)
    public void imageWindListener() {
        if(supportKeyBean == null){
            return;
        }
        //改变空调风速,不同模式的空调的风速区间可能不同
        int minWind = 0;
        // Defaults 0..3 apply only when no key-range entry matches the current mode.
        int maxWind = 3;
        for(AirConditionerSupportKeyBean.DataBean.ResultBean.KeyRangeBean keyRangeBean : supportKeyBean.getData().getResult().getKeyRange()){
            if(keyRangeBean.getM() == mode){
                minWind = keyRangeBean.getF().getMin();
                maxWind = keyRangeBean.getF().getMax();
                break;
            }
        }
        // Equivalent to wind < maxWind. Cycling wraps to minWind, not to 0; for example, with f
        // from 1 to 3 the sequence is 1→2→3→1.
        if(wind + 1 < maxWind + 1){
            wind++;
        }else{
            wind = minWind;
        }
        // Stays empty if wind falls outside 0–3; showHint still runs the fade with empty text.
        String windHint = "";
        if(wind == 0){
            windHint = "风速：自动";
            imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_0_style);
        }else if(wind == 1){
            windHint = "风速：低速";
            imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_1_style);
        }else if(wind == 2){
            windHint = "风速：中速";
            imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_2_style);
        }else if (wind == 3){
            windHint = "风速：高速";
            imageWind.setImageResource(R.drawable.ic_air_conditioner_wind_3_style);
        }
        showHint(windHint);
        sendCommand("wind",wind);
    }

    /**
     * 控制空调电源
     */
    @OnClick(R.id.image_power)
    public void imagePowerListener() {
        if(supportKeyBean == null){
            return;
        }
        // Turning on first enables wind and mode, then the loop disables wind and the temperature
        // buttons for the current mode where its f or t range is null.
        if(power == 0){
            power = 1;
            imageWind.setEnabled(true);
            tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
            imageMode.setEnabled(true);
            tvMode.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
            //判断当前模式对应的风速、温度是否可以调节
            for(AirConditionerSupportKeyBean.DataBean.ResultBean.KeyRangeBean keyRangeBean : supportKeyBean.getData().getResult().getKeyRange()){
                if(keyRangeBean.getM() == mode){
                    if(keyRangeBean.getF() == null){
                        imageWind.setEnabled(false);
                        tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
                    }
                    if(keyRangeBean.getT() == null){
                        tvTemperature.setText("--");
                        imageReduce.setEnabled(false);
                        imageAdd.setEnabled(false);
                    }
                }
            }
            // Shows the powered-on image and the temperature panel, matching refreshUi's power ==
            // 1 branch.
            imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_open);
            layoutTemperatureOpen.setVisibility(View.VISIBLE);
            layoutTemperatureClose.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
        }else{
            // Turning off mirrors refreshUi's power == 0 branch: wind and mode are disabled and
            // greyed, and the closed panel is shown.
            power = 0;
            imageWind.setEnabled(false);
            tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
            imageMode.setEnabled(false);
            tvMode.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
            imageAirConditionerStatus.setImageResource(R.drawable.ic_air_conditioner_close);
            layoutTemperatureOpen.setVisibility(View.GONE);
            layoutTemperatureClose.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.INVISIBLE);
        }
        // Sends the new power value after the local UI is already updated.
        sendCommand("power",power);
    }

    /**
     * 改变模式、同时判断温度、风速是否可以调节
     */
    @OnClick(R.id.image_mode)
    public void imageModeListener() {
        if(supportKeyBean == null){
            return;
        }
        // Moves mode to the entry after the current one in keyRange order and wraps to the first;
        // for example, with modes listed as [0, 1, 4], a press at 4 selects 0. If the current mode
        // is absent from the list, mode stays unchanged, but the hint and command are still sent.
        for(int index = 0;index<supportKeyBean.getData().getResult().getKeyRange().size();index++){
            if(supportKeyBean.getData().getResult().getKeyRange().get(index).getM() == mode){
                //修改模式
                if(index + 1 < supportKeyBean.getData().getResult().getKeyRange().size()){
                    mode = (supportKeyBean.getData().getResult().getKeyRange().get(index + 1)).getM();
                    //判断温度是否可以调节
                    if(supportKeyBean.getData().getResult().getKeyRange().get(index+1).getT() == null){
                        tvTemperature.setText("--");
                        imageReduce.setEnabled(false);
                        imageAdd.setEnabled(false);
                    }else{
                        tvTemperature.setText(temperature+"");
                        imageReduce.setEnabled(true);
                        imageAdd.setEnabled(true);
                    }
                    //判断风速是否可以调节
                    if(supportKeyBean.getData().getResult().getKeyRange().get(index+1).getF() == null){
                        imageWind.setEnabled(false);
                        tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
                    }else{
                        imageWind.setEnabled(true);
                        tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
                    }

                }else{
                    mode = (supportKeyBean.getData().getResult().getKeyRange().get(0)).getM();
                    //判断温度是否可以调节
                    if(supportKeyBean.getData().getResult().getKeyRange().get(0).getT() == null){
                        tvTemperature.setText("--");
                        imageReduce.setEnabled(false);
                        imageAdd.setEnabled(false);
                    }else{
                        tvTemperature.setText(temperature+"");
                        imageReduce.setEnabled(true);
                        imageAdd.setEnabled(true);
                    }
                    //判断风速是否可以调节
                    if(supportKeyBean.getData().getResult().getKeyRange().get(0).getF() == null){
                        imageWind.setEnabled(false);
                        tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_D1D4DB));
                    }else{
                        imageWind.setEnabled(true);
                        tvWind.setTextColor(ContextCompat.getColor(this,R.color.color_76829F));
                    }
                }
                // The break is required because mode has just changed. With [0, 1] and mode 0, the
                // next iteration would match the new mode 1 at index 1 and wrap it straight back
                // to 0.
                break;
            }
        }
        // Picks the hint text and drawable for the new mode; values outside 0–4 leave both
        // unchanged, and the hint stays empty.
        String modeHint = "";
        if(mode == 0){
            modeHint = "模式：制冷";
            imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_0_style);
        }else if(mode == 1){
            modeHint = "模式：制热";
            imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_1_style);
        }else if(mode == 2){
            modeHint = "模式：自动";
            imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_2_style);
        }else if(mode == 3){
            modeHint = "模式：送风";
            imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_3_style);
        }else if(mode == 4){
            modeHint = "模式：除湿";
            imageMode.setImageResource(R.drawable.ic_air_conditioner_mode_4_style);
        }
        showHint(modeHint);
        // The mode command goes out even when the power is off, because the mode button can only
        // be clicked while it is enabled.
        sendCommand("mode",mode);
    }

    //设置风速、模式提示的动画
    private void showHint(String hint) {
        // Fades the hint from opaque to transparent over 3000 ms. The listener shows the view at
        // the start and hides it at the end, so it does not stay visible at zero alpha. A new call
        // restarts the fade on the same view.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(3000);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        // The text is set before the animation starts, so onAnimationStart reveals the new label.
        tvWindOrModeHint.setText(hint);
        tvWindOrModeHint.startAnimation(animation);
    }

    /**
     * 发送控制命令
     */
    private void sendCommand(String code,int value) {
        // Each command is a JSON body of the form {"code": name, "value": int}; for example, a
        // temperature press sends code "temp" with value 24.
        String path = "/v1.0/infrareds/"+electric.getUserName()+"/air-conditioners/"+electric.getPID()+"/command";
        JSONObject body = new JSONObject();
        try {
            body.put("code",code);
            body.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the body on the io thread; the subscription goes into disposables like the two
        // load requests.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                CloudSoapApi.postTuyaData(path,body.toString(), 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(((AndroidSchedulers) null).mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added so that onDestroy can dispose a command still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject response) {
                    }
                });
    }


    /**
     * Back button; finishing the activity leads to onDestroy, which releases the bindings and
     * subscriptions.
     */
    @OnClick(R.id.layout_back)
    public void layoutBackListener() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the injected views, so disposing the subscriptions next stops any
        // main-thread callback from reaching them.
        unbinder.unbind();
        // Guard for the case where onCreate did not reach the line that creates disposables.
        if(disposables != null){
            disposables.dispose();
        }
    }
}
