/*
 * Runs one-key matching of an infrared remote through a WiFi infrared device. onViewCreated reads
 * the arguments, picks the first key to press from the device type id and, when the page is
 * visible, starts code learning on the DeviceController. Each learned code goes to oneKeyMatched
 * on an io thread, and its result comes back on the main thread. A next-key result restarts
 * learning with the new key. A single remote is saved locally, registered with the server, and the
 * earlier selection screens are closed. A candidate list is posted as a sticky event, and
 * RemoteControlAirCondMatchActivity is opened to show it.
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

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MatchRemoteControlResultEvent;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlBrandBean;
import com.calletor.smarthomeforlinuxapp.unit.DeviceIconMapper;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.Gson;
import com.norratra.sdk.callback.HttpCallback;
import com.norratra.sdk.http.HttpClient;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.OneKeyMatchKey;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键匹配
 */
public class OneClickMatchFragment extends BaseFragement {
    /**
     * Filled by ButterKnife.bind in onViewCreated and set back to null by unbind in onDestroyView;
     * shows the key the user must press next.
     */
    @BindView(R.id.tv_match_key)
    TextView tvMatchKey;
    /**
     * Made visible only when matching reports an error.
     */
    @BindView(R.id.ll_match_result)
    LinearLayout llMatchResult;
    private Unbinder unbinder;
    /**
     * irInterface and deviceController are created only when a WiFi device was passed in;
     * otherwise both stay null, and the null checks below cover that case.
     */
    YkanIRInterface irInterface;
    DeviceController deviceController;
    int roomId;
    Electric electric;
    DeviceType deviceType;
    RemoteControlBrandBean remoteControlBrandBean;
    GizWifiDevice wifiDevice;
    CompositeDisposable disposables;
    /**
     * Starts from the device type (see the switch in onViewCreated) and is replaced by each next
     * key the server returns, so every oneKeyMatched call sends the key the user was last asked to
     * press.
     */
    String matchKey;//匹配键

