/*
 * Shows the host's operation log as a filterable, pageable list inside a dropdown-menu screen.
 * Each request tags a handler Message with a string-resource id as msg.what and passes it to
 * sendDatatoServer, and handleMessage switches on that id when the JSON reply arrives. On start
 * the requests run as a chain: object types, then events, then users, then the first record
 * search. The filter choices live in fields that every search reads. A filter change re-runs the
 * search from page 1, and load-more asks for the following page until totalPages is reached.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DropdownAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.HostRecordAdapter;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.PasswordDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.HostRecEvent;
import com.calletor.smarthomeforlinuxapp.model.HostRecObj;
import com.calletor.smarthomeforlinuxapp.model.HostRecordBean;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.SpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yyydjk.library.DropDownMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主机操作记录页面
 */
public class HostRecordActivity extends BaseActivity {

    /**
     * 顶部菜单控件
     */
    private DropDownMenu dropDownMenu;
    /**
     * 设备类型列表
     */
    private List<HostRecObj> objectTypes;
    /**
     * 操作事件列表
     */
    private List<HostRecEvent> events;
    /**
     * 操作结果列表
     */
    private List<String> resultLabels;
    /**
     * 用户列表
     */
    private List<UserModel> users;
    /**
     * 顶部菜单内容视图
     */
    private List<View> tabViews = new ArrayList<>();
    /**
     * 顶部菜单栏标题
     */
    private String[] tabTitles = new String[5];
    /**
     * 类型列表适配器
     */
    DropdownAdapter<HostRecObj> objectAdapter;
    /**
     * 事件列表适配器
     */
    DropdownAdapter<HostRecEvent> eventAdapter;
    /**
     * 结果列表适配器
     */
    DropdownAdapter<String> resultAdapter;
    /**
     * 用户列表适配器
     */
    DropdownAdapter<UserModel> userAdapter;
    /**
     * 操作开始时间
     */
    private long startTime = -1;
    /**
     * 操作结束时间
     */
    private long endTime = -1;
    /**
     * 开始时间显示控件
     */
    private TextView startTimeView;
    /**
     * 结束时间显示控件
     */
    private TextView endTimeView;
    /**
     * 设备类型，初始值-404时取类型列表第一项
     */
    private int objectType = -404;
    /**
     * 设备序号
     */
    private int objectId = -1;
    /**
     * 操作事件
     */
    private String event = "ALL";
    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * 总页码
     */
    private int totalPages;
    /**
     * 用户ID
     */
    private String uid = "";
    /**
     * 用户名
     */
    private String userName = "";
    /**
     * 操作情况，-1为未选择 0为失败 1为成功
     */
    private int resultState = -1;
    /**
     * 刷新布局
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 数据列表
     */
    private List<HostRecordBean> records = new ArrayList<>();
    /**
     * 数据适配器
     */
    private HostRecordAdapter recordAdapter;

