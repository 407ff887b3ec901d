/*
 * Shows a list of the user's existing controllers so one can be picked and returned to the caller.
 * Four list queries (IR, air conditioner, WIFI, security) are sent from one-shot timers started 0,
 * 300, 600 and 900 ms apart. Each reply arrives at the shared handler under its own what code.
 * Successful data is appended to one shared list behind the adapter, and the loading dialog is
 * closed only after all four replies have been seen. Tapping a row returns that Electric as the
 * "type" extra with RESULT_OK and closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectControllerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this same instance, so the anonymous handler and listeners can reach the activity.
     */
    private SelectControllerActivity activity;

    private ListView listView;

    /**
     * Backing list of the adapter; it is only ever appended to, so rows from the four queries
     * accumulate in order of arrival.
     */
    private List<Electric> electrics;

    private ElectricListAdapter adapter;

    private SendDataDialog loadingDialog;
    private ImageView backButton;
    private TextView settingText;
    private String devId;
    /**
     * One flag per list query; each is set when its reply is handled, whether or not the reply
     * succeeded. The dialog waits until all four are true.
     */
    private boolean irListLoaded = false;
    private boolean acListLoaded = false;
    private boolean wifiListLoaded = false;
    private boolean securityListLoaded = false;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_controller);
        initViews();
    }

    private void initViews() {
        activity = this;

        // May be null if the caller did not supply it; it is then concatenated as "null" into the
        // AC and WIFI query strings.
        devId = getIntent().getStringExtra("devId");

        loadingDialog = new SendDataDialog(this);
        electrics = new ArrayList<>();

        progressBar = activity.findViewById(R.id.pb);
        listView = activity.findViewById(R.id.lvEleController);
        adapter = new ElectricListAdapter(activity, electrics);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());
        backButton = activity.findViewById(R.id.img_back_roomlist);
        backButton.setOnClickListener(this);
        settingText = activity.findViewById(R.id.tv_roomlist_setting);
        settingText.setOnClickListener(this);

        // Issued last, after the adapter and listeners exist, so early replies have somewhere to
        // go.
        requestDeviceLists();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back_roomlist:
            // The setting text acts as a second back button; both simply finish the screen.
            case R.id.tv_roomlist_setting:
                activity.finish();
                break;
            default:
                break;
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fallback message for when the reply cannot be parsed; in that case result stays null
            // and status stays 0, so no list case adds anything. The load flag for that query is
            // still set.
            String error = activity.getString(R.string.ERROR);
            JSONObject result = null;
            int status = 0;
            try {
                result = new JSONObject(msg.obj.toString());
                status = result.getInt("status");
                error = result.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // 获取红外转发器列表返回结果
                case 1001:
                    if (result != null && status == 1) {
                        try {
                            // A status other than 1 adds nothing, but the flag below is still set
                            // so the dialog can close.
                            addElectrics(result.getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    irListLoaded = true;
                    break;
                case 1002:
                    if (result != null && status == 1) {
                        try {
                            addElectrics(result.getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    acListLoaded = true;
                    break;
                case 1003:
                    if (result != null && status == 1) {
                        try {
                            addElectrics(result.getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    wifiListLoaded = true;
                    break;
                case 1018:
                    if (result != null && status == 1) {
                        try {
                            // Unlike the other three lists, the security list is filtered: only
                            // entries whose ElectricType is exactly "zwave315" are kept. An entry
                            // without ElectricType throws, which stops the whole list.
                            JSONArray jArray = result.getJSONArray("data");
                            JSONArray jArray2 = new JSONArray();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject temp = jArray.getJSONObject(i);
                                if (temp.getString("ElectricType").equals("zwave315")) {
                                    jArray2.put(temp);
                                }
                            }
                            addElectrics(jArray2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    securityListLoaded = true;
                    break;
                case R.string.control_back_result://发送指令返回

                    if (status != 1) {
                        ToastUtil.showToast(activity, error);
                    }
                    break;
                default:
                    break;
            }
            //隐藏加载对话框
            if (irListLoaded && acListLoaded && wifiListLoaded && securityListLoaded) {
                loadingDialog.dismissDialog();
            }
        }
    };


    /**
     * 请求控制器列表（红外、空调、WIFI、安防）
     */
    public void requestDeviceLists() {
        // The dialog is not shown if the activity is already closing, but the requests are still
        // scheduled.
        if (!isFinishing()) {
            loadingDialog.showDialog();
        }

        //查询红外转发器列表
        final Timer irTimer = new Timer();
        irTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                // Obtained from the handler so that the reply is delivered with what = 1001 and
                // the handler can tell the four replies apart.
                Message m = handler.obtainMessage();
                m.what = 1001;
                sendDatatoServer("getIR2List", m, true);
                irTimer.cancel();
            }
        }, 0);


        //查询空调列表
        final Timer acTimer = new Timer();
        acTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                Message m = handler.obtainMessage();
                m.what = 1002;
                sendDatatoServer("getACList?devId=" + devId, m, true);
                acTimer.cancel();
            }
        }, 300);


        //查询WIFI控制列表
        final Timer wifiTimer = new Timer();
        wifiTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                Message m = handler.obtainMessage();
                m.what = 1003;
                sendDatatoServer("wifiGetAllController?devId=" + devId, m, true);
                wifiTimer.cancel();
            }
        }, 600);
        //查询安防设备列表
        final Timer securityTimer = new Timer();
        securityTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                Message m = handler.obtainMessage();
                m.what = 1018;
                sendDatatoServer("getSecurityList", m, true);
                securityTimer.cancel();
            }
        }, 900);
    }

    /**
     * Synchronized because it can be reached from several replies. It maps each JSON entry to an
     * Electric, with defaults for optional keys: a null ElectricType becomes "", a missing NodeId
     * becomes -1, and devId is set only when present. ElectricID, ElectricName, ElectricIcon and
     * IsFailed are required; a missing one throws and aborts the rest of the array. Empty or null
     * input leaves the list and adapter untouched.
     */
    private synchronized void addElectrics(JSONArray data) throws JSONException {
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject ele = data.getJSONObject(i);

                int id = ele.getInt("ElectricID");
                String name = ele.getString("ElectricName");
                String type = ele.isNull("ElectricType") ? "" : ele.getString("ElectricType");
                String img = ele.getString("ElectricIcon");
                int NodeId = -1;
                if (!ele.isNull("NodeId")) {
                    NodeId = ele.getInt("NodeId");
                }
                int IsFailed = ele.getInt("IsFailed");


                Electric tmp = new Electric();
                tmp.setElectricId(id);
                if (!ele.isNull("devId")) {
                    tmp.setEleDevid(ele.getString("devId"));
                }
                tmp.setElectricName(name);
                tmp.setElectricType(type);
                tmp.setElectricNodeId(NodeId);
                tmp.setElectricIsFailed(IsFailed);
                tmp.setElectricImg(img);
                electrics.add(tmp);
            }
            // Refreshes the list once per batch rather than once per entry.
            adapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter having stored the row's Electric as the view tag. The list
                // position is not used.
                Electric tag = (Electric) view.getTag();
                Intent intent = new Intent();
                intent.putExtra("type", tag);
                setResult(RESULT_OK, intent);
                activity.finish();
            }
        };
        return listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
