/*
 * Lists the current user's alarm records in pages of 50 and loads the next page when the list
 * stops scrolling with its last row visible. Each load fetches every record from AlarmRecordDao,
 * slices out the page given by pageIndex, appends it to the records list given to
 * AlarmRecordAdapter and fills in area names. A receiver registered in onCreateView and removed in
 * onDestroy reloads from the first page on two refresh broadcasts. The clear button deletes all
 * records after a confirmation dialog, and after each full reload the empty view shows only when
 * no records remain.
 */
package com.landalia.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landalia.adapter.AlarmRecordAdapter;
import com.landalia.data.AlarmRecord;
import com.landalia.data.AlarmRecordDao;
import com.landalia.data.AreaInfo;
import com.landalia.global.GlobalConfig;
import com.landalia.utils.PasswordUtils;
import com.landalia.utils.ToastUtil;
import com.landalia.widget.CallDialog;
import com.lib.pullToRefresh.PullToRefreshListView;
import com.zben.ieye.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecordFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private AlarmRecordAdapter adapter;
    private Context context;
    private boolean registered = false;
    /**
     * Cleared and refilled in place and never reassigned.
     */
    private List<AlarmRecord> records = new ArrayList<>();

    // 点击删除告警记录按钮
    private ImageView clearButton;

    // 最后一个可见Item的位置
    private int lastItemPosition = 0;
    private int visibleItemCount;
    /**
     * Zero-based page number, reset to 0 by reloadRecords and advanced by the scroll listener.
     */
    private int pageIndex = 0;
    private int pageSize = 50;
    // 无告警记录时提示
    LinearLayout emptyView;
    ListView listView;
    PullToRefreshListView pullRefreshList;

    public AlarmRecordFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_keyboard, container, false);
        context = getActivity();
        bindViews(view);
        registerRefreshReceiver();
        return view;
    }

    public void bindViews(View view) {
        clearButton = (ImageView) view.findViewById(R.id.clear);
        emptyView = (LinearLayout) view.findViewById(R.id.l_no_alarm_record);
        listView = (ListView) view.findViewById(R.id.list_allarm);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        clearButton.setOnClickListener(this);
        int size = reloadRecords();
        if (size > 0) {
            if (records.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
        }
        adapter = new AlarmRecordAdapter(context, records);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // The final visibility depends only on whether the first page loaded anything.
        if (records.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        Log.e("", "list.size():" + records.size());
    }

    int loadRecords() {
        int areaIds[] = {};
        List<AlarmRecord> all = AlarmRecordDao.findAlarmRecords(context, GlobalConfig.currentUserId, areaIds);
        // Math.min clamps both ends, so a page past the end yields an empty list instead of
        // throwing. For example, with 120 records page 2 is subList(100, 120), which holds 20
        // items, and page 3 is subList(120, 120), which is empty.
        List<AlarmRecord> page = all.subList(Math.min(pageIndex * pageSize, all.size()), Math.min((pageIndex + 1) * pageSize, all.size()));
        records.addAll(page);
        // Runs over all loaded records, not just the new page, so earlier pages are relabelled on
        // every load.
        fillAreaNames();
        return page.size();
    }

    /**
     * Starts over from the first page; the receiver and the clear dialog call it before updating
     * the adapter.
     */
    int reloadRecords() {
        pageIndex = 0;
        records.clear();
        return loadRecords();
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are handled the same way: reload the first page, toggle the empty view
            // and update the adapter.
            if (intent.getAction().equals("com.zben.ieye.REFRESH_ALARM_RECORD")) {
                reloadRecords();
                if (records.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.updateData();
            } else if (intent.getAction().equals(
                    "com.zben.ieye.REFRESH_ALARM_MESSAGE")) {
                reloadRecords();
                if (records.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.updateData();
            }
        }
    };

    public void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zben.ieye.REFRESH_ALARM_RECORD");
        intentFilter.addAction("com.zben.ieye.REFRESH_ALARM_MESSAGE");
        context.registerReceiver(refreshReceiver, intentFilter);
        // Lets onDestroy unregister only after a registration, and only once.
        registered = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex = itemsLastIndex;
        // lastItemPosition is kept by onScroll, so this test fires when scrolling stops with the
        // adapter's last row visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemPosition == lastIndex) {
            // which indicates the view has scrolled to the bottom.
            pageIndex++;
            view.setSelection(view.getLastVisiblePosition());
            // pageIndex has already advanced even when this page is empty, so later bottom scrolls
            // ask for further pages. The clamping returns those pages empty, and the toast shows
            // again each time.
            int size = loadRecords();
            if (size > 0) {
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(context, R.string.no_alarm_record, 1000);
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Index of the last visible row; for example, a first visible row of 10 with 8 rows
        // visible gives 17.
        lastItemPosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clear:// 清空报警记录
                // With nothing to clear, no dialog is shown.
                if (records.size() <= 0) {
                    ToastUtil.showToastText(context, PasswordUtils.getString(R.string.no_alarm_record), 2000);
                    return;
                }
                CallDialog dialog = new CallDialog(context,
                        context.getResources().getString(R.string.delete_alarm_records),
                        context.getResources().getString(R.string.confirm_clear),
                        context.getResources().getString(R.string.clear),
                        context.getResources().getString(R.string.cancel));
                dialog.setConfirmListener(new CallDialog.ConfirmListener() {

                    @Override
                    public void onClick() {


                        // Deletes every record of the current user through the DAO, then reloads
                        // so the list and the empty view match.
                        AlarmRecordDao.deleteAlarmRecords(context,
                                GlobalConfig.currentUserId);
                        int size = reloadRecords();

                        if (size > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        adapter.updateData();
                    }
                });
                dialog.showDialog();
                break;
        }
    }

    /**
     * For records with alarmType 1, sets areaName from the area the DAO finds for the record's
     * device, group and item.
     */
    public void fillAreaNames() {
        AreaInfo info = null;
        if (records == null || records.size() == 0) {
            return;
        }
        // One AreaInfo is reused as the lookup key, with only its group and item changed for each
        // record.
        info = new AreaInfo();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).alarmType == 1) {
                info.setGroup(records.get(i).group);
                info.setItem(records.get(i).item);
                AreaInfo ai = AlarmRecordDao.findArea(context,
                        records.get(i).deviceId, info);
                if (ai != null) {
                    records.get(i).areaName = ai.getName();
                } else {
                    // The fallback name is the area string plus (group - 1) * 8 + item + 1; for
                    // group 2 and item 3 that is 8 + 3 + 1 = 12.
                    records.get(i).areaName = context.getResources()
                            .getString(R.string.area)
                            + (((records.get(i).group) - 1) * 8 + records
                            .get(i).item + 1);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared before unregistering, so a second call does nothing.
        if (registered == true) {
            registered = false;
            context.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
