/*
 * Shows the air-conditioner remotes that matching offered and lets the user test and save one. The
 * match data comes from the sticky event that OneClickMatchFragment posts, so onCreate registers
 * with EventBus before it builds the list from it. The on and off buttons on each row send that
 * candidate's codes through the server. Save fetches the selected candidate's full details on an
 * io thread, stores them locally, registers the remote with the server and, on success, closes the
 * earlier selection screens.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.AirCondMatchListAdapter;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MatchRemoteControlResultEvent;
import com.calletor.smarthomeforlinuxapp.unit.DeviceIconMapper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norratra.sdk.callback.HttpCallback;
import com.norratra.sdk.http.HttpClient;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.MatchRemoteControl;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ RemoteControlAirCondMatchActivity 空调遥控器匹配结果显示界面
 */
public class RemoteControlAirCondMatchActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rcl_remote_control_list)
    RecyclerView rclRemoteControlList;
    AirCondMatchListAdapter adapter;
    private Unbinder unbinder;
    /**
     * Set by the sticky event; its getRs list fills the adapter, and both list positions and
     * selectedIndex index into it.
     */
    MatchRemoteControlResult matchResult;
    /**
     * Defaults to 0, so saving without tapping a row picks the first candidate.
     */
    int selectedIndex = 0;
    Electric electric;
    DeviceType deviceType;
    int roomId;
    HttpClient httpClient;
    /**
     * Collects the save subscriptions so onDestroy can cancel them.
     */
    CompositeDisposable disposables;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control_aircond_match);
        unbinder = ButterKnife.bind(this);
        // Registering delivers the sticky match event at once on this main thread, which fills
        // matchResult before the adapter below reads it.
        EventBus.getDefault().register(this);

        // One client serves the test commands and the save request.
        httpClient = HttpClient.getInstance(this);

        disposables = new CompositeDisposable();
        tvTitle.setText(getString(R.string.wifi_infrared_2_airCond_list_title));
        adapter = new AirCondMatchListAdapter(matchResult.getRs());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclRemoteControlList.setLayoutManager(layoutManager);
        rclRemoteControlList.setAdapter(adapter);
        // Child clicks on a row are told apart by view id: row selection, open test and close
        // test.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.layout_select:
                        // Remembers the row for Save and redraws the list so the adapter can mark
                        // the selected position.
                        selectedIndex = position;
                        RemoteControlAirCondMatchActivity.this.adapter.setSelectedPosition(position);
                        RemoteControlAirCondMatchActivity.this.adapter.notifyDataSetChanged();
                        break;
                    case R.id.btn_air_cond_open:
                        // Every command key whose name contains "on" sends its own request, in
                        // HashMap iteration order; this is a substring test, not an exact match.
                        MatchRemoteControl open = matchResult.getRs().get(position);
                        HashMap<String, KeyCode> open_rcCommand = open.getRcCommand();
                        Set<String> open_keys = open_rcCommand.keySet();
                        for (String key : open_keys) {
                            if (key.contains("on")) {
                                // The fixed deviceType=1 and commandType=1 go with the candidate's
                                // zip value and the key's source code.
                                String url = "remoteControl?eid=" + electric.getElectricId() + "&zip=" + open.getZip() + "&deviceType=1&commandType=1" +
                                        "&command=" + open_rcCommand.get(key).getSrcCode() + "&devId=" + electric.getEleDevid();
                                httpClient.request(url, null, new HttpCallback() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);

                                            String status = jsonObject.optString("status");
                                            String msg = jsonObject.optString("msg");

                                            // Only status "1" is silent; any other status shows
                                            // the server's msg. Unparsable JSON is only logged.
                                            if (!"1".equals(status)) {
                                                Toast.makeText(RemoteControlAirCondMatchActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case R.id.btn_air_cond_close:
                        // Same as the open test, but it sends every key whose name contains "off".
                        MatchRemoteControl close = matchResult.getRs().get(position);
                        HashMap<String, KeyCode> close_rcCommand = close.getRcCommand();
                        Set<String> close_keys = close_rcCommand.keySet();
                        for (String key : close_keys) {
                            if (key.contains("off")) {
                                String url = "remoteControl?eid=" + electric.getElectricId() + "&zip=" + close.getZip() + "&deviceType=1&commandType=1" +
                                        "&command=" + close_rcCommand.get(key).getSrcCode() + "&devId=" + electric.getEleDevid();
                                httpClient.request(url, null, new HttpCallback() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);

                                            String status = jsonObject.optString("status");
                                            String msg = jsonObject.optString("msg");

                                            if (!"1".equals(status)) {
                                                Toast.makeText(RemoteControlAirCondMatchActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sticky so an event posted before this activity existed is still delivered; MAIN mode lets
     * onCreate receive it during register.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getMatchRemoteControlResult(MatchRemoteControlResultEvent event) {
        roomId = event.getRoomId();
        deviceType = event.getDeviceType();
        electric = event.getElectric();
        matchResult = event.getMatchRemoteControlResult();
    }

    /**
     * Return closes the screen without saving; Save adds the candidate at selectedIndex.
     */
    @OnClick({R.id.tv_return, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;
            case R.id.tv_save:
                // Read once on the click, so later selection changes do not affect a save already
                // running.
                final MatchRemoteControl matchRemoteControl = matchResult.getRs().get(selectedIndex);
                Observable.create(new ObservableOnSubscribe<RemoteControl>() {
                    @Override
                    public void subscribe(final ObservableEmitter<RemoteControl> e) throws Exception {
                        // A fresh interface is built for each save inside subscribe, so the lookup
                        // runs on the io scheduler.
                        YkanIRInterface irInterface = new YkanIRInterfaceImpl(RemoteControlAirCondMatchActivity.this);
                        // Details are requested with the electric's MAC and the candidate's rid.
                        irInterface.getRemoteDetails(electric.getMac(), matchRemoteControl.getRid(), new YKanHttpListener() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                // The details result is cast to RemoteControl.
                                e.onNext((RemoteControl) data);
                                e.onComplete();
                            }

                            @Override
                            public void onFail(YKError error) {
                                // The YKError text becomes the message shown by onError.
                                e.onError(new Throwable(error.getError()));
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
                            public void onNext(RemoteControl remoteControl) {
                                // Saved locally as JSON under the electric's MAC and the remote's
                                // rid before the server call, so the row stays if the server
                                // rejects the add.
                                String data = new Gson().toJson(remoteControl);
                                WifiInfrared2DB db = new WifiInfrared2DB();
                                db.setMac(electric.getMac());
                                db.setPid(remoteControl.getRid());
                                db.setRemoteControl(data);
                                db.save();
                                // Uses the same request as the one-key path in
                                // OneClickMatchFragment; Uri.encode keeps name and model from
                                // breaking the query.
                                String url = "wifiAddRemoterV2?eid=" + electric.getElectricId()
                                        + "&eleType=" + DeviceIconMapper.getEleType(deviceType.getTid())
                                        + "&rid=" + roomId + "&brand=" + Uri.encode(remoteControl.getName() + remoteControl.getRmodel())
                                        + "&pid=" + remoteControl.getRid() + "&devId=" + electric.getEleDevid();
                                httpClient.request(url, null, new HttpCallback() {

                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.optString("status");
                                            // "120" means the remote was added. Other statuses
                                            // show the failure toast, and so do JSON errors.
                                            if ("120".equals(status)) {
                                                Toast.makeText(RemoteControlAirCondMatchActivity.this, R.string.wifi_infrared_2_add_success, Toast.LENGTH_SHORT).show();
                                                // Also closes the RemoteControlMatchActivity screen
                                                // before the brand and type screens, then finishes
                                                // this one.
                                                ActivityStack.finishActivity(RemoteControlMatchActivity.class.getName());
                                                ActivityStack.finishActivity(BrandSelectionActivity.class.getName());
                                                ActivityStack.finishActivity(TypeSelectionActivity.class.getName());
                                                finish();
                                            } else {
                                                Toast.makeText(RemoteControlAirCondMatchActivity.this, R.string.wifi_infrared_2_add_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(RemoteControlAirCondMatchActivity.this, R.string.wifi_infrared_2_add_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Matching and detail errors are shown only as a toast; the user
                                // stays on this screen.
                                Toast.makeText(RemoteControlAirCondMatchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering stops later sticky events from reaching this finished activity; unbind clears
     * the views, and dispose drops pending detail lookups.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        if (disposables != null)
            disposables.dispose();
    }
}
