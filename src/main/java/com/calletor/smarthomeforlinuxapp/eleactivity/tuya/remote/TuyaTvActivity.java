/*
 * Shows an infrared TV remote for one device passed in the launching intent under "clickItem". It
 * loads that remote's supported keys from the Tuya cloud and sends a key press for each button,
 * pad direction or dialog choice. onCreate binds the views, reads the device, wires the round pad
 * and then starts the key request. That request runs on an IO thread, and its result is sorted on
 * the main thread into three lists: keys with their own button, digit keys, and the rest. Handlers
 * look up a key id in those lists and pass it to sendKey, and onDestroy disposes the shared
 * subscription container.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.os.Bundle;
import android.view.MotionEvent;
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
import com.calletor.smarthomeforlinuxapp.dialog.infrared.RemoteMoreKeyDialog;
import com.calletor.smarthomeforlinuxapp.dialog.infrared.RemoteNumeralKeyDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteControlSupportKeyBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.RoundMenuView;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnAngleChangedListener;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnTouchEventListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for both key dialogs, so a key picked in either one is sent the same way as a
 * button press.
 */
public class TuyaTvActivity extends BaseActivity implements RemoteMoreKeyDialog.RemoteMoreKeyListener, RemoteNumeralKeyDialog.RemoteNumeralKeyListener{

    @BindView(R.id.tv_title)
    TextView tvTitle;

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

    @BindView(R.id.round_menu_view)
    RoundMenuView roundMenuView;

    @BindView(R.id.btn_digital)
    Button btnDigital;

    @BindView(R.id.btn_more)
    Button btnMore;

    /**
     * Handle returned by ButterKnife.bind; onDestroy releases it to clear the view fields and
     * click listeners.
     */
    private Unbinder unbinder;

    /**
     * 用于对事件进行统一管理
     */
    private CompositeDisposable disposables;

    /**
     * Device read from the intent; its user name and PID form the path of both the key-list
     * request and the command request, so it must be set before either runs.
     */
    private Electric electric;

    /**
     * Keys that have a dedicated button or pad direction. It stays null until the key request
     * delivers a result, which is why every lookup checks it before searching.
     */
    private List<RemoteControlSupportKeyBean> keyList;
    /**
     * Keys "-/--" and "0" to "9", handed to the numeral dialog.
     */
    private List<RemoteControlSupportKeyBean> digitalKeys;
    /**
     * Every key whose name matched none of the known names, handed to the more-keys dialog.
     */
    private List<RemoteControlSupportKeyBean> otherKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must be bound before initElectric writes the title, and
        // electric must be set before loadRemoteKeys builds its path.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_tv);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_EFF3F2)   //指定状态栏颜色
                .init();
        unbinder = ButterKnife.bind(this);
        // Created before loadRemoteKeys because that request's onSubscribe adds to it at once.
        disposables = new CompositeDisposable();

