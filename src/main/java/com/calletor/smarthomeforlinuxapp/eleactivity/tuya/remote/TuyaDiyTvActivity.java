/*
 * Shows a TV remote whose keys come from infrared codes stored in the Tuya cloud for one device,
 * and posts a code back to the cloud when a key is pressed. onCreate reads the Electric passed in
 * the intent and wires the round direction pad. It then fetches the learned-code list on an io
 * thread and, on the main thread, sorts each entry by its name into one of three lists: named TV
 * keys, digit keys and all other keys. The fixed buttons, the round pad and the two dialogs look
 * codes up in those lists by name and hand code and remote id to sendInfraredCode, which posts on
 * an io thread. Both requests add their Disposable to one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.remote;

import android.os.Bundle;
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
import com.calletor.smarthomeforlinuxapp.dialog.infrared.DiyNumeralKeyDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.RoundMenuView;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnAngleChangedListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tuya云端 DIY 电视遥控器
 */
public class TuyaDiyTvActivity extends BaseActivity {

    /**
     * Views filled in by ButterKnife.bind in onCreate; most buttons below are switched on in
     * onNext of loadRemoteCodes once a code with the matching name arrives.
     */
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
     * Holds what ButterKnife.bind returns; calling unbind on it clears these view fields and
     * detaches the click listeners.
     */
    private Unbinder unbinder;
    /**
     * Collects the fetch subscription and every send subscription so that onDestroy can cancel any
     * that are still running.
     */
    private CompositeDisposable CompositeDisposable;

