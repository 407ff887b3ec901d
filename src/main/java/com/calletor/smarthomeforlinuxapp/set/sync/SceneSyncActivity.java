/*
 * Lists scenes with their sync state and lets the user add or remove sync for one scene, sync all,
 * or remove all. Each action hands sendDatatoServer a Message from handler, and its what code
 * tells the handler what the reply is for: 1 add, 2 remove, 3 sync all, 4 remove all,
 * R.string.get_result the list. The handler dismisses the dialog for every message. For codes 1–4
 * it shows resultMessage and reloads the list, so the rows always come from a fresh getSyncList
 * reply. Only that reply changes scenes.
 */
package com.calletor.smarthomeforlinuxapp.set.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.IndoorUnitScene;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SceneSyncActivity extends BaseActivity {

    private ListView listView;
    private BaseSimpleAdapter adapter;
    /**
     * The adapter is built on this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<IndoorUnitScene> scenes = new ArrayList<>();
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismissDialog();
            switch (msg.what) {
                // After any change the list is fetched again rather than edited locally.
                case 1:
                case 2:
                case 3:
                case 4:
                    ToastUtil.show(context, resultMessage);
                    loadSyncList();
                    break;
                // A resource id is used as the what code; resource ids are large values, so it
                // cannot clash with 1–4.
                case R.string.get_result:
                    Gson gson = new Gson();
                    // The list is replaced only when status is 1; data is turned back into a
                    // string and parsed a second time as a List<IndoorUnitScene>.
                    Result result = gson.fromJson(msg.obj.toString(), Result.class);
                    if (result.getStatus() == 1) {
                        scenes.clear();
                        List<IndoorUnitScene> data = gson.fromJson(result.getData().toString(),
                                new TypeToken<List<IndoorUnitScene>>() {
                                }.getType());
                        scenes.addAll(data);
                        System.out.println("data:" + result.getData().toString());
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_sync);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.scene_sync));
        titleBar.setSaveAction(getString(R.string.remove_all), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.what = 4;
                sendDatatoServer("removeTabletUserSight", msg);
            }
        });
        listView = findViewById(R.id.lvw_indoor_unit);
        adapter = new BaseSimpleAdapter<IndoorUnitScene>(scenes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View view = View.inflate(context, R.layout.item_scene_sync, null);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_status = view.findViewById(R.id.tv_status);
                TextView tv_action = view.findViewById(R.id.tv_operate);
                // Final so the click listener below can capture the scene for its row.
                final IndoorUnitScene unitScene = data.get(position);
                tv_name.setText(unitScene.getName());
                tv_status.setText(unitScene.getSyncState() == 1 ? getString(R.string.Synced) :
                        getString(R.string.Not_synced));
                // Sync state 1 means synced and offers a red remove action; any other value offers
                // a blue add action.
                if (unitScene.getSyncState() == 1) {
                    tv_action.setText(R.string.remove);
                    tv_action.setTextColor(getResources().getColor(R.color.red_light));
                } else {
                    tv_action.setTextColor(getResources().getColor(R.color.blue_nvg));
                    tv_action.setText(R.string.add_to);
                }
                tv_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Synced scenes send type 2 (remove) and the rest type 1 (add), matching
                        // updateSceneSync's codes.
                        if (unitScene.getSyncState() == 1) {
                            updateSceneSync(2, unitScene.getID(), unitScene.getDevId());
                        } else {
                            updateSceneSync(1, unitScene.getID(), unitScene.getDevId());
                        }
                    }
                });
                return view;
            }
        };
        listView.setAdapter(adapter);
        findViewById(R.id.btn_sync_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                sendDatatoServer("synTabletUserSight", msg);
            }
        });
        // First load when the screen opens; later loads follow each action's reply.
        loadSyncList();
    }

    private void loadSyncList() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("getSyncList?type=1&platform=3", msg);
    }

    // type 1 添加同步，type 2 移除同步
    private void updateSceneSync(int type, int id, String devId) {
        // Only 1 and 2 are passed, both from the row click handler.
        String requestUrl = null;
        Message msg = handler.obtainMessage();
        if (type == 1) {
            requestUrl = "addTabletUserSid";
        } else if (type == 2) {
            requestUrl = "delTabletUserSid";
        }
        // The handler's cases 1 and 2 receive the reply, which triggers a reload.
        msg.what = type;
        // e.g. type 1, id 7, devId "A1" gives "addTabletUserSid?sid=7&devId=A1".
        sendDatatoServer(String.format(requestUrl + "?sid=%d&devId=%s", id, devId), msg);
    }

}