    /**
     * 获取数据回调
     */
    private Handler handler = new Handler() {
        // Receives every server reply for this screen; msg.what tells which request the reply
        // answers and msg.obj carries the reply text.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before any parsing, so the base activity's dialog closes even when the reply is
            // null or malformed.
            dialog.dismissDialog();
            // With no reply text nothing further runs, so the start-up chain stops here and any
            // refresh indicator is left running.
            if (msg.obj != null) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing or non-integer status throws JSONException, which jumps to the
                    // catch below and skips every branch, including the next request in the chain.
                    int status = jsonObject.getInt("status");
                    //获取服务器发送的message
                    String message = null;
                    // getString throws when "msg" is absent instead of returning null, so a reply
                    // without "msg" also ends in the catch block.
                    if (jsonObject.getString("msg") != null) {
                        message = jsonObject.getString("msg");
                    }
                    //获取返回数据
                    JSONArray dataArray = null;
                    // Page and Pages are read from every reply, not only from record searches;
                    // when absent, the previous values stay, and totalPages starts at 0, which
                    // blocks load-more until a reply sets it.
                    if (!jsonObject.isNull("Page")) {
                        page = jsonObject.getInt("Page");
                    }
                    if (!jsonObject.isNull("Pages")) {
                        totalPages = jsonObject.getInt("Pages");
                    }
                    // dataArray stays null unless status is 1, so each branch below reads it only
                    // under status 1.
                    if (status == 1 && !jsonObject.isNull("data")) {
                        dataArray = jsonObject.getJSONArray("data");
                    }
                    JSONObject item;
                    switch (msg.what) {
                        // Appends object types without clearing the list; the first entry becomes
                        // the default filter only while objectType still holds the -404 sentinel,
                        // e.g. a first item with type 3 makes objectType 3.
                        case R.string.host_rec_obj:
                            //获取设备类型列表
                            if (status == 1) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    item = dataArray.optJSONObject(i);
                                    HostRecObj obj = new HostRecObj();
                                    obj.setName(item.getString("name"));
                                    obj.setType(item.getInt("type"));
                                    objectTypes.add(obj);
                                    if (objectType == -404 && i == 0) {
                                        objectType = obj.getType();
                                    }
                                }
                                //适配器更新
                                objectAdapter.notifyDataSetChanged();
                            }
                            //发送请求，获取事件列表
                            requestEvents();
                            break;
                        // Each event keeps two strings: "event" is the label shown in the menu and
                        // "cmd" is the value later sent as the event filter.
                        case R.string.host_rec_event:
                            //获取事件列表
                            if (status == 1) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    item = dataArray.optJSONObject(i);
                                    HostRecEvent event = new HostRecEvent();
                                    event.setEvent(item.getString("event"));
                                    event.setCmd(item.getString("cmd"));
                                    events.add(event);
                                }
                                eventAdapter.notifyDataSetChanged();
                            }
                            //发送请求，获取用户列表
                            requestUsers();
                            break;
                        // Uid is the value the user filter sends later; ID is stored but not read
                        // on this screen.
                        case R.string.host_rec_user:
                            //获取用户列表
                            if (status == 1) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    item = dataArray.optJSONObject(i);
                                    UserModel user = new UserModel();
                                    user.setName(item.getString("Name"));
                                    user.setID(item.getInt("ID"));
                                    user.setUid(item.getInt("Uid"));
                                    users.add(user);
                                }
                                userAdapter.notifyDataSetChanged();
                            }
                            //发送请求，获取主机操作记录
                            requestRecords();
                            break;
                        // A fresh search replaces the list: status 1 fills it, status 2 empties it
                        // and shows the server message, and any other status keeps the old rows
                        // and shows the message.
                        case R.string.host_rec_search:
                            refreshLayout.finishRefresh();
                            if (status == 1) {
                                records.clear();
                                parseRecords(dataArray);
                            } else if (status == 2) {
                                records.clear();
                                ToastUtil.show(context, message);
                            } else {
                                ToastUtil.show(context, message);
                            }
                            //更新适配器
                            recordAdapter.notifyDataSetChanged();
                            break;
                        // Load-more appends to the current rows; on a non-1 status nothing is
                        // added, although the page field was already increased before the request.
                        case R.string.on_loadmore:
                            refreshLayout.finishLoadMore();
                            if (status == 1) {
                                parseRecords(dataArray);
                            }
                            //更新适配器
                            recordAdapter.notifyDataSetChanged();
                            break;
                        // The server message is shown for any status, but the list is emptied only
                        // when the clear succeeded with status 1.
                        case R.string.host_rec_clear:
                            ToastUtil.show(context, message);
                            if (status == 1) {
                                //更新适配器
                                records.clear();
                                recordAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed, so no toast appears and refresh or load-more
                    // indicators finished inside the switch may stay open.
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Builds five dropdown panels, each with an adapter and a click handler that writes one filter
     * field and searches again, then wraps the record list in a refresh layout. It finally sets
     * the default time range and starts the request chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_record);
        //初始化顶部导航
        initTopBar();
        //初始化顶部菜单
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        //初始化列表数据
        objectTypes = new ArrayList<>();
        events = new ArrayList<>();
        resultLabels = new ArrayList<>();
        users = new ArrayList<>();
        //顶部菜单标题
        tabTitles[0] = getString(R.string.host_rec_obj);
        tabTitles[1] = getString(R.string.host_rec_event);
        tabTitles[2] = getString(R.string.host_rec_result);
        tabTitles[3] = getString(R.string.host_rec_user);
        tabTitles[4] = getString(R.string.host_rec_period);
        //操作结果
        resultLabels.add(getResources().getString(R.string.node_fail));
        resultLabels.add(getResources().getString(R.string.node_success));
        //初始化View
        final ListView objectList = new ListView(this);
        objectAdapter = new DropdownAdapter<HostRecObj>(HostRecordActivity.this, objectTypes) {
            //绑定选项内容显示控件
            @Override
            public void bindItemText(HostRecObj item, TextView textView) {
                textView.setText(item.getName());
            }
        };
        objectList.setDividerHeight(0);
        objectList.setAdapter(objectAdapter);
        objectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen type into the filter field, marks the row selected, puts the
                // label on the tab and re-runs the search from page 1.
                objectType = objectTypes.get(position).getType();
                objectAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(objectTypes.get(position).getName());
                dropDownMenu.closeMenu();
                requestRecords();
            }
        });

        final ListView eventList = new ListView(this);
        eventAdapter = new DropdownAdapter<HostRecEvent>(HostRecordActivity.this, events) {
            //绑定选项内容显示控件
            @Override
            public void bindItemText(HostRecEvent item, TextView textView) {
                textView.setText(item.getEvent());
            }
        };
        eventList.setDividerHeight(0);
        eventList.setAdapter(eventAdapter);
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cmd value is what the search sends as the event filter, while the tab shows
                // the readable event label.
                event = events.get(position).getCmd();
                eventAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(events.get(position).getEvent());
                dropDownMenu.closeMenu();
                requestRecords();
            }
        });

        final ListView resultList = new ListView(this);
        resultAdapter = new DropdownAdapter<String>(HostRecordActivity.this, resultLabels) {
            //绑定选项内容显示控件
            @Override
            public void bindItemText(String item, TextView textView) {
                textView.setText(item);
            }
        };
        resultList.setDividerHeight(0);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to resultState; the list has no "all" entry, so once a
                // result is chosen this screen cannot set it back to -1.
                if (position == 0) {
                    resultState = 0;
                } else if (position == 1) {
                    resultState = 1;
                }
                resultAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(resultLabels.get(position));
                dropDownMenu.closeMenu();
                requestRecords();
            }
        });

        final ListView userList = new ListView(this);
        userAdapter = new DropdownAdapter<UserModel>(HostRecordActivity.this, users) {
            //绑定选项内容显示控件
            @Override
            public void bindItemText(UserModel item, TextView textView) {
                textView.setText(item.getName());
            }
        };
        userList.setDividerHeight(0);
        userList.setAdapter(userAdapter);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The numeric Uid is turned into text because the search command inserts uid with
                // %s; the user name is sent alongside it.
                int type = users.get(position).getUid();
                uid = String.valueOf(type);
                userName = users.get(position).getName();
                userAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(users.get(position).getName());
                dropDownMenu.closeMenu();
                requestRecords();
            }
        });

        //时间选择器布局
        View timePickerView = View.inflate(this, R.layout.hostrec_timepicker_layout, null);
        startTimeView = timePickerView.findViewById(R.id.start_time);
        endTimeView = timePickerView.findViewById(R.id.end_time);
        //开始时间选择弹窗
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerBuilder pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stored in whole seconds since the epoch, e.g. 5,500 ms becomes 5, which
                        // is the unit the search command sends for start and end.
                        startTime = date.getTime() / 1000;//设置时间筛选起始时间
                        startTimeView.setText(formatDate(date));
                        // A search runs only once both ends are set; since initTimeRange fills
                        // both at start-up, each later pick re-queries, and start is not checked
                        // against end.
                        if (endTime != -1) {
                            dropDownMenu.closeMenu();
                            requestRecords();
                        }
                    }
                });
                // The six flags turn on year, month, day, hour, minute and second columns in the
                // picker.
                pvTime.setType(new boolean[]{true, true, true, true, true, true}).build().show();
            }
        });
        //结束时间选择弹窗
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerBuilder pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        endTime = date.getTime() / 1000;//设置时间筛选结束时间
                        endTimeView.setText(formatDate(date));
                        if (startTime != -1) {
                            dropDownMenu.closeMenu();
                            requestRecords();
                        }
                    }
                });
                //年月日时分秒 的显示与否
                pvTime.setType(new boolean[]{true, true, true, true, true, true}).build().show();
            }
        });

        // init popup
        tabViews.add(objectList);
        tabViews.add(eventList);
        tabViews.add(resultList);
        tabViews.add(userList);
        tabViews.add(timePickerView);

        // The refresh layout becomes the menu's content area and hosts the record list; its header
        // drives refresh and its footer drives load-more.
        refreshLayout = new SmartRefreshLayout(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this)
                .setSpinnerStyle(SpinnerStyle.FixedBehind).setPrimaryColor(getResources().getColor(R.color.color_common_page_background))
                .setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this)
                .setPrimaryColor(getResources().getColor(R.color.color_common_page_background))
                .setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //禁止过度滑动
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0,4));
        recordAdapter = new HostRecordAdapter(this, records);
        // Tapping a record that is not a success shows the first remark message in a dialog;
        // nothing happens if the record has no remarks.
        recordAdapter.setItemListener(new ActionCallback<HostRecordBean>() {
            @Override
            public void onPrimaryAction(int action, HostRecordBean object, View v) {
                if (object.getResult() != 1) {
                    if (object.getRemark() != null && object.getRemark().size() > 0) {
                        String message = object.getRemark().get(0).getMsg();
                        new ConfirmDialog2(context).builder().setTitle("操作反馈").setMsg(message)
                                .setPositiveButton(context.getString(R.string.sure), null).show();
                    }
                }
            }

            @Override
            public void onSecondaryAction(int action, HostRecordBean object, View v) {

            }
        });
        recyclerView.setAdapter(recordAdapter);
        refreshLayout.addView(recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh re-runs the page-1 search with the current filters.
                requestRecords();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Moves one page at a time, e.g. page 2 of 3 requests page 3, and at page 3 of 3
                // the footer is switched to its no-more-data state.
                if (page < totalPages) {
                    page++;
                    requestRecordsPage(page);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        //init context view
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), tabViews, refreshLayout);

        // Must run after the time picker views exist and before the chain starts, so the final
        // requestRecords finds a complete time range instead of showing the empty-time toast.
        initTimeRange();
        //请求设备类型列表
        requestObjectTypes();
    }

    /**
     * 初始化顶部导航栏
     */
    private void initTopBar() {
        // The title bar's action button asks for a password in a dialog and passes what is typed
        // to clearLog.
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.host_record));
        titleBar.setSaveAction(getString(R.string.host_rec_clear), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PasswordDialog(context).setPasswordMode(true).setTitleText(getString(R.string.host_rec_clear))
                        .setMessageText(getString(R.string.host_rec_clear_verify))
                        .setInputCallback(new DeviceCallbacks.InputCallback() {
                            @Override
                            public void onInput(String input) {
                                clearLog(input);
                            }
                        }).show();
            }
        });
    }

    /**
     * 初始化时间范围
     */
    private void initTimeRange() {
        // Sets the default filter to the last seven days ending now, and writes both ends to the
        // picker texts in the same format as formatDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //初始化筛选时间为一周
        Calendar calendar = Calendar.getInstance();           //获得当前时间
        // Calendar.add carries into the previous month when needed, e.g. day 3 minus 7 lands in
        // the month before.
        calendar.add(Calendar.DAY_OF_MONTH, -7);            //日期减7
        Date startD = calendar.getTime();
        Date endD = new Date(System.currentTimeMillis());
        // Debug output to standard out only; it does not affect the filter.
        System.out.println("开始时间：" + sdf.format(startD));
        System.out.println("结束时间：" + sdf.format(endD));
        startTime = startD.getTime() / 1000;
        endTime = endD.getTime() / 1000;
        startTimeView.setText(sdf.format(startD));
        endTimeView.setText(sdf.format(endD));
    }

    /**
     * 清除日志
     *
     * @param psw 密码
     */
    private void clearLog(String psw) {
        // The reply is handled by the host_rec_clear branch of the handler, which empties the list
        // only on status 1.
        Message msg = handler.obtainMessage();
        //"cleanOperationLog?psw="+密码
        msg.what = R.string.host_rec_clear;
        // The password typed in the dialog is encoded and appended to the command text.
        String command = "cleanOperationLog?psw=" + Uri.encode(psw);
        sendDatatoServer(command, msg);
    }

    /**
     * 通过type查找设备类型名称
     *
     * @param type 设备类型
     * @return 类型名称
     */
    public String getObjectName(int type) {
        // Linear search that returns the first type with a matching code, or an empty string when
        // none matches or the type list has not loaded yet.
        String name = "";
        for (HostRecObj object : objectTypes) {
            if (object.getType() == type) {
                name = object.getName();
                break;
            }
        }
        return name;
    }

    /**
     * 格式化时间
     *
     * @param date 时间
     * @return 格式化字符串
     */
    private String formatDate(Date date) {
        // Uses the same pattern as initTimeRange, so picked times and default times read alike in
        // the picker panel.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 获取设备类型列表
     */
    private void requestObjectTypes() {
        // Starts the start-up request chain; each later step is sent from the handler after the
        // previous reply.
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_obj;
        //发送数据
        sendDatatoServer("getObjectType", msg);
    }

    /**
     * 获取事件类型列表
     */
    private void requestEvents() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_event;
        //发送数据
        sendDatatoServer("getEvents", msg);
    }

    /**
     * 获取用户列表
     */
    private void requestUsers() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_user;
        //发送数据
        sendDatatoServer("getUserList", msg);
    }


    /**
     * 获取主机操作记录
     */
    private void requestRecords() {
        // Without both time bounds no request is sent; both indicators are finished here so a pull
        // or load gesture does not stay spinning.
        if (startTime == -1 || endTime == -1) {
            ToastUtil.show(context, R.string.host_rec_time_is_empty);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_search;
        // Always asks for page 1 and is tagged host_rec_search, so the handler replaces the list,
        // e.g. type=3&Id=-1&event=ALL&state=-1&uid=&name=&start=…&end=…&page=1 with the defaults.
        String command = String.format("getOperationLogRecord?type=%d&Id=%d&event=%s&state=%d&uid=%s&name=%s&start=%d&end=%d&page=%d",
                objectType, objectId, event, resultState, uid, userName, startTime, endTime, 1);
        sendDatatoServer(command, msg);
    }

    /**
     * 获取主机操作记录分页
     *
     * @param page 页码
     */
    private void requestRecordsPage(int page) {
        // Same guard and command as requestRecords but with the given page and the on_loadmore
        // tag, so the handler appends rows instead of replacing them.
        if (startTime == -1 || endTime == -1) {
            ToastUtil.show(context, R.string.host_rec_time_is_empty);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = R.string.on_loadmore;
        String command = String.format("getOperationLogRecord?type=%d&Id=%d&event=%s&state=%d&uid=%s&name=%s&start=%d&end=%d&page=%d",
                objectType, objectId, event, resultState, uid, userName, startTime, endTime, page);
        sendDatatoServer(command, msg);
    }

    /**
     * 解析主机操作记录
     *
     * @param dataArray 操作记录json列表
     */
    private void parseRecords(JSONArray dataArray) throws JSONException {
        // Appends to records and leaves clearing to the caller; a missing or wrongly typed field
        // throws and stops the loop, keeping the records already added.
        for (int i = 0; i < dataArray.length(); i++) {
            HostRecordBean record = new HostRecordBean();
            JSONObject json = dataArray.getJSONObject(i);
            record.setID(json.getInt("ID"));
            record.setTime(json.getString("Time"));
            record.setUid(json.getString("Uid"));
            record.setUserName(json.getString("UserName"));
            record.setObjectId(json.getInt("ObjectId"));
            record.setObjectType(json.getInt("ObjectType"));
            record.setObjectName(json.getString("ObjectName"));
            record.setEvent(json.getString("Event"));
            record.setResult(json.getInt("Result"));
            JSONArray remarkArray = json.getJSONArray("Remark");
            // Only the first remark is kept; if it lacks "msg", the remark is still added with no
            // message set.
            if (remarkArray.length() > 0) {
                List<HostRecordBean.RemarkBean> remarks = new ArrayList<>();
                HostRecordBean.RemarkBean remark = new HostRecordBean.RemarkBean();
                JSONObject remarkJson = remarkArray.optJSONObject(0);
                if (remarkJson != null && !remarkJson.isNull("msg")) {
                    remark.setMsg(remarkJson.getString("msg"));
                }
                remarks.add(remark);
                record.setRemark(remarks);
            }
            records.add(record);
        }
        // Debug output of the running list size to standard out.
        System.out.println("size:" + records.size());
    }

}
