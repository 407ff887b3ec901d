/*
 * Lets the user mark one scene whose ExecTime is "now" and returns the choice to the calling
 * activity. onCreate reads an optional preselected sid and devId, then wires the list and both
 * save buttons. loadScenes then requests the scene list under a command name chosen by server
 * version. The handler passes the reply's data array to populateScenes, which filters the scenes
 * and marks the preselected one. Both save paths finish with RESULT_OK. The title-bar button
 * returns more fields than btnSave.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenceSelectorAct extends BaseActivity implements View.OnClickListener {
    /**
     * Scenes currently listed. The adapter holds the same list, and only entries that pass
     * populateScenes' filter are added.
     */
    private ArrayList<Scene> scenes;
    private SceneAdapter adapter;
    private ListView listView;
    /**
     * Scene preselected through launchEdit. At -1 nothing is preselected and any row can be
     * toggled.
     */
    private int sceneId = -1;
    /**
     * Gateway id paired with sceneId. getStringExtra yields null when the activity is started
     * without it, as launchForResult does.
     */
    private String devId = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sceneId = -1;
        devId = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sence_selector);
        sceneId = getIntent().getIntExtra("sid", -1);
        devId = getIntent().getStringExtra("devId");
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(
                getString(R.string.back), getString(R.string.sence_selector));
        Button functionButton = (Button) findViewById(R.id.btn_function);
        functionButton.setVisibility(View.VISIBLE);
        functionButton.setText(R.string.save);
        functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection(v);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(this);

        scenes = new ArrayList<Scene>();
        adapter = new SceneAdapter(this, scenes);
        listView = (ListView) findViewById(R.id.lvSence);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Scene scene = scenes.get(position);
                System.out.println("sid:" + sceneId);
                // While a scene is preselected, only that scene, with the same ID and devId,
                // reacts to taps. Tapping a selected row deselects it. Tapping an unselected row
                // first clears all rows, so one row at most stays selected. Example: with A
                // selected, tapping B leaves only B selected.
                if (sceneId == -1 || (scene.getID() == sceneId && scene.getDevId().equals(devId))) {
                    if (scene.getStatus()) {
                        scene.setStatus(false);
                    } else {
                        for (int i = 0; i < scenes.size(); i++) {
                            Scene temp = scenes.get(i);
                            temp.setStatus(false);
                        }
                        scene.setStatus(true);
                    }
                    System.out.println("statue:" + scene.getSightStatus());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setAdapter(adapter);
        loadScenes();
    }

    /**
     * Starts without a sid, so nothing is preselected and every row is selectable. The result
     * comes back under requestCode.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SenceSelectorAct.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts with a preselected scene. The result always comes back under request code 26.
     */
    public static void launchEdit(int sid, String devId, Activity activity) {
        System.out.println("editNormalScene:sid:" + sid + ",devId:" + devId);
        Intent intent = new Intent(activity, SenceSelectorAct.class);
        intent.putExtra("sid", sid);
        intent.putExtra("devId", devId);
        activity.startActivityForResult(intent, 26);
    }

    /**
     * The dialog is dismissed for every message before the switch. Only get_result replies are
     * acted on, by handing their data array to populateScenes.
     */
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismissDialog();
            switch (msg.what) {
                case R.string.get_result:
                    try {
                        // the base handler has already parsed the reply into responseJson
                        JSONArray array = responseJson.getJSONArray("data");
                        populateScenes(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Returns the first selected scene's id, name, devId and sightStatus, plus the Scene itself
     * under "data". With nothing selected it returns sid -1, empty name and devId, status -1 and a
     * null data extra.
     */
    private void saveSelection(View v) {
        if (v.getId() == R.id.btn_function) {
            Intent intent = null;
            String sname = "";
            int sid = -1;
            int status = -1;
            String tDevId = "";
            Scene scene = null;
            for (Scene s : scenes) {
                if (s.getStatus()) {
                    sid = s.getID();
                    sname = s.getName();
                    tDevId = s.getDevId();
                    status = s.getSightStatus();
                    scene = s;
                    break;
                }
            }
            intent = new Intent();
            intent.putExtra("sid", sid);
            intent.putExtra("sname", sname);
            intent.putExtra("devId", tDevId);
            intent.putExtra("sightStatus", status);
            intent.putExtra("data", scene);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Returns only sid and sname, with the same -1 and empty defaults when no scene is
        // selected.
        if (v.getId() == R.id.btnSave) {
            Intent intent = null;
            String sname = "";
            int sid = -1;
            for (Scene s : scenes) {
                if (s.getStatus()) {
                    sid = s.getID();
                    sname = s.getName();
                    break;
                }
            }
            intent = new Intent();
            intent.putExtra("sid", sid);
            intent.putExtra("sname", sname);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Picks the command by server version: 350 and above uses getSightListV3, 320 to 349 uses
     * getSightListV2, and any other nonzero value below 320 uses getSightList. For example, 340
     * sends getSightListV2. At version 0 nothing is sent, so the list stays empty.
     */
    public void loadScenes() {
        Message msg = this.handler.obtainMessage();
        msg.what = R.string.get_result;
        this.params.put("msg", msg);
        if (SysApplication.serverVersion != 0 &&
                SysApplication.serverVersion >= 350) {
            sendDatatoServer("getSightListV3", msg);
        } else if (SysApplication.serverVersion != 0 &&
                SysApplication.serverVersion >= 320) {
            sendDatatoServer("getSightListV2", msg);
        } else if (SysApplication.serverVersion != 0 &&
                SysApplication.serverVersion < 320) {
            sendDatatoServer("getSightList", msg);
        }
    }

    /**
     * Appends to scenes without clearing it first. Each parsed entry starts unselected and is
     * shown only if it passes the ExecTime and gateway filters below. The adapter is notified
     * once, after the loop.
     */
    protected void populateScenes(JSONArray array) {
        if (array != null) {
            // 数据正常返回
            String mlastLoginDevid = AppPrefs.getLastLoginInfo(SenceSelectorAct.this).getDevid();
            for (int i = 0; i < array.length(); i++) {
                Scene scene = new Scene();
                try {
                    JSONObject obj = (JSONObject) array.opt(i);
                    scene.setID(obj.getInt("ID"));
                    scene.setName(obj.getString("Name"));
                    scene.setTime(obj.getString("ExecTime"));
                    scene.setSort(obj.getInt("Sort"));
                    scene.setSightStatus(obj.getInt("Status"));
                    scene.setStatus(false);
                    scene.setImgName(obj.getString("Icon"));
                    if (!obj.isNull("Lastest")) {
                        scene.setLast(obj.getInt("Lastest"));
                    }
                    if (!obj.isNull("devId")) {
                        scene.setDevId(obj.getString("devId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("version:500,sid:" + sceneId + ",itemSid:" + scene.getID());
                // From version 500 a match needs both ID and devId. Example: with sceneId 4 and
                // devId "a", scene 4 from gateway "b" stays unselected on a 500 host but is
                // selected on a 480 host.
                if (SysApplication.serverVersion >= 500) {
                    if (scene.getID() == sceneId &&
                            devId.equals(scene.getDevId())) {
                        scene.setStatus(true);
                    }
                } else {
                    if (scene.getID() == sceneId) {
                        scene.setStatus(true);
                    }
                }
                if (scene.getTime().equals("now")) {
                    // With no stored last-login devid, every "now" scene is kept. Otherwise scenes
                    // from other gateways are dropped, and so are scenes whose devId was never
                    // set.
                    if (mlastLoginDevid == null || mlastLoginDevid.equals(scene.getDevId())) {
                        scenes.add(scene);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    // ========Adapter==================================================================
    public class SceneAdapter extends BaseAdapter {

        /**
         * Same list object that the activity fills and toggles, so notifyDataSetChanged shows
         * those changes without copying.
         */
        private ArrayList<Scene> scenes;
        private Context context;

        public SceneAdapter(Context context, ArrayList<Scene> scenes) {
            this.context = context;
            this.scenes = scenes;
        }

        @Override
        public int getCount() {
            return scenes.size();
        }

        @Override
        public Object getItem(int position) {
            return scenes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.adapter_security_list_item_selector, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.statusView = (ImageView) view.findViewById(R.id.img_scene_bufang);
                holder.iconView = (ImageView) view.findViewById(R.id.ico);
                view.setTag(holder);
            }
            Scene scene = scenes.get(position);
            holder = (ViewHolder) view.getTag();
            holder.nameView.setText(scene.getName());
            if (scene.getStatus()) {
                holder.statusView.setImageResource(R.drawable.selected);
            } else {
                holder.statusView.setImageResource(R.drawable.unselected);
            }
            if (scene.getSightStatus() == 0) {
                holder.iconView.setImageResource(R.drawable.scene_disable);
            } else {
                holder.iconView.setImageResource(R.drawable.scene);
            }
            return view;
        }

        /**
         * Caches the three child views, looked up once per inflated row.
         */
        private class ViewHolder {
            private TextView nameView;
            private ImageView statusView;
            private ImageView iconView;
        }

    }
}
