/*
 * Shows the controller's upgrade history as a paged list with pull-to-refresh and load-more.
 * Refresh resets to page 1 and clears the adapter. Load-more advances pageNum only while the
 * server reported another page. Both call requestLogs with what=256. UpdateLogHandler routes the
 * reply to handleLogResponse, which ends both loading states and appends the parsed entries while
 * storing hasMore; on failure it steps pageNum back so that the same page is asked for next time.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller.AirConditionControllerUpdateLogAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionControllerUpdateLogBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调控制器固件更新日志
 */
public class AirConditionControllerFirmwareUpdateLogActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recycler_view_log)
    RecyclerView recyclerViewLog;

    private Handler handler;
    private Unbinder unbinder;

    /**
     * Accumulates entries across pages and is cleared only on refresh.
     */
    private AirConditionControllerUpdateLogAdapter adapter;
    private Electric electric;
    /**
     * Page last requested, starting at 1. It is decremented on failure so a retry asks for the
     * same page.
     */
    private int pageNum = 1;
    /**
     * Taken from isNext in the last good reply; while false, load-more sends no request.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_firmware_update_log);
        unbinder = ButterKnife.bind(this);

        readIntentData();
        initViews();
        initListeners();
        // loadData must follow initListeners, because autoRefresh triggers the refresh listener,
        // which issues the first request.
        loadData();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("ELECTRIC_BEAN");
    }

    private void initViews() {
        handler = new UpdateLogHandler(this);

        toolbarTitle.setText("日志");

        adapter = new AirConditionControllerUpdateLogAdapter(R.layout.adapter_air_condition_controller_update_log);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewLog.setLayoutManager(layoutManager);
        recyclerViewLog.setAdapter(adapter);

    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(view -> finish());

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //重置页码，重新加载第一页；
                hasMore = false;
                pageNum = 1;
                // The list is cleared before the request, so a failed first page leaves it empty.
                adapter.setNewData(null);

                requestLogs(pageNum);
            }
        });

        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMore) {
                    // Example: if page 2 reported isNext true, pageNum becomes 3 and page 3 is
                    // requested.
                    pageNum += 1;
                    requestLogs(pageNum);

                } else {
                    // Without this call the load-more footer would stay in its loading state.
                    refresh.finishLoadMore();
                    ToastUtil.show(AirConditionControllerFirmwareUpdateLogActivity.this, "没有更多了");
                }
            }
        });

    }

    private void loadData() {
        refresh.autoRefresh();
    }

    private void requestLogs(int pageNum) {
        Message message = handler.obtainMessage();
        message.what = 256;

        // Example: eid 5, page 3 and devId abc give getAirOtaLog?eid=5&page=3&devId=abc.
        String requestData = "getAirOtaLog?eid=" + electric.getElectricId() + "&page=" + pageNum + "&devId=" + electric.getEleDevid();
        sendDatatoServer(requestData, message);
    }

    private void handleLogResponse(String response) {
        //请求返回，刷新控件状态；
        refresh.finishRefresh();
        refresh.finishLoadMore();

        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");

            if ("1".equals(status)) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject search = data.optJSONObject("search");

                // When search is missing, the page adds no entries and hasMore keeps its old
                // value.
                if (search != null) {
                    boolean hasNext = search.optBoolean("isNext");

                    JSONObject itemList = data.optJSONObject("itemList");
                    JSONArray listDate = itemList.optJSONArray("listDate");

                    if (listDate != null) {
                        List<AirConditionControllerUpdateLogBean> logList = new ArrayList<>();

                        for (int i = 0; i < listDate.length(); i++) {
                            JSONObject item = listDate.optJSONObject(i);
                            String createTime = item.optString("createTime");
                            String upResult = item.optString("upResult");

                            AirConditionControllerUpdateLogBean logBean = new AirConditionControllerUpdateLogBean();
                            logBean.setCreateTime(createTime);
                            logBean.setUpResult(upResult);
                            logList.add(logBean);
                        }

                        // hasMore is updated only when listDate exists, so a page without it keeps
                        // the old value.
                        this.hasMore = hasNext;
                        // addData appends, so pages accumulate in the order they arrive.
                        adapter.addData(logList);
                    }
                }

            } else {
                // Example: a failed load of page 3 sets pageNum back to 2; pageNum never drops
                // below 1.
                if (pageNum > 1) pageNum -= 1;
                ToastUtil.show(this, msg);
            }

        } catch (JSONException e) {
            if (pageNum > 1) pageNum -= 1;
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, so a pending reply does not keep a finished log screen alive,
     * and a collected activity drops it.
     */
    private static class UpdateLogHandler extends Handler {
        private WeakReference<AirConditionControllerFirmwareUpdateLogActivity> activityRef;

        public UpdateLogHandler(AirConditionControllerFirmwareUpdateLogActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionControllerFirmwareUpdateLogActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }

            // Only code 256 is handled; messages with any other code only dismiss the dialog.
            if (msg.what == 256) {
                activity.handleLogResponse(msg.obj.toString());
            }
        }
    }
}