    /**
     * The bundle keys written here must match the ones onViewCreated reads back; the GizWifiDevice
     * is stored under "wifiInfrared2".
     */
    public static OneClickMatchFragment newInstance(int roomId, Electric electric, GizWifiDevice remoteControl, DeviceType deviceType, RemoteControlBrandBean remoteControlBrandBean) {
        OneClickMatchFragment fragment = new OneClickMatchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rid", roomId);
        bundle.putSerializable("electric", electric);
        bundle.putParcelable("wifiInfrared2", remoteControl);
        bundle.putParcelable("deviceType", deviceType);
        bundle.putParcelable("remoteControlBrandBean", remoteControlBrandBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_one_click_match, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before learning starts, because the result callbacks write to
        // tvMatchKey and llMatchResult.
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        roomId = bundle.getInt("rid");
        electric = (Electric) bundle.getSerializable("electric");
        wifiDevice = bundle.getParcelable("wifiInfrared2");
        deviceType = bundle.getParcelable("deviceType");
        remoteControlBrandBean = bundle.getParcelable("remoteControlBrandBean");

        // Chooses the first key to press from the device type id: tid 7 gives "on", tid 17 gives
        // "ok", and any other id gives "power".
        switch (deviceType.getTid()) {//开关键
            case 7:
                matchKey = "on";
                break;
            case 17:
                matchKey = "ok";
                break;
            default:
                matchKey = "power";
                break;
        }

        // Created even when there is no device, so onDestroyView always has a composite to
        // dispose.
        disposables = new CompositeDisposable();
        if (wifiDevice != null) {
            irInterface = new YkanIRInterfaceImpl(getActivity());
            deviceController = new DeviceController(getActivity(), wifiDevice, null);
            // The listener is registered before any startLearn call, so the first learned code
            // reaches learnCodeListener.
            deviceController.initLearn(learnCodeListener);
            // Learning starts here only if the page is already visible; otherwise
            // setUserVisibleHint starts it when the page is shown.
            if (getUserVisibleHint()) {
                deviceController.startLearn();
            }
        } else {
            // Without a device nothing else is set up, so learning never starts and only this
            // toast appears.
            Toast.makeText(getActivity(), R.string.wifi_infrared_2_parameter, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clearDataList() {

    }

    /**
     * Receives the results of code learning: a learned code is sent off for matching, and a
     * failure stops learning.
     */
    private LearnCodeListener learnCodeListener = new LearnCodeListener() {
        @Override
        public void didReceiveData(DeviceDataStatus status, String data) {
            switch (status) {
                case DATA_LEARNING_SUCCESS:
                    // Wraps the callback-style matching call in an Observable, so the result is
                    // handled on the main thread, where it can touch views.
                    Observable.create(new ObservableOnSubscribe<BaseResult>() {
                        @Override
                        public void subscribe(final ObservableEmitter<BaseResult> e) {
                            // Sends the device MAC, the learned code, the type id and brand id as
                            // strings, and the key the user was asked to press.
                            irInterface.oneKeyMatched(wifiDevice.getMacAddress(), data, deviceType.getTid() + "", remoteControlBrandBean.getBid() + "", matchKey, new YKanHttpListener() {
                                @Override
                                public void onSuccess(BaseResult data) {
                                    e.onNext(data);
                                    e.onComplete();
                                }

                                @Override
                                public void onFail(YKError error) {
                                    // The YKError text becomes the Throwable message that onError
                                    // shows in a toast.
                                    e.onError(new Throwable(error.getError()));
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Keeping the subscription in the composite lets onDestroyView
                                    // cut off a late result before it reaches unbound views.
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(BaseResult baseResult) {
                                    // The server needs another key, so the label and toast show it
                                    // and learning restarts; this loop repeats until a remote or a
                                    // candidate list comes back.
                                    if (baseResult instanceof OneKeyMatchKey) {//一键匹配键
                                        matchKey = ((OneKeyMatchKey) baseResult).getNext_cmp_key();
                                        tvMatchKey.setText(matchKey);
                                        Toast.makeText(getActivity(), getString(R.string.wifi_infrared_2_match_button_hint) + matchKey, Toast.LENGTH_SHORT).show();
                                        deviceController.startLearn();
                                    } else if (baseResult instanceof RemoteControl) {//一键匹配遥控器
                                        // The matched remote is stored as JSON, keyed by the
                                        // electric's MAC and the remote's rid. The local row is
                                        // written before the server answers, so it stays even if
                                        // the server add fails.
                                        RemoteControl remoteControl = (RemoteControl) baseResult;
                                        String data = new Gson().toJson(remoteControl);
                                        WifiInfrared2DB db = new WifiInfrared2DB();
                                        db.setMac(electric.getMac());
                                        db.setPid(remoteControl.getRid());
                                        db.setRemoteControl(data);
                                        db.save();
                                        // Uri.encode escapes the joined name and model so their
                                        // characters cannot break the query string; pid repeats
                                        // the rid stored locally.
                                        String url = "wifiAddRemoterV2?eid=" + electric.getElectricId()
                                                + "&eleType=" + DeviceIconMapper.getEleType(deviceType.getTid())
                                                + "&rid=" + roomId + "&brand=" + Uri.encode(remoteControl.getName() + remoteControl.getRmodel())
                                                + "&pid=" + remoteControl.getRid() + "&devId=" + electric.getEleDevid();
                                        HttpClient.getInstance(getActivity()).request(url, null, new HttpCallback() {

                                            @Override
                                            public void onResponse(String s) {
                                                // The response can arrive after the fragment has
                                                // left its activity; returning here avoids toasting
                                                // or finishing with a null activity.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                try {
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    String status = jsonObject.optString("status");
                                                    // For this endpoint "120" is the success status.
                                                    // Anything else, including a missing status
                                                    // (optString gives "") or unparsable JSON,
                                                    // counts as failure.
                                                    if ("120".equals(status)) {
                                                        Toast.makeText(getActivity(), R.string.wifi_infrared_2_add_success, Toast.LENGTH_SHORT).show();
                                                        // Closes the brand and type selection screens and
                                                        // then this activity, so the user goes back past the
                                                        // whole add flow.
                                                        ActivityStack.finishActivity(BrandSelectionActivity.class.getName());
                                                        ActivityStack.finishActivity(TypeSelectionActivity.class.getName());
                                                        getActivity().finish();
                                                    } else {
                                                        Toast.makeText(getActivity(), R.string.wifi_infrared_2_add_fail, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(getActivity(), R.string.wifi_infrared_2_add_fail, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else if (baseResult instanceof MatchRemoteControlResult) {
                                        // Posted sticky because the activity started next
                                        // registers after this post; EventBus then hands it the
                                        // saved event on registration.
                                        EventBus.getDefault().postSticky(new MatchRemoteControlResultEvent(roomId, electric, deviceType, (MatchRemoteControlResult) baseResult));
                                        Intent intent = new Intent(getActivity(), RemoteControlAirCondMatchActivity.class);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The result layout is shown only on failure, together with
                                    // the error text from the listener.
                                    llMatchResult.setVisibility(View.VISIBLE);
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    break;
                // A failed learn stops learning and does not restart it; learning resumes only
                // when setUserVisibleHint is called again with true.
                case DATA_LEARNING_FAILED:
                    if (deviceController != null) {
                        deviceController.learnStop();
                    }
                    break;
            }
        }
    };

    /**
     * Starts learning while the page is visible and stops it when hidden. The null checks cover
     * calls made before onViewCreated and the case with no device.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (deviceController != null) {
                deviceController.startLearn();
            }
        } else {
            if (deviceController != null) {
                deviceController.learnStop();
            }
        }
    }

    /**
     * Views are unbound, then pending subscriptions are disposed so no result touches the cleared
     * views, and finally learning is stopped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (disposables != null)
            disposables.dispose();
        if (deviceController != null) {
            deviceController.learnStop();
        }
    }
}
