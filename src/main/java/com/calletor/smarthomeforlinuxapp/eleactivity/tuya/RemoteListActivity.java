/*
 * Shows the infrared remotes bound to one device and lets the user open, delete or add them.
 * onCreate reads the "clickItem" Electric extra and wires the list and its listeners; onResume and
 * each successful delete call loadRemoteList, whose reply comes back to RemoteListHandler and
 * fills the adapter. A long click asks for confirmation and runs deleteRemote, which calls the
 * cloud on an io thread and then sends a second server request whose reply reloads the list.
 * remoteListBean is shared by the handler and both click paths, which index its data by adapter
 * position.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.calletor.smarthomeforlinuxapp.adapter.tuya.RemoteListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteListBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteListActivity extends BaseActivity {

    @BindView(R.id.rcl_remote_list)
    RecyclerView rclRemoteList;
    private Unbinder unbinder;
    private RemoteListAdapter adapter;
    /**
     * Device received as the "clickItem" extra; its id and devId key the list request and its
     * userName goes into the delete path.
     */
    private Electric electric;
    /**
     * Last successful list reply, set together with the adapter data, so adapter positions can
     * index getData() directly.
     */
    private RemoteListBean remoteListBean;
    /**
     * Collects delete subscriptions so onDestroy can dispose them before they reach a destroyed
     * activity.
     */
    private CompositeDisposable disposable;

    // 静态Handler，持有Activity的弱引用，防止内存泄漏
    private static class RemoteListHandler extends Handler {
        private WeakReference<RemoteListActivity> activityRef;

        public RemoteListHandler(RemoteListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteListActivity activity = activityRef.get();
            // Once the activity has been collected the reply is dropped, so nothing below touches
            // a dead activity.
            if (activity == null) return;

            // The open dialog is closed for every reply, whatever its kind or status.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }

            // 17 marks a list reply sent by loadRemoteList; msg.obj holds the reply text with
            // "status", "msg" and data.
            if (msg.what == 17) {
                try {
                    JSONObject reply = new JSONObject(msg.obj.toString());
                    String result = reply.optString("status");
                    String msgStr = reply.optString("msg");

                    // Only status "1" counts as success: the whole reply becomes a RemoteListBean
                    // whose data is shown; any other status, e.g. "0", empties the list.
                    if ("1".equals(result)) {
                        activity.remoteListBean = new Gson().fromJson(reply.toString(), RemoteListBean.class);
                        activity.adapter.setNewData(activity.remoteListBean.getData());
                    } else {
                        activity.adapter.setNewData(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 34) {
                try {
                    JSONObject reply = new JSONObject(msg.obj.toString());
                    String result = reply.optString("status");
                    String msgStr = reply.optString("msg");

                    // On success the list is fetched again so the removed remote disappears; the
                    // server's msg is shown either way.
                    if ("1".equals(result)) {
                        activity.loadRemoteList();
                    }
                    ToastUtil.show(activity, msgStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private RemoteListHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_list);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_E2E3E8)
                .init();
        unbinder = ButterKnife.bind(this);
        // The handler must exist before onResume, because loadRemoteList takes its message from
        // it.
        handler = new RemoteListHandler(this);
        disposable = new CompositeDisposable();
        // Must run before onResume, since loadRemoteList reads electric.
        loadIntentExtras();
        setupRecyclerView();
        setupListeners();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
    }

    private void setupRecyclerView() {
        adapter = new RemoteListAdapter(R.layout.adapter_remote_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rclRemoteList.setLayoutManager(linearLayoutManager);
        rclRemoteList.setAdapter(adapter);
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The target screen is chosen by DeviceTypeUtil from the item's electricType; the
                // item is then copied into a new Electric under the same "clickItem" key this
                // activity reads.
                Intent executeIntent = DeviceTypeUtil.createDeviceIntent(RemoteListActivity.this, remoteListBean.getData().get(position).getElectricType());
                RemoteListBean.DataBean clickItem = remoteListBean.getData().get(position);
                Electric clickElectric = new Electric();
                // Integer.parseInt throws NumberFormatException if the item's electricId is not a
                // decimal integer.
                clickElectric.setElectricId(Integer.parseInt(clickItem.getElectricId()));
                clickElectric.setElectricName(clickItem.getElectricName());
                clickElectric.setElectricType(clickItem.getElectricType());
                clickElectric.setUserName(clickItem.getUserName());
                clickElectric.setPID(clickItem.getPid());
                clickElectric.setEleDevid(clickItem.getDevId());
                executeIntent.putExtra("clickItem", clickElectric);
                startActivity(executeIntent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // NO only closes the dialog; YES deletes the item at the long-clicked position.
                new ConfirmDialog2(RemoteListActivity.this)
                        .builder()
                        .setTitle(getString(R.string.point_out))
                        .setMsg(getString(R.string.ele_add_lbl_tip_del))
                        .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteRemote(position);
                            }
                        })
                        .show();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so the list reflects changes made on screens
        // opened from here.
        loadRemoteList();
    }

    private void loadRemoteList() {
        Message msg = handler.obtainMessage();
        msg.what = 17;
        // For example electricId 5 and devId "abc" give "wifiGetBindRemotersV3?eid=5&devId=abc";
        // the reply arrives as what 17.
        sendDatatoServer("wifiGetBindRemotersV3?eid=" + electric.getElectricId() + "&devId=" + electric.getEleDevid(), msg);
    }

    // Deletes the remote in the cloud first, then removes the bound electric from the server
    private void deleteRemote(int position) {
        // Path built from the device's userName and the item's pid, e.g. "u1" and "p9" give
        // "/v1.0/infrareds/u1/remotes/p9".
        String url = "/v1.0/infrareds/" + electric.getUserName() + "/remotes/" + remoteListBean.getData().get(position).getPid();
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // Runs on an io thread because of subscribeOn; a null result shows delete_fail and
                // emits nothing, so the server step is skipped.
                JSONObject result = CloudSoapApi.postTuyaData(url, "", 2);
                if (result != null) {
                    e.onNext(result);
                    e.onComplete();
                } else {
                    ToastUtil.show(RemoteListActivity.this, getString(R.string.delete_fail));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering here lets onDestroy cancel a delete still in flight.
                disposable.add(d);
            }

            @Override
            public void onNext(JSONObject result) {
                // observeOn delivers this on the main thread; the server removal uses the same
                // item's electricId and devId, and its reply is handled as what 34.
                Message msg = handler.obtainMessage();
                msg.what = 34;
                sendDatatoServer("wifiDelEleV3?eid=" + remoteListBean.getData().get(position).getElectricId() + "&devId="
                        + remoteListBean.getData().get(position).getDevId(), msg);
            }

            @Override
            public void onError(Throwable e) {
                // Reached when the cloud call throws; the list is not reloaded.
                ToastUtil.show(RemoteListActivity.this, getString(R.string.delete_fail));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @OnClick(R.id.tv_add_remote)
    public void tvAddRemoteListener() {
        Intent intent = new Intent(this, SupportDeviceTypeActivity.class);
        // Forwards every extra, including "clickItem", so the next screen knows the device.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @OnClick(R.id.layout_back)
    public void layoutBackListener() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and click listeners.
        unbinder.unbind();
        // Disposing stops a pending delete from sending its server request after the activity is
        // gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
