/*
 * Displays a self-check report read from the "selfcheck" extra and lets the user retry single
 * devices. showResult parses the totals and device array, groups devices by room for
 * SelfCheckResultAdapter and formats the total time. A repair click shows a progress dialog,
 * schedules a 30-second timeout and gives an updateRouter command to sendDatatoServer on a
 * background thread with a message whose what is 102. Replies and the timeout are handled in the
 * Handler's handleMessage. It shares groupIndex and childIndex with the click listener to know
 * which row to mark.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.adapter.SelfCheckResultAdapter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SelfCheckResultItem;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfCheckActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private SelfCheckResultAdapter adapter;
    /**
     * Set by the most recent retry click and read when the 102 reply arrives; a second click
     * before that reply overwrites them, so the reply then marks the newer row.
     */
    private int groupIndex;
    private int childIndex;

    private Handler handler;
    /**
     * Posted with a 30-second delay on each retry; it only sends what = 0 through handler, so
     * handler must be assigned before any retry can happen.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Message message = handler.obtainMessage();
            message.what = 0;
            message.sendToTarget();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfcheck);

        TitleBarHelper titleBar = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBar.setTitles(getString(R.string.back),getString(R.string.selfcheck_detail));

        // 更新UI Handler
        handler = createHandler();


        initViews();
        initProgressDialog();
        // Runs after handler is assigned, because it installs the retry listener that posts
        // through handler.
        showResult();
    }

    private void initViews() {
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_repairing));
    }

    private void showResult() {

        String selfcheck = getIntent().getStringExtra("selfcheck");
        LogUtil.logVerbose("luhan--selfcheck", "自检结果 ： " + selfcheck);
        // A missing or empty extra leaves the screen unfilled: no adapter is created, so no retry
        // listener exists either.
        if (selfcheck != null && !selfcheck.equals("")) {
            JSONObject json;
            JSONArray array = null;
            int success = 0;
            int failure = 0;
            int time = 0;
            // If parsing throws, the values not yet read keep their defaults, e.g. a missing
            // "success" leaves success, failure and time at 0 while array is already set.
            try {
                json = new JSONObject(selfcheck);
                array = json.getJSONArray("data");
                success = json.getInt("success");
                failure = json.getInt("failure");
                time = json.getInt("time");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.resultELV);
            expandableListView.setGroupIndicator(null);
            // groupByRoom returns null when the array is null or empty, and that value is handed
            // to the adapter as is.
            adapter = new SelfCheckResultAdapter(this, groupByRoom(array));
            expandableListView.setAdapter(adapter);
            TextView successText = (TextView) findViewById(R.id.successText);
            TextView failText = (TextView) findViewById(R.id.failText);
            TextView allTimeText = (TextView) findViewById(R.id.allTimeText);

            successText.setText(success + "");
            failText.setText(failure + "");
            String timeText = formatDuration(time);
            SpannableString string = new SpannableString(timeText);
            int length = timeText.length();
            // 缩小末尾单位部分的字号
            string.setSpan(new RelativeSizeSpan(0.4F), length - 4, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            allTimeText.setText(string);

            adapter.setRepairListener(createRetryListener());
        }
    }

    // 创建重试监听器
    private View.OnClickListener createRetryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must be a "group:child" string; "2:0" selects the first
                // child of the third group.
                Object tag = v.getTag();
                String groupAndChild = (String) tag;
                String[] strings = groupAndChild.split(":");

                groupIndex = Integer.parseInt(strings[0]);
                childIndex = Integer.parseInt(strings[1]);

                final long nodeId = adapter.getChildId(groupIndex, childIndex);
                final String devId = adapter.getDeviceIdAt(groupIndex, childIndex);
                progressDialog.show();
                // 延迟30秒关闭进度条
                handler.postDelayed(timeoutTask, 30 * 1000);

                // The network step runs off the main thread. The message is prepared with what =
                // 102 and passed with the command to sendDatatoServer, and case 102 in
                // handleMessage expects its obj to hold a JSON reply.
                new Thread() {
                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();
                        message.what = 102;

                        // The command is CR LF terminated, e.g. nodeId 5 and devId abc give
                        // updateRouter?nid=5&devId=abc followed by \r\n.
                        String data = "updateRouter?nid=" + nodeId + "&devId=" + devId + "\r\n";
                        sendDatatoServer(data, message);
                    }
                }.start();
            }
        };
    }

    // 根据房间分组
    private Map<String, List<SelfCheckResultItem>> groupByRoom(JSONArray array) {
        // Returns null, not an empty map, for a null or empty array; since a HashMap is used, the
        // room order does not follow the array order.
        Map<String, List<SelfCheckResultItem>> datum = null;
        if (array != null && array.length() > 0) {
            datum = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                try {
                    // 获取房间名称
                    String roomName = object.getString("roomName");

                    SelfCheckResultItem item = new SelfCheckResultItem();
                    item.setRoomName(roomName);
                    // Every field except devId is required; an entry missing any of them is
                    // skipped by the catch below, while the rest of the array is still processed.
                    item.setCount(object.getInt("count"));
                    item.setEleName(object.getString("eleName"));
                    item.setIcon(object.getString("icon"));
                    item.setNodeId(object.getInt("nodeId"));
                    item.setTime(object.getLong("time"));
                    if (!object.isNull("devId")) {
                        item.setDevId(object.getString("devId"));
                    }
                    item.setStatus(object.getInt("status"));

                    // 判断有没有，如果存在表示房间重复
                    if (datum.containsKey(roomName)) {
                        datum.get(roomName).add(item);
                    } else {
                        ArrayList<SelfCheckResultItem> subList = new ArrayList<>();
                        subList.add(item);
                        datum.put(roomName, subList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return datum;
    }

    private Handler createHandler() {
        // Created on the main thread in onCreate, so handleMessage runs there and can touch the
        // views and dialog directly.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent = null;
                switch (msg.what) {
                    case 0:
                        //关闭进度条
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        //清除消息队列
                        handler.removeCallbacks(timeoutTask);
                        break;
                    // Reply to a retry: status 1 marks the saved row as successful, and any other
                    // status only shows the server's msg. The dialog is dismissed and the pending
                    // timeout cancelled either way, even when obj is null or not valid JSON.
                    case 102:
                        if (msg.obj != null) {
                            try {
                                JSONObject object = new JSONObject(msg.obj.toString());
                                int state = object.getInt("status");
                                if (state != 1) {
                                    ToastUtil.showToast(SelfCheckActivity.this, object.getString("msg"));
                                } else {
                                    // 完成回调
                                    adapter.markChildSuccess(groupIndex, childIndex);
                                    String successMsg = object.getString("msg");
                                    ToastUtil.showToast(SelfCheckActivity.this, successMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        progressDialog.dismiss();
                        handler.removeCallbacks(timeoutTask);
                        break;
                    // Only status 109 is treated as carrying a data array, which is turned into a
                    // nodeId-to-name map for the adapter; any other status shows msg. Unlike case
                    // 102, this case leaves the timeout scheduled.
                    case 120:
                        if (msg.obj != null) {
                            try {
                                JSONObject obj = new JSONObject(msg.obj.toString());
                                int status = obj.getInt("status");
                                if (status != 109) {
                                    ToastUtil.showToast(SelfCheckActivity.this, obj.getString("msg"));
                                } else {
                                    System.out.println(obj.getString("data"));
                                    JSONArray data = obj.getJSONArray("data");

                                    HashMap<Integer, String> completedMap = buildNodeNameMap(data);
                                    adapter.markCompletedDevices(completedMap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        progressDialog.dismiss();
                        break;
                    // Opens the login screen, closes the dialog, cancels the timeout and finishes
                    // this activity.
                    case 1000003:
                        intent = new Intent(SelfCheckActivity.this, LoginActivity.class);
                        startActivity(intent);
                        Log.i("错误", "服务器断开");
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        handler.removeCallbacks(timeoutTask);
                        SelfCheckActivity.this.finish();
                        break;
                }
            }
        };
    }

    /**
     * 将已自检完成的设备集合 转换为 Map
     */
    public HashMap<Integer, String> buildNodeNameMap(JSONArray jsonArray) {
        // Returns null for a null or empty array; an entry whose nodeId or eleName cannot be read
        // is skipped, and a repeated nodeId keeps the last name.
        HashMap<Integer, String> map = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            map = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                try {
                    map.put(object.getInt("nodeId"), object.getString("eleName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * 格式化时间
     * ms
     * s
     * min
     */
    public String formatDuration(int duration) {
        // Integer division truncates: 500 gives "500 ms ", 60000 gives "60 s  ", and 90000 gives
        // 90 s and so "1 min". Each suffix is padded to four characters for the span in
        // showResult.
        String result;
        int seconds = duration / 1000;
        if (seconds <= 0) {
            result = duration + " ms ";
        } else if (seconds <= 60) {
            result = seconds + " s  ";
        } else {
            result = (seconds / 60) + " min";
        }
        return result;
    }
}
