/*
 * Screen for creating or editing a security (alarm) mode. The user picks trigger devices, then
 * links them to a scene, to a set of linked devices, or, for a single door or meter trigger, to
 * separate open and close scenes. Child screens return their picks through onActivityResult, keyed
 * by request code. Those results update selectedEles, assEles, normalScene, openScene and
 * closeScene, and refresh the two list adapters. In edit mode the saved settings load in a chain
 * (requestSceneAction, then the handler, then requestSecurityDevices, then parseSecurityResponse)
 * that rebuilds the same state. saveSecurity turns that state into a JSON node array and one
 * query-string command, and the reply comes back to handler by msg.what.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.BaseListAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMusicItem;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SlideSwitch;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.landalia.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安防模式编辑页面
 */
public class AddSecurityActivity extends BaseActivity {
    private TextView sceneNameLabel;
    private RadioButton yesRadio;

    private  RadioButton noRadio;
    private  EditText emailEdit;

    /**
     * Mailbox address taken from a get_Remote_email reply; the handler also copies it into
     * emailEdit.
     */
    private String email;
    private RadioButton email1Radio;
    private RadioButton email2Radio;

    private RelativeLayout sceneMusicDoorLayout ;
    private RelativeLayout sceneMusicLayout ;


    private TextView openSceneNameText;
    private TextView closeSceneNameText;
    /**
     * 所有安防设备选中触发的节点
     */
    private HashMap<Integer, String> selectedNodes;

    /** 编辑情景 */
    public static Scene currentScene = null;

    public static ArrayList<SceneAssEleItem> sceneEleItems = new ArrayList<SceneAssEleItem>();
    public static ArrayList<SceneAssMusicItem> sceneMusicItems = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen; onCreate empties it on each
     * launch, and a get_result reply whose resultCode is neither 0 nor 1 empties it again.
     */
    public static ArrayList<SceneAssEleItem>  pendingEleItems = new ArrayList<SceneAssEleItem>();

    /** 触发设备Adapter */
    BaseListAdapter<SceneAssEleItem> deviceAdapter ;


    /** 安防触发设备listview */
    ListView deviceListView ;
    /**
     * Name field that saveSecurity reads; an empty value stops the save with a toast.
     */
    private EditText securityNameEdit;
    /**
     * Its open and close callbacks set noticeOn, which saveSecurity sends as IsNotice; the
     * get_SeAction reply sets it in edit mode.
     */
    private SlideSwitch noticeSwitch;
    /** 安防名称清除图标 */
    ImageView removeIcon;
    /** 是否通知 true 是 false 否 */
    boolean noticeOn;
    /** 是否报警推送：0否、1是 */
    int pushAlarm;
    /**
     * Filled by ButterKnife.bind in onCreate, so it can only be used after that call; its listener
     * drives pushAlarm, sent as IsPushAlarm.
     */
    @BindView(R.id.noticeAlarm)
    SlideSwitch noticeAlarm;

    /**
     * List of linked devices, backed by assEles through assAdapter.
     */
    private ListView assDeviceListView ;

    /** 关联设备布局 */
    LinearLayout assSceneLayout;
    /** 关联设备adapter */
    BaseListAdapter<SceneAssEleItem> assAdapter;

    /**
     * Row that shows normalScene's name; it is visible only while a normal scene is linked, and
     * tapping it opens that scene for editing.
     */
    private RelativeLayout assSceneRelLayout;
    /** 门磁关联情景布局 */
    private LinearLayout doorAssSceneLayout;
    /** 普通安防关联的情景 */
    Scene normalScene;
    /** 门磁布防部关联的情景 */
    TextView openSceneText,closeSceneText;
    /**
     * Scenes that a single door-type trigger runs on its on and off events. They are set from
     * request codes 23 and 24 or from a type 1 reply, and cleared when device linkage or an
     * ordinary trigger is chosen.
     */
    Scene openScene,closeScene;



    /**
     * Id returned with the name from request code 0, defaulting to -1 there; it starts at 0 and is
     * passed back to the name and device pickers.
     */
    private int anfangId;

    private TextView  saveButtonText;

    private TextView devicesText;

    /**
     * Label that the older save path reads the name from; setSecurityName writes into it.
     */
    private TextView sceneNameText;

    private final String tag = "AddSecurityActivity";



    /**
     * Scene picked through request code 3, or -1 if none; the older save path treats it as a
     * disabled scene only when it is above 0.
     */
    public int sceneId=-1;

    /**
     * Device id that came back with the request code 3 scene; it is written into each per-node
     * entry of the older save path.
     */
    public String sceneDevId="";

    /** 是否选择了开启/关闭情景 */
    private boolean usesOpenCloseScenes = false;


