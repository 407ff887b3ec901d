/*
 * Joins an infrared unit to the user's Wi-Fi and registers it with the server. onCreate first
 * fetches account data on an io thread for the FloorInfo account. Once its "ykan" entry gives a
 * name and password, it starts airlink onboarding with the Wi-Fi credentials from the intent,
 * alongside a 60-second progress countdown. The SDK reports back through didSetDeviceOnboardingX,
 * which either updates a replaced device's state or adds a new device. Every server outcome ends
 * in onConfigFailed, which toasts, disposes the shared CompositeDisposable and finishes. Back and
 * the title-bar back action both go through a confirm dialog.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.db.FloorInfoManager;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.widget.DonutProgress;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.norratra.sdk.http.HttpClient;
import com.norratra.sdk.callback.HttpCallback;
import com.calvirio.sdk.wifi.DeviceConfig;
import com.calvirio.sdk.wifi.DeviceManager;
import com.calvirio.sdk.wifi.listener.IDeviceConfigListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述:添加红外转发器时的配网界面
 */
public class WifiInfrared2ConfiguringActivity extends BaseActivity implements IDeviceConfigListener {

    /**
     * Bound by ButterKnife in onCreate and set to null again by unbind in onDestroy; each
     * countdown tick writes its percentage here.
     */
    @BindView(R.id.progress)
    DonutProgress progress;

    /**
     * Handle returned by ButterKnife.bind; onDestroy calls unbind on it.
     */
    private Unbinder unbinder;

    /**
     * Holds both the account request and the countdown subscription, so cancelRequests can dispose
     * them together; once disposed, the container disposes anything added to it later.
     */
    CompositeDisposable disposables;

    /**
     * Seconds left; each tick lowers it by one before the percentage is computed.
     */
    int countdown = 60;

    /**
     * Taken from the "wifiName" and "wifiPaw" extras and passed unchanged to setPwdSSID and
     * startAirlink.
     */
    String wifiName;
    String wifiPassword;

    /**
     * 房间id
     */
    private int roomId;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 是否是更换设备
     */
    private boolean isRepair = false;
    /**
     * 被更换设备的id
     */
    private int eid;

    /**
     * account comes from FloorInfo and keys the server lookup; ykanName and ykanPassword are
     * filled from that lookup and later URL-encoded into the add request.
     */
    String account;
    String ykanName;
    String ykanPassword;

    /**
     * Created only after the account lookup succeeds, so it stays null if the lookup fails; the
     * exit dialog checks for that before stopping onboarding.
     */
    DeviceConfig deviceConfig;

