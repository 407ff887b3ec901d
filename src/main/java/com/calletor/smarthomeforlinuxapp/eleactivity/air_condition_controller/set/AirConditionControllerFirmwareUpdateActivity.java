/*
 * Shows the air-conditioner controller's firmware state and lets the user push an upgrade.
 * onCreate reads the Electric from the intent, then requestFirmwareInfo sends a showAirConUp
 * request tagged what=256. FirmwareUpdateHandler routes that reply to handleFirmwareInfo, which
 * stores upFlag and latestVersionCode and fills the version texts. The update button checks upFlag
 * and asks for confirmation, after which requestUpgrade sends pushAirConUp with latestVersionCode,
 * tagged 512. A success status in handleUpgradeResult starts a timed progress animation whose last
 * tick requests the firmware info again to refresh the screen.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.DonutProgress;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调控制器固件升级
 */
public class AirConditionControllerFirmwareUpdateActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.donut_progress)
    DonutProgress donutProgress;
    @BindView(R.id.layout_upgrade_tip)
    LinearLayout layoutUpgradeTip;
    @BindView(R.id.tv_latest_version)
    TextView tvLatestVersion;
    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @BindView(R.id.btn_common_update_immediately)
    Button btnCommonUpdateImmediately;

    /**
     * Receives request results and is created in initViews, so requestFirmwareInfo and
     * requestUpgrade must not run before initViews.
     */
    private Handler handler;
    private Unbinder unbinder;
    /**
     * Holds the progress subscription so onDestroy can dispose it and stop ticks reaching a closed
     * screen.
     */
    private CompositeDisposable disposables;

    /**
     * Device from the launching intent. Its id and devId go into every request, and it is
     * forwarded to the log screen.
     */
    private Electric electric;
    /**
     * Copied from the server's upFlag. A value of 1 opens the upgrade dialog, and any other value
     * makes the button only toast; it starts at 0, so taps before the first reply are refused.
     */
    private int upFlag = 0;                         //升级标识；
    /**
     * Set from versionCode in the info reply and sent as versionCode in the upgrade request; it is
     * 0 until a reply arrives.
     */
    private int latestVersionCode;                  //最新固件版本号；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_firmware_update);
        unbinder = ButterKnife.bind(this);

        // Order matters: electric and handler must exist before loadFirmwareInfo builds and tags
        // the request.
        readIntentData();
        initViews();
        initListeners();
        loadFirmwareInfo();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("ELECTRIC_BEAN");
    }

    private void initViews() {
        handler = new FirmwareUpdateHandler(this);
        disposables = new CompositeDisposable();

        toolbarTitle.setText(getString(R.string.system_upgrade));
        toolbarSubtitle.setText(getString(R.string.upgrade_log));
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(view -> finish());

        setUpdateClickListener();
        setLogClickListener();
    }

    private void loadFirmwareInfo() {
        requestFirmwareInfo();
    }

    /**
     * 设置立刻升级按钮点击监听器；
     */
    private void setUpdateClickListener() {
        btnCommonUpdateImmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flag 1 from the last info reply allows an upgrade.
                if (upFlag == 1) {
                    showUpgradeDialog();
                } else {
                    ToastUtil.show(AirConditionControllerFirmwareUpdateActivity.this, "当前已是最新版本");
                }
            }
        });
    }

    /**
     * 显示升级对话框；
     */
    private void showUpgradeDialog() {
        // The negative listener is empty, so only the positive button sends a request.
        new ConfirmDialog2(this).builder()
                .setTitle("温馨提示")
                .setMsg("确定要升级固件版本吗？").setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //执行固件升级；
                requestUpgrade();
            }
        }).show();

    }

    /**
     * 模拟固件升级进度；每秒前进1%，从0%到100%约需100秒；
     */
    private void startProgressSimulation() {
        // interval emits 0, 1, 2 and so on with no initial delay, and take(101) keeps ticks 0 to
        // 100, so the ring ends at exactly 100.
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(101)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // interval emits Long values, so the cast holds, and each value is used
                        // directly as the percentage.
                        Long v = (Long) o;
                        //更新升级进度；
                        donutProgress.setProgress(v.longValue());

                        // v is unboxed for the comparison, so this branch runs once, on the 101st
                        // and last tick.
                        if (v == 100) {
                            ToastUtil.show(AirConditionControllerFirmwareUpdateActivity.this, "升级固件成功");
                            //模拟进度结束后，重新请求服务器，更新UI；
                            requestFirmwareInfo();
                        }
                    }
                });
        // Adding to disposables ties the timer to the activity's life.
        disposables.add(disposable);
    }

    /**
     * 设置日志按钮点击监听器；
     */
    private void setLogClickListener() {
        toolbarSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirConditionControllerFirmwareUpdateActivity.this, AirConditionControllerFirmwareUpdateLogActivity.class);
                // Passes the same device so the log screen can query its history.
                intent.putExtra("ELECTRIC_BEAN", electric);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求服务器，获取固件信息；
     */
    private void requestFirmwareInfo() {
        Message message = handler.obtainMessage();
        // 256 routes the reply to handleFirmwareInfo in FirmwareUpdateHandler.
        message.what = 256;

        // Example: eid 5 and devId abc give showAirConUp?eid=5&devId=abc.
        String requestData = "showAirConUp?eid=" + electric.getElectricId() + "&devId=" + electric.getEleDevid();
        sendDatatoServer(requestData, message);
    }

    private void handleFirmwareInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");
            // A missing status makes optString return a value unequal to "1", so it counts as
            // failure and msg is toasted.
            if ("1".equals(status)) {
                JSONObject data = jsonObject.optJSONObject("data");

                String currentVersion = data.optString("currentVersion");
                String nextVersion = data.optString("nextVersion");
                // optInt yields 0 for a missing versionCode or upFlag, and a 0 upFlag is treated
                // as up to date.
                int versionCode = data.optInt("versionCode");
                int flag = data.optInt("upFlag");

                // Stored before the UI branch so that the button click and requestUpgrade use the
                // latest server answer.
                upFlag = flag;
                latestVersionCode = versionCode;

                // Flag 0 shows the already-latest text. Flag 1 reveals the update button and the
                // next version. Other values change only the stored fields.
                if (flag == 0) {
                    tvLatestVersion.setText("当前已是最新版本");
                    tvCurrentVersion.setText(String.format("当前版本：%s", currentVersion));

                } else if (flag == 1) {
                    btnCommonUpdateImmediately.setVisibility(View.VISIBLE);
                    tvLatestVersion.setText(String.format("发现新版本：%s", nextVersion));
                    tvCurrentVersion.setText(String.format("当前版本：%s", currentVersion));
                }

            } else {
                ToastUtil.show(this, msg);
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged, and upFlag and latestVersionCode keep their previous
            // values.
            e.printStackTrace();
        }
    }

    private void requestUpgrade() {
        Message message = handler.obtainMessage();
        // 512 routes the reply to handleUpgradeResult.
        message.what = 512;

        // Example: eid 5, latestVersionCode 12 and devId abc produce
        // pushAirConUp?eid=5&versionCode=12&devId=abc.
        String requestData = "pushAirConUp?eid=" + electric.getElectricId() + "&versionCode=" + latestVersionCode + "&devId=" + electric.getEleDevid();
        sendDatatoServer(requestData, message);
    }

    private void handleUpgradeResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");

            if ("1".equals(status)) {
                //模拟固件更新进度；
                startProgressSimulation();
            }

            // The server msg is toasted on success and failure alike; only status 1 starts the
            // progress animation.
            ToastUtil.show(this, msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // disposables is created in initViews, and the check guards against it not existing.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive.
     */
    private static class FirmwareUpdateHandler extends Handler {
        private WeakReference<AirConditionControllerFirmwareUpdateActivity> activityRef;

        public FirmwareUpdateHandler(AirConditionControllerFirmwareUpdateActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionControllerFirmwareUpdateActivity activity = activityRef.get();
            // If the activity has already been collected, the reply is dropped.
            if (activity == null) {
                return;
            }

            // Any loading dialog held by the base activity is dismissed before dispatch, whatever
            // the message code.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }

            // msg.obj must be non-null; its toString is the response text that the handlers parse.
            if (msg.what == 256) {
                //处理固件信息；
                activity.handleFirmwareInfo(msg.obj.toString());

            } else if (msg.what == 512) {
                //处理升级结果；
                activity.handleUpgradeResult(msg.obj.toString());
            }
        }
    }
}
