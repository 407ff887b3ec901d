/*
 * Lets the user pick a scene and bind it to one button bit of a Wi-Fi voice device. On creation it
 * reads the device, bit and mode from the Intent, sets up the title bar and list, and requests the
 * scene list, which SceneHandler loads into the adapter. Tapping a row stores its position, and
 * Save sends either a bind or an edit request for that scene. A successful save closes both this
 * screen and the bind-type screen.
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
import com.calletor.smarthomeforlinuxapp.adapter.wifivoice.WifiVoiceSceneListAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.SceneBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiVoiceSelectSceneActivity extends BaseActivity {

    @BindView(R.id.rcl_scene_list)
    RecyclerView rclSceneList;

    private WifiVoiceSceneListAdapter adapter;
    private SceneHandler handler;
    private Unbinder unbinder;
    /**
     * Adapter position of the tapped row, used as an index into scenes; -1 until a row is tapped.
     */
    private int selectedIndex = -1;
    private Electric electric;
    private int bit;
    private boolean isEdit;
    /**
     * Replaced with the server's list on each successful load. The adapter shows the same list, so
     * adapter positions index it directly.
     */
    private List<SceneBean> scenes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_voice_select_scene);

        unbinder = ButterKnife.bind(this);

        handler = new SceneHandler(this);

        readIntent();
        setupList();
        setupItemClick();
        requestScenes();
    }

    private void readIntent() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        bit = intent.getIntExtra("bit", -1);
        // A missing bit gives -1 and a missing operationType gives false, which selects the bind
        // request rather than the edit.
        isEdit = intent.getBooleanExtra("operationType", false);
    }

    private void setupList() {

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.wifi_voice_select_scene));
        titleBar.setSaveAction(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scenes = new ArrayList<>();

        adapter = new WifiVoiceSceneListAdapter(R.layout.adapter_wifi_voice_scene_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rclSceneList.setLayoutManager(linearLayoutManager);
        rclSceneList.setAdapter(adapter);
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedIndex = position;
                adapter.setSelectedPosition(selectedIndex);
            }
        });
    }

    private void requestScenes() {
        Message msg = handler.obtainMessage();
        // Message codes: 1001 is the scene list, 1002 a new binding and 1003 an edited binding;
        // SceneHandler switches on them.
        msg.what = 1001;
        sendDatatoServer("getSightListV3", msg);
    }

    private void saveSelection() {

        // Save is refused with a hint until a row is tapped, and with an error when the device or
        // bit was not supplied.
        if (selectedIndex == -1) {
            ToastUtil.show(WifiVoiceSelectSceneActivity.this, getString(R.string.wifi_voice_select_scene_hint));
            return;
        }
        if (electric == null || bit == -1) {
            ToastUtil.show(WifiVoiceSelectSceneActivity.this, getString(R.string.wifi_voice_select_scene_fail));
            return;
        }

        // Both requests carry the same parameters: the scene's ID and devId, and the voice
        // device's MAC, bit and devId. Only the path and the message code differ.
        if (!isEdit) {

            Message m = handler.obtainMessage();
            m.what = 1002;
            sendDatatoServer("wifiVoicerAss?sid=" + scenes.get(selectedIndex).getId() +
                    "&mac=" + electric.getMac() +
                    "&bit=" + bit +
                    "&devId=" + electric.getEleDevid() +
                    "&devIdForSight=" + scenes.get(selectedIndex).getDevId(), m);
        } else {
            Message m = handler.obtainMessage();
            m.what = 1003;
            sendDatatoServer("editWifiVoicerAss?sid=" + scenes.get(selectedIndex).getId() +
                    "&mac=" + electric.getMac() +
                    "&bit=" + bit +
                    "&devId=" + electric.getEleDevid() +
                    "&devIdForSight=" + scenes.get(selectedIndex).getDevId(), m);
        }
    }

    /**
     * Static, with a weak reference, so queued replies do not keep a destroyed activity in memory;
     * a reply that arrives after the activity is collected is dropped.
     */
    private static class SceneHandler extends Handler {

        private WeakReference<WifiVoiceSelectSceneActivity> activityRef;

        public SceneHandler(WifiVoiceSelectSceneActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiVoiceSelectSceneActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // dialog is inherited; it is closed on every reply, whatever its code.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }

            // The reply must be a JSONObject. optString turns a numeric status into text and a
            // missing field into an empty string, so the checks below compare against "1".
            JSONObject obj = (JSONObject) msg.obj;
            String status = obj.optString("status");
            String errMsg = obj.optString("msg");
            JSONArray data = obj.optJSONArray("data");
            switch (msg.what) {
                case 1001:
                    if (status.equals("1")) {
                        // A successful reply without a data array leaves the current list
                        // unchanged; otherwise each element is mapped to a SceneBean with Gson.
                        if (data != null) {
                            try {
                                activity.scenes = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj1 = data.getJSONObject(i);
                                    SceneBean bean = new Gson().fromJson(obj1.toString(), SceneBean.class);
                                    activity.scenes.add(bean);
                                }
                                activity.adapter.setNewData(activity.scenes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtil.show(activity, errMsg);
                        // On failure the message is shown and then the list is cleared.
                        activity.adapter.setNewData(null);
                    }
                    break;
                case 1002:
                case 1003:
                    ToastUtil.show(activity, errMsg);
                    if ("1".equals(status)) {
                        // Closes the bind-type screen below this one too, so the user returns past
                        // both.
                        ActivityStack.finishActivity(WifiVoiceSelectBindTypeActivity.class.getName());
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        unbinder.unbind();
    }
}