    /**
     * Device read from the intent extra "clickItem"; its user name and PID build the fetch path,
     * and its user name also builds every send path.
     */
    private Electric electric;
    /**
     * Codes for the fixed buttons and the round pad, searched by name on every press rather than
     * indexed.
     */
    private List<DiyInfraredCodeListBean> infraredCodes;
    /**
     * Codes named sola_0 to sola_9 and sola_-/--, kept in response order and passed to the numeral
     * dialog.
     */
    private List<DiyInfraredCodeListBean> digitalCodes;
    /**
     * Every code whose name matches none of the known keys, passed to the more-keys dialog.
     */
    private List<DiyInfraredCodeListBean> moreCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuya_diy_tv);
        ImmersionBar.with(this).statusBarColor(R.color.color_EFF3F2).init();

        // Binding must follow setContentView so the ids resolve, and must come before
        // loadElectric, which writes to tvTitle.
        unbinder = ButterKnife.bind(this);
        CompositeDisposable = new CompositeDisposable();

        // The lists are created before the fetch starts, so onNext and the key handlers never see
        // null; until the response arrives they are empty and any key press sends nothing.
        infraredCodes = new ArrayList<>();
        digitalCodes = new ArrayList<>();
        moreCodes = new ArrayList<>();

        // Order matters: loadRemoteCodes builds its path from electric, which loadElectric sets.
        loadElectric();
        bindMenuClicks();
        loadRemoteCodes();
    }

    private void loadElectric() {
        // The extra is cast and then used at once for the title and later for both paths, so this
        // screen needs it to be present in the starting intent.
        electric = (Electric) getIntent().getSerializableExtra("clickItem");
        tvTitle.setText(electric.getElectricName());
    }

    /**
     * 环绕组件按键
     */
    private void bindMenuClicks() {
        // The pad reports -1 for the centre and 0 to 3 for the sectors: 0 up, 1 right, 2 down, 3
        // left. Each maps to one name looked up in infraredCodes, e.g. index 1 looks for
        // sola_navigate_right; any other index does nothing.
        roundMenuView.setOnMenuClickListener(new OnAngleChangedListener() {
            @Override
            public void onAngleChanged(int nowIndex) {
                if (nowIndex == -1) {
                    // Every entry with the name is sent, so two entries named sola_ok would post
                    // two codes and none posts nothing.
                    for (DiyInfraredCodeListBean codesBean : infraredCodes) {
                        if (codesBean.getName().equals("sola_ok")) {
                            sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
                        }
                    }

                } else if (nowIndex == 0) {
                    for (DiyInfraredCodeListBean codesBean : infraredCodes) {
                        if (codesBean.getName().equals("sola_navigate_up")) {
                            sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
                        }
                    }

                } else if (nowIndex == 1) {
                    for (DiyInfraredCodeListBean codesBean : infraredCodes) {
                        if (codesBean.getName().equals("sola_navigate_right")) {
                            sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
                        }
                    }

                } else if (nowIndex == 2) {
                    for (DiyInfraredCodeListBean codesBean : infraredCodes) {
                        if (codesBean.getName().equals("sola_navigate_down")) {
                            sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
                        }
                    }

                } else if (nowIndex == 3) {
                    for (DiyInfraredCodeListBean codesBean : infraredCodes) {
                        if (codesBean.getName().equals("sola_navigate_left")) {
                            sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取Tuya云端的遥控器数据
     */
    private void loadRemoteCodes() {
        // The fetch uses the device PID as the remote id, while each send uses the remote_id read
        // back from each entry of this response.
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + electric.getPID() +  "/learning-codes";
        // The blocking getTuyaData call runs on an io thread; results are observed on the main
        // thread because onNext enables buttons.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONObject result = CloudSoapApi.getTuyaData(path);
                // Every non-null result is emitted. For any status other than 1 onNext shows the
                // no-data toast.
                if (result != null) {
                    e.onNext(result); //获取Tuya的对应遥控器数据
                    e.onComplete();
                } else {
                    // A null result becomes an error, which shows the same no-data toast as a
                    // failed status.
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                CompositeDisposable.add(d);
            }

            @Override
            public void onNext(JSONObject result) {
                // The toast below fires when status is not 1 or data.success is false.
                int status = result.optInt("status");
                // data may be absent; success then counts as false, and the call takes the toast
                // branch instead of throwing.
                JSONObject dataObject = result.optJSONObject("data");

                boolean success = dataObject != null && dataObject.optBoolean("success");
                if (status == 1 && success) {
                    JSONArray resultArray = dataObject.optJSONArray("result");
                    // A missing or empty result array shows no toast and leaves all three lists
                    // empty and the buttons untouched.
                    if (resultArray != null && resultArray.length() > 0) {
                        for (int i =0; i < resultArray.length(); i++) {
                            JSONObject objectBean = resultArray.optJSONObject(i);

                            String code = objectBean.optString("code");
                            long id = objectBean.optLong("id");
                            String keyName = objectBean.optString("key_name");
                            String name = objectBean.optString("name");
                            String remoteId = objectBean.optString("remote_id");

                            // Each array element is copied into a bean; its name alone decides
                            // which list it joins and which button is switched on.
                            DiyInfraredCodeListBean codesBean = new DiyInfraredCodeListBean();

                            codesBean.setCode(code);
                            codesBean.setId(id);
                            codesBean.setKeyName(keyName);
                            codesBean.setName(name);
                            codesBean.setRemoteId(remoteId);

                            // Nine names switch on their own button; the five ok and navigation
                            // names only feed the round pad, which is not enabled here.
                            if (name.equals("sola_homepage")) {
                                infraredCodes.add(codesBean);
                                btnHomePage.setEnabled(true);

                            } else if (name.equals("sola_power")) {
                                infraredCodes.add(codesBean);
                                btnPower.setEnabled(true);


                            } else if (name.equals("sola_menu")) {
                                infraredCodes.add(codesBean);
                                btnMenu.setEnabled(true);

                            } else if (name.equals("sola_channel_up")) {
                                infraredCodes.add(codesBean);
                                btnFrequencyAdd.setEnabled(true);

                            } else if (name.equals("sola_channel_down")) {
                                infraredCodes.add(codesBean);
                                btnFrequencyReduce.setEnabled(true);

                            } else if (name.equals("sola_mute")) {
                                infraredCodes.add(codesBean);
                                btnMute.setEnabled(true);

                            } else if (name.equals("sola_back")) {
                                infraredCodes.add(codesBean);
                                btnBack.setEnabled(true);

                            } else if (name.equals("sola_volume_up")) {
                                infraredCodes.add(codesBean);
                                btnVolumeAdd.setEnabled(true);

                            } else if (name.equals("sola_volume_down")) {
                                infraredCodes.add(codesBean);
                                btnVolumeReduce.setEnabled(true);

                            } else if (name.equals("sola_ok")) {
                                infraredCodes.add(codesBean);

                            } else if (name.equals("sola_navigate_up")) {
                                infraredCodes.add(codesBean);

                            } else if (name.equals("sola_navigate_down")) {
                                infraredCodes.add(codesBean);

                            } else if (name.equals("sola_navigate_left")) {
                                infraredCodes.add(codesBean);

                            } else if (name.equals("sola_navigate_right")) {
                                infraredCodes.add(codesBean);

                            } else if (name.equals("sola_0")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_1")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_2")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_3")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_4")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_5")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_6")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_7")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_8")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_9")) {
                                digitalCodes.add(codesBean);

                            } else if (name.equals("sola_-/--")) {
                                digitalCodes.add(codesBean);

                            } else {
                                // Any unrecognised name lands here, e.g. an entry named
                                // sola_input, which matches none of the branches above.
                                moreCodes.add(codesBean);

                            }

                        }
                        // The dialog buttons are switched on only after the loop, and only when at
                        // least one entry landed in their list.
                        if (digitalCodes.size() > 0) {
                            btnDigital.setEnabled(true);
                        }
                        if (moreCodes.size() > 0) {
                            btnMore.setEnabled(true);
                        }

                    }

                } else {
                    ToastUtil.showToast(TuyaDiyTvActivity.this, getString(R.string.tuya_no_remote_data));

                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(TuyaDiyTvActivity.this, getString(R.string.tuya_no_remote_data));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @OnClick(R.id.layout_back)
    public void layoutBack() {
        finish();
    }

    /**
     * 按键点击
     */
    @OnClick(R.id.btn_home_page)
    public void btnHomePage() {
        // The code is looked up at press time, so if the response never arrived or lacked
        // sola_homepage the press sends nothing.
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_homepage")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_power)
    public void btnPower() {
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_power")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_menu)
    public void btnMenu() {
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_menu")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_frequency_add)
    public void btnFrequencyAdd() {
        // The channel buttons, named frequency here, look up sola_channel_up and
        // sola_channel_down.
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_channel_up")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_frequency_reduce)
    public void btnFrequencyReduce() {
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_channel_down")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_mute)
    public void btnMute() {
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_mute")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_back)
    public void btnBack() {
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_back")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_volume_add)
    public void btnVolumeAdd() {
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_volume_up")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_volume_reduce)
    public void btnVolumeReduce() {
        for (DiyInfraredCodeListBean codesBean : infraredCodes) {
            if (codesBean.getName().equals("sola_volume_down")) {
                sendInfraredCode(codesBean.getCode(), codesBean.getRemoteId());
            }
        }
    }
    @OnClick(R.id.btn_digital)
    public void btnDigital() {
        // The dialog gets the digitalCodes list itself; a chosen key comes back through
        // onKeySelected with its code and remote id and is sent like any other key.
        DiyNumeralKeyDialog dialog = new DiyNumeralKeyDialog(this, digitalCodes);
        dialog.setListener(new DiyNumeralKeyDialog.DiyKeyListener() {
            @Override
            public void onKeySelected(String code, String remoteId) {
                sendInfraredCode(code, remoteId);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Zero padding on the decor view lets the dialog content reach the window edges.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();

    }
    @OnClick(R.id.btn_more)
    public void btnMore() {
        // Same flow as the numeral dialog, but with moreCodes and the more-keys listener type.
        DiyMoreKeyDialog dialog = new DiyMoreKeyDialog(this, moreCodes);
        dialog.setListener(new DiyMoreKeyDialog.MoreKeyListener() {
            @Override
            public void onKeySelected(String code, String remoteId) {
                sendInfraredCode(code, remoteId);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }


    /**
     * 遥控器code发送
     */
    private void sendInfraredCode(String infraredCode, String remoteId) {
        // The remote id comes from the chosen entry, not from electric, so each key is posted to
        // the remote its entry names.
        final String path = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteId +  "/learning-codes";
        // The request body is a JSON object with one field, code, holding the learned value from
        // the entry.
        JSONObject body = new JSONObject();

        try {
            body.put("code", infraredCode);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The post runs on an io thread; the observer acts only on subscription, where it adds the
        // Disposable so that onDestroy can cancel a post still in progress.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                CloudSoapApi.postTuyaData(path, body.toString(), 0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                CompositeDisposable.add(d);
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
        super.onDestroy();
        // Disposing cancels a pending fetch, so its onNext cannot enable buttons of a destroyed
        // screen.
        if (CompositeDisposable != null) {
            CompositeDisposable.dispose();
        }
    }
}
