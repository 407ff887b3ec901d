/*
 * Shows a paged list of log entries for one air-conditioner controller over a chosen time range.
 * initData sets the default range to the last seven days, and onCreate then calls autoRefresh; its
 * refresh listener resets paging and calls requestLog. The server reply comes back through
 * LogHandler as message 256 into handleResponse, which appends rows and updates hasMore. Load-more
 * asks for the next page only while hasMore is true. Picking a new range in DateSelectActivity
 * (request code 19) replaces startTime and endTime and refreshes again. page, hasMore, startTime
 * and endTime are the state these paths share.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.access.DateSelectActivity;
import com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller.AirConditionControllerLogAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionControllerLogBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirConditionControllerLogActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recycler_view_air_condition_controller_log)
    RecyclerView recyclerView;

    private Unbinder unbinder;

    private Electric electric;
    private AirConditionControllerLogAdapter adapter;

    private Handler handler;

    /**
     * One-based page number: reset to 1 on refresh, incremented before each load-more request, and
     * compared with the server's page count in handleResponse.
     */
    private int page = 1;
    /**
     * Range bounds in yyyy-MM-dd HH:mm:ss form; tvDate shows them as text, and requestLog parses
     * them back to epoch seconds.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Stays false until a reply reports more pages than the current one, so a load-more before any
     * reply fetches nothing.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_log);
        unbinder= ButterKnife.bind(this);

        // Views are bound first because initData writes tvDate; refreshData runs last because the
        // refresh it starts needs the handler from initViews and the listener from initListeners.
        initData();
        initViews();
        initListeners();
        refreshData();
    }

    private void initData() {
        electric = (Electric) getIntent().getSerializableExtra("ELECTRIC_BEAN");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // Seven days back from now, keeping the time of day, so a range opened at 14:30 starts at
        // 14:30 a week earlier.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        Date startDate=calendar.getTime();
        Date endDate =new Date(System.currentTimeMillis());
        startTime = format.format(startDate);
        endTime = format.format(endDate);

        tvDate.setText(startTime + " 至 " + endTime);
    }

    private void initViews() {
        handler=new LogHandler(this);

        toolbarTitle.setText("日志");
        adapter = new AirConditionControllerLogAdapter(R.layout.adapter_air_condition_controller_log);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        //返回点击事件监听
        toolbar.setNavigationOnClickListener(view -> finish());
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same request code 19 is checked in onActivityResult.
                startActivityForResult(new Intent(context,DateSelectActivity.class),19);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Paging state and the list are cleared before page 1 is requested, so the new
                // reply replaces the old rows instead of being appended to them.
                hasMore = false;
                page = 1;
                adapter.setNewData(null);
                requestLog(page, startTime, endTime);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMore) {
                    page++;
                    requestLog(page, startTime, endTime);
                } else {
                    // No request is sent on this branch, so no reply will stop the load-more
                    // indicator; it has to be finished here.
                    refresh.finishLoadMore();
                    ToastUtil.show(AirConditionControllerLogActivity.this, "没有更多了");
                }
            }
        });
    }

    private void refreshData() {
        // Shows the refresh header and fires the OnRefreshListener, which does the actual reset
        // and request.
        refresh.autoRefresh();
    }

    /**
     * Converts both bounds to Unix seconds by dividing epoch milliseconds by 1000, so
     * 1700000000123 becomes 1700000000. The reply is posted to handler with what = 256, which
     * LogHandler routes to handleResponse. If either bound fails to parse, nothing is sent and the
     * exception is only printed.
     */
    private void requestLog(int pagePosition, String str, String edd) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Message msg = handler.obtainMessage();
            msg.what = 256;
            sendDatatoServer("getAirConLog?eid=" + electric.getElectricId() + "&start=" + format.parse(str).getTime() / 1000 + "&end=" + format.parse(edd).getTime() / 1000 + "&page=" + pagePosition + "&devId=" + electric.getEleDevid(), msg);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both indicators are stopped first, whatever the outcome. On status "1", hasMore comes from
     * Pages: page 2 of 3 gives true, and page 3 of 3 gives false. Each data element becomes a bean
     * whose content is the user name, object name and event joined by spaces. The beans are
     * appended, so rows from earlier pages stay. Any other status shows the server msg as a toast,
     * and malformed JSON is only printed.
     */
    private void handleResponse(String json) {
        refresh.finishRefresh();
        refresh.finishLoadMore();

        try {
            JSONObject jsonObject=new JSONObject(json);
            String status=jsonObject.optString("status");
            String msg=jsonObject.optString("msg");
            if ("1".equals(status)){
                int pages=jsonObject.optInt("Pages");
                JSONArray jsonArray=jsonObject.optJSONArray("data");

                hasMore=page<pages;
                if (jsonArray != null&&jsonArray.length()!=0) {
                    List<AirConditionControllerLogBean> beans=new ArrayList<>();
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.optJSONObject(i);
                        String time=object.optString("Time");
                        String userName=object.optString("UserName");
                        String objectName=object.optString("ObjectName");
                        String event=object.optString("Event");

                        AirConditionControllerLogBean bean=new AirConditionControllerLogBean();
                        bean.setTime(time);
                        bean.setContent(userName+" "+objectName+" "+event);
                        beans.add(bean);
                    }
                    adapter.addData(beans);
                }
            }else {
                ToastUtil.show(this,msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with code 19 changes the range; autoRefresh then reloads from
        // page 1 through the refresh listener.
        if (resultCode==RESULT_OK&&requestCode==19){
            startTime=data.getStringExtra("start");
            endTime=data.getStringExtra("end");
            tvDate.setText(startTime + " 至 " + endTime);
            refresh.autoRefresh();
        }
    }

    /**
     * Holds the activity weakly so a pending reply does not keep a finished activity in memory;
     * replies that arrive after it is collected are dropped.
     */
    private static class LogHandler extends Handler {

        private WeakReference<AirConditionControllerLogActivity> activityRef;

        public LogHandler(AirConditionControllerLogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionControllerLogActivity activity = activityRef.get();
            if (activity != null) {
                // The base-class dialog, when set, is dismissed on every message before dispatch.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                switch (msg.what) {
                    case 256: {
                        activity.handleResponse(msg.obj.toString());
                        break;
                    }
                }
            }
        }
    }
}
