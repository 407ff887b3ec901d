/*
 * Lets the user choose which scene a scene-panel button is linked to. onCreate reads the
 * ScenePanelItem extra and requests the scene list. The handler fills scenes from the reply,
 * marking the scene that matches the panel's sid and scene devId as checked and selected. A tap
 * leaves at most one scene checked and toggles the tapped one. The title bar's save button sends
 * an associate, update or remove request, chosen by the selection's state and by whether the panel
 * already has a scene. Replies to those three requests show the server's message and close the
 * screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.model.ScenePanelItem;
import com.calletor.smarthomeforlinuxapp.unit.RefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 界面：情景面板关联情景
 */
public class ScenePanelAssScene extends BaseActivity {

    private RefreshListView listView;
    private SceneListAdapter adapter;
    /**
     * Backs the adapter directly; each change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<Scene> scenes;
    private ScenePanelItem panelItem;
    /**
     * 当前所选情景
     */
    private Scene selectedScene;

    private Handler handler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            // Every reply dismisses the loading dialog before it is handled, whatever its code.
            dialog.dismissDialog();
            switch (msg.what) {
                case 10003:
                case 10004:
                case 10005:
                    // All three save codes share this path: the server's message is shown and the
                    // screen closes, whether or not the change succeeded.
                    ToastUtil.show(ScenePanelAssScene.this, backMsg);
                    finish();
                    break;
                case 100002:
                    try {
                        if (status == 1) {
                            // Cleared before refilling so that a repeated load does not duplicate
                            // scenes.
                            scenes.clear();
                            JSONArray array = backResponse.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                Scene scene = new Scene();
                                JSONObject object = array.getJSONObject(i);
                                scene.setID(object.getInt("ID"));
                                scene.setName(object.getString("Name"));
                                scene.setDevId(object.getString("devId"));
                                // Both ID and devId must match; a scene with the same ID under
                                // another devId is not the linked one.
                                if (scene.getID() == panelItem.getSid() && scene.getDevId().equals(panelItem.getsDevid())) {
                                    scene.setChecked(true);
                                    selectedScene = scene;
                                }
                                scenes.add(scene);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(ScenePanelAssScene.this, backMsg);
                        }
                    } catch (Exception e) {
                        // A parse failure keeps the scenes added so far, refreshes the list with
                        // them and shows backMsg.
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(ScenePanelAssScene.this, backMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentView(this, R.layout.activity_scenepanel_choosescene);
        setupTopBar();

        // The panel button and its current association arrive in the "scenePanel" extra; the save
        // button treats a sid of 0 as no association yet.
        panelItem = (ScenePanelItem) getIntent().getSerializableExtra("scenePanel");
        if (panelItem != null)
        	LogUtil.logInfo("已关联情景：", panelItem.toString());

        scenes = new ArrayList<>();
        listView = findViewById(R.id.scene_listview);
        adapter = new SceneListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is one less than the row position, so a tap at position 1 takes
                // scenes.get(0).
                Scene scene = scenes.get(position - 1);
                // Every scene differing from the tapped one in ID or devId is unchecked, so at
                // most one stays checked; with scene 3 checked, tapping scene 5 unchecks 3 and
                // checks 5.
                for (int i = 0; i < scenes.size(); i++) {
                    if (scenes.get(i).getID() != scene.getID() || !scenes.get(i).getDevId().equals(scene.getDevId()))
                        scenes.get(i).setChecked(false);
                }
                if (scene.isChecked())
                    scene.setChecked(false);
                else
                    scene.setChecked(true);
                // An unchecked scene still becomes selectedScene, so saving then sends the remove
                // request for the panel's current association.
                selectedScene = scene;
                adapter.notifyDataSetChanged();
            }
        });

        Message message = handler.obtainMessage();
        message.what = 100002;
        // Sent once from onCreate with code 100002, which the handler routes to the list-parsing
        // branch.
        sendDatatoServer("getSightListV3", message);
    }

    public void setupTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.sence_selector));
        titleBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing has been tapped and no loaded scene matched the panel, save does
                // nothing.
                if (selectedScene != null) {
                    Message message = handler.obtainMessage();
                    if (selectedScene.isChecked()) {//选中状态下关联情景
                        // A sid of 0 means the panel has no scene yet, so the add request is sent;
                        // otherwise the update request replaces the existing link. pid and bit
                        // come from the panel's node id and port.
                        if (panelItem.getSid() == 0) {//新选择的情景
                            message.what = 10003;
                            sendDatatoServer(String.format("sightPanelAss?pid=%d&bit=%d&sid=%d&devIdForSight=%s&devId=%s",
                                    panelItem.getPanelNodeId(), panelItem.getZWPORT(), selectedScene.getID(), selectedScene.getDevId(), panelItem.getPanelDevID()), message);
                        } else {//变更情景
                            message.what = 10004;
                            sendDatatoServer(String.format("sightPanelUpdateAss?pid=%d&bit=%d&sid=%d&devIdForSight=%s&devId=%s",
                                    panelItem.getPanelNodeId(), panelItem.getZWPORT(), selectedScene.getID(), selectedScene.getDevId(), panelItem.getPanelDevID()), message);
                        }

                    } else {//取消关联情景
                        // The removal sends the same fields as the association, taken from the
                        // panel's current association.
                        message.what = 10005;
                        sendDatatoServer(String.format("sightPanelRemoveAss?pid=%d&bit=%d&sid=%d&devIdForSight=%s&devId=%s",
                                panelItem.getPanelNodeId(), panelItem.getZWPORT(), panelItem.getSid(), panelItem.getsDevid(), panelItem.getPanelDevID()), message);
                    }
                }
            }
        });
    }

    class SceneListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads scenes directly, so the count follows each notifyDataSetChanged after the list
            // changes.
            return scenes.size();
        }

        @Override
        public Object getItem(int position) {
            return scenes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // holder stored in its tag, so the two findViewById lookups run once per row view.
            if (convertView == null) {
                convertView = View.inflate(ScenePanelAssScene.this, R.layout.adapter_scenepanel_choosescene, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.sceneName);
                holder.checkIcon = convertView.findViewById(R.id.img_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Scene scene = scenes.get(position);
            holder.nameText.setText(scene.getName());
            // The icon is set on both branches so that a recycled row never keeps the previous
            // scene's checked state.
            if (scene.isChecked())
                holder.checkIcon.setImageResource(R.drawable.select_circle_fill);
            else
                holder.checkIcon.setImageResource(R.drawable.select_circle_empety);
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            ImageView checkIcon;
        }
    }
}
