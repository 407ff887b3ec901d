/*
 * Screen that links a security node to an appliance in a room or to a scene, and saves that link
 * on the server. The node is identified by nodeId, eId and devId from the launching intent.
 * onCreate requests the room list; picking a room loads its appliances, and choosing the scene
 * radio button fetches scenes. Each request goes through sendDatatoServer with a message code. The
 * shared handler parses the JSON reply by that code and fills the spinner or a grid. The user's
 * pick is kept in selectedElectricIndex or selectedSceneIndex until the save button sends
 * se315Relation.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.adapter.ChooseImgNameAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.ImgName;
import com.calletor.smarthomeforlinuxapp.model.RoomItem;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增安防关联Activity
 */
public class SecurityAssociationAct extends BaseActivity {
    /**
     * These three values are sent with every se315Relation save; devId also filters the room list
     * on servers at version 500 or above.
     */
    private int nodeId;		//安防节点id
    private int eId;		//安防id
    private String devId;	//安防devId

    private RelativeLayout roomLayout;
    private LinearLayout sceneLayout;

    /**
     * 0 means the appliance section is active and 1 the scene section; the save listener reads it
     * to choose which selection and query to send.
     */
    private int cmdMode = 0;							//模式
    private int defaultMode = 1;						//默认模式
    private SendDataDialog loadingDialog;						//提示信息对话框
    private Context context;
    private Spinner roomSpinner;
    private ArrayList<ImgName> electricItems;					//支持多路的电器
    private ArrayList<ImgName> sceneItems;						//情景

