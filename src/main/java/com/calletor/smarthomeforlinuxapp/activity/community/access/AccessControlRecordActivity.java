/*
 * Shows access records for a chosen key, grouped into one section per day. onCreate sets up the
 * pull-to-refresh layout and a SectionedAdapter over dateGroups, sets the range to the last month,
 * and asks WebKeyCaseApi for the user's keys; once they arrive, the first key is selected and page
 * 1 is loaded. loadRecords fetches a page off the main thread, then parses it on the main thread
 * and rebuilds the sections from recordsByDate. firstPage, reminder and recordCount carry paging
 * state between onLoadMore and the parser. Choosing another key or date range clears everything
 * and reloads page 1.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.access.AccessRecord;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.section.Team;
import com.calletor.smarthomeforlinuxapp.unit.section.TeamMemberViewHolder;
import com.calletor.smarthomeforlinuxapp.unit.section.TeamTitleViewHolder;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.DividerDecoration;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.OnChildClickListener;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.OnItemClickListener;
import com.calletor.smarthomeforlinuxapp.unit.section.adapter.SectionedAdapter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sipphone.sdk.access.KeyInfo;
import com.sipphone.sdk.access.WebKeyCaseApi;
import com.sipphone.sdk.access.WebReponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.schedulers.Schedulers;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class AccessControlRecordActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    private WebKeyCaseApi keyCaseApi;
    /**
     * Keys from the last key-case result. Stays null until onKeyCaseFinish delivers a list, and a
     * tap on the title does nothing while it is null.
     */
    private List<KeyInfo> keyInfos;
    /**
     * The selected key. Its local directory decides whose records are fetched and is compared
     * against each response so stale ones are dropped.
     */
    private KeyInfo currentKey;
    private String userName;
    private SectionedAdapter<Team, TeamTitleViewHolder, TeamMemberViewHolder> adapter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Range sent with every request. It holds either the yyyy-MM-dd HH:mm:ss strings set in
     * onCreate or the start and end strings returned by DateSelectActivity.
     */
    private String startDate;
    private String endDate;

    /**
     * Sections shown by the adapter, one Team per date key in recordsByDate. The list is rebuilt
     * in full after each page.
     */
    private List<Team> dateGroups = new ArrayList<>();
    /**
     * True when the next response should replace all held records instead of being appended to
     * them.
     */
    private boolean firstPage = true;
    private List<AccessRecord> records = new ArrayList<>();
    /**
     * How many already-held records sit at the start of the next requested page. That many leading
     * items of the response are dropped before appending.
     */
    private int reminder;
    /**
     * Total reported in msg.RecordCount by the latest successful response. onLoadMore compares
     * records.size() against it.
     */
    private int recordCount;
    /**
     * Maps a date key to that day's records. LinkedHashMap keeps keys in the order each date first
     * appears, and that order is the section order; 100 is only an initial capacity.
     */
    private LinkedHashMap<String, List<AccessRecord>> recordsByDate = new LinkedHashMap<>(100);
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_control_record);
        ButterKnife.bind(this);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);

        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind).setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more runs only on an explicit pull-up, not when the list reaches the bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        LayoutInflater inflater = LayoutInflater.from(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each group's child count is its member list size. Headers bind the Team, and children
        // bind one AccessRecord by position within that Team.
        adapter = new SectionedAdapter<Team, TeamTitleViewHolder, TeamMemberViewHolder>(dateGroups) {

            @Override
            protected int getChildCount(Team group) {
                return countMembers(group);
            }

            @Override
            protected void onBindHeaderViewHolder(TeamTitleViewHolder title, int groupPosition) {
                bindTitle(title, groupPosition);
            }

            @Override
            protected void onBindChildViewHolder(TeamMemberViewHolder member, int groupPosition,
                                  int childPosition) {
                bindMember(member, groupPosition, childPosition);
            }

            @Override
            protected TeamMemberViewHolder onCreateChildViewHolder(ViewGroup parent) {
                return createMemberHolder(parent);
            }

            @Override
            protected TeamTitleViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                return createTitleHolder(parent);
            }


            protected TeamTitleViewHolder createTitleHolder(ViewGroup parent) {
                return new TeamTitleViewHolder(inflater.inflate(R.layout.item_team_title, parent, false));
            }

            protected TeamMemberViewHolder createMemberHolder(ViewGroup parent) {
                return new TeamMemberViewHolder(AccessControlRecordActivity.this.context,inflater.inflate(R.layout.item_team_member, parent, false));
            }

            protected void bindTitle(TeamTitleViewHolder holder, int groupPosition) {
                holder.bind(getGroup(groupPosition));
            }


            protected void bindMember(TeamMemberViewHolder holder, int groupPosition, int childPosition) {

                holder.bind(getGroup(groupPosition).members.get(childPosition));


            }

            protected int countMembers(Team group) {
                return group.members.size();
            }
        };
        recyclerView.setAdapter(adapter);

        DividerDecoration dividerDecoration = new DividerDecoration(adapter);
        dividerDecoration.setSectionDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_16_dp, null));
        dividerDecoration.setChildDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_1_px, null));
        dividerDecoration.setHeaderDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_white_header, null));
        recyclerView.addItemDecoration(dividerDecoration);


        // A header tap toasts the date title. A child tap toasts the date and access time, then
        // opens the screenshot screen for that record.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showToast(adapter.getGroup(position).title);
            }
        });

        adapter.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                Team team = adapter.getGroup(groupPosition);
                showToast(team.title + ": " + team.members.get(childPosition).getAccessTime());
                AccessRecordScreenShotActivity.launch(context, team.members.get(childPosition));
            }
        });


        // Default range runs from exactly one calendar month before now up to now, both in the
        // same pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        endDate = simpleDateFormat.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        startDate = simpleDateFormat.format(calendar.getTime());

        keyCaseApi = new WebKeyCaseApi(this);
        userName = AppPrefs.getString2("DevUserName", "");
        String currentUUID = AppPrefs.getString2("UUID", "");
        String tenantCode = AppPrefs.getString2("TenantCode", "");
        LogUtil.logInfo("key_case", "mUsername = " + userName + " mUUID = " + currentUUID + " TenantCode = " + tenantCode);
        // onPostKeyCase relies on keyInfos already stored by onKeyCaseFinish. If the status is 200
        // but no keys were stored, nothing is loaded and the title is left unchanged.
        keyCaseApi.setOnKeyCaseListener(new WebKeyCaseApi.onKeyCaseListener() {
            @Override
            public void onPreKeyCase() {
            }

            @Override
            public void onKeyCaseFinish(List<KeyInfo> keyInfos) {
                if (keyInfos != null) {
                    AccessControlRecordActivity.this.keyInfos = keyInfos;
                    LogUtil.logInfo("mKeyCases:", "size:" + AccessControlRecordActivity.this.keyInfos.size());
                }
            }

            @Override
            public void onPostKeyCase(WebReponse reponse) {

                if (reponse != null && reponse.getStatusCode() == 200) {
                    LogUtil.logInfo("onPostKeyCase", "获取钥匙包成功");
                    if (keyInfos != null && keyInfos.size() > 0) {
                        // Selects the first key automatically. firstPage is still true from its
                        // initializer, so this response replaces the empty list.
                        currentKey = keyInfos.get(0);
                        tvTitle.setText(currentKey.getDeviceName());
                        loadRecords(currentKey.getLocalDirectory(), 1, startDate, endDate);
                    }

                } else {
                    LogUtil.logInfo("onPostKeyCase", "获取钥匙包失败");
                }

            }

            @Override
            public void onPreUnlock() {

            }

            @Override
            public void onPostUnlock(WebReponse reponse) {

            }
        });

        keyCaseApi.getKeyCase(tenantCode, currentUUID, userName);


    }

    /**
     * Runs the blocking request on an io thread and handles the resulting string on the main
     * thread; the disposable is kept so onDestroy can cancel it. The callbacks capture
     * localDirectory, so each response can be matched to the key that requested it.
     */
    private void loadRecords(String localDirectory, int pageIndex, String start, String end) {
        //observable 发布者 ， subscriber 订阅者
        disposables.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                //程序的耗时和并发代码
                LogUtil.logInfo("param", localDirectory + "," + pageIndex + "," + start + "," + end);
                String result = CloudSoapApi.getAccessRecords(AccessControlRecordActivity.this.context, localDirectory, pageIndex, start, end);
                LogUtil.logInfo("onResponse", result);
                // A null result becomes a plain message string. It fails JSON parsing below and is
                // shown as a toast.
                emitter.onNext(result == null ? "请求失败，请稍后重试" : result);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {


                    @Override
                    public void accept(String result) throws Exception {
                        // Both spinners stop first, so the layout settles even when the result is
                        // discarded or is an error.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Drops a response for a key that is no longer selected. Example: page 1
                        // of key A arrives after the user switched to key B, and it is ignored.
                        if (currentKey == null || !TextUtils.equals(localDirectory, currentKey.getLocalDirectory())) {
                            return;
                        }
                        if (result != null && !result.equals("")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                            } catch (JSONException e) {
                                ToastUtil.show(context, result);
                                return;
                            }
                            try {
                                int status = jsonObject.getInt("status");
                                // Any status other than 1 shows msg.info and leaves held records
                                // and sections unchanged.
                                if (status != 1) {
                                    String info = jsonObject.getJSONObject("msg").getString("info");
                                    ToastUtil.show(context, info);
                                } else {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // Kept for the next onLoadMore, which compares records.size()
                                    // against it.
                                    recordCount = jsonObject.getJSONObject("msg").getInt("RecordCount");
                                    List<AccessRecord> accessRecordList = GsonProvider.getGson().fromJson(jsonArray.toString(), new TypeToken<List<AccessRecord>>() {
                                    }.getType());
                                    // On a later page, the first reminder items repeat records
                                    // already held. Example: with 20 held, onLoadMore asks for
                                    // page 2 with reminder 5, so the 15 returned items lose their
                                    // first 5 and 10 are appended.
                                    if (firstPage) {
                                        // 当前请求是第一页数据
                                        dateGroups.clear();
                                        records.clear();
                                        recordsByDate.clear();
                                    } else if (reminder > 0) {
                                        //第一页和下一页重叠的数据不计入分组
                                        List<AccessRecord> usedRecords = accessRecordList.subList(0, reminder);
                                        accessRecordList.removeAll(usedRecords);
                                    }
                                    records.addAll(accessRecordList);

                                    for (AccessRecord accessRecord : accessRecordList) {
                                        // The section key is the text before the first 'T' in
                                        // accessTime. Records from the same day join one list,
                                        // whether they came from this page or an earlier one.
                                        String temp = accessRecord.getAccessTime().split("T")[0];
                                        if (recordsByDate.get(temp) == null) {
                                            List<AccessRecord> recordsTemp = new ArrayList<>();
                                            recordsTemp.add(accessRecord);
                                            recordsByDate.put(temp, recordsTemp);
                                        } else {
                                            recordsByDate.get(temp).add(accessRecord);
                                        }
                                    }


                                    // Sections are rebuilt from recordsByDate instead of patched,
                                    // so a day split across two pages still shows as a single
                                    // section.
                                    dateGroups.clear();
                                    Iterator<Map.Entry<String, List<AccessRecord>>> iter = recordsByDate.entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry<String, List<AccessRecord>> entry = iter.next();
                                        System.out.println("printKey:" + entry.getKey());
                                        Team team = new Team();
                                        team.setTitle(entry.getKey());
                                        team.setMembers(entry.getValue());
                                        dateGroups.add(team);
                                    }

                                    // This is the same list object the adapter was built with;
                                    // passing it again makes the adapter pick up the rebuilt
                                    // groups.
                                    adapter.setGroups(dateGroups);

                                    System.out.println("teams.size2:" + dateGroups.size() + ",records.size:" + records.size());

                                }
                            } catch (JSONException e) {
                                // A missing status, msg, data or RecordCount field ends up here,
                                // and the sections shown stay as they were.
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only printed; no toast is shown.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Load-more handler with a page size of 15. Example: 30 records held with RecordCount 42 gives
     * page 3 with reminder 0. Without a key it only ends the load.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (currentKey == null) {
            refreshLayout.finishLoadMore();
            return;
        }
        int pageIndex = 1;
        if (records != null) {
            // 请求第一页数据
            if (records.size() < 15) {
                firstPage = true;
            } else {
                pageIndex = 0;
            }
            // 当前请求是下一页数据
            if (records != null && records.size() < recordCount) {
                firstPage = false;
                pageIndex = records.size() / 15 + 1;
                reminder = records.size() % 15;

            } else if (records.size() >= 15) {
                refreshLayout.finishLoadMore();
                return;
            }
            LogUtil.logInfo("onLoadMore", "page:" + pageIndex + ",reminder:" + reminder);
            loadRecords(currentKey.getLocalDirectory(), pageIndex, startDate, endDate);
        }


    }

    /**
     * Pull-to-refresh reloads page 1 and replaces all sections. Until a key has been chosen it
     * only ends the refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //下拉刷新触发的回调
        if (currentKey != null) {
            firstPage = true;
            loadRecords(currentKey.getLocalDirectory(), 1, startDate, endDate);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }


    @OnClick({R.id.tv_back, R.id.tv_title, R.id.iv_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_title:
                if (keyInfos != null) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context);

                    for (int i = 0; i < keyInfos.size(); i++) {
                        actionSheetDialog.addSheetItem(keyInfos.get(i).getDeviceName(), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {

                            @Override
                            public void onClick(int which) {
                                System.out.println("which:" + which);
                                // The code treats which as 1-based, so the first sheet item maps
                                // to keyInfos[0]. All held records and sections are cleared before
                                // the reload, so the old key's records never appear under the new
                                // title.
                                currentKey = keyInfos.get(which - 1);
                                tvTitle.setText(keyInfos.get(which - 1).getDeviceName());
                                firstPage = true;
                                dateGroups.clear();
                                records.clear();
                                recordsByDate.clear();
                                adapter.setGroups(dateGroups);
                                loadRecords(keyInfos.get(which - 1).getLocalDirectory(), 1, startDate, endDate);
                            }
                        });
                    }


                    actionSheetDialog.builder().show();
                }

                break;
            case R.id.iv_filter:
                // Request code 19 is matched in onActivityResult.
                startActivityForResult(new Intent(context, DateSelectActivity.class), 19);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new range from the start and end extras clears the list. If no key is selected yet,
        // the range is only stored and used by the first load.
        if (resultCode == RESULT_OK && requestCode == 19) {
            startDate = data.getStringExtra("start");
            endDate = data.getStringExtra("end");
            System.out.println(startDate + "," + endDate);
            firstPage = true;
            dateGroups.clear();
            records.clear();
            recordsByDate.clear();
            adapter.setGroups(dateGroups);
            if (currentKey != null) {
                loadRecords(currentKey.getLocalDirectory(), 1, startDate, endDate);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending request so its callback never touches the views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }

}