    /**
     * Builds the whole editor: the trigger list, the linked-device list, the scene rows, the name
     * field and the two switches, then starts the edit-mode load. Some listeners refer to views
     * that are looked up further down. This works because those listeners only run on later taps,
     * after onCreate has assigned every view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_zw_add);
        ButterKnife.bind(this);
        // pendingEleItems is static, so it is emptied here; otherwise items left over from an
        // earlier instance of this screen would carry into this one.
        pendingEleItems.clear();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.add_security_model));
        titleBar.setSaveAction(getString(R.string.FINISH), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSecurity();
            }
        });
        // A null extra means add mode. A Scene means editing that saved mode, and later decides
        // between the add and edit commands and which devId is sent.
        currentScene = (Scene) getIntent().getSerializableExtra("scene");
        ((LinearLayout) findViewById(R.id.ll_AddSecurityDevice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone ZWdoormagnetic, WirelessDoor or Meter trigger excludes other triggers, so
                // the picker is refused while one is selected. For example, selectedEles =
                // [WirelessDoor] shows the toast, while two ordinary devices open the picker.
                if (selectedEles.size() == 1 && (selectedEles.get(0).getElectricType().equals("ZWdoormagnetic")
                        || selectedEles.get(0).getElectricType().equals("WirelessDoor")
                        || selectedEles.get(0).getElectricType().equals("Meter"))) {
                    ToastUtil.showToast(context, getString(R.string.security_cancel_currently));
                } else {
                    // Sends the edited mode's device id, or null in add mode; the picker's result
                    // returns under request code 2.
                    String devId = currentScene != null ? currentScene.getDevId() : null;
                    Intent it = new Intent(context, ChooseSecurityAssEleActivity.class);
                    it.putExtra("devId", devId);
                    startActivityForResult(it, 2);
                }
            }
        });

        // 安防触发设备列表
        deviceListView = (ListView) findViewById(R.id.lsv_security_devices);
        // The adapter reads selectedEles directly, so every change to that list must be followed
        // by notifyDataSetChanged to show on screen.
        deviceAdapter = new BaseListAdapter<SceneAssEleItem>(selectedEles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused.
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_zwsecurity_monitor_device, null);
                SceneAssEleItem item = selectedEles.get(position);
                ((ImageView) itemView.findViewById(R.id.icon_security))
                        .setImageResource(IconResolver.getIconByFileName(item.getElectricImg()));
                ((TextView) itemView.findViewById(R.id.name_security)).setText(item.getElectricName());
                return itemView;
            }
        };
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String devId = currentScene != null ? currentScene.getDevId() : null;
                // Opens the single-item editor for the tapped trigger, passing the same devId rule
                // used for the picker.
                ChooseSecurityAssEleActivity.launchEditItem(selectedEles.get(position), devId,
                        (Activity) context);
            }
        });

        // 选择关联情景或关联设备
        assSceneLayout = (LinearLayout) findViewById(R.id.ll_ass_scene_ele);
        assSceneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Linking requires at least one trigger, because the scene branch below reads
                // selectedEles.get(0).
                if (selectedEles.size() == 0) {
                    ToastUtil.showToast(context, getString(R.string.security_select_touch_device_first));
                } else {
                    new ActionSheetDialog(context).builder()
                            .addSheetItem(getString(R.string.main_scene), ActionSheetDialog.ButtonColor.Black,
                                    new ActionSheetDialog.OnOptionClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Choosing scene linkage empties the linked devices,
                                            // so one mode never sends both a scene and linked
                                            // devices from this menu.
                                            assEles.clear();
                                            assAdapter.notifyDataSetChanged();
                                            String firstType = selectedEles.get(0).getElectricType();
                                            // A lone ZWdoormagnetic trigger uses the open and
                                            // close scene rows instead of a single scene. Any
                                            // other selection picks one scene, which returns under
                                            // request code 22.
                                            if (selectedEles.size() == 1 && firstType.equals("ZWdoormagnetic")) {
                                                doorAssSceneLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                Intent it = new Intent(AddSecurityActivity.this, SenceSelectorAct.class);
                                                startActivityForResult(it, 22);
                                            }
                                        }
                                    })
                            .addSheetItem(getString(R.string.scene_ele), ActionSheetDialog.ButtonColor.Black,
                                    new ActionSheetDialog.OnOptionClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Choosing device linkage clears every scene link and
                                            // hides both scene rows before the device picker
                                            // opens.
                                            normalScene = null;
                                            openScene = null;
                                            closeScene = null;
                                            openSceneText.setText("");
                                            closeSceneText.setText("");
                                            assSceneRelLayout.setVisibility(View.GONE);
                                            if (selectedEles.size() == 1
                                                    && selectedEles.get(0).getElectricType().equals("ZWdoormagnetic")) {
                                                doorAssSceneLayout.setVisibility(View.GONE);
                                            }
                                            String devId = currentScene != null ? currentScene.getDevId() : null;
                                            ChooseSecurityAssEleActivity.launch((Activity) context, devId);
                                        }
                                    })
                            .show();
                }
            }
        });

        // 关联设备列表
        assDeviceListView = (ListView) findViewById(R.id.lsv_ass_devices);
        // Uses the same row layout as the trigger list but reads from assEles, so changes to
        // assEles also need notifyDataSetChanged.
        assAdapter = new BaseListAdapter<SceneAssEleItem>(assEles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_zwsecurity_monitor_device, null);
                SceneAssEleItem item = assEles.get(position);
                TextView nameTv = (TextView) itemView.findViewById(R.id.name_security);
                ((ImageView) itemView.findViewById(R.id.icon_security))
                        .setImageResource(IconResolver.getIconByFileName(item.getElectricImg()));
                nameTv.setText(item.getElectricName());
                return itemView;
            }
        };
        assDeviceListView.setAdapter(assAdapter);
        assDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String devId = currentScene != null ? currentScene.getDevId() : null;
                // Opens the editor for one linked device, using the same devId rule as the other
                // pickers.
                ChooseSecurityAssEleActivity.launchPowerPackEdit(assEles.get(position), devId, (Activity) context);
            }
        });

        assSceneRelLayout = (RelativeLayout) findViewById(R.id.rl_ass_scene);
        assSceneRelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row does nothing when no normal scene is linked.
                if (normalScene != null) {
                    SenceSelectorAct.launchEdit(normalScene.getID(), normalScene.getDevId(), (Activity) context);
                }
            }
        });
        doorAssSceneLayout = (LinearLayout) findViewById(R.id.door_ass_scene);
        openSceneText = (TextView) findViewById(R.id.tv_door_open_ass_scene);
        closeSceneText = (TextView) findViewById(R.id.tv_door_close_ass_scene);
        doorOpenText = (TextView) findViewById(R.id.tv_door_open);
        doorCloseText = (TextView) findViewById(R.id.tv_door_close);
        ((RelativeLayout) findViewById(R.id.rl_door_open_ass_acene)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 23 fills openScene and request code 24 fills closeScene in
                // onActivityResult.
                SenceSelectorAct.launchForResult((Activity) context, 23);
            }
        });
        ((RelativeLayout) findViewById(R.id.rl_door_close_ass_acene)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenceSelectorAct.launchForResult((Activity) context, 24);
            }
        });

        removeIcon = (ImageView) findViewById(R.id.icon_remove);
        securityNameEdit = (EditText) findViewById(R.id.et_securityName);
        securityNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the name field holds at least one character.
                if (s != null && s.length() > 0) {
                    removeIcon.setVisibility(View.VISIBLE);
                } else {
                    removeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityNameEdit.setText("");
            }
        });
        noticeSwitch = (SlideSwitch) findViewById(R.id.noticeSwitch);
        noticeSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                noticeOn = true;
            }

            @Override
            public void close() {
                noticeOn = false;
            }
        });
        noticeAlarm.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                pushAlarm = 1;
            }

            @Override
            public void close() {
                pushAlarm = 0;
            }
        });
        // In edit mode the name is prefilled. If VersionUtil.getVersionCode exceeds
        // SysApplication.serverVersion, a toast is shown and no settings are fetched. Otherwise
        // the load chain starts with requestSceneAction.
        if (currentScene != null) {
            securityNameEdit.setText(currentScene.getName());
            if (VersionUtil.getVersionCode(this) > SysApplication.serverVersion) {
                ToastUtil.showToast(this, R.string.LOGIN_STATUS_1, 1);
            } else {
                requestSceneAction(currentScene.getID(), currentScene.getDevId());
            }
        }
    }


    /**
     * Looks up the scene-based views used by the older save path and wires the pickers behind
     * request codes 0, 2, 3, 4 and 5, plus the notification and email radio groups.
     */
    @Override
    public void findView() {

        sceneMusicDoorLayout = (RelativeLayout) findViewById(R.id.scene_ass_music_rtlayout_door);
        sceneMusicLayout = (RelativeLayout) findViewById(R.id.scene_ass_music_rtlayout);

        /**准备开启的情景*/
        findViewById(R.id.rl_open).setOnClickListener(createOpenSceneClickListener());
        findViewById(R.id.rl_close).setOnClickListener(createCloseSceneClickListener());
        openSceneNameText=findViewById(R.id.open_ass_scene);
        closeSceneNameText=findViewById(R.id.close_ass_scene);
        saveButtonText = findViewById(R.id.btn_save) ;


        sceneNameText=(TextView)findViewById(R.id.scene_name_edtTxt);
        devicesText=(TextView)findViewById(R.id.tvDevices);

        sceneNameLabel=findViewById(R.id.tvSceneName);
        yesRadio=(RadioButton)findViewById(R.id.rbYES);
        noRadio=(RadioButton)findViewById(R.id.rbNo);
        emailEdit=findViewById(R.id.edEmail);
        // The address field stays hidden until a check change in rgSecurityEmail reveals it.
        emailEdit.setVisibility(View.INVISIBLE);

        findViewById(R.id.scene_ass_electric_rtlayout).setOnClickListener(createChooseEleClickListener());
        findViewById(R.id.scene_ass_music_rtlayout).setOnClickListener(createMusicClickListener());
        findViewById(R.id.scene_name_rtlayout).setOnClickListener(createNameClickListener());
        final RelativeLayout saveLayout = (RelativeLayout) findViewById(R.id.scene_save_rtlayout);
        // The save row starts hidden; any check change in either radio group reveals it.
        saveLayout.setVisibility(View.GONE);
        saveLayout.setOnClickListener(createSaveClickListener());


        final RadioGroup appEmailGroup = (RadioGroup) findViewById(R.id.scene_ass_app_name_tv);
        appEmailGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveLayout.setVisibility(View.VISIBLE);
            }
        });
        final RadioGroup rgSecurityEmail = (RadioGroup) findViewById(R.id.rg_security_email);
        email1Radio = (RadioButton) findViewById(R.id.rb_email1);
        email2Radio = (RadioButton) findViewById(R.id.rb_email2);
        // rgSecurityEmail's listener shows the address field on any check change, so this click
        // handler is what hides it again for the first email option.
        email1Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailEdit.setVisibility(View.INVISIBLE);
            }
        });


        rgSecurityEmail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveLayout.setVisibility(View.VISIBLE);
                emailEdit.setVisibility(View.VISIBLE);

            }
        });
    }



    /**
     * Older save path. It validates the name, selectedNodes, the scene state and the notification
     * choice. It then builds jsonNid from selectedNodes with either sceneId or the open and close
     * scene pair, and calls addSecurityModel or editSecurityModel.
     */
    private View.OnClickListener createSaveClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name = sceneNameText.getText().toString();
                if (name == null || name.trim().equals("")) {
                    ToastUtil.showToast(AddSecurityActivity.this, R.string.PLEASE_INPUT_SECURITY_NAME);

                    return;
                }
                // A null or empty node map stops the save, because jsonNid is built only from its
                // keys.
                if (selectedNodes == null || selectedNodes.size() <= 0) {
                    ToastUtil.showToast(AddSecurityActivity.this, R.string.anfang_add_tip_select_device);
                    return;
                }
                Log.i("情景模式:=",sceneName+"/"+sceneStatus);
                // A status of 0 with a picked scene (sceneId above 0) blocks the save. A status of
                // -1 means no sightStatus came back and does not block.
                if(sceneStatus==0 && sceneId>0){
                    ToastUtil.showToast(AddSecurityActivity.this, getResources().getString(R.string.scene_disabled_toast));
                    return;
                }

                int isNotice;
                RadioButton rdoNo = (RadioButton) findViewById(R.id.rbNo);
                RadioButton rdoYES = (RadioButton)findViewById(R.id.rbYES);
                // isNotice is 1 only when rbYES is checked; rbNo, or neither button checked, gives
                // 0.
                if (rdoNo.isChecked()) {
                    isNotice = 0;

                } else if (rdoYES.isChecked()) {
                    isNotice = 1;

                } else {
                    isNotice = 0;
                }

                String email = "";

                // Only the second email option requires an address and sends it; otherwise email
                // stays empty in the command.
                if (email2Radio.isChecked()) {
                    email = emailEdit.getText().toString();
                    Log.i("et_email邮箱:",email+"/isZWDoor="+usesOpenCloseScenes);

                    if ((email.equals("")|| email==null)) {
                        ToastUtil.showToast(AddSecurityActivity.this,R.string.anfang_add_tip_input_email);
                        return;
                    }
                }

                // 判断是选择app还是邮箱

                if (isNotice == 0 && email1Radio.isChecked()) {
                    ToastUtil.showToast(AddSecurityActivity.this, R.string.anfang_add_tip_select_app_or_email);
                    return;
                }


                JSONArray jsonArray = new JSONArray();
                // Builds one entry per node, linking it to sceneId and sceneDevId; cmd and sid are
                // added only when serverVersion is at least 330. For example, nodes {5, 7},
                // sceneId 3 and version 330 give two entries with cmd "touch" and sid 3. HashMap
                // key order decides the order of the entries.
                if(!usesOpenCloseScenes){
                    for (Integer nodeId : selectedNodes.keySet()) {
                        JSONObject paramJson = new JSONObject();

                        try {
                            paramJson.put("nid", nodeId);
                            paramJson.put("devId", sceneDevId);
                            if (SysApplication.serverVersion >= 330) {
                                paramJson.put("cmd", "touch");
                                paramJson.put("sid", sceneId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(paramJson);
                    }

                }else{
                    // 取最后一个节点，分别关联开启和关闭情景
                    int nid=0;
                    // HashMap key order is unspecified, so with several nodes it is not fixed
                    // which one becomes nid; with a single node it is always that node.
                    for (Integer nodeId : selectedNodes.keySet()) {
                        nid=nodeId;
                    }
                    try {
                        JSONObject paramJsonOpen = new JSONObject();
                        paramJsonOpen.put("nid", nid);
                        paramJsonOpen.put("cmd", "on");
                        paramJsonOpen.put("devId", openDevId);
                        paramJsonOpen.put("sid", openSceneId);
                        JSONObject paramJsonClose= new JSONObject();
                        paramJsonClose.put("nid", nid);
                        paramJsonClose.put("cmd", "off");
                        paramJsonClose.put("devId", closeDevId);
                        paramJsonClose.put("sid", closeSceneId);

                        // An entry is added only for a side whose scene was picked. For example,
                        // openSceneId 4 and closeSceneId -1 give only the "on" entry, and neither
                        // picked gives an empty array.
                        if (openSceneId != -1) { jsonArray.put(paramJsonOpen);
                        }

                        if (closeSceneId != -1){
                            jsonArray.put(paramJsonClose);
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    Log.i("AddSecurity", "" + jsonArray.toString());

                }


                // Dismisses the progress dialog, if one exists, before sending.
                if(dialog!=null){dialog.dismissDialog();	}
                // In add mode IsArm is always 1; in edit mode it mirrors currentScene.getStatus().
                if (currentScene == null) {
                    Log.i("Add:....","安防名称:="+name+
                            "/节点集合:="+selectedNodes.keySet().toString()+
                            "/情景模式ID"+sceneId+
                            "/邮箱"+email+
                            "/是否布防0/是否推送"+isNotice);
                    addSecurityModel(name, jsonArray.toString(), sceneId, email, 1, isNotice);

                } else {
                    int isArm = currentScene.getStatus() ? 1 : 0;
                    editSecurityModel(name, jsonArray.toString(), sceneId, email, isArm,isNotice);

                }

            }
        };
    }

    /**
     * Builds the edit command, using the V3 name for serverVersion 330 and above and the V2 name
     * otherwise. Both formats take the same eight values in order: name, jsonNid, IsArm, IsNotice,
     * MailBox, SightID, id, devId. The reply reaches handler tagged R.string.EDIT.
     */
    private void editSecurityModel(final String name, String cmdBuffer, int sid, String email,
                                   int isArm, int isNotice) {
        Message msg = handler.obtainMessage();
        msg.what = R.string.EDIT;
        String format;
        if (SysApplication.serverVersion >= 330) {
            format = "editSecurityModelV3?name=%s&jsonNid=%s&IsArm=%d&IsNotice=%d&MailBox=%s&SightID=%d&id=%d&devId=%s";
        } else {
            format = "editSecurityModelV2?name=%s&jsonNid=%s&IsArm=%d&IsNotice=%d&MailBox=%s&SightID=%d&id=%d&devId=%s";
        }
        sendDatatoServer(String.format(format, name, cmdBuffer, isArm, isNotice, email, sid,
                currentScene.getID(), currentScene.getDevId()), msg);
    }

    /**
     * The V3 format has five placeholders, so scene_id is passed but not written, because
     * String.format ignores extra arguments; the V2 format appends it as SightID. The reply
     * reaches handler tagged R.string.ADD.
     */
    private void addSecurityModel(final String name, String cmdBuffer, int scene_id, String email,
                                  int isArm, int isNotice) {
        Message msg = handler.obtainMessage();
        msg.what = R.string.ADD;
        String format;
        if (SysApplication.serverVersion >= 330) {
            format = "addSecurityModelV3?name=%s&jsonNid=%s&IsArm=%d&IsNotice=%d&MailBox=%s";
        } else {
            format = "addSecurityModelV2?name=%s&jsonNid=%s&IsArm=%d&IsNotice=%d&MailBox=%s&SightID=%d";
        }
        String cmd = String.format(format, name, cmdBuffer, isArm, isNotice, email, scene_id);
        Log.i("AddCmd:=",cmd);
        sendDatatoServer(cmd, msg);
    }



    /**
     * Opens the name screen under request code 0 with the current label text and anfangId; the
     * result returns through setSecurityName.
     */
    private View.OnClickListener createNameClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddSecurityActivity.this,
                        SecurityInputNameActivity.class);
                it.putExtra("name", sceneNameText.getText().toString());
                it.putExtra("id", anfangId);
                startActivityForResult(it, 0);
            }
        };
    }

    /**
     * Opens the device picker under request code 2, passing anfangId, the edited devId when
     * editing, and the current node map.
     */
    private View.OnClickListener createChooseEleClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(AddSecurityActivity.this,
                        ChooseSecurityAssEleActivity.class);
                it.putExtra("anfangId", anfangId);
                if (currentScene != null) {
                    it.putExtra("devId", currentScene.getDevId());
                }
                it.putExtra("arrSelectedNode", selectedNodes);
                startActivityForResult(it, 2);

            }
        };
    }

    /**
     * Opens the scene picker under request code 3 with the current sid and devId; the result
     * resets the older save path to single-scene linkage.
     */
    private View.OnClickListener createMusicClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddSecurityActivity.this,SenceSelectorAct.class);
                it.putExtra("sid",sceneId);
                it.putExtra("devId",sceneDevId);
                startActivityForResult(it, 3);

            }
        };
    }


    /**
     * Opens the scene picker under request code 4 for the open side, passing that side's current
     * sid and devId.
     */
    private View.OnClickListener createOpenSceneClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddSecurityActivity.this, SenceSelectorAct.class);
                it.putExtra("sid", openSceneId);
                it.putExtra("devId", openDevId);

                startActivityForResult(it, 4);
            }
        };
    }
    /**
     * Opens the scene picker under request code 5 for the close side; the result also switches the
     * older save path to the open and close form.
     */
    private View.OnClickListener createCloseSceneClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddSecurityActivity.this, SenceSelectorAct.class);
                it.putExtra("sid", closeSceneId);
                it.putExtra("devId", closeDevId);

                startActivityForResult(it, 5);
            }
        };
    }
    /**
     * -1 means no scene was picked for that side; the older save path then leaves out that side's
     * entry.
     */
    private int openSceneId = -1;
    private int closeSceneId = -1;
    public String openDevId = "";
    public String closeDevId = "";
    private  String openSceneName;
    private  String closeSceneName;

    private int openSceneStatus=-1;
    private int closeSceneStatus=-1;

    /**
     * Trigger devices, backing deviceAdapter. onActivityResult keeps these rules: a
     * ZWdoormagnetic, WirelessDoor or Meter item chosen in the picker becomes the only element,
     * and ordinary devices are unique by electric id.
     */
    private List<SceneAssEleItem>  selectedEles=new ArrayList<>();
    /**
     * Linked devices, backing assAdapter and kept unique by electric id. The list is emptied when
     * scene linkage is chosen or when a WirelessDoor or Meter trigger is picked.
     */
    List<SceneAssEleItem> assEles = new ArrayList<>();
    /**
     * Dispatches on requestCode. The resultCode argument is not checked, only whether a data
     * Intent came back, so a child screen that returns no data changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("ActivityResult==","requestCode:"+requestCode);


        if (data != null) {

            if (requestCode == 0) {
                // 输入安防名称
                String name = data.getStringExtra("name");
                // A null or empty name keeps the old label, but the id is still overwritten, with
                // -1 when it is missing.
                setSecurityName(name);
                anfangId = data.getIntExtra("id", -1);
            } else if (requestCode == 2) {
                // 选择安防设备
                //多选安防触发设备
                System.out.println("返回选择的触发安防设备");
                // Items are processed in the order returned, and the first door-type item returns
                // at once, dropping the rest of the batch. For example, [Lamp, WirelessDoor] ends
                // as [WirelessDoor], and [WirelessDoor, Lamp] ends as [WirelessDoor].
                ArrayList<SceneAssEleItem> onSelectedDevices = (ArrayList<SceneAssEleItem>) data.getSerializableExtra("data");
                for(SceneAssEleItem item:onSelectedDevices){
                    System.out.println(item.getElectricName());
                      // The open and close labels follow the last item processed: Meter gets the
                      // meter texts and any other type gets the door texts.
                      if(item.getElectricType().equals("Meter")) {
                        doorCloseText.setText(R.string.security_meter_wind_and_rain);
                        doorOpenText.setText(R.string.security_meter_light);
                    }else{
                        doorCloseText.setText(R.string.security_door_close);
                        doorOpenText.setText(R.string.security_door_open);
                    }
                      // A WirelessDoor or Meter becomes the only trigger. Linked devices are
                      // cleared, the open and close rows are shown, and the single-scene and
                      // linked-device sections are hidden, because only open and close scenes
                      // apply to these types.
                      if (item.getElectricType().equals("WirelessDoor")|| item.getElectricType().equals("Meter")) { // 无线门磁被选中 显示空的场景
                          selectedEles.clear();
                          selectedEles.add(item);
                          deviceAdapter.notifyDataSetChanged();

                          assEles.clear();
                          assAdapter.notifyDataSetChanged();

                          doorAssSceneLayout.setVisibility(View.VISIBLE);

                          normalScene = null;
                          assSceneRelLayout.setVisibility(View.GONE);
                          assSceneLayout.setVisibility(View.GONE);
                          return;
                    }else if(item.getElectricType().equals("ZWdoormagnetic")){
                        selectedEles.clear();
                        selectedEles.add(item);
                        deviceAdapter.notifyDataSetChanged();

                        normalScene=null;
                        assSceneRelLayout.setVisibility(View.GONE);
                        return;
                    }else{
                        // For an ordinary device, every scene link is dropped and the
                        // linked-device section is shown. The device is appended only if its
                        // electric id is not already in selectedEles.
                        doorAssSceneLayout.setVisibility(View.GONE);

                        openScene=null;
                        closeScene=null;
                        openSceneText.setText("");
                        closeSceneText.setText("");

                        normalScene=null;
                        assSceneRelLayout.setVisibility(View.GONE);
                        assSceneLayout.setVisibility(View.VISIBLE);

                        boolean isTouch =false;
                        for(SceneAssEleItem sItem:selectedEles){
                            if(sItem.getElectricId()==item.getElectricId()){
                                isTouch =true;
                                break;
                            }
                        }
                        if(!isTouch ){selectedEles.add(item);}
                    }
                }
                // The door branches return before this line, but each of them has already
                // refreshed deviceAdapter.
                deviceAdapter.notifyDataSetChanged();

            }
            // 删除触发设备
            else  if(requestCode==20){
                // Removes the first trigger with the same electric id unless the returned item is
                // flagged isAssScene; if nothing matches, the list is left unchanged.
                SceneAssEleItem  selectedEle= (SceneAssEleItem) data.getSerializableExtra("data");
                if(!selectedEle.isAssScene()){
                    for(int i=0;i < selectedEles.size();i++){
                        if(selectedEles.get(i).getElectricId()==selectedEle.getElectricId()){
                            LogUtils.info("remove:",selectedEles.get(i).getElectricName());
                            selectedEles.remove(i);
                            break;
                        }
                    }
                    deviceAdapter.notifyDataSetChanged();
                }
                LogUtils.info("onActivityResult:","nor_sid:"+normalScene);

            } else if(requestCode==21){// 关联设备

                // Merges the returned linked devices, skipping any whose electric id is already in
                // assEles. For example, existing ids {3} plus returned {3, 4} give {3, 4}.
                ArrayList<SceneAssEleItem> onSelectedSceneEle = (ArrayList<SceneAssEleItem>) data.getSerializableExtra("data");

                 for(SceneAssEleItem newAssEle:onSelectedSceneEle) { //循环所有已经选中的
                   boolean isSelected=false;
                    for (SceneAssEleItem assItem: assEles){  // 遍历集合进行比对

                        if (newAssEle.getElectricId() == assItem.getElectricId()) { isSelected=true; break; }

                    }
                    if(!isSelected){ assEles.add(newAssEle); }
                }
                assAdapter.notifyDataSetChanged();


            }
            else  if(requestCode==25){//  删除关联设备
                // Removes the first linked device with a matching electric id, with the same
                // isAssScene guard as trigger removal.
                SceneAssEleItem  selectedEle= (SceneAssEleItem) data.getSerializableExtra("data");
                if(!selectedEle.isAssScene()){
                    for(int i=0;i < assEles.size();i++){
                        if(assEles.get(i).getElectricId()==selectedEle.getElectricId()){
                            assEles.remove(i);
                            break;
                        }
                    }
                    assAdapter.notifyDataSetChanged();
                }

            }else if(requestCode==26){// 编辑普通安防场景

                // A null Scene from the scene editor drops the normal link and hides its row; a
                // non-null result leaves normalScene as it is.
                Scene scene = (Scene)data.getSerializableExtra("data");

                if(scene==null){
                    normalScene=null;
                    assSceneRelLayout.setVisibility(View.GONE);
                }

            }

            else if(requestCode==22){// 普通安防关联情景
                // A non-null scene is shown by name in its row; a missing one hides the row again.
                normalScene = (Scene)data.getSerializableExtra("data");
                if(normalScene!=null){
                    assSceneRelLayout.setVisibility(View.VISIBLE);
                    TextView nameTv = ((TextView) findViewById(R.id.name_scene));
                    nameTv.setText(normalScene.getName());
                }else{
                    normalScene=null;
                    assSceneRelLayout.setVisibility(View.GONE);
                }

            }else if(requestCode==23){// 门磁开启关联情景
                // A null result clears only the open label and leaves the close side untouched;
                // the close branch below mirrors this.
                openScene=(Scene)data.getSerializableExtra("data");

                if(openScene==null){
                    openSceneText.setText("");

                }else {
                        openSceneText.setText(openScene.getName());
                }
            }else if(requestCode==24){// 门磁关闭关联情景
                closeScene=(Scene)data.getSerializableExtra("data");

                if(closeScene==null){
                    closeSceneText.setText("");

                }else {
                        closeSceneText.setText(closeScene.getName());
                }
            }
            else if (requestCode == 3) {// 选择安防情景


                // Picking a single scene switches the older save path back to per-node linkage and
                // stores the scene's id, name, devId and status, with -1 when a value is missing.
                usesOpenCloseScenes = false;
                sceneId = data.getIntExtra("sid", -1);
                sceneName = data.getStringExtra("sname");
                sceneDevId = data.getStringExtra("devId");
                sceneStatus=data.getIntExtra("sightStatus",-1);
                {
                    TextView tvScene =(TextView)findViewById(R.id.tvSceneName);
                    tvScene.setText(sceneName);
                }
            } else if (requestCode == 4) {
                //开启情景

                usesOpenCloseScenes = true;
                // The picked open-side scene id and devId are what the older save path writes into
                // the "on" entry.
                openSceneId = data.getIntExtra("sid", -1);
                openDevId = data.getStringExtra("devId");

                openSceneName = data.getStringExtra("sname");
                openSceneStatus=data.getIntExtra("sightStatus",-1);

                openSceneNameText.setText( ""+openSceneName);



            } else if (requestCode == 5) {
                //关闭情景

                usesOpenCloseScenes = true;
                // The picked close-side scene id and devId are what the older save path writes
                // into the "off" entry.
                closeSceneId = data.getIntExtra("sid", -1);
                closeDevId = data.getStringExtra("devId");

                closeSceneName = data.getStringExtra("sname");
                closeSceneStatus=data.getIntExtra("sightStatus",-1);
                closeSceneNameText.setText( ""+closeSceneName);

            }
        }


    }

    /**
     * Receives the reply for every request sent from this screen. msg.what selects the branch,
     * while resultCode, resultMessage and response are read from members of the activity, not from
     * msg.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Dismisses the dialog for every message, before the branch is chosen.
            dialog.dismissDialog();
            switch (msg.what) {
                // saveSecurity tags both its add and its edit commands with ADD, so this branch
                // handles both. A resultCode of 1 closes the screen; any other code only shows the
                // message.
                case R.string.ADD:
                    dialog.dismissDialog();

                    ToastUtil.showToast(AddSecurityActivity.this, resultMessage);
                    if (resultCode == 1) {
                        finish();
                    }
                    break;
                case R.string.EDIT:

                    dialog.dismissDialog();
                    ToastUtil.showToast(AddSecurityActivity.this, resultMessage);
                    if (resultCode == 1) { // 成功
                        finish();
                    }
                    break;

                // A resultCode of 1 parses the device list, 0 shows the server message, and any
                // other value empties pendingEleItems. A parse exception is only printed, so
                // whatever the parser had already changed stays in place.
                case R.string.get_result:
                    dialog.dismissDialog();
                    if (resultCode == 1) {
                        try {
                            parseSecurityResponse(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (resultCode == 0) {
                        ToastUtil.showToast(AddSecurityActivity.this, resultMessage);
                    } else {
                        pendingEleItems.clear();
                    }
                    break;

                // Second step of the edit load. Only the first data element is read: the notice
                // switch follows IsNotice, and the push alarm is set only when IsPushAlarm is
                // present. The step then requests the device list, and a JSONException stops the
                // chain here.
                case R.string.get_SeAction:
                    if (resultCode == 1) {
                        try {
                            JSONObject act = response.getJSONArray("data").getJSONObject(0);
                            int isNotice = act.getInt("IsNotice");
                            if (isNotice == 1) {
                                noticeSwitch.setState(true);
                                noticeOn = true;
                            } else {
                                noticeSwitch.setState(false);
                                noticeOn = false;
                            }
                            // A missing or null IsPushAlarm keeps pushAlarm at its current value,
                            // which is 0 on a fresh screen.
                            if (!act.isNull("IsPushAlarm")) {
                                pushAlarm = act.getInt("IsPushAlarm");
                                noticeAlarm.setState(pushAlarm == 1);
                            }

                            requestSecurityDevices(currentScene.getID(),currentScene.getDevId());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Fills the email field from data.email when resultCode is 1; a missing key is
                // only printed.
                case R.string.get_Remote_email:


                    dialog.dismissDialog();

                    Log.i("远程邮箱backObj...", response.toString());
                    if (resultCode == 1) {
                        try {
                            JSONObject jdata = response.getJSONObject("data");
                            email = jdata.getString("email");
                            Log.i("邮箱....",email);
                            emailEdit.setText(email);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                default:
                    break;
            }
        }


    };
    /**
     * Name of the scene picked with request code 3; it is shown in tvSceneName and logged by the
     * older save path.
     */
    private String sceneName = "";
    /**
     * sightStatus of the scene picked with request code 3, or -1 when none was returned; 0 blocks
     * the older save.
     */
    private int sceneStatus=-1;

    /**
     * Save path behind the title bar's finish action. It checks the name and triggers and sets
     * assType (0 nothing linked, 1 scene, 2 linked devices). It then builds jsonNid, plus ele for
     * device linkage, and sends one add or edit command tagged R.string.ADD.
     */
    private void saveSecurity() {//   保存安防
        String anfangName = securityNameEdit.getText().toString();

        if (anfangName == null || anfangName.equals("")) {
            ToastUtil.showToast(context, "名称不能为空");
            return;
        }
        if (selectedEles.size() == 0) {
            ToastUtil.showToast(context, "请选择触发设备");
            return;
        }
        // New modes are saved armed (1); when editing, the current status from currentScene is
        // kept.
        int isArm = 1;
        boolean hasDoor = false;
        int assType = 0;
        String jsonNodesResult = null,ele = null;

        if (currentScene != null) {
            isArm = currentScene.getStatus()?1:0;
        }
        int isNotice = noticeOn?1:0;
        String firstEleType = null;
        if (selectedEles.size() > 0)
            firstEleType = selectedEles.get(0).getElectricType();

        // A door-type trigger counts only when it is the sole trigger; a door-type item among
        // several triggers falls into the ordinary branch.
        if (selectedEles.size() == 1
                && (firstEleType.equals("ZWdoormagnetic") || firstEleType.equals("WirelessDoor")
                ||firstEleType.equals("Meter"))) {
            // 只允许选择一个门磁设备
            hasDoor = true;
            // WirelessDoor and Meter need both open and close scenes; with only one of them
            // picked, the save stops.
            if (firstEleType.equals("WirelessDoor") ||firstEleType.equals("Meter")) {
                if (openScene != null && closeScene != null) {
                    assType = 1;
                } else {
                    ToastUtil.showToast(context, getString(R.string.security_choose_door_ass_scene));
                    return;
                }
            } else {
                // 判断门磁是否关联关联场景
                if (assEles.size() > 0) {
                    assType = 2;
                }
                if(openScene != null || closeScene != null){
                    assType = 1;
                }
            }
        } else {
            // For ordinary triggers linked devices beat a scene: assEles [fan] with normalScene
            // set gives assType 2. With neither, assType stays 0.
            if (assEles.size() > 0) {
                assType = 2;
            } else if (normalScene != null) {
                assType = 1;
            }
        }
        LogUtils.info("addSecurity:","isDor:"+hasDoor+",assType:"+assType+",nor_sid:"+normalScene);

        // A ZWdoormagnetic with nothing linked reaches this point with assType 0. It is caught in
        // the JSON stage below, which shows a toast and returns.
        if (hasDoor) {
            if (assType == 1) {
                // 关联场景
                if (openScene != null || closeScene != null) {
                    //使用关联的开启或关闭逻辑
                } else {
                    ToastUtil.showToast(context, getString(R.string.security_choose_secne_or_ele));
                    return;
                }
            } else if (assType == 2) {
                if (assEles.size() == 0) {
                    ToastUtil.showToast(context, getString(R.string.security_choose_secne_or_ele));
                    return;
                }
            }
        } else {
            if (assType == 1) {
                if (normalScene == null) {
                    ToastUtil.showToast(context, getString(R.string.security_choose_secne_or_ele)+"1");
                    return;
                }
            } else if (assType == 2) {
                if (assEles.size() == 0) {
                    ToastUtil.showToast(context, getString(R.string.security_choose_secne_or_ele)+"2");
                    return;
                }
            }
        }

        try {
            if (hasDoor) {//门磁
                JSONArray jsonArr = new JSONArray();
                // Door entries use the sole trigger's node id; each picked side adds one entry
                // with cmd "on" or "off".
                int nid = this.selectedEles.get(0).getElectricNodeId();
                String firstType = this.selectedEles.get(0).getElectricType();
                if (firstType.equals("WirelessDoor")||firstType.equals("Meter")) {
                    //处理无线开关的打开与关闭指令
                    if (openScene != null || closeScene != null) {
                        //使用关联的开启或关闭逻辑
                        if (openScene != null) {
                            JSONObject o1 = new JSONObject();
                            o1.put("nid", nid);
                            o1.put("sid", openScene.getID());
                            o1.put("cmd", "on");
                            jsonArr.put(o1);
                        }
                        if (closeScene != null) {
                            JSONObject o1 = new JSONObject();
                            o1.put("nid", nid);
                            o1.put("sid", closeScene.getID());
                            o1.put("cmd", "off");
                            jsonArr.put(o1);
                        }
                    } else {
                        ToastUtil.showToast(context, "请选择关联的情景模式");
                        return;
                    }
                } else if (firstType.equals("ZWdoormagnetic")){
                    //处理门磁的打开与关闭指令
                    if (assEles.size() > 0) {
                        JSONArray eleArr = new JSONArray();
                        for (SceneAssEleItem assEle: assEles) {
                            JSONObject o1 = new JSONObject();
                            o1.put("nid", assEle.getElectricNodeId());
                            eleArr.put(o1);
                        }

                        JSONObject eleNode = new JSONObject();
                        eleNode.put("nid", nid);
                        eleNode.put("sid", 0);
                        eleNode.put("cmd", "touch");
                        jsonArr.put(eleNode);
                        ele = eleArr.toString();
                    } else {

                        if (openScene != null || closeScene != null) {
                            //使用关联的开启或关闭逻辑
                            if (openScene != null) {
                                JSONObject o1 = new JSONObject();
                                o1.put("nid", nid);
                                o1.put("sid", openScene.getID());
                                o1.put("cmd", "on");
                                jsonArr.put(o1);
                            }
                            if (closeScene != null) {
                                JSONObject o1 = new JSONObject();
                                o1.put("nid", nid);
                                o1.put("sid", closeScene.getID());
                                o1.put("cmd", "off");
                                jsonArr.put(o1);
                            }
                        } else {
                            ToastUtil.showToast(context, "请选择关联的情景模式");
                            return;
                        }
                    }
                }
                jsonNodesResult = jsonArr.toString();
            } else if (assType == 1) { //普通场景替代节点集合
                JSONArray jsonArr = new JSONArray();
                for (SceneAssEleItem item: this.selectedEles) {
                    JSONObject o1 = new JSONObject();
                    o1.put("sid", normalScene.getID());
                    o1.put("cmd", "touch");
                    o1.put("nid", item.getElectricNodeId());
                    jsonArr.put(o1);
                }
                jsonNodesResult = jsonArr.toString();
            } else if (assType == 2 || assType == 0) { //关联设备  联动
                JSONArray jsonArr = new JSONArray();
                for (SceneAssEleItem item: this.selectedEles) {
                    JSONObject o1 = new JSONObject();
                    // sid 0 marks that no scene is linked.
                    o1.put("sid", 0);
                    o1.put("cmd", "touch");
                    o1.put("nid", item.getElectricNodeId());
                    jsonArr.put(o1);
                }
                jsonNodesResult = jsonArr.toString();


                JSONArray eleArr = new JSONArray();
                for (SceneAssEleItem item: assEles) {
                    JSONObject o1 = new JSONObject();
                    o1.put("nid", item.getElectricNodeId());
                    eleArr.put(o1);
                }
                ele = eleArr.toString();
            }
            // Edit mode switches to the edit command and uses the edited mode's devId; add mode
            // takes devId from AppPrefs' last login info.
            String mode = "addSecurityModelV3";
            String devId;
            if (currentScene != null) {
                mode = "editSecurityModelV3";
                devId = currentScene.getDevId();
            } else {
                devId = AppPrefs.getLastLoginInfo(context).getDevid();
            }

            // ele stays null for scene linkage, and %s writes a null as the text "null". The
            // values are joined as they are, and pushAlarm is sent as IsPushAlarm.
            String se = String.format("%s?name=%s&IsArm=%d&IsNotice=%d&type=%d&jsonNid=%s&ele=%s&devId=%s&IsPushAlarm=%d",
                    mode, anfangName, isArm, isNotice, assType, jsonNodesResult, ele, devId, pushAlarm);
            StringBuilder result = new StringBuilder(se);
            // Only edit commands carry the id of the mode being edited.
            if (currentScene != null) result.append("&id=" + currentScene.getID());

            Message msg = handler.obtainMessage();
            msg.what = R.string.ADD;
            sendDatatoServer(result.toString(), msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the selection from a device-list reply. Type 2 means device linkage and type 1
     * means scene linkage, either normal or door. A missing type, or any other value, changes
     * nothing.
     */
    private void parseSecurityResponse(JSONObject response) throws JSONException {


        int type = 0;
        if (!response.isNull("type")){type=response.getInt("type");}
        // For type 2, the SecurityDev items of every data element become triggers, and the "ele"
        // array of the first element becomes the linked devices. Only the adapters are refreshed
        // here, not section visibility.
        if(type==2){
            selectedEles.clear();
            assEles.clear();

            JSONArray secArr = response.getJSONArray("data");
            for (int i = 0; i < secArr.length(); i++) {
                JSONObject secObj = secArr.optJSONObject(i);
                JSONArray eleArr = secObj.getJSONArray("SecurityDev");
                for (int k = 0; k < eleArr.length(); k++) {
                    JSONObject eleObj = eleArr.optJSONObject(k);
                    SceneAssEleItem item = new SceneAssEleItem();

                    item.setElectricId(eleObj.getInt("ElectricID"));
                    item.setElectricType(eleObj.getString("ElectricType"));
                    item.setElectricName(eleObj.getString("ElectricName"));
                    item.setElectricNodeId(eleObj.getInt("NodeId"));
                    item.setRoomID(eleObj.getInt("RoomID"));
                    item.setElectricImg(eleObj.getString("ElectricIcon"));
                  selectedEles.add(item);
                }
            }
            JSONArray eleArr2  = secArr.optJSONObject(0).getJSONArray("ele");
            for(int i = 0 , size = eleArr2.length(); i < size; i++){
                 JSONObject eleObj  = eleArr2.getJSONObject(i);
                SceneAssEleItem item = new SceneAssEleItem();
                item.setElectricId(eleObj.getInt("ElectricID"));
                item.setElectricType(eleObj.getString("ElectricType"));
                item.setElectricName(eleObj.getString("ElectricName"));
                item.setElectricNodeId(eleObj.getInt("NodeId"));
                item.setRoomID(eleObj.getInt("RoomID"));
                item.setElectricImg(eleObj.getString("ElectricIcon"));
                assEles.add(item);
            }

            deviceAdapter.notifyDataSetChanged();
            assAdapter.notifyDataSetChanged();
            return;
        }

        else if(type==1){

            JSONArray array = response.getJSONArray("data");


            selectedEles.clear();

            JSONArray devs = array.getJSONObject(0).getJSONArray("SecurityDev");
            boolean isDoor = false;
            for (int i = 0; i < devs.length(); i++) {
                if (devs.getJSONObject(i).getString("ElectricType").equals("ZWdoormagnetic")
                        || devs.getJSONObject(i).getString("ElectricType").equals("WirelessDoor")
                        ||devs.getJSONObject(i).getString("ElectricType").equals("Meter")) {
                    isDoor = true;
                    break;
                }
            }

            // For a normal scene, the first element's SightID, SightName and devIdForSgiht become
            // normalScene, and all of its devices become triggers.
            if (!isDoor) {
                JSONObject json = array.getJSONObject(0);
                Scene scene = new Scene();
                scene.setID(json.getInt("SightID"));
                scene.setName(json.getString("SightName"));
                scene.setDevId(json.getString("devIdForSgiht"));
                normalScene = scene;
                JSONArray arr = json.getJSONArray("SecurityDev");

                for (int k = 0; k < arr.length(); k++) {
                    SceneAssEleItem item = new SceneAssEleItem();
                    JSONObject obj = arr.optJSONObject(k);
                    item.setElectricId(obj.getInt("ElectricID"));
                    item.setElectricType(obj.getString("ElectricType"));
                    item.setElectricName(obj.getString("ElectricName"));
                    item.setElectricNodeId(obj.getInt("NodeId"));
                    item.setRoomID(obj.getInt("RoomID"));
                    item.setElectricImg(obj.getString("ElectricIcon"));
                    selectedEles.add(item);
                }
                refreshSceneViews();

            }else {
                // Two elements mean one scene per side. The trigger comes from the first element's
                // first device, and its lowercased Cmd picks the side. For example, Cmd "On" on
                // element 0 makes that scene openScene.
                if(array.length() == 2) {
                    for(int i = 0; i < array.length(); i ++){
                        Scene scene = new Scene();
                        JSONObject sceneObj = array.optJSONObject(i);

                        scene.setID(sceneObj.getInt("SightID"));
                        scene.setName(sceneObj.getString("SightName"));
                        scene.setDevId(sceneObj.getString("devIdForSgiht"));

                        JSONObject dev = sceneObj.getJSONArray("SecurityDev").getJSONObject(0);
                        SceneAssEleItem item = new SceneAssEleItem();
                        item.setElectricId(dev.getInt("ElectricID"));
                        item.setElectricType(dev.getString("ElectricType"));
                        item.setElectricName(dev.getString("ElectricName"));
                        item.setElectricNodeId(dev.getInt("NodeId"));
                        item.setRoomID(dev.getInt("RoomID"));
                        item.setElectricImg(dev.getString("ElectricIcon"));
                        if (i == 0) {
                            selectedEles.add(item);
                        }
                        String cmd = dev.getString("Cmd").toLowerCase();
                        if (cmd.equals("on")) {
                            openScene = scene;
                            System.out.println("openScene:"+openScene);
                        } else if (cmd.equals("off")) {
                            closeScene = scene;
                            System.out.println("closeScene:"+closeScene);
                        }
                    }
                }
                else if(array.length() == 1) {
                    // One element holding several devices: each device's Cmd assigns the same
                    // scene to a side, and here the comparison is case-sensitive. The trigger is
                    // taken from the first device.
                    JSONObject sceneObj = array.getJSONObject(0);
                    JSONArray arr = sceneObj.getJSONArray("SecurityDev");
                    for(int i = 0; i < arr.length(); i ++){
                        Scene scene = new Scene();
                        scene.setID(sceneObj.getInt("SightID"));
                        scene.setName(sceneObj.getString("SightName"));
                        scene.setDevId(sceneObj.getString("devIdForSgiht"));
                        JSONObject obj = arr.optJSONObject(i);
                        SceneAssEleItem item = new SceneAssEleItem();
                        item.setElectricId(obj.getInt("ElectricID"));
                        item.setElectricType(obj.getString("ElectricType"));
                        item.setElectricName(obj.getString("ElectricName"));
                        item.setElectricNodeId(obj.getInt("NodeId"));
                        item.setRoomID(obj.getInt("RoomID"));
                        item.setElectricImg(obj.getString("ElectricIcon"));
                        if (i == 0) {
                            selectedEles.add(item);
                        }

                        String cmd = obj.getString("Cmd");
                        if (cmd.equals("on")) {
                            openScene = scene;
                        } else if (cmd.equals("off")) {
                            closeScene = scene;
                        }
                    }
                }
                refreshDoorViews();
            }

        }

    }


    /**
     * Requires normalScene to be non-null, since its name is written into the scene row.
     */
    private void refreshSceneViews() {
        deviceAdapter.notifyDataSetChanged();

        assSceneRelLayout.setVisibility(View.VISIBLE);
        assSceneRelLayout.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.name_scene)).setText(normalScene.getName());
    }

    private TextView doorOpenText, doorCloseText;
    /**
     * Requires at least one trigger, because the labels and the linked-device section depend on
     * the first trigger's type. Only a ZWdoormagnetic leaves the linked-device section visible.
     */
    private void refreshDoorViews() {
        doorAssSceneLayout.setVisibility(View.VISIBLE);

        deviceAdapter.notifyDataSetChanged();

        if(openScene!=null){
            openSceneText.setText(openScene.getName());
        }
        if(closeScene!=null){
            closeSceneText.setText(closeScene.getName());
        }
        if(selectedEles.get(0).getElectricType().equals("Meter")) {
            doorCloseText.setText(R.string.security_meter_wind_and_rain);
            doorOpenText.setText(R.string.security_meter_light);
        }else{
            doorCloseText.setText(R.string.security_door_close);
            doorOpenText.setText(R.string.security_door_open);
        }
        if (selectedEles.get(0).getElectricType().equals("WirelessDoor")|| selectedEles.get(0).getElectricType().equals("Meter")) { // 无线门磁被选中 显示空的场景
            assSceneLayout.setVisibility(View.GONE);
        }else {
            assSceneLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取安防动作
     */
    private void requestSceneAction(int securityId, String devId) {

        // First step of the edit load; the reply reaches handler tagged get_SeAction.
        // serverVersion 330 and above uses the V2 command name, older versions use the unversioned
        // one.
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_SeAction;
        String cmd;
        if (SysApplication.serverVersion >= 330) {
            cmd = "getSeActionV2?id=" + securityId + "&devId=" + devId;
        } else {
            cmd = "getSeAction?id=" + securityId + "&devId=" + devId;
        }
        sendDatatoServer(cmd, msg);
    }

    private void requestSecurityDevices(int securityId, String devId) {

        // Third step of the edit load; its get_result reply is parsed by parseSecurityResponse.
        // The V3 command name is used for serverVersion 330 and above, V2 otherwise.
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        String cmd;
        if (SysApplication.serverVersion >= 330) {
            cmd = "getSecurityDevListV3?id=" + securityId + "&devId=" + devId;
        } else {
            cmd = "getSecurityDevListV2?id=" + securityId + "&devId=" + devId;
        }
        sendDatatoServer(cmd, msg);
    }

    protected void setSecurityName(String anfangName) {
        // A null or empty name leaves the current label unchanged.
        if (anfangName == null || anfangName.equals("")) {
            return;
        }
        sceneNameText.setText(anfangName);
    }

}