        initElectric();
        setupRoundMenu();
        loadRemoteKeys();
    }

    /**
     * The caller must put an Electric under "clickItem"; the title is set straight from its name.
     */
    private void initElectric() {
        electric = (Electric) getIntent().getSerializableExtra("clickItem");
        tvTitle.setText(electric.getElectricName());
    }

    /**
     * Fetches the key list for this remote and rebuilds the three key lists, enabling buttons for
     * the keys present. Example: a response listing Home, 5 and Input puts Home in keyList and
     * enables the home button, puts 5 in digitalKeys and enables the digit button, and puts Input
     * in otherKeys and enables the more button.
     */
    private void loadRemoteKeys() {
        String path = "/v1.0/infrareds/"+electric.getUserName()+"/remotes/"+electric.getPID()+"/keys";
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject jsonObject = CloudSoapApi.getTuyaData(path);

                // A missing response or a status other than 1 ends the subscription without
                // emitting, so keyList stays null and the button handlers that search it send
                // nothing.
                if (jsonObject == null || jsonObject.optInt("status") != 1) {
                    return;
                }
                emitter.onNext(jsonObject);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())   //回到主线程去更新UI
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Fresh lists are built for each result, so a repeated load replaces the
                        // previous keys rather than adding to them.
                        keyList = new ArrayList<>();
                        digitalKeys = new ArrayList<>();
                        otherKeys = new ArrayList<>();

                        // The keys sit under data.result.key_list; a missing key_id reads as 0
                        // through optInt.
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject result = data.optJSONObject("result");
                        JSONArray keyArray = result.optJSONArray("key_list");

                        for (int i = 0; i < keyArray.length(); i++) {
                            JSONObject object = keyArray.optJSONObject(i);

                            String key = object.optString("key");
                            int keyId = object.optInt("key_id");
                            String keyName = object.optString("key_name");
                            boolean standardKey = object.optBoolean("standard_key");

                            RemoteControlSupportKeyBean keyBean = new RemoteControlSupportKeyBean();
                            keyBean.setKey(key);
                            keyBean.setKeyId(keyId);
                            keyBean.setKeyName(keyName);
                            keyBean.setStandardKey(standardKey);

                            // Names are compared case-sensitively, so mute must arrive as
                            // lower-case "mute" while the other names are capitalised. A key
                            // spelled any other way falls through to otherKeys.
                            if ("Home".equals(key)) {
                                btnHomePage.setEnabled(true);
                                keyList.add(keyBean);
                            }else if ("Power".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("Menu".equals(key)) {
                                btnMenu.setEnabled(true);
                                keyList.add(keyBean);
                            }else if ("Channel+".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("Channel-".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("mute".equals(key)) {
                                btnMute.setEnabled(true);
                                keyList.add(keyBean);
                            }else if ("Back".equals(key)) {
                                btnBack.setEnabled(true);
                                keyList.add(keyBean);
                            }else if ("Volume+".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("Volume-".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("OK".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("Up".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("Down".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("Left".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("Right".equals(key)) {
                                keyList.add(keyBean);
                            }else if ("-/--".equals(key)
                                    || "0".equals(key)
                                    || "1".equals(key)
                                    || "2".equals(key)
                                    || "3".equals(key)
                                    || "4".equals(key)
                                    || "5".equals(key)
                                    || "6".equals(key)
                                    || "7".equals(key)
                                    || "8".equals(key)
                                    || "9".equals(key)
                            ) {
                                // Digit keys and "-/--" go only to the numeral dialog, never to
                                // keyList, so no direct button can send them.
                                digitalKeys.add(keyBean);
                            }else {
                                otherKeys.add(keyBean);
                            }
                        }
                        // The digit and more buttons are enabled only when their dialog would have
                        // at least one key to show.
                        if (digitalKeys.size() > 0) {
                            btnDigital.setEnabled(true);
                        }
                        if (otherKeys.size() > 0) {
                            btnMore.setEnabled(true);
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
     * Maps the pad's reported position to a key name: -1 to OK, 0 to Up, 1 to Right, 2 to Down and
     * 3 to Left. Any other value sends nothing. For example, pos 2 searches keyList for "Down" and
     * sends its id if one is found.
     */
    private void setupRoundMenu() {
        roundMenuView.setOnMenuClickListener(new OnAngleChangedListener() {
            @Override
            public void onAngleChanged(int pos) {
                Integer keyId = null;
                if (keyList != null) {

                    if (pos == -1) {
                        for (RemoteControlSupportKeyBean keyBean : keyList) {
                            if ("OK".equals(keyBean.getKey())) {
                                keyId = keyBean.getKeyId();
                                break;
                            }
                        }
                    }else if (pos == 0) {
                        for (RemoteControlSupportKeyBean keyBean : keyList) {
                            if ("Up".equals(keyBean.getKey())) {
                                keyId = keyBean.getKeyId();
                                break;
                            }
                        }
                    }else if (pos == 1) {
                        for (RemoteControlSupportKeyBean keyBean : keyList) {
                            if ("Right".equals(keyBean.getKey())) {
                                keyId = keyBean.getKeyId();
                                break;
                            }
                        }
                    }else if (pos == 2) {
                        for (RemoteControlSupportKeyBean keyBean : keyList) {
                            if ("Down".equals(keyBean.getKey())) {
                                keyId = keyBean.getKeyId();
                                break;
                            }
                        }
                    }else if (pos == 3) {
                        for (RemoteControlSupportKeyBean keyBean : keyList) {
                            if ("Left".equals(keyBean.getKey())) {
                                keyId = keyBean.getKeyId();
                                break;
                            }
                        }
                    }

                    // A direction the remote does not support leaves keyId null, so the tap is
                    // ignored.
                    if (keyId != null) {
                        sendKey(keyId);
                    }
                }
            }
        });

        roundMenuView.setOnMenuTouchListener(new OnTouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * Closes the screen without sending a key, unlike btnBack, which sends the remote's Back key.
     */
    @OnClick(R.id.layout_back)
    public void layoutBack(){
        finish();
    }

    /**
     * Each button handler follows the same pattern: find the first bean in keyList with the
     * button's key name and send its id. Before the key list loads, or when the remote lacks that
     * key, the click does nothing.
     */
    @OnClick(R.id.btn_home_page)
    public void btnHomePage() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Home".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    /**
     * Sends "Power" by the same first-match search; loadRemoteKeys files it in keyList but does
     * not change this button's enabled state.
     */
    @OnClick(R.id.btn_power)
    public void btnPower() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Power".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    @OnClick(R.id.btn_menu)
    public void btnMenu() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Menu".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    /**
     * Sends "Channel+"; the field name says frequency, but the key searched for is the channel
     * key.
     */
    @OnClick(R.id.btn_frequency_add)
    public void btnFrequencyAdd() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Channel+".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    @OnClick(R.id.btn_frequency_reduce)
    public void btnFrequencyReduce() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Channel-".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    /**
     * Searches for lower-case "mute", the same spelling used when the keys were sorted.
     */
    @OnClick(R.id.btn_mute)
    public void btnMute() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("mute".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    @OnClick(R.id.btn_back)
    public void btnBack() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Back".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    @OnClick(R.id.btn_volume_add)
    public void btnVolumeAdd() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Volume+".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    @OnClick(R.id.btn_volume_reduce)
    public void btnVolumeReduce() {
        Integer keyId = null;
        if (keyList != null) {
            for (RemoteControlSupportKeyBean keyBean : keyList) {
                if ("Volume-".equals(keyBean.getKey())) {
                    keyId = keyBean.getKeyId();
                    break;
                }
            }
            if (keyId != null) {
                sendKey(keyId);
            }
        }
    }

    /**
     * Opens the numeral dialog over digitalKeys. A key picked there returns through one of the key
     * callbacks below and is sent.
     */
    @OnClick(R.id.btn_digital)
    public void btnDigital() {
        RemoteNumeralKeyDialog dialog = new RemoteNumeralKeyDialog(this,digitalKeys);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Removes the decor view padding so the dialog's content can reach the window edges.
        dialog.getWindow().getDecorView().setPadding(0,0,0,0);
        dialog.show();
    }

    @OnClick(R.id.btn_more)
    public void btnMore() {
        // Same setup as the numeral dialog, but over otherKeys.
        RemoteMoreKeyDialog dialog = new RemoteMoreKeyDialog(this,otherKeys);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getDecorView().setPadding(0,0,0,0);
        dialog.show();
    }

    /**
     * Both dialog callbacks send the chosen id unchanged.
     */
    @Override
    public void onKeySelected2(int keyId) {
        sendKey(keyId);
    }

    @Override
    public void onKeySelected(int keyId) {
        sendKey(keyId);
    }

    /**
     * Posts a JSON body holding raw_key to the remote's raw command path on an IO thread. Example:
     * keyId 7 gives the body {"raw_key":7}. The subscription joins disposables, so onDestroy can
     * cancel a request still in flight.
     */
    private void sendKey(final int keyId) {
        String path = "/v1.0/infrareds/"+electric.getUserName()+"/remotes/"+electric.getPID()+"/raw/command";
        final JSONObject body = new JSONObject();
        try {
            body.put("raw_key",keyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The response of postTuyaData is discarded and nothing is emitted, so the
                // observer below only registers the subscription.
                CloudSoapApi.postTuyaData(path,body.toString(),0);
            }
        }).subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())   //回到主线程去更新UI
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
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

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields, and disposing then cancels outstanding requests so
        // their main-thread callbacks do not run against the cleared views.
        super.onDestroy();
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }

}
