/*
 * Runs an infrared fan remote screen for the Electric passed in the launching Intent under
 * "clickItem". It loads that remote's supported keys from the cloud API and sends the chosen key
 * id back as a raw command. onCreate must call loadElectric before loadSupportedKeys, because both
 * request URLs are built from electric's user name and PID. Keys are fetched on an io thread and
 * parsed on the main thread: recognised keys enable their button and go into remoteKeys, and all
 * others go into otherKeys for the more-keys dialog. Every subscription is collected in
 * disposables, which onDestroy disposes after releasing the view bindings.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.RemoteMoreKeyDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteControlSupportKeyBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Implements RemoteMoreKeyListener so the more-keys dialog can report a picked key back through
 * onKeySelected2.
 */
public class TuyaFanActivity extends BaseActivity implements RemoteMoreKeyDialog.RemoteMoreKeyListener {
    /**
     * Returned by ButterKnife.bind and used in onDestroy to clear the bound views and their click
     * listeners.
     */
    private Unbinder unbinder;
    private
    Electric electric;
    /**
     * Null until parseKeyList runs; holds only the keys that have a dedicated button on this
     * screen.
     */
    private List<RemoteControlSupportKeyBean> remoteKeys;
    /**
     * Keys with no dedicated button, handed to the more-keys dialog.
     */
    private List<RemoteControlSupportKeyBean> otherKeys;
    /**
     * Created in onCreate before any request starts, because each Observer's onSubscribe adds to
     * it.
     */
    private CompositeDisposable disposables;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_power)
    ImageView imagePower;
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
        setContentView(R.layout.activity_tuya_fan);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();
        // Binding must follow setContentView so the annotated ids can be found in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);

        disposables = new CompositeDisposable();
        loadElectric();
        loadSupportedKeys();
    }

    private void loadElectric() {
        Intent intent = getIntent();
        // The extra is cast directly to Electric, so the caller must put a Serializable Electric
        // under "clickItem".
        electric = (Electric) intent.getSerializableExtra("clickItem");

        tvTitle.setText(electric.getElectricName());

    }

    private void loadSupportedKeys() {
        // For example, user name "u1" and PID "p9" give "/v1.0/infrareds/u1/remotes/p9/keys".
        String url = "/v1.0/infrareds/"+ electric.getUserName() + "/remotes/" + electric.getPID() + "/keys";
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // This runs on an io thread because of subscribeOn, so the blocking network call
                // stays off the main thread.
                JSONObject remoteKey = CloudSoapApi.getTuyaData(url);
                // Emits only a non-null response whose "status" is 1; otherwise nothing is
                // emitted, parseKeyList never runs, and the buttons keep their layout state.
                if (remoteKey != null) {
                    int status = remoteKey.optInt("status");
                    if (status == 1) {
                        emitter.onNext(remoteKey);
                        emitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroy can cancel a request that is still running.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is raw, so the emitted value arrives as Object and is cast
                        // back to JSONObject.
                        parseKeyList((JSONObject) o);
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
     * Reads data.result.key_list and copies each entry into a bean. Matching on "key" is exact and
     * case-sensitive: "Speed" enables the wind-speed button and goes into remoteKeys, while
     * "speed" falls through to otherKeys.
     */
    private void parseKeyList(JSONObject remoteKey) {
        // Fresh lists replace any earlier ones, so a repeated load does not duplicate keys.
        remoteKeys = new ArrayList<>();
        otherKeys = new ArrayList<>();
        JSONObject dataObject = remoteKey.optJSONObject("data");
        JSONObject resultObject = dataObject.optJSONObject("result");
        JSONArray keyList = resultObject.optJSONArray("key_list");
        for (int i = 0; i < keyList.length(); i++) {
            JSONObject obj = keyList.optJSONObject(i);
            String key = obj.optString("key");
            int keyId = obj.optInt("key_id");
            String keyName = obj.optString("key_name");
            boolean standardKey = obj.optBoolean("standard_key");

            RemoteControlSupportKeyBean key1 = new RemoteControlSupportKeyBean();
            key1.setKey(key);
            key1.setKeyId(keyId);
            key1.setKeyName(keyName);
            key1.setStandardKey(standardKey);
            // A power key is only recorded here; unlike the other recognised keys, no view is
            // enabled or recoloured for it.
            if ("power".equals(key)) {
               remoteKeys.add(key1);
            } else if ("Swing".equals(key)) {
                imageFanSwing.setEnabled(true);
                tvFanSwing.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                remoteKeys.add(key1);
            } else if ("Speed".equals(key)) {
                imageFanWindSpeed.setEnabled(true);
                tvFanWindSpeed.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                remoteKeys.add(key1);
            } else if ("swing_mode".equals(key)) {
                imageFanMode.setEnabled(true);
                tvFanMode.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                remoteKeys.add(key1);
            } else if ("Timing".equals(key)) {
                imageFanDefiniteTime.setEnabled(true);
                tvFanDefiniteTime.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                remoteKeys.add(key1);
            } else if ("NegativeIon".equals(key)) {
                imageFanNegativeIon.setEnabled(true);
                tvFanNegativeIon.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
                remoteKeys.add(key1);
            } else {
                otherKeys.add(key1);
            }
        }

        //不是空说明有更多
        if (otherKeys.size() > 0) {
            // The more button is only ever enabled here, never disabled, once at least one
            // unrecognised key exists.
            imageTuyaMore.setEnabled(true);
            tvTuyaMore.setTextColor(ContextCompat.getColor(this, R.color.color_76829F));
        }

    }

    @OnClick(R.id.layout_back)
    public void layoutBack() {
        this.finish();
    }

    @OnClick(R.id.image_power)
    public void imagePowerListener() {
        // Before the key list has loaded, a power click sends nothing.
        if (remoteKeys != null) {
            // Id 1 is sent when the loaded list has no "power" entry.
            int defaultKeyId = 1;
            // The first matching entry wins; break stops at it.
            for (RemoteControlSupportKeyBean key : remoteKeys) {
                if ("power".equals(key.getKey())) {
                    defaultKeyId = key.getKeyId();
                    break;
                }
            }
            sendKeyCode(defaultKeyId);
        }
    }

    @OnClick(R.id.image_fan_swing)
    public void imageFanSwing() {
        // Fallback id, used when remoteKeys has no "Swing" entry; the lookup otherwise follows the
        // same first-match rule as the power handler.
        int defaultKeyId = 9362;
        for (RemoteControlSupportKeyBean key : remoteKeys) {
            if ("Swing".equals(key.getKey())) {
                defaultKeyId = key.getKeyId();
                break;
            }
        }
        sendKeyCode(defaultKeyId);
    }

    @OnClick(R.id.image_fan_wind_speed)
    public void imageFanWindSpeed() {
        // Fallback id, used when remoteKeys has no "Speed" entry.
        int defaultKeyId = 9367;
        for (RemoteControlSupportKeyBean key : remoteKeys) {
            if ("Speed".equals(key.getKey())) {
                defaultKeyId = key.getKeyId();
                break;
            }
        }
        sendKeyCode(defaultKeyId);
    }

    @OnClick(R.id.image_fan_mode)
    public void imageFanMode() {
        // Fallback id, used when remoteKeys has no "swing_mode" entry.
        int defaultKeyId = 9372;
        for (RemoteControlSupportKeyBean key : remoteKeys) {
            if ("swing_mode".equals(key.getKey())) {
                defaultKeyId = key.getKeyId();
                break;
            }
        }
        sendKeyCode(defaultKeyId);
    }

    @OnClick(R.id.image_fan_definite_time)
    public void imageFanDefiniteTime() {
        // Fallback id, used when remoteKeys has no "Timing" entry.
        int defaultKeyId = 23;
        for (RemoteControlSupportKeyBean key : remoteKeys) {
            if ("Timing".equals(key.getKey())) {
                defaultKeyId = key.getKeyId();
                break;
            }
        }
        sendKeyCode(defaultKeyId);
    }

    @OnClick(R.id.image_fan_negative_ion)
    public void imageFanNegativeIon() {
        // Fallback id, used when remoteKeys has no "NegativeIon" entry.
        int defaultKeyId = 31;
        for (RemoteControlSupportKeyBean key : remoteKeys) {
            if ("NegativeIon".equals(key.getKey())) {
                defaultKeyId = key.getKeyId();
                break;
            }
        }
        sendKeyCode(defaultKeyId);
    }

    @OnClick(R.id.image_tuya_more)
    public void imageTuyaMore() {
        // The dialog is built from otherKeys; setListener(this) routes its selection to
        // onKeySelected2.
        RemoteMoreKeyDialog moreKeyDialog = new RemoteMoreKeyDialog(this, otherKeys);
        moreKeyDialog.setListener(this);
        moreKeyDialog.setCancelable(true);
        moreKeyDialog.setCanceledOnTouchOutside(true);
        Window window = moreKeyDialog.getWindow();
        // Clears the decor view's padding so the dialog content reaches the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        moreKeyDialog.show();
    }

    @Override
    public void onKeySelected2(int keyId) {
        sendKeyCode(keyId);
    }

    private void sendKeyCode(int defaultKeyId) {
        // Same path prefix as the key list, for example
        // "/v1.0/infrareds/u1/remotes/p9/raw/command".
        String url = "/v1.0/infrareds/"+ electric.getUserName() + "/remotes/" + electric.getPID() + "/raw/command";
        JSONObject obj = new JSONObject();
        // JSONObject.put declares a checked JSONException, so it must be caught even for an int
        // value; the body becomes {"raw_key": id}.
        try {
            obj.put("raw_key", defaultKeyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The post runs on an io thread; url and obj are captured by the anonymous class,
                // which is why they are never reassigned.
                CloudSoapApi.postTuyaData(url, obj.toString(), 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added like the key-list request so that onDestroy can cancel it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    private void handleResponse(JSONObject o) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields and click listeners, so no view code may run after this point.
        unbinder.unbind();
        // The null check covers a destroy that happens before onCreate created the container.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
