/*
 * Lists the binding slots of a Wi-Fi voice device, one row per entry of the wifi_voice_mode string
 * array, and lets the user open a slot or delete its binding. The device comes from the clickItem
 * extra. When one was given, each onStart asks the server for its bindings. BindListHandler
 * receives replies and routes them by msg.what: 1001 rebuilds the rows through showBindList, and
 * 1002 reports a deletion and, on status "1", requests the list again. Slots are numbered from 1,
 * so the row at position p is slot p + 1 in outgoing extras and in server data.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.wifivoice.WifiVoiceBindListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.WifiVoiceBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiVoiceBindListActivity extends BaseActivity {

    private BindListHandler handler;
    /**
     * The device whose bindings are shown. It is null when the clickItem extra is absent; then no
     * server request is made and the rows show mode names only.
     */
    private Electric electric;
    private Unbinder unbinder;
    @BindView(R.id.rl_bind_list)
    RecyclerView rlBindList;

    private WifiVoiceBindListAdapter adapter;
    /**
     * Row data: one bean per mode, in the same order as modes, so index i is slot i + 1.
     */
    private List<WifiVoiceBean> beans;
    private String[] modes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_voice_bind_list);
        unbinder = ButterKnife.bind(this);
        loadElectric();
        initView();
        setListeners();
    }

    private void loadElectric() {
        electric = (Electric) getIntent().getSerializableExtra("clickItem");
    }

    private void initView() {
        // Falls back to the generic wifi_voice_helper title when no device was passed in.
        String title = electric != null ?
                electric.getElectricName() : getString(R.string.wifi_voice_helper);
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), title);

        handler = new BindListHandler(this);
        modes = getResources().getStringArray(R.array.wifi_voice_mode);
        beans = new ArrayList<>();
        // Seeds an empty row per mode so the list shows every slot before the server answers.
        for (String mode : modes) {
            WifiVoiceBean bean = new WifiVoiceBean();
            bean.setModeName(mode);
            beans.add(bean);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        adapter = new WifiVoiceBindListAdapter(R.layout.adapter_wifi_voice_bind_list, beans);
        rlBindList.setLayoutManager(manager);
        rlBindList.setAdapter(adapter);
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(
                        WifiVoiceBindListActivity.this, WifiVoiceSelectBindTypeActivity.class);
                // Forwards the original extras, including clickItem, then adds the slot number;
                // position 0 becomes bit 1.
                intent.putExtras(getIntent());
                intent.putExtra("bit", position + 1);
                // This is true when the slot already has a binding, since showBindList sets a bit
                // of 1 or more only on slots the server reported.
                intent.putExtra("operationType", beans.get(position).getBit() >= 1);
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only bound slots offer deletion; a long press on an empty slot shows nothing.
                if (beans.get(position).getBit() >= 1) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(WifiVoiceBindListActivity.this);
                    dialog.builder().
                            setMsg(getString(R.string.wifi_voice_delete_bind)).
                            setNegativeButton(getString(R.string.cancel), null).
                            setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Converts the zero-based position back to the server's
                                    // one-based slot number.
                                    deleteBind(position + 1);
                                }
                            });
                    dialog.show();
                }
                // The long press is consumed, so releasing the finger fires no item click.
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, so returning from WifiVoiceSelectBindTypeActivity shows any
        // binding made there.
        requestBindList();
    }

    private void requestBindList() {
        if (electric != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1001;
            // The message is tagged 1001 so that BindListHandler routes the reply to showBindList.
            String address = "getWifiVoicerAss?mac=" + electric.getMac()
                    + "&devId=" + electric.getEleDevid();
            sendDatatoServer(address, msg);
        }
    }

    private void showBindList(JSONArray data) {
        // Rebuilds every row from modes instead of patching the old beans, so a slot deleted on
        // the server goes back to its empty state.
        beans.clear();
        for (String mode : modes) {
            WifiVoiceBean bean = new WifiVoiceBean();
            bean.setModeName(mode);
            beans.add(bean);
        }

        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                // Entries with a bit below 1 are skipped. Bit n fills the row at index n - 1, so
                // bit 3 updates beans.get(2).
                if (object.optInt("bit") >= 1) {
                    WifiVoiceBean bean = beans.get(object.optInt("bit") - 1);
                    bean.setBit(object.optInt("bit"));
                    bean.setEid(object.optString("eid"));
                    bean.setDevId(object.optString("devId"));
                    bean.seteName(object.optString("ename"));
                    bean.setType(object.optString("type"));
                    bean.setNid(object.optInt("nid"));
                    bean.setRoomName(object.optString("roomName"));
                    bean.setSid(object.optString("sid"));
                    bean.setDevIdForSight(object.optString("devIdForSight"));
                    bean.setSightName(object.optString("sightName"));
                    bean.setAuthorized(object.optString("authorized"));
                    bean.setPort(object.optInt("port"));
                    bean.setIcon(object.optString("icon"));
                    bean.setiFace(object.optString("iface"));
                }
            }
        }
        adapter.setNewData(beans);
    }

    private void deleteBind(int bit) {
        if (electric != null) {
            Message message = handler.obtainMessage();
            // The message is tagged 1002 so that the handler shows the server's msg and reloads
            // the list on success.
            message.what = 1002;
            String address = "delwifiVoicerAss?mac=" + electric.getMac() + "&bit=" + bit
                    + "&devId=" + electric.getEleDevid();
            sendDatatoServer(address, message);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * The handler is static and holds only a weak reference, so queued replies do not keep a
     * finished activity alive. Once the activity has been collected, each message is dropped.
     */
    private static class BindListHandler extends Handler {
        private WeakReference<WifiVoiceBindListActivity> activityRef;

        public BindListHandler(WifiVoiceBindListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiVoiceBindListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Closes the activity's dialog, if one is set, before either reply is handled.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }
            // msg.obj must be a JSONObject. A missing status or msg reads as an empty string, and
            // a missing data array reads as null.
            JSONObject json = (JSONObject) msg.obj;
            String status = json.optString("status");
            String message = json.optString("msg");
            JSONArray data = json.optJSONArray("data");
            switch (msg.what) {
                case 1001:
                    activity.showBindList(data);
                    break;
                case 1002:
                    ToastUtil.show(activity, message);
                    // Only status "1" triggers a reload; any other status leaves the list as it
                    // was, and the toast shows the server's message.
                    if ("1".equals(status)) {
                        activity.requestBindList();
                    }
                    break;
            }
        }
    }
}
