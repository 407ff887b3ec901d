/*
 * Lists the remote controls bound to an appliance passed in the intent, reloads that list from the
 * server on every resume, and sends on, off or power infrared commands from buttons in each row.
 * For a button press, the remote's key table is first looked up in a local table keyed by mac and
 * pid. On a miss, the details are fetched through the IR SDK on an io thread, saved as JSON, and
 * then the command is sent. sendRemoteCommand issues the HTTP request and toasts the reply's
 * message. Fetch subscriptions are collected so that onDestroy can dispose them along with the
 * view bindings.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.RemoteControlListAdapter;
import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlListBean;
import com.calletor.smarthomeforlinuxapp.unit.DeviceIconMapper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.google.gson.Gson;
import com.norratra.sdk.callback.HttpCallback;
import com.norratra.sdk.http.HttpClient;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RemoteControlListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.add_more)
    ImageView addMore;
    @BindView(R.id.rcl_remote_control_list)
    RecyclerView rclRemoteControlList;
    @BindView(R.id.tv_ele_name)
    TextView tvEleName;
    private Unbinder unbinder;
    /**
     * Holds the subscription of every remote-detail fetch; onDestroy disposes them so pending
     * results no longer reach this activity.
     */
    CompositeDisposable compositeDisposable;

    private Electric electric;
    private RemoteControlListAdapter adapter;
    /**
     * Shared with the adapter; onResume replaces it with the server's list and hands the same list
     * to the adapter, so a click position indexes the row that is shown.
     */
    List<RemoteControlListBean.DataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control_list);
        unbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        Intent intent = getIntent();
        // The "clickItem" extra gives the appliance whose name is shown here and whose id and
        // device id drive the list request in onResume.
        electric = (Electric) intent.getSerializableExtra("clickItem");
        // The add button is made visible only when the intent carries an rid other than the
        // default -1; otherwise it keeps its visibility from the layout.
        if (intent.getIntExtra("rid", -1) != -1) {
            addMore.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(R.string.wifi_infrared_2_remote_control_list);
        tvEleName.setText(electric.getElectricName());
        dataList = new ArrayList<>();
        adapter = new RemoteControlListAdapter(dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclRemoteControlList.setLayoutManager(layoutManager);
        rclRemoteControlList.setAdapter(adapter);
        // A row tap maps the remote's electric type to an activity intent; a null intent means no
        // screen exists for that type, and the tap does nothing. The new intent carries all of
        // this activity's extras plus the tapped row under "RemoteControl".
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent deviceIntent = DeviceIconMapper.getDeviceIntent(RemoteControlListActivity.this, dataList.get(position).getElectricType());
            if (deviceIntent != null) {
                deviceIntent.putExtras(getIntent());
                deviceIntent.putExtra("RemoteControl", (Parcelable) dataList.get(position));
                startActivity(deviceIntent);
            }
        });
        // Each button case picks a command key ("on", "off" or "power") and then follows the same
        // path: use the cached key table from the database, or else fetch it, cache it and send.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            String command;
            final RemoteControlListBean.DataBean bean;
            HashMap<String, KeyCode> rcCommand;
            WifiInfrared2DB db;
            switch (view.getId()) {
                case R.id.tv_btn_on:
                    command = "on";
                    bean = dataList.get(position);
                    // Looks up the cache row by the pair mac and pid; findFirst gives null when no
                    // row matches, and that null triggers the network fetch.
                    db = DataSupport.where("mac=? and pid=?", bean.getMac(), bean.getPID()).findFirst(WifiInfrared2DB.class);
                    if (db == null) {
                        // Wraps the SDK callback in an Observable: success emits the result cast
                        // to RemoteControl and completes, and failure becomes an error carrying
                        // the SDK's error text. subscribeOn(io) keeps the SDK call off the main
                        // thread, and observeOn(mainThread) delivers the result where toasts and
                        // the database write run.
                        Observable.create((ObservableOnSubscribe<RemoteControl>) emitter -> new YkanIRInterfaceImpl(RemoteControlListActivity.this).getRemoteDetails(bean.getMac(), bean.getPID(), new YKanHttpListener() {
                            @Override
                            public void onSuccess(BaseResult baseResult) {
                                emitter.onNext((RemoteControl) baseResult);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFail(YKError yKError) {
                                emitter.onError(new Throwable(yKError.getError()));
                            }
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RemoteControl>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registered here so that onDestroy can cancel a fetch that is
                                // still in flight.
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(RemoteControl remoteControl) {
                                // Stores the fetched remote as Gson JSON, so the next press for
                                // the same mac and pid reads it locally instead of calling the
                                // SDK.
                                String remoteControlStr = new Gson().toJson(remoteControl);
                                WifiInfrared2DB db = new WifiInfrared2DB();
                                db.setMac(bean.getMac());
                                db.setPid(bean.getPID());
                                db.setRemoteControl(remoteControlStr);
                                db.save();
                                HashMap<String, KeyCode> rcCommand = remoteControl.getRcCommand();
                                // The command is sent only if the key table contains it; for
                                // example, pressing power on a remote whose table has no "power"
                                // key sends nothing and shows nothing.
                                if (rcCommand.containsKey(command)) {
                                    sendRemoteCommand(bean.getElectricID(), remoteControl.getZip(), rcCommand.get(command).getSrcCode(), bean.getDevId());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Shows the SDK's error text; nothing is saved, so the next press
                                // tries the fetch again.
                                ToastUtil.show(RemoteControlListActivity.this, e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    } else {

                        // Cached path: turns the stored JSON back into a RemoteControl and applies
                        // the same key check and send as the fetch path, synchronously on the main
                        // thread.
                        String remoteCon = db.getRemoteControl();
                        RemoteControl remoteControl = new Gson().fromJson(remoteCon, RemoteControl.class);
                        rcCommand = remoteControl.getRcCommand();
                        if (rcCommand.containsKey(command)) {
                            sendRemoteCommand(bean.getElectricID(), remoteControl.getZip(), rcCommand.get(command).getSrcCode(), bean.getDevId());
                        }
                    }

                    break;

                // Same flow as the on case, with the "off" key.
                case R.id.tv_btn_off:
                    command = "off";
                    bean = dataList.get(position);
                    db = DataSupport.where("mac=? and pid=?", bean.getMac(), bean.getPID()).findFirst(WifiInfrared2DB.class);
                    if (db == null) {
                        Observable.create((ObservableOnSubscribe<RemoteControl>) emitter -> new YkanIRInterfaceImpl(RemoteControlListActivity.this).getRemoteDetails(bean.getMac(), bean.getPID(), new YKanHttpListener() {
                            @Override
                            public void onSuccess(BaseResult baseResult) {
                                emitter.onNext((RemoteControl) baseResult);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFail(YKError yKError) {
                                emitter.onError(new Throwable(yKError.getError()));
                            }
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RemoteControl>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(RemoteControl remoteControl) {
                                String remoteControlStr = new Gson().toJson(remoteControl);
                                WifiInfrared2DB db = new WifiInfrared2DB();
                                db.setMac(bean.getMac());
                                db.setPid(bean.getPID());
                                db.setRemoteControl(remoteControlStr);
                                db.save();
                                HashMap<String, KeyCode> rcCommand = remoteControl.getRcCommand();
                                if (rcCommand.containsKey(command)) {
                                    sendRemoteCommand(bean.getElectricID(), remoteControl.getZip(), rcCommand.get(command).getSrcCode(), bean.getDevId());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.show(RemoteControlListActivity.this, e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    } else {

                        String remoteCon = db.getRemoteControl();
                        RemoteControl remoteControl = new Gson().fromJson(remoteCon, RemoteControl.class);
                        rcCommand = remoteControl.getRcCommand();
                        if (rcCommand.containsKey(command)) {
                            sendRemoteCommand(bean.getElectricID(), remoteControl.getZip(), rcCommand.get(command).getSrcCode(), bean.getDevId());
                        }
                    }
                    break;

                // Same flow again, with the "power" key.
                case R.id.img_control_power:
                    command = "power";
                    bean = dataList.get(position);
                    db = DataSupport.where("mac=? and pid=?", bean.getMac(), bean.getPID()).findFirst(WifiInfrared2DB.class);
                    if (db == null) {
                        Observable.create((ObservableOnSubscribe<RemoteControl>) emitter -> new YkanIRInterfaceImpl(RemoteControlListActivity.this).getRemoteDetails(bean.getMac(), bean.getPID(), new YKanHttpListener() {
                            @Override
                            public void onSuccess(BaseResult baseResult) {
                                emitter.onNext((RemoteControl) baseResult);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFail(YKError yKError) {
                                emitter.onError(new Throwable(yKError.getError()));
                            }
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RemoteControl>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(RemoteControl remoteControl) {
                                String remoteControlStr = new Gson().toJson(remoteControl);
                                WifiInfrared2DB db = new WifiInfrared2DB();
                                db.setMac(bean.getMac());
                                db.setPid(bean.getPID());
                                db.setRemoteControl(remoteControlStr);
                                db.save();
                                HashMap<String, KeyCode> rcCommand = remoteControl.getRcCommand();
                                if (rcCommand.containsKey(command)) {
                                    sendRemoteCommand(bean.getElectricID(), remoteControl.getZip(), rcCommand.get(command).getSrcCode(), bean.getDevId());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.show(RemoteControlListActivity.this, e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    } else {

                        String remoteCon = db.getRemoteControl();
                        RemoteControl remoteControl = new Gson().fromJson(remoteCon, RemoteControl.class);
                        rcCommand = remoteControl.getRcCommand();
                        if (rcCommand.containsKey(command)) {
                            sendRemoteCommand(bean.getElectricID(), remoteControl.getZip(), rcCommand.get(command).getSrcCode(), bean.getDevId());
                        }
                    }
                    break;
            }


        });

    }

    /**
     * 发送遥控指令
     */
    void sendRemoteCommand(String eid, int zip, String srcCode, String devId) {
        // deviceType and commandType are fixed at "1". For example, eid "12", zip 1, srcCode "abc"
        // and devId "d9" give
        // remoteControl?eid=12&zip=1&deviceType=1&commandType=1&command=abc&devId=d9.
        String url = "remoteControl?eid=" + eid + "&zip=" + zip + "&deviceType=" + "1" + "&commandType=" + "1" + "&command=" + srcCode + "&devId=" + devId;
        HttpClient.getInstance(this).request(url, null, new HttpCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString gives an empty string when "msg" is absent. A reply that is not
                    // valid JSON only prints a stack trace and shows no toast.
                    String msg = jsonObject.optString("msg");
                    ToastUtil.show(RemoteControlListActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the list reflects remotes added in screens opened from here
        // once the user comes back.
        if (electric != null) {
            String url = "wifiGetBindRemotersV2?eid=" + electric.getElectricId() + "&devId=" + electric.getEleDevid();
            HttpClient.getInstance(this).request(url, null, new HttpCallback() {
                @Override
                public void onResponse(String s) {
                    Gson gson = new Gson();
                    RemoteControlListBean remoteControlListBean = gson.fromJson(s, RemoteControlListBean.class);
                    // A status of "1" means success and replaces the list. Any other status toasts
                    // the server's msg and leaves the current rows unchanged.
                    if ("1".equals(remoteControlListBean.getStatus())) {
                        dataList = remoteControlListBean.getData();
                        adapter.setNewData(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(RemoteControlListActivity.this, remoteControlListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * 响应单击事件
     */
    @OnClick({R.id.tv_return, R.id.add_more})
    public void onViewClicked(View view) {
        // tv_return closes this screen. add_more opens TypeSelectionActivity with all of this
        // intent's extras forwarded, including clickItem and rid.
        switch (view.getId()) {
            case R.id.tv_return:
                finish();
                break;

            case R.id.add_more:
                Intent intent = new Intent(this, TypeSelectionActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                break;
        }
    }

    /**
     * 销毁bind
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views, then disposes every pending fetch, so no fetch callback saves data or
        // sends a command after the activity is gone.
        unbinder.unbind();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

    }
}
