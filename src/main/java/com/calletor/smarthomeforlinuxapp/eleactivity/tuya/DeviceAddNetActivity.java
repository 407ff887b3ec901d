/*
 * Drives the EZ-mode Wi-Fi pairing screen for a Tuya device. onCreate reads the network
 * credentials, token, room and device id from the launching intent, builds a multi-device
 * activator, and starts both a visible 60-second countdown and the device search. The activator
 * reports back through the listener callbacks: onStep ticks off the find and cloud-bind stages,
 * onError ends the screen, and onActiveSuccess passes the new device id to sendDatatoServer with a
 * message tagged 1001. ActivityHandler reads the reply, closes the earlier reset screen through
 * ActivityStack, and finishes this one. Cancel, error and onDestroy each tear down the countdown
 * subscription, and cancel and onDestroy also stop the activator.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.gyf.immersionbar.ImmersionBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 涂鸦 WiFi红外设备绑定activity
 *
 */

public class DeviceAddNetActivity extends BaseActivity implements ITuyaSmartActivatorListener {
    /**
     * Holds this activity only weakly, so a late reply neither keeps a destroyed screen alive nor
     * updates it.
     */
    private ActivityHandler handler;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.image_find_device)
    ImageView imageFindDevice;
    @BindView(R.id.view_find_device)
    View viewFindDevice;
    @BindView(R.id.image_cloud)
    ImageView imageCloud;
    @BindView(R.id.view_cloud)
    View viewCloud;
    @BindView(R.id.image_init_device)
    ImageView imageInitDevice;
    private Unbinder unbinder;
    private ITuyaActivator activator;
    private CompositeDisposable disposables;
    /**
     * Used both as the activator timeout in initActivator and as the on-screen counter that
     * startCountdown decrements, so it must still be 60 when initActivator runs.
     */
    private int countdownSeconds = 60;
    private String token;
    private String ssid;
    private String password;
    private int roomId;
    private String deviceId;
    private ActivatorBuilder activatorBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_net);
        ImmersionBar.with(this).statusBarColor(R.color.color_E2E3E8).init();
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        handler = new ActivityHandler(this);
        // Order matters here: initActivator reads countdownSeconds before the countdown starts
        // changing it, and startSearch needs the activator that initActivator creates.
        initActivator();
        //开启倒计时
        startCountdown();
        //开启设备搜索
        startSearch();
    }

    private void initActivator() {
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        ssid = intent.getStringExtra("ssid");
        password = intent.getStringExtra("password");
        // Stays -1 when the intent has no "roomid" extra, and is then sent as rid=-1.
        roomId = intent.getIntExtra("roomid", -1);
        deviceId = intent.getStringExtra("devId");

        //配网模式的设置 EZ配网模式
        activatorBuilder = new ActivatorBuilder()
                .setSsid(ssid).setContext(this).setPassword(password)
                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                .setTimeOut(countdownSeconds)
                .setToken(token)
                .setListener(this);
        activator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(activatorBuilder);
    }

    private void startCountdown() {
        // interval emits its first tick at once, so the label reads 59s right away. Tick 60
        // arrives about 59 seconds later and shows 0s. After that the counter keeps going
        // negative, but the text is no longer updated.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Collecting the subscription lets cancel, onError and onDestroy stop the timer
                // with one dispose call.
                disposables.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                decrementCountdown(aLong);
            }

            public void decrementCountdown(Long aLong) {
                countdownSeconds--;
                if (countdownSeconds >= 0) {
                    tvCountdown.setText(countdownSeconds+"s");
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

    private void startSearch() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        imageFindDevice.startAnimation(animation);

        if (activator != null) {
            activator.start();
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Stops the countdown, closes the reset screen still on the stack, shows the SDK's error
        // text, and finishes. The activator is stopped and destroyed later in onDestroy.
        if (disposables != null) {
            disposables.dispose();
        }

        ActivityStack.finishActivity(DeviceResetActivity.class.getName());
        ToastUtil.show(this, errorMsg);
        finish();
    }

    @Override
    public void onActiveSuccess(DeviceBean devResp) {
        // Tagged 1001, the one case ActivityHandler handles. The query carries the SDK's new
        // device id as name, the room id, and the devId received from the intent.
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        sendDatatoServer("addWifiController?name=" + devResp.getDevId() + "&rid=" + roomId + "&devId=" + deviceId, msg);
    }

    @Override
    public void onStep(String step, Object data) {
        // Only these two step names change the UI; any other step is ignored. The find stage also
        // stops the rotating animation started in startSearch before it shows the check mark.
        if ("device_find".equals(step)) {
            imageFindDevice.clearAnimation();
            imageFindDevice.setImageResource(R.drawable.ic_tuya_ok);
            viewFindDevice.setBackgroundColor(ContextCompat.getColor(this, R.color.color_1590E9));
        } else if ("device_bind_success".equals(step)) {
            imageCloud.setImageResource(R.drawable.ic_tuya_ok);
            viewCloud.setBackgroundColor(ContextCompat.getColor(this, R.color.color_1590E9));
        }
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancel() {
        // Asks for confirmation first. Only the positive button stops the timer and the activator
        // and closes the screen; the negative button is given no listener.
        new ConfirmDialog2(this).builder().setMsg(getString(R.string.finish_while_adding)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disposables != null) {
                    disposables.dispose();
                }

                if (activator != null) {
                    activator.stop();
                }
                finish();
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the bound views to null, which is why the handler checks imageInitDevice for
        // null before using it.
        unbinder.unbind();

        // Stops and releases the activator on every exit, including the error and success paths,
        // which only call finish.
        if (activator != null) {
            activator.stop();
            activator.onDestroy();
        }

        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Declared static so it holds no hidden reference to the activity and reaches it only through
     * activityRef.
     */
    private static class ActivityHandler extends Handler{
        private WeakReference<DeviceAddNetActivity> activityRef;

        public ActivityHandler(DeviceAddNetActivity activity) {
            this.activityRef = new WeakReference<DeviceAddNetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceAddNetActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // dialog comes from BaseActivity and is dismissed for every message before any case
            // runs.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }

            switch (msg.what) {
                case 1001:
                    try {
                        // Expects msg.obj to be JSON text with status and msg fields. optString
                        // returns an empty string for a missing field, so a reply without status
                        // falls to the failure toast.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String status = object.optString("status");
                        String message = object.optString("msg");

                        ActivityStack.finishActivity(DeviceResetActivity.class.getName());
                        // The reset screen is closed whatever the status. The Wi-Fi info screen is
                        // closed only when status is "120", the branch that shows the success
                        // toast.
                        if ("120".equals(status)) {
                            ActivityStack.finishActivity(GetWifiInfoActivity.class.getName());

                            if (activity.imageInitDevice != null) {
                                activity.imageInitDevice.setImageResource(R.drawable.ic_tuya_ok);
                            }
                            ToastUtil.show(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                        } else {
                            ToastUtil.show(activity, message);
                        }
                        activity.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The screen also finishes when the reply is not valid JSON, so every
                        // reply that reaches this case ends the flow.
                        activity.finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