    /**
     * Device reported by a successful onboarding; its MAC goes into the add request, and it is
     * bound and subscribed when the server accepts it.
     */
    GizWifiDevice gizDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_infrared_2_configuring);
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        FloorInfo floorInfo = FloorInfoManager.getFloorInfo();

        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");
        wifiPassword = intent.getStringExtra("wifiPaw");
        // -1 is the default when an extra is missing; for eid, the repair branch tests for -1 to
        // decide whether a replaced device was given.
        roomId = intent.getIntExtra("roomid", -1);
        deviceId = intent.getStringExtra("devId");
        isRepair = intent.getBooleanExtra("wifi2_repair", false);
        eid = intent.getIntExtra("eid", -1);
        // FloorInfoManager must already hold a FloorInfo, since getAccount is called on the result
        // directly.
        account = floorInfo.getAccount();

        if (isRepair)
            showTitleBar(getString(R.string.wifi_infrared_2_repair_ele));
        else
            showTitleBar(getString(R.string.ele_add));

        //访问服务器获取易看账号
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // Blocking server call, run on an io thread by subscribeOn; a null result or a
                // status other than 1 becomes an error whose message is toasted on the main
                // thread.
                JSONObject accountInfo = CloudSoapApi.getSolaeyesAccountInfo(account);

                if (accountInfo == null) {
                    emitter.onError(new Throwable(getResources().getString(R.string.wifi_infrared_2_api_fail)));

                } else if (accountInfo.optInt("status") != 1) {
                    emitter.onError(new Throwable(accountInfo.optString("msg")));

                } else {
                    emitter.onNext(accountInfo);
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
                    public void onNext(JSONObject accountInfo) {
                        try {
                            // "data.ykan" holds a JSON string rather than an object, so it is
                            // parsed again below; a missing "data" object throws JSONException,
                            // which is only printed and leaves the screen waiting.
                            String ykan = accountInfo.getJSONObject("data").optString("ykan");

                            // With no account data, onboarding never starts and the progress stays
                            // at zero until the user leaves.
                            if (TextUtils.isEmpty(ykan))
                                Toast.makeText(WifiInfrared2ConfiguringActivity.this,
                                        R.string.wifi_infrared_2_account_no_data,
                                        Toast.LENGTH_SHORT).show();
                            else {
                                JSONObject jsonObject = new JSONObject(ykan);

                                ykanName = jsonObject.optString("ykan_name");
                                ykanPassword = jsonObject.optString("password");

                                deviceConfig = new DeviceConfig(
                                        WifiInfrared2ConfiguringActivity.this,
                                        WifiInfrared2ConfiguringActivity.this);
                                // Onboarding starts only here, after the account is known, because
                                // the add request later needs ykanName and ykanPassword.
                                deviceConfig.setPwdSSID(wifiName, wifiPassword);
                                deviceConfig.startAirlink(wifiName, wifiPassword);
                                //倒计时
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                disposables.add(d);
                                            }

                                            @Override
                                            public void onNext(Long along) {
                                                countdown--;
                                                // Example: the first tick leaves countdown at 59 and
                                                // gives (int)(1 * 100.0 / 60) = 1; the 60th gives
                                                // 100; the 61st gives 101, so instead of drawing,
                                                // cancelRequests disposes the ticks and any pending
                                                // account request.
                                                int pro = (int) ((60 - countdown) * (100.0 / 60));
                                                if (pro <= 100)
                                                    progress.setProgress(pro);
                                                else
                                                    cancelRequests();
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(WifiInfrared2ConfiguringActivity.this,
                                e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 界面标题栏
     */
    private void showTitleBar(String title) {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(title);
        // Empty text and a null listener for the save action, leaving only the back action.
        titleBar.setSaveAction("", null);
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The device back key goes through the same confirm dialog as the title-bar back action,
        // rather than closing directly.
        showExitDialog();
    }

    @Override
    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String productKey, String deviceid) {

    }

    @Override
    public void didSetDeviceOnboardingX(GizWifiErrorCode result, GizWifiDevice device) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            gizDevice = device;

            // The repair path needs all three: the flag, an eid other than -1 and a non-empty
            // device id; otherwise a new device is added even if the flag was set.
            if (isRepair && eid != -1 && !TextUtils.isEmpty(deviceId)) {
                //更换设备:更新设备状态
                String s = "wifiStateUpdate?eid="
                        + eid
                        + "&devId="
                        + deviceId
                        + "&s=1";
                // Sets the replaced device's state with s=1; status "1" also closes the
                // network-config screen from the stack, and in every case the server's msg is
                // toasted and this screen finishes.
                HttpClient.getInstance(this).request(s, null, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");

                            if ("1".equals(status))
                                ActivityStack.finishActivity(WifiInfrared2ConfigNetActivity.class.getName());

                            onConfigFailed(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onConfigFailed(getResources().getString(R.string.wifi_infrared_2_api_fail));
                        }

                    }
                });
            } else {

                // Password and name are URL-encoded; room id, MAC and device id are appended as
                // they are.
                String json = "wifiAddEleV2?rid=" + roomId
                        + "&eleType=SLCIO-040F"
                        + "&psw=" + Uri.encode(ykanPassword)
                        + "&mac=" + gizDevice.getMacAddress()
                        + "&name=" + Uri.encode(ykanName)
                        + "&devId=" + deviceId;

                HttpClient.getInstance(this).request(json, null, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            String status = object.optString("status");
                            String msg = object.optString("msg");

                            // "120" means added: the device is bound and subscribed through the
                            // SDK, the two earlier setup screens are closed, and the success text
                            // is shown through onConfigFailed.
                            if ("120".equals(status)) {//成功
                                DeviceManager deviceManager = DeviceManager.instanceDeviceManager(WifiInfrared2ConfiguringActivity.this);
                                deviceManager.bindRemoteDevice(gizDevice);
                                deviceManager.setSubscribe(gizDevice, true);

                                ActivityStack.finishActivity(WifiInfrared2ConfigNetActivity.class.getName());
                                ActivityStack.finishActivity(AddWifiInfrared2Activity.class.getName());

                                onConfigFailed(getResources().getString(R.string.wifi_infrared_2_add_success));
                            } else if ("2".equals(status)) {

                                // Status "2" also closes both setup screens but shows the server's
                                // msg; any other status or an unparsable body shows the add-failed
                                // text.
                                ActivityStack.finishActivity(WifiInfrared2ConfigNetActivity.class.getName());
                                ActivityStack.finishActivity(AddWifiInfrared2Activity.class.getName());

                                onConfigFailed(msg);
                            } else {
                                onConfigFailed(getResources().getString(R.string.wifi_infrared_2_add_fail));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onConfigFailed(getResources().getString(R.string.wifi_infrared_2_add_fail));
                        }
                    }
                });

            }
        } else if (result != GizWifiErrorCode.GIZ_SDK_ONBOARDING_STOPPED) {
            // Any other failure code is shown by its enum name and ends the screen;
            // GIZ_SDK_ONBOARDING_STOPPED is ignored, so it neither toasts nor finishes.
            onConfigFailed(result.toString());
        }
    }

    /**
     * Ends the screen for every onboarding outcome, success included: it shows the given text as a
     * long toast, disposes the countdown and any pending request, then finishes.
     */
    final void onConfigFailed(String failed) {
        Toast.makeText(this,
                failed,
                Toast.LENGTH_LONG).show();
        cancelRequests();
        finish();
    }

    private void showExitDialog() {
        new ConfirmDialog2(this).builder()
                .setMsg(getString(R.string.finish_while_adding))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disposes before stopping onboarding and finishing; deviceConfig is null
                        // when the account lookup never succeeded.
                        cancelRequests();
                        if (deviceConfig != null)
                            deviceConfig.stopDeviceOnboarding();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Stops the countdown, so no later tick writes to the progress field that unbind has just
        // cleared.
        cancelRequests();
    }

    final void cancelRequests() {

        // The null check covers a call made before onCreate created the container.
        if (disposables != null) disposables.dispose();
    }
}
