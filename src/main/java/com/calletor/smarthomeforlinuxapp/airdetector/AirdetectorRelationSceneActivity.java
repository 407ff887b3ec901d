/*
 * Lists scenes fetched from the server so the user can pick one for an air detector linkage,
 * returning the chosen scene with result code 2. loadScenes picks a request name by server version
 * and sends it with a get_result message; the handler's get_result branch uses the inherited
 * resultCode, resultJson and resultMsg, parses the data array into scenes, keeping only those
 * whose exec time is "now", and then creates or refreshes the grid adapter. A pull-down refresh
 * waits one second on a background thread, then posts message 0, which calls loadScenes again.
 */
package com.calletor.smarthomeforlinuxapp.airdetector;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SceneListAdapter2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirdetectorRelationSceneActivity extends BaseActivity {
    private PullDownToRefreshGridView gridView;
    private SceneListAdapter2 adapter;
    /**
     * Filled in place by parseScenes and read by the item click listener to map a tapped position
     * to a Scene.
     */
    public ArrayList<Scene> scenes = new ArrayList<Scene>();

    private LinearLayout headLayout;
    private JSONArray sceneArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airdetector_relation_scene);
        findView();

        TitleBar topBar = new TitleBar(this);
        topBar.setTitleText(getString(R.string.airdetector_relation_scene));
        topBar.setSaveAction("", null);
        loadScenes();
    }

    @Override
    public void findView() {
        super.findView();
        gridView = (PullDownToRefreshGridView) findViewById(R.id.gv_sence);
        headLayout = (LinearLayout) findViewById(R.id.head);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        headLayout.addView(gridView.getView(), param);
        gridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The sleep runs off the UI thread; the message is handled on the handler's
                // thread, and onPostExecute ends the grid's refresh state.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.sendToTarget();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        gridView.onRefreshComplete();
                    }
                }.execute();
            }
        });
    }

    /**
     * Versions 350 and above use the V3 request, 320 to 349 the V2 request, and other nonzero
     * values the plain one; a version of 0 sends nothing, so the list stays as it is.
     */
    public void loadScenes() {
        Message msg = handler.obtainMessage();
        // The string resource id doubles as the message code and selects the reply branch in
        // handler.
        msg.what = R.string.get_result;
        if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 350) {
            sendDatatoServer("getSightListV3", msg);
        } else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 320) {
            sendDatatoServer("getSightListV2", msg);
        } else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion < 320) {
            sendDatatoServer("getSightList", msg);
        }
    }

    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    loadScenes();
                    break;
                case R.string.get_result:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    try {
                        // Code 1 parses "data"; code 2 empties the list and shows the message; any
                        // other code only shows the message and keeps the old list. Any exception,
                        // such as a missing "data" key, is printed and the list stays unchanged.
                        if (resultCode == 1) {
                            JSONArray array = resultJson.getJSONArray("data");
                            parseScenes(array);
                        } else if (resultCode == 2) {
                            parseScenes(new JSONArray());
                            ToastUtil.show(AirdetectorRelationSceneActivity.this, resultMsg);
                        } else {
                            ToastUtil.show(AirdetectorRelationSceneActivity.this, resultMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void parseScenes(JSONArray array) {
        if (array == null)
            return;
        sceneArray = array;
        // The same list object is cleared and refilled rather than replaced.
        if (scenes == null) {
            scenes = new ArrayList<Scene>();
        } else {
            scenes.clear();
        }
        int len = array.length();
        for (int i = 0; i < len; i++) {
            Scene s = new Scene();
            // A missing required key throws JSONException, caught below, leaving the Scene with
            // only the fields set before the failure.
            try {
                JSONObject o = (JSONObject) array.opt(i);
                s.setID(o.getInt("ID"));
                s.setName(o.getString("Name"));
                s.setTime(o.getString("ExecTime"));
                s.setSort(o.getInt("Sort"));
                s.setStatus((o.getInt("Status"))>0);
                s.setImgName(o.getString("Icon"));
                // Lastest and devId are optional; when absent or JSON null, the Scene keeps its
                // defaults.
                if(!o.isNull("Lastest")){
                    s.setLast(o.getInt("Lastest"));
                }
                if (!o.isNull("devId")) {
                    s.setDevId(o.getString("devId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // only scenes that run immediately are offered
            if (s.getTime().equals("now")) {
                scenes.add(s);
            }
        }
        setupAdapter();
    }

    protected void setupAdapter() {
        // A new adapter and click listener are created when none exists or the grid has none;
        // otherwise the existing adapter receives the refreshed list.
        if (adapter == null || gridView.getAdapter() == null) {
            adapter = new SceneListAdapter2(this, scenes);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(createItemClickListener());
        } else {
            adapter.setScenes(scenes);
        }
    }

    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                if (location > scenes.size())
                    return;
                Intent intent = new Intent();
                // The chosen Scene goes back under "scene" with result code 2, which the caller
                // uses to tell this result apart from others.
                setResult(2, intent.putExtra("scene", scenes.get(location)));
                finish();
            }
        };
    }
}
