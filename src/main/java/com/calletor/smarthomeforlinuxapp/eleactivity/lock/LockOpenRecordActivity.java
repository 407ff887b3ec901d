/*
 * Shows a lock's door-opening records for one month, fetched page by page from the server and
 * grouped under date headers in a sectioned list. A request is sent from onCreate, a
 * pull-to-refresh, a load-more or a month pick. Each reply comes back through the handler, which
 * stops the loading indicators and passes the parsed records to onRecordsLoaded. The isRefresh and
 * reminder fields are set just before a request and tell that method whether to start over or
 * append, and how many leading records of the new page are already held. allRecords, recordsByDate
 * and teams together hold the current month's data, and teams is the list the adapter shows.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.lock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.DateUtils2;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.LockRecord;
import com.calletor.smarthomeforlinuxapp.model.base.Result;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.DividerDecoration;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.OnChildClickListener;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.OnItemClickListener;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.SectionedAdapter;
import com.calletor.smarthomeforlinuxapp.unit.FilterPopupWindow;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LockOpenRecordActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_filter)
    TextView ivFilter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Device passed in the intent under "data"; its node id and device id go into every request.
     */
    private Electric electric;

    private FilterPopupWindow filterPopup;
    private SectionedAdapter<LockRecordGroup, TitleViewHolder, LockRecordViewHolder> adapter;
    /**
     * Date groups shown by the adapter, rebuilt from recordsByDate after every reply.
     */
    private List<LockRecordGroup> teams = new ArrayList<>();
    //当前月
    private int month;
    /**
     * True when the next reply replaces everything (page 1), false when it is appended to the
     * records already held.
     */
    private boolean isRefresh = true;
    /**
     * Every record held for the current month across all loaded pages; its size decides the next
     * page number.
     */
    private List<LockRecord> allRecords = new ArrayList<>();
    //余数
    private int reminder;
    /**
     * Records keyed by the date part of their time. Insertion order keeps groups in the order
     * their dates first arrive, and entries persist across pages, so a date split over two pages
     * still forms one group.
     */
    private LinkedHashMap<String, List<LockRecord>> recordsByDate = new LinkedHashMap<>(100);
    /**
     * Receives each server reply, with the JSON text in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs first so the dialog and refresh spinners stop even when the reply is an error.
            finishLoading();
            String sResult = msg.obj.toString();
            Result<LockRecord> result = GsonProvider.getGson().fromJson(sResult, new TypeToken<Result<LockRecord>>() {
            }.getType());
            if (result != null) {
                // Any status other than 1 is shown as a toast and leaves the list as it was.
                if (result.getStatus() != 1) {
                    ToastUtil.show(context, result.getMsg());
                    return;
                }
                onRecordsLoaded(result.getData());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_open_record);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.open_record);
        electric = (Electric) getIntent().getSerializableExtra("data");
        initCurrentMonth();
        initViews();
        // Without a device no first request is sent, so the list stays empty.
        if (electric != null) {
            requestRecords(electric.getElectricNodeId(), electric.getEleDevid(), 1, month);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //设置经典风格的 Header
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind).setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        //设置经典风格的 Footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //刷新事件监听
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The next page loads only on an explicit pull-up, not when the list is scrolled to its
        // end.
        refreshLayout.setEnableAutoLoadMore(false);

        final LayoutInflater inflater = LayoutInflater.from(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each LockRecordGroup becomes one header row showing its date, followed by one child row
        // per record.
        adapter = new SectionedAdapter<LockRecordGroup, TitleViewHolder, LockRecordViewHolder>(this.teams) {

            @Override
            protected TitleViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                return new TitleViewHolder(inflater.inflate(R.layout.item_team_title, parent, false));
            }

            @Override
            protected LockRecordViewHolder onCreateChildViewHolder(ViewGroup parent) {
                return new LockRecordViewHolder(context, inflater.inflate(R.layout.item_lockteam_member, parent, false));
            }

            @Override
            protected void onBindHeaderViewHolder(TitleViewHolder holder, int section) {
                holder.bind(getSection(section));
            }

            @Override
            protected void onBindChildViewHolder(LockRecordViewHolder holder, int section, int position) {
                holder.bind(getSection(section).records.get(position));
            }

            @Override
            protected int getChildCount(LockRecordGroup section) {
                int size = section.records.size();
                return size;
            }

        };

        recyclerView.setAdapter(adapter);

        DividerDecoration itemDecoration = new DividerDecoration(adapter);
        itemDecoration.setSectionDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_16_dp, null));
        itemDecoration.setItemDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_1_px, null));
        itemDecoration.setHeaderDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_white_header, null));
        recyclerView.addItemDecoration(itemDecoration);
        // The position given here is passed to getSection as a section index, and that group's
        // date is toasted.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LockRecordGroup recordGroup = adapter.getSection(position);
                ToastUtil.show(context, recordGroup.date);
            }
        });
        adapter.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                LockRecordGroup recordGroup = adapter.getSection(groupPosition);
                ToastUtil.show(context,
                        recordGroup.date + ": " + recordGroup.records.get(childPosition).getTime());
            }
        });

        // The filter label starts at the current month, e.g. 5 shows as "5月".
        ivFilter.setText(month + "月");
    }

    private void initCurrentMonth() {
        month = DateUtils2.getCurrentMonth();
    }

    /**
     * Works out the next page from how many records are held, treating a page as ten records. With
     * 23 held, page is 23/10+1 = 3 and reminder is 23%10 = 3, so the first three records of page 3
     * are already shown and are dropped when it arrives.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        isRefresh = false;
        int page = allRecords.size() / 10 + 1;
        reminder = allRecords.size() % 10;
        LogUtil.logInfo("onLoadMore", "page:" + page + ",reminder:" + reminder);
        requestRecords(electric.getElectricNodeId(), electric.getEleDevid(), page, month);
    }


    /**
     * Reloads page 1 of the current month; the reply replaces all held records.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isRefresh = true;
        requestRecords(electric.getElectricNodeId(), electric.getEleDevid(), 1, month);
    }


    /**
     * @param nodeId 节点id
     * @param devId  设备id
     * @param p      页数
     * @param mont   月份
     */
    private void requestRecords(int nodeId, String devId, int p, int mont) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The range is the start and end of month mont relative to the current date, as given by
        // DateUtils2, and is sent as timestamps.
        Date startDate = DateUtils2.getMonthStart(DateUtils2.now(), mont);
        Date endDate = DateUtils2.getMonthEnd(DateUtils2.now(), mont);
        int start = DateUtils2.toTimestamp(startDate);
        int end = DateUtils2.toTimestamp(endDate);
        LogUtil.logInfo("getRecord", "montho:" + mont + "start:" + simpleDateFormat.format(startDate) + ",end:" + simpleDateFormat.format(endDate));
        Message msg = this.handler.obtainMessage();
        msg.what = R.string.get_result;
        // The page p and the month bounds go into the query, so paging and month filtering are
        // both done by the server.
        String url = String.format("getOpenDoorRecord?nid=%d&devId=%s&start=%d&end=%d&p=%d", nodeId, devId, start, end, p);
        sendDatatoServer(url, msg);
    }


    /**
     * Empties all held data and the list at once, so records of the old month never mix with the
     * new one. It then asks for page 1 of the new month as a fresh load.
     */
    private void filterByMonth(int month) {
        allRecords.clear();
        recordsByDate.clear();
        teams.clear();
        adapter.setData(teams);
        this.month = month;
        isRefresh = true;
        requestRecords(electric.getElectricNodeId(), electric.getEleDevid(), 1, month);
    }

    private void finishLoading() {
        dialog.dismissDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    /**
     * Merges one page into the held data and rebuilds the date groups. Any exception, such as a
     * page shorter than reminder, is printed, and the adapter is not updated for this reply.
     */
    private void onRecordsLoaded(List<LockRecord> recordList) {
        try {
            //第1页（刷新）
            if (isRefresh) {
                allRecords.clear();
                recordsByDate.clear();
            } else {
                //非第1页（加载），去除以前请求过的数据的干扰
                if (reminder > 0) {
                    // Drops the records found in the first reminder positions, which were already
                    // received as the tail of the previous page.
                    recordList.removeAll(recordList.subList(0, reminder));
                }
            }
            allRecords.addAll(recordList);
            // 按时间分组
            for (LockRecord record : recordList) {
                //"2018-05-04 10:20:50"数组下标：0--2018-05-04，1--10:20:50
                String date = record.getTime().split("\\s+")[0];
                // The first record of a date opens a new list and later ones are appended to it,
                // so records keep the server's order inside a group.
                if (recordsByDate.get(date) == null) {
                    List<LockRecord> records = new ArrayList<>();
                    records.add(record);
                    recordsByDate.put(date, records);
                } else {
                    recordsByDate.get(date).add(record);
                }
            }
            // 更新adapter
            teams.clear();
            // The groups reference the same lists held in recordsByDate, so teams is rebuilt fresh
            // here rather than patched.
            for (Map.Entry<String, List<LockRecord>> entry : recordsByDate.entrySet()) {
                System.out.println("printKey:" + entry.getKey());
                LockRecordGroup team = new LockRecordGroup();
                team.setDate(entry.getKey());
                team.setRecords(entry.getValue());
                teams.add(team);
            }
            adapter.setData(teams);
            System.out.println("teamsSize:" + teams.size() + "\r\r,allRecords.size:" + allRecords.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @OnClick({R.id.tv_back, R.id.iv_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.iv_filter:
                showMonthPicker(ivFilter);
                break;
            default:
        }
    }

    //选择月份
    private void showMonthPicker(View anchor) {
        // Labels for months 1 to 12; index i holds month i+1.
        final List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
        }

        View contentView = getLayoutInflater().inflate(R.layout.dialog_lock_record_filter_month, null);
        GridView gvMonth = contentView.findViewById(R.id.gv_month);
        gvMonth.setAdapter(new MonthAdapter(months));
        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ivFilter.setText(months.get(position));
                filterPopup.dismiss();
                // The grid position is zero-based, so tapping "5月" at position 4 filters month 5.
                LockOpenRecordActivity.this.filterByMonth(position + 1);
            }
        });
        // The popup is configured on first use and reused on later opens.
        if (filterPopup == null) {
            filterPopup = new FilterPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            filterPopup.setOutsideTouchable(true);
            // Semi-transparent black behind the grid, covering the rest of the screen because the
            // popup fills its parent.
            ColorDrawable cd = new ColorDrawable(0xb0000000);
            filterPopup.setBackgroundDrawable(cd);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        filterPopup.showAsDropDown(anchor);
    }

    /**
     * Plain grid adapter over the month labels; an item's id equals its position.
     */
    class MonthAdapter extends BaseAdapter {

        private List<String> mList;

        public MonthAdapter(List<String> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, without reusing convertView.
            View view = getLayoutInflater().inflate(R.layout.string_month_item, null);
            TextView tvstr = (TextView) view.findViewById(R.id.tv_string);
            tvstr.setText(mList.get(position));
            return view;
        }
    }

}
