/*
 * Lets the user step through the infrared remote profiles that a lookup returns for one device,
 * brand and device type, sending each profile's test key to the device and, on finish, storing the
 * chosen profile. newInstance packs the arguments and onViewCreated reads them, then starts an
 * RxJava lookup on the io scheduler that enables the up and down buttons once a non-empty list
 * arrives. Each up or down click moves a 1-based index around the list, and showCurrentControl
 * sets currentControl, updates the labels and posts a remoteControl request. The finish click
 * fetches the details of currentControl, saves them as JSON in a local record and posts them to
 * the server, closing the selection screens when the server accepts. Every subscription joins one
 * CompositeDisposable, which onDestroyView disposes after unbinding the views.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlBrandBean;
import com.calletor.smarthomeforlinuxapp.unit.DeviceIconMapper;
import com.google.gson.Gson;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.norratra.sdk.http.HttpClient;
import com.norratra.sdk.callback.HttpCallback;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.MatchRemoteControl;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class OneByOneMatchFragment extends BaseFragement {

    // ── fields ────────────────────────────────────────────────────────────
    // rid / electric / device / deviceType / brand — arrive via Bundle
    int rid;
    Electric electric;
    private GizWifiDevice device;
    DeviceType deviceType;
    RemoteControlBrandBean brandBean;

    // Calvirio IR API and the subscriptions cleared when the view is destroyed
    YkanIRInterface irInterface;
    CompositeDisposable disposables;

    // matching state
    List<MatchRemoteControl> matchedControls;
    /**
     * Assigned only in showCurrentControl, and the finish handler reads its rid, so the finish
     * click depends on at least one up or down click having run first.
     */
    MatchRemoteControl currentControl;

    // number of matched remotes and 1-based position of the shown one
    int totalCount;
    int currentIndex;

    // ── network ───────────────────────────────────────────────────────────
    HttpClient httpClient;

    // ── fragment + view binding ───────────────────────────────────────────
    private Unbinder unbinder;

    // ── ui widgets ────────────────────────────────────────────────────────
    @BindView(R.id.img_device) ImageView imgDevice;
    @BindView(R.id.tv_device_name) TextView tvDeviceName;
    @BindView(R.id.tv_match_hint) TextView tvMatchHint;
    @BindView(R.id.tv_match_describe) TextView tvMatchDescribe;
    @BindView(R.id.tv_match_num) TextView tvMatchNum;
    @BindView(R.id.tv_match_name) TextView tvMatchName;
    @BindView(R.id.img_btn_up_btn) ImageButton imgBtnUpBtn;
    @BindView(R.id.img_btn_down_btn) ImageButton imgBtnDownBtn;
    @BindView(R.id.btn_finish) Button btnFinish;

    // ── factory ─────────────────────────────────────────────────────────
    /** create new instance with arguments so fragment can be recreated from bundle */
    public static OneByOneMatchFragment newInstance(int rid, Electric eletric, GizWifiDevice device,
                                                    DeviceType deviceType, RemoteControlBrandBean remoteControlBrandBean) {
        // The keys written here must match the ones read back in onViewCreated; the device goes
        // under the key "wifiInfrared2".
        OneByOneMatchFragment fragment = new OneByOneMatchFragment();
        Bundle args = new Bundle();
        args.putInt("rid", rid);
        args.putSerializable("electric", eletric);
        args.putParcelable("wifiInfrared2", device);
        args.putParcelable("deviceType", deviceType);
        args.putParcelable("remoteControlBrandBean", remoteControlBrandBean);
        fragment.setArguments(args);
        return fragment;
    }

    // ── fragment lifecycle ──────────────────────────────────────────────
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_one_by_one_match, container, false);
        // Binding fills the @BindView fields and wires the three click listeners; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the fragment was built through newInstance, so the bundle and all five values
        // are present; they are read again on every view creation.
        Bundle arguments = getArguments();

        rid = arguments.getInt("rid");
        electric = (Electric) arguments.getSerializable("electric");
        device = arguments.getParcelable("wifiInfrared2");
        deviceType = arguments.getParcelable("deviceType");
        brandBean = arguments.getParcelable("remoteControlBrandBean");

        irInterface = new YkanIRInterfaceImpl(getActivity());
        disposables = new CompositeDisposable();

        httpClient = HttpClient.getInstance(getActivity());


        String deviceTypeName = deviceType.getName();
        imgDevice.setImageResource(DeviceIconMapper.getIconRes(deviceType.getTid()));
        tvDeviceName.setText(deviceTypeName);
        tvMatchHint.setText(String.format(getResources().getString(R.string.wifi_infrared_2_hint_4), deviceTypeName));

        // The buttons stay disabled until a non-empty match list arrives, so showCurrentControl is
        // never reached with a null or empty list.
        setButtonsEnabled(false);
        //获取对应设备的所有匹配遥控器
        Observable.create(new ObservableOnSubscribe<MatchRemoteControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<MatchRemoteControlResult> e) {
                // The lookup is keyed by the device MAC, the brand id from the chosen brand bean
                // and the tid of the device type.
                irInterface.getRemoteMatched(electric.getMac(), brandBean.getBid(), deviceType.getTid(), new YKanHttpListener(){
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        e.onNext((MatchRemoteControlResult) baseResult);
                        e.onComplete();
                    }

                    @Override
                    public void onFail(YKError ykError) {
                        // Turns the failure into an error carrying the returned error text, which
                        // onError below shows as a toast.
                        e.onError(new Throwable(ykError.getError()));
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MatchRemoteControlResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets onDestroyView cancel a lookup still in
                        // flight, so no result reaches cleared views.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(MatchRemoteControlResult matchRemoteControlResult) {

                        matchedControls = matchRemoteControlResult.getRs();
                        // A null or empty list only shows a toast and leaves the up and down
                        // buttons disabled.
                        if (matchedControls == null || matchedControls.size() == 0) {
                            Toast.makeText(getActivity(), R.string.wifi_infrared_2_no_brand_data, Toast.LENGTH_SHORT).show();
                        }else {
                            totalCount = matchedControls.size();
                            // The index starts at 0, so with 5 matches the first up click moves it
                            // to 1 and shows the first entry, while the first down click wraps 0
                            // to 5 and shows the last.
                            currentIndex = 0;
                            setButtonsEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    void setButtonsEnabled(boolean isEnabled) {
        imgBtnUpBtn.setEnabled(isEnabled);
        imgBtnDownBtn.setEnabled(isEnabled);
    }

    // ── click handling ──────────────────────────────────────────────────
    @OnClick({R.id.img_btn_up_btn, R.id.img_btn_down_btn, R.id.btn_finish})
    public void onViewClicked(View view) {
        // The index is 1-based and wraps both ways: with totalCount 3, up from 3 gives 4, which
        // resets to 1, and down from 1 gives 0, which resets to 3.
        switch (view.getId()) {
            case R.id.img_btn_up_btn:
                //循环获取下一个
                currentIndex++;
                if (currentIndex > totalCount) {
                    currentIndex = 1;
                }
                showCurrentControl();
                break;
            case R.id.img_btn_down_btn:
                currentIndex--;
                if (currentIndex <= 0) {
                    currentIndex = totalCount;
                }
                showCurrentControl();
                break;
            case R.id.btn_finish:
                // 完成按钮，选择当前的配对码
                // ==========================
                //      获取遥控器配码
                // ==========================
                Observable.create(new ObservableOnSubscribe<RemoteControl>() {
                    @Override
                    public void subscribe(ObservableEmitter<RemoteControl> e) throws Exception {
                        YkanIRInterface ykanIRInterface = new YkanIRInterfaceImpl(getActivity());
                        ykanIRInterface.getRemoteDetails(electric.getMac(), currentControl.getRid(), new YKanHttpListener() {
                            @Override
                            public void onSuccess(BaseResult baseResult) {
                                e.onNext((RemoteControl) baseResult);
                                e.onComplete();
                            }

                            @Override
                            public void onFail(YKError ykError) {
                                e.onError(new Throwable(ykError.getError()));
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RemoteControl>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(RemoteControl value) {

                                // The whole RemoteControl is serialized with Gson so the local
                                // record keeps its full command data as one string.
                                String remoteControlJson = new Gson().toJson(value);
                                //保存遥控器配置到数据库
                                WifiInfrared2DB wifiInfrared2DB = new WifiInfrared2DB();
                                wifiInfrared2DB.setMac(electric.getMac());
                                wifiInfrared2DB.setPid(value.getRid());
                                wifiInfrared2DB.setRemoteControl(remoteControlJson);
                                // The record is saved before the server call, so it stays stored
                                // whatever the server answers.
                                wifiInfrared2DB.save();

                                //保存遥控器配置到服务器

                                String url = "wifiAddRemoterV2"
                                        + "?eid=" + electric.getElectricId()
                                        + "&eleType=" + DeviceIconMapper.getEleType(deviceType.getTid())
                                        + "&rid=" + rid
                                        + "&brand="+ Uri.encode(value.getName() + value.getRmodel())
                                        + "&pid=" + value.getRid()
                                        + "&devId=" + electric.getEleDevid();

                                httpClient.request(url, null, new HttpCallback() {

                                    @Override
                                    public void onResponse(String response) {
                                        // The response can arrive after the fragment has left its
                                        // activity; without this check the toasts and finish calls
                                        // below would get a null activity.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String status = jsonObject.optString("status");
                                            // Only status "120" counts as success here. Anything
                                            // else, including a missing status or a body that is
                                            // not JSON, shows the failure toast.
                                            if ("120".equals(status)) {
                                                Toast.makeText(getActivity(), R.string.wifi_infrared_2_add_success, Toast.LENGTH_SHORT).show();
                                                //本地结束
                                                ActivityStack.finishActivity(BrandSelectionActivity.class.getName());
                                                ActivityStack.finishActivity(TypeSelectionActivity.class.getName());
                                                getActivity().finish();
                                            }else {
                                                Toast.makeText(getActivity(), R.string.wifi_infrared_2_add_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getActivity(), R.string.wifi_infrared_2_add_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
        }
    }

    // ── helper ──────────────────────────────────────────────────────────
    /**
     * Apply the circular current index to match list and dispatch test ircode.
     */
    private void showCurrentControl() {
        // The index is 1-based, so index 1 maps to list element 0.
        currentControl = matchedControls.get(currentIndex - 1);

        String ircode;
        String deviceTypeName = deviceType.getName();
        // The test key depends on the remote's tId: "vol+" for 1, "on" for 7, "power" otherwise. A
        // remote whose command map lacks that key is shown, but no test key is sent.
        if (currentControl.gettId() == 1) {// 电视机
            ircode = currentControl.getRcCommand().get("vol+") != null ? currentControl.getRcCommand().get("vol+").getSrcCode() : null;
            tvMatchDescribe.setText(String.format(getResources().getString(R.string.wifi_infrared_2_hint_9), deviceTypeName, "电视上出现音量调节图标"));
        }else if (currentControl.gettId() == 7) {
            ircode = currentControl.getRcCommand().get("on") != null ? currentControl.getRcCommand().get("on").getSrcCode() : null;
            tvMatchDescribe.setText(String.format(getResources().getString(R.string.wifi_infrared_2_hint_9), deviceTypeName, deviceTypeName + "打开或者关闭"));
        }else {
            ircode = currentControl.getRcCommand().get("power") != null ? currentControl.getRcCommand().get("power").getSrcCode() : null;
            tvMatchDescribe.setText(String.format(getResources().getString(R.string.wifi_infrared_2_hint_9), deviceTypeName, deviceTypeName + "打开或者关闭"));
        }


        tvMatchNum.setText(currentIndex + "/" + totalCount);
        tvMatchName.setText(currentControl.getName()+currentControl.getRmodel());

        tvMatchHint.setVisibility(View.INVISIBLE);
        tvMatchDescribe.setVisibility(View.VISIBLE);
        tvMatchNum.setVisibility(View.VISIBLE);
        tvMatchName.setVisibility(View.VISIBLE);
        btnFinish.setVisibility(View.VISIBLE);


        // The labels and visibility are updated before this check, so a remote without a test key
        // can still be browsed and chosen.
        if (ircode == null) {
            return;
        }
        int zip = currentControl.getZip();
        // send the test key of the shown remote to the device
        String url = "remoteControl"
                + "?eid=" + electric.getElectricId()
                + "&zip=" + zip
                + "&deviceType=1"
                + "&commandType=1"
                + "&command=" + ircode
                + "&devId=" + electric.getEleDevid();

        httpClient.request(url, null, new HttpCallback() {
            @Override
            public void onResponse(String response) {

                // Only a status other than "1" shows the server's msg as a toast; a body that is
                // not JSON is just logged, with no toast.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (!"1".equals(status)) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }


    //=======================
    //      fragment逻辑
    //=======================


    @Override
    public void clearDataList() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // disposables is still null if the view is destroyed before onViewCreated has run.
        if (disposables != null) {
            disposables.dispose();  //取消所有的订阅
        }
    }
}