    private GridView electricGrid;								//电器网格
    private GridView sceneGrid;									//情景网格
    private ChooseImgNameAdapter electricAdapter;				//电器网格适配器
    private ChooseImgNameAdapter sceneAdapter;					//网格适配器
    /**
     * -1 means nothing is chosen; save refuses to send while the index for the current mode is
     * negative. Indexes are positions in sceneItems and electricItems.
     */
    private int selectedSceneIndex = -1;										//选择的情景
    private int selectedElectricIndex = -1;									//选择的关联电器
    private JSONArray roomsData;													//房间列表JSON数据
    /**
     * The scene section uses this to decide whether to fetch scenes; an empty array counts as not
     * loaded.
     */
    private JSONArray sceneData;													//情景列表JSON数据
    private JSONArray electricData;												//电器列表JSON数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_security_association);
        // getExtras() must be non-null, so the activity has to be started with nodeId, eId and
        // devId extras.
        nodeId = this.getIntent().getExtras().getInt("nodeId");
        eId = this.getIntent().getExtras().getInt("eId");
        devId = this.getIntent().getExtras().getString("devId");
        TitleBarHelper dm = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        dm.setTitles(getString(R.string.anfang315_set), getString(R.string.security_ass_title));
        context = this;
        // The loading dialog is built before findView and requestRoomList because the save
        // listener and the handler both dismiss it.
        createLoadingDialog();
        findView();
        requestRoomList();
    }

    protected void createLoadingDialog() {
        loadingDialog = new SendDataDialog(this);
    }

    /**
     * 获取界面元素
     */
    @Override
    public void findView() {
        roomSpinner = (Spinner) this.findViewById(R.id.roomSpinner);
        sceneGrid = (GridView) this.findViewById(R.id.sceneGV);
        electricGrid = (GridView) this.findViewById(R.id.electricGV);
        roomLayout = (RelativeLayout) this.findViewById(R.id.roomLayout);
        sceneLayout = (LinearLayout) this.findViewById(R.id.sceneLayout);
        findViewById(R.id.saveBtn).setOnClickListener(createSaveClickListener());
        // The appliance section is shown first, matching the initial cmdMode of 0.
        roomLayout.setVisibility(View.VISIBLE);
        sceneLayout.setVisibility(View.GONE);
        RadioGroup group = (RadioGroup) findViewById(R.id.cmdRg);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.electricBtn:
                    cmdMode = 0;
                    roomLayout.setVisibility(View.VISIBLE);
                    sceneLayout.setVisibility(View.GONE);
                    break;
                case R.id.sceneBtn:
                    cmdMode = 1;
                    roomLayout.setVisibility(View.GONE);
                    sceneLayout.setVisibility(View.VISIBLE);
                    // Scenes are fetched the first time the scene section opens, and again if the
                    // last list came back empty.
                    if (sceneData == null || sceneData.length() <= 0)
                        requestSceneList();
                    break;
                default:
                    break;
                }
            }
        });
    }


    /**
     * 创建【发送】按钮点击事件监听器
     * @return 返回监听器对象
     */
    protected View.OnClickListener createSaveClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                loadingDialog.showDialog();
                Message msg = handler.obtainMessage();
                msg.what = 102;
                // Both branches show the loading dialog first and dismiss it again if nothing is
                // selected; otherwise the 102 reply dismisses it.
                if (cmdMode == 0) {
                    if (selectedElectricIndex < 0) {//还没选择联动电器，不发送数据到服务器
                        ToastUtil.showRes(context, R.string.NOT_CHOOSE_ASS_ELE);
                        loadingDialog.dismissDialog();
                    } else {
                        // 按电器路数拼出端口列表
                        String ports = "0";
                        ImgName item = electricItems.get(selectedElectricIndex);
                        if (item.getPort() == 2) {
                        	ports = "1,2";
                        } else if (item.getPort() == 3) {
                        	ports = "1,2,3";
                        } else if (item.getPort() == 4) {
                        	ports = "1,2,3,4";
                        }
                        // Example: nodeId 5, eId 7, appliance id 12 with 3 ports gives
                        // se315Relation?nid=5&eid=7&rnid=12&ports=1,2,3, followed by this node's
                        // devId and the appliance's devId as devId2.
                        sendDatatoServer("se315Relation?nid="+nodeId+"&eid="+eId+"&rnid="+electricItems.get(selectedElectricIndex).getId()+"&ports="+ports+"&devId="+devId+"&devId2="+electricItems.get(selectedElectricIndex).getDevId(), msg);
                    }
                } else {
                    if (selectedSceneIndex < 0) {//还没选择联动情景，不发送数据到服务器
                        ToastUtil.showRes(context, R.string.NOT_CHOOSE_ASS_ELE);
                        loadingDialog.dismissDialog();
                    } else {
                    	// For a scene, rnid is fixed at 1 and ports carries the scene's id instead
                    	// of a port list.
                    	sendDatatoServer("se315Relation?nid="+nodeId+"&eid="+eId+"&rnid=1&ports="+sceneItems.get(selectedSceneIndex).getId()+"&devId="+devId+"&devId2="+sceneItems.get(selectedSceneIndex).getDevId(), msg);
                    }
                }
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAndFinish();
    }


    /**
     * 加载集控所有的电器
     */
    protected void loadPowerPackElectrics(int rid) {
        Message msg = handler.obtainMessage();
        msg.what = 103;
        sendDatatoServer("getPowerPackEle?rid="+rid+"\r\n", msg);
    }

    /**
     * 请求情景列表
     */
    protected void requestSceneList() {
        Message msg = handler.obtainMessage();
        msg.what = 300;
        // The command depends on SysApplication.serverVersion: 350 or more uses V3, 320 to 349
        // uses V2, and any other nonzero value uses the plain command. At 0 nothing is sent, so no
        // 300 reply arrives and the scene grid stays empty.
        if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 350) {
            sendDatatoServer("getSightListV3", msg);
        } else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion >= 320) {
            sendDatatoServer("getSightListV2", msg);
        } else if (SysApplication.serverVersion != 0 && SysApplication.serverVersion < 320) {
            sendDatatoServer("getSightList", msg);
        }
    }

    /**
     * 请求房间列表
     */
    protected void requestRoomList() {
        // The reply arrives as code 100 and feeds showRooms.
        Message msg = handler.obtainMessage();
        msg.what = 100;
        sendDatatoServer("getRoom\r\n", msg);
    }

    /**
     * 显示房间列表
     */
    protected void showRooms(JSONArray rooms) {
        // A null array leaves the spinner unchanged; an empty one installs an empty adapter.
        if (rooms != null) {
            // Spinner Drop down elements
            final ArrayList<RoomItem> roomItems = new ArrayList<RoomItem>();
            final ArrayList<String> categories = new ArrayList<String>();
            for (int i = 0; i < rooms.length(); i++) {
                RoomItem room = new RoomItem();
                // A row whose parsing fails partway through is still kept with the fields set
                // before the exception, subject to the filter below.
                try {
                    JSONObject json = (JSONObject)rooms.opt(i);
                    room.setName(json.getString("RoomName"));
                    room.setID(json.getInt("RoomID"));
                    room.setImgSource(json.getString("RoomIcon"));
                    room.setOrder(json.getInt("Order"));
                    room.setEleCount(json.getInt("eleCount"));
                    if (!json.isNull("devId")) {
                        room.setDevId(json.getString("devId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // From server version 500, a room is listed only if its devId equals this node's
                // devId, and a null on either side excludes it; older servers list every room.
                if (SysApplication.serverVersion >= 500) {
                    if (devId != null && room.getDevId() != null && devId.equals(room.getDevId())) {
                        categories.add(room.getName());
                        roomItems.add(room);
                    }
                } else {
                    categories.add(room.getName());
                    roomItems.add(room);
                }
            }

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
            // attaching data adapter to spinner
            roomSpinner.setAdapter(dataAdapter);
            roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int arg2, long id) {
                    // The position is checked against roomItems before use. Picking a room clears
                    // the appliance choice so an index into the previous room's list cannot be
                    // saved.
                    if (roomItems.size() > 0 && roomItems.size() > arg2) {
                        loadPowerPackElectrics(roomItems.get(arg2).getID());
                        selectedElectricIndex = -1;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * 显示情景列表
     */
    protected void showScenes(JSONArray data) {
        // sceneItems is reused: it is cleared and refilled, then a new adapter and click listener
        // are installed on every call.
        if (data != null) {
            if (sceneItems == null)
                sceneItems = new ArrayList<ImgName>();
            else
                sceneItems.clear();
            for (int i = 0; i < data.length(); i ++) {
                JSONObject json = (JSONObject)data.opt(i);
                ImgName name = new ImgName();
                try {
                    name.setId(json.getInt("ID"));
                    name.setName(json.getString("Name"));
                    name.setImgName(json.getString("Icon"));
                    if (!json.isNull("devId")) {
                        name.setDevId(json.getString("devId"));
                    }
                    // Only scenes whose ExecTime is "now" are offered; others are skipped after
                    // parsing, and a row missing any key read here is dropped by the catch.
                    if (!json.getString("ExecTime").equals("now"))
                        continue;
                    sceneItems.add(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sceneAdapter = new ChooseImgNameAdapter(context, sceneItems);
            sceneGrid.setAdapter(sceneAdapter);
            sceneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id) {
                    // The position indexes sceneItems because the adapter was built from that same
                    // list.
                    selectedSceneIndex = position;
                    sceneAdapter.setSelectedPosition(position);
                }
            });
        }
    }

    /**
     * 显示联动电器列表
     */
    protected void showElectrics(JSONArray data) {
        if (data != null) {
            if (electricItems == null)
                electricItems = new ArrayList<ImgName>();
            else
                electricItems.clear();
            for (int i = 0; i < data.length(); i ++) {
                JSONObject json = (JSONObject)data.opt(i);
                ImgName name = new ImgName();
                try {
                    name.setId(json.getInt("NodeId"));
                    name.setName(json.getString("ElectricName"));
                    name.setImgName(json.getString("ElectricIcon"));
                    if (!json.isNull("devId")) {
                        name.setDevId(json.getString("devId"));
                    }
                    // The port becomes the number of entries in MultiElectrics, e.g. 3 circuits
                    // give port 3; without that key setPort is not called.
                    if(!json.isNull("MultiElectrics")){
                        name.setPort(json.getJSONArray("MultiElectrics").length());
                    }
                    electricItems.add(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter and click listener are created on the first load only; later loads pass
            // the cleared-and-refilled list to setImgNames.
            if (electricAdapter == null) {
                electricAdapter = new ChooseImgNameAdapter(context, electricItems);
                electricGrid.setAdapter(electricAdapter);
                electricGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        selectedElectricIndex = position;
                        electricAdapter.setSelectedPosition(position);
                    }
                });
            } else {
                electricAdapter.setImgNames(electricItems);
            }
        }
    }

    /**
     * 处理数据
     */
    Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          // status starts at -1 and reason empty, so a null msg.obj or an unparsable reply reaches
          // each case's final else and toasts an empty reason, while json stays an empty object.
          JSONObject json = new JSONObject();
          String reason = "";
          int status = -1;
          if (msg.obj != null)
		    try {
                json = new JSONObject(msg.obj.toString());
                status = json.getInt("status");
			    reason = json.getString("msg");
		    } catch (JSONException e) {
			    e.printStackTrace();
		    }
          dialog.dismissDialog();
          switch (msg.what) {
            // For codes 100, 103 and 300, status 1 carries the list in data; status 2 means none
            // exist, so an empty array is shown before the reason is toasted; any other status
            // only toasts.
            case 100://房间列表
                loadingDialog.dismissDialog();
                if (status == 1) {
                    try {
                        roomsData = json.getJSONArray("data");
                        showRooms(roomsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (status == 2){//没有任何电器
                    roomsData = new JSONArray();
                    showRooms(roomsData);
                    ToastUtil.show(context, reason);
                } else {
                    ToastUtil.show(context, reason);
                }
                break;
            case 103:
                loadingDialog.dismissDialog();
                if (status == 1) {
                    try {
                        electricData = json.getJSONArray("data");
                        showElectrics(electricData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (status == 2){//没有任何电器
                    electricData = new JSONArray();
                    showElectrics(electricData);
                    ToastUtil.show(context, reason);
                } else {
                    ToastUtil.show(context, reason);
                }
                break;
            case 300://情景列表
                loadingDialog.dismissDialog();
                if (status == 1) {
                    try {
                        sceneData = json.getJSONArray("data");
                        showScenes(sceneData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (status == 2){//无情景
                    sceneData = new JSONArray();
                    showScenes(sceneData);
                    ToastUtil.show(context, reason);
                } else {
                    ToastUtil.show(context, reason);
                }
                break;
            // A saved link (status 1) closes the screen; otherwise the reason is shown and the
            // current selection remains for another try.
            case 102://保存扩展指令
                loadingDialog.dismissDialog();
                if (status == 1) {
                    releaseAndFinish();
                } else {
                    ToastUtil.show(context, reason);
                }
                break;
            case 110:
                loadingDialog.dismissDialog();
                break;
            // This code sends the user to LoginActivity and closes this screen; the cast holds
            // because context was set to this activity.
            case 1000003: {
              Intent intentLogout = new Intent(context, LoginActivity.class);
              context.startActivity(intentLogout);
              ((Activity) context).finish();
              break;
            }
            default:
                break;

          }
      }
  };


    /**
     * 销毁数据，关闭Activity
     */
    public void releaseAndFinish() {
        // The null check covers a call before createLoadingDialog has run.
        if(loadingDialog != null){
            loadingDialog.dismissDialog();
        }
        this.finish();
    }
}
