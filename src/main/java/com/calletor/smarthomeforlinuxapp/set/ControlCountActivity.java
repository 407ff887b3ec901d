/*
 * Shows how often operations were logged in a paged list, filtered by a time period, an object
 * type, an event and a user. The list sits in a pull-to-refresh layout under a three-tab dropdown
 * menu. At start, one handler chains four requests: object types, then events, then users, then
 * the first count page, and each successful reply sends the next request. Each filter change and
 * each pull-to-refresh calls requestCount for page 1, while loading more calls requestCountPage.
 * Both URL builders read the same filter fields, and each count reply overwrites the page and
 * totalPages fields.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DropdownAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.HostCtrlCountAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.model.HostCtrlCountBean;
import com.calletor.smarthomeforlinuxapp.model.HostRecEvent;
import com.calletor.smarthomeforlinuxapp.model.HostRecObj;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.unit.SpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.reflect.TypeToken;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
用户操作频次统计页面，支持选择时间段、用户、对象、事件条件筛选
 */
public class ControlCountActivity extends BaseActivity {
    @BindView(R.id.ll_period)
    LinearLayout llPeriod;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_total_period)
    TextView tvTotalPeriod;
    /**
     * Holds the three list views as tabs and shows refreshLayout as its content, once
     * setDropDownMenu is called at the end of onCreate.
     */
    private DropDownMenu dropDownMenu;
    //刷新，加载列表控件
    private SmartRefreshLayout refreshLayout;
    /**
     * Tab content views, in the same order as tabTitles: object, event, user.
     */
    private List<View> views = new ArrayList<>();
    //下拉列表菜单列表标题
    private String tabTitles[] = new String[3];

    /**
     * Each adapter is built over one of hostObjs, events or users, and the handler clears and
     * refills those same list instances, so the adapter shows new data after notifyDataSetChanged.
     */
    DropdownAdapter objAdapter;
    DropdownAdapter eventAdapter;
    DropdownAdapter userAdapter;
    private HostCtrlCountAdapter countAdapter;

    //时间段选择按钮
    private TextView[] periodButtons = new TextView[4];

    //统计时间段提示文本
    private String periodText;

    //记录列表
    private List<HostCtrlCountBean> countItems = new ArrayList<>();

    /**
     * Created in onCreate before the adapters, because each adapter keeps the exact list instance
     * it was given.
     */
    private List<UserModel> users;
    private List<HostRecEvent> events;
    private List<HostRecObj> hostObjs;
    //分页总页数
    private int totalPages;
    //搜索条件默认值
    private long startTime = -1, endTime = -1;
    private int objectId = -1;
    //-404 表示尚未选择对象类型
    private int objectType = -404;
    /**
     * Stays "-1" until an event is picked, then holds that event's cmd string for the count URL.
     */
    private String eventCmd = "-1";
    /**
     * Current page; requestCountPage advances it, and each count reply overwrites it with the
     * server's Page.
     */
    private int page = 1;
    /**
     * Together with userName, stays empty until a user is picked, so the count URL carries
     * "uid=&name=" until then.
     */
    private String uid = "";
    private String userName = "";
    private int periodIndex = -1;
    /**
     * Every server reply lands here, with msg.what holding the string resource id the request was
     * tagged with; the dialog is dismissed first for every kind of reply.
     */
    private Handler handler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            dialog.dismissDialog();
            switch (msg.what) {
                case R.string.host_rec_user:
                    // On a failed status only a toast is shown and the chain stops, so no later
                    // list or count request is made.
                    if (status == 1) {
                        // Cleared before refilling so a repeated load does not add duplicate
                        // entries.
                        users.clear();
                        try {
                            JSONArray array = backResponse.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                UserModel model = new UserModel();
                                model.setName(obj.getString("Name"));
                                model.setID(obj.getInt("ID"));
                                model.setUid(obj.getInt("Uid"));
                                users.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        userAdapter.notifyDataSetChanged();
                        System.out.println("users:" + users.size());
                        // Last step of the startup chain: with objects, events and users loaded,
                        // page 1 of the counts is requested.
                        requestCount();
                    } else {
                        ToastUtil.show(context, backMsg);
                    }
                    break;
                case R.string.host_rec_event:
                    if (status == 1) {
                        events.clear();
                        try {
                            JSONArray array = backResponse.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                HostRecEvent event = new HostRecEvent();
                                event.setEvent(obj.getString("event"));
                                event.setCmd(obj.getString("cmd"));
                                events.add(event);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        eventAdapter.notifyDataSetChanged();
                        System.out.println("events:" + events.size());
                        // Third step of the chain.
                        requestUsers();
                    } else {
                        ToastUtil.show(context, backMsg);
                    }
                    break;
                case R.string.host_rec_obj:
                    if (status == 1) {
                        hostObjs.clear();
                        try {
                            JSONArray array = backResponse.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                HostRecObj hostObj = new HostRecObj();
                                hostObj.setName(obj.getString("name"));
                                hostObj.setType(obj.getInt("type"));
                                hostObjs.add(hostObj);
                                // Only while no type has been chosen, the first entry's type
                                // becomes the default filter; a reload after the user picks an
                                // object keeps that pick. For example, if entry 0 has type 3, the
                                // first count URL carries type=3.
                                if (objectType == -404 && i == 0) {
                                    objectType = hostObj.getType();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        objAdapter.notifyDataSetChanged();
                        System.out.println("obj:" + hostObjs.size());
                        // Second step of the chain.
                        requestEvents();
                    } else {
                        ToastUtil.show(context, backMsg);
                    }
                    break;
                case R.string.on_loadmore:
                    // Called before the status check, so the footer stops loading on failure as
                    // well.
                    refreshLayout.finishLoadMore();
                    if (status == 1) {
                        // parseCountResponse also updates the count text, totalPages and page as
                        // side effects, and returns null on a JSON error.
                        List<HostCtrlCountBean> beans = parseCountResponse(backResponse);
                        if (beans != null) {
                            countItems.addAll(beans);
                        }
                    } else {
                        // Takes back the page added in onLoadMore, so the next load-more asks for
                        // the same page again.
                        page--;
                    }
                    countAdapter.notifyDataSetChanged();
                    break;
                case R.string.host_rec_search:
                    // The refresh header stops and the server message is shown for every status.
                    refreshLayout.finishRefresh();
                    ToastUtil.show(context, backMsg);
                    // Status 0 leaves the current list as it is, and status 2 empties it; any
                    // other status is parsed as a result.
                    if (status == 0 || status == 2) {
                        //status=2时清空列表
                        if (status == 2) {
                            countItems.clear();
                            countAdapter.notifyDataSetChanged();
                        }
                    } else {
                        try {
                            String array = backResponse.getJSONArray("data").toString();
                            String allTimes = backResponse.getString("AllTimes");
                            setCountText(allTimes, null);
                            totalPages = backResponse.getInt("Pages");
                            page = backResponse.getInt("Page");

                            String start = backResponse.getString("Start");
                            String end = backResponse.getString("End");
                            // The period line reads Start--End, then a carriage return, then the
                            // frequency_total text.
                            periodText = start + "--" + end + "\r" + getString(R.string.frequency_total);
                            tvTotalPeriod.setText(periodText);

                            // Gson maps the data array to beans; the list is replaced, not
                            // appended to, because this reply is a page-1 result.
                            List<HostCtrlCountBean> beans = GsonProvider.getGson().fromJson(array, new TypeToken<List<HostCtrlCountBean>>() {
                            }.getType());
                            countItems.clear();
                            countItems.addAll(beans);
                            countAdapter.notifyDataSetChanged();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_count);
        // Must run before llPeriod is read below, or the field is still null.
        ButterKnife.bind(this);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.ctrl_frequency_statistics));

        // Expects exactly four children, each a LinearLayout whose first child is a TextView,
        // because periodButtons has four slots and highlightPeriod touches all of them.
        for (int i = 0; i < llPeriod.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) llPeriod.getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            // The tag stores the index, so one listener shape can tell which period was tapped.
            textView.setTag(i);
            periodButtons[i] = textView;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    highlightPeriod(index);
                    setPeriodRange(index);
                    // Order matters: the range is set before the request so the URL carries the
                    // new start and end.
                    requestCount();
                }
            });
        }
        // setPeriodRange is not called here; the -1 defaults of startTime and endTime already
        // match index 0.
        highlightPeriod(0);

        hostObjs = new ArrayList<>();
        events = new ArrayList<>();
        users = new ArrayList<>();
        tabTitles[0] = getString(R.string.host_rec_obj);
        tabTitles[1] = getString(R.string.host_rec_event);
        tabTitles[2] = getString(R.string.host_rec_user);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        ListView listView = new ListView(this);
        objAdapter = new DropdownAdapter<HostRecObj>(this, hostObjs) {
            @Override
            public void bindItemText(HostRecObj data, TextView textView) {
                textView.setText(data.getName());
            }
        };
        listView.setDividerHeight(0);
        listView.setAdapter(objAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only objectType is used by the count request; the object's name is shown as the
                // tab text.
                objectType = hostObjs.get(position).getType();
                objAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(hostObjs.get(position).getName());
                dropDownMenu.closeMenu();
                requestCount();
            }
        });
        ListView listEvent = new ListView(this);
        eventAdapter = new DropdownAdapter<HostRecEvent>(this, events) {
            @Override
            public void bindItemText(HostRecEvent data, TextView textView) {
                textView.setText(data.getEvent());
            }
        };
        listEvent.setDividerHeight(0);
        listEvent.setAdapter(eventAdapter);
        listEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eventCmd = events.get(position).getCmd();
                eventAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(events.get(position).getEvent());
                dropDownMenu.closeMenu();
                requestCount();
            }
        });

        ListView listUser = new ListView(this);
        userAdapter = new DropdownAdapter<UserModel>(this, users) {
            @Override
            public void bindItemText(UserModel data, TextView textView) {
                textView.setText(data.getName());
            }
        };
        listUser.setDividerHeight(0);
        listUser.setAdapter(userAdapter);
        listUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The user's Uid, not its ID, is stored as the uid filter, and the name is sent as
                // well.
                int userId = users.get(position).getUid();
                uid = String.valueOf(userId);
                userName = users.get(position).getName();
                userAdapter.setSelectedPosition(position);
                dropDownMenu.setTabText(users.get(position).getName());
                dropDownMenu.closeMenu();
                requestCount();
            }
        });

        views.add(listView);
        views.add(listEvent);
        views.add(listUser);


        // Built in code and handed to dropDownMenu as the content view, with the RecyclerView
        // below as its only child.
        refreshLayout = new SmartRefreshLayout(this);
        //设置主题色
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind)
                .setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setPrimaryColor(getResources().getColor(R.color.color_common_page_background)).setAccentColor(getResources().getColor(R.color.gray)));

        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //刷新,加载
        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 4));

        countAdapter = new HostCtrlCountAdapter(this, countItems);
        recyclerView.setAdapter(countAdapter);
        refreshLayout.addView(recyclerView);
        // A pull-to-refresh always reloads page 1 with the current filters.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestCount();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and the reply then overwrites it with
                // the server's Page, or steps it back on a failed status. Past the last page, no
                // request is made.
                if (page < totalPages) {
                    page++;
                    requestCountPage(page);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        // Titles and views are paired by index, so both lists must keep the object, event, user
        // order.
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), views, refreshLayout);
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_obj;
        // Starts the startup chain; the reply is handled under host_rec_obj.
        sendDatatoServer("getObjectType", msg);
    }

    /**
     * 设置时间段范围
     *
     * @param index 时间段按钮索引：0,1,2,3->不限制、当日、当月、当年
     */
    private void setPeriodRange(int index) {
        // Start and end are epoch seconds; milliseconds are never cleared, but integer division by
        // 1000 drops them. An index outside 0 to 3 leaves both values unchanged.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // -1 for both ends is sent as "no limit".
        if (index == 0) {
            startTime = -1;
            endTime = -1;
        } else if (index == 1) {
            //当天
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            System.out.println("1start:" + sdf.format(calendar.getTime()));
            startTime = calendar.getTime().getTime() / 1000;

            // The actual maxima are 23, 59 and 59, so for one day the end is 86399 seconds after
            // the start.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
            System.out.println("1end:" + sdf.format(calendar.getTime()));
            endTime = calendar.getTime().getTime() / 1000;
        } else if (index == 2) {
            //当月
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
            System.out.println("month start:" + sdf.format(calendar.getTime()));
            startTime = calendar.getTime().getTime() / 1000;

            // The actual maximum of DATE follows the current month, 28 to 31, so in a 30-day month
            // the end is day 30 at 23:59:59.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
            System.out.println("month end:" + sdf.format(calendar.getTime()));
            endTime = calendar.getTime().getTime() / 1000;
        } else if (index == 3) {
            //当年
            System.out.println("month end:" + sdf.format(calendar.getTime()));
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            System.out.println("year start:" + sdf.format(calendar.getTime()));
            startTime = calendar.getTime().getTime() / 1000;

            // The actual maximum is 365 or 366, depending on the current year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
            System.out.println("year end:" + sdf.format(calendar.getTime()));
            endTime = calendar.getTime().getTime() / 1000;
        }
    }

    /**
     * 高亮当前选中的时间段按钮
     *
     * @param index 选中按钮索引
     */
    private void highlightPeriod(int index) {
        // Every button is reset to gray first, so only the chosen one stays blue; index must be 0
        // to 3.
        for (int i = 0; i < periodButtons.length; i++) {
            periodButtons[i].setBackgroundResource(R.drawable.shape_btn_circle_gray);
            periodButtons[i].setTextColor(getResources().getColor(R.color.black));
        }
        periodButtons[index].setBackgroundResource(R.drawable.shape_btn_circle_blue);
        periodButtons[index].setTextColor(getResources().getColor(R.color.white));
    }

    //设置提示总数
    private void setCountText(String count, String period) {
        tvCount.setText(count);
    }

    /**
     * Second request of the startup chain; its reply is handled under host_rec_event.
     */
    private void requestEvents() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_event;
        String url = "getEvents";
        sendDatatoServer(url, msg);
    }

    /**
     * Third request of the chain; its reply is handled under host_rec_user.
     */
    private void requestUsers() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_user;
        String url = "getUserList";
        sendDatatoServer(url, msg);
    }

    /**
     * Always asks for page 1; with no filters picked and a first object type of 3, the URL is
     * countUpOperationLog?type=3&Id=-1&event=-1&uid=&name=&start=-1&end=-1&page=1.
     */
    private void requestCount() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.host_rec_search;
        String url = String.format("countUpOperationLog?type=%d&Id=%d&event=%s&uid=%s&name=%s&start=%d&end=%d&page=%d",
                objectType, objectId, eventCmd, uid, userName, startTime, endTime, 1);
        sendDatatoServer(url, msg);
    }

    /**
     * Same query as requestCount but for the given page; its reply goes to the on_loadmore case,
     * which appends instead of replacing.
     */
    private void requestCountPage(int page) {
        Message msg = handler.obtainMessage();
        msg.what = R.string.on_loadmore;
        String url = String.format("countUpOperationLog?type=%d&Id=%d&event=%s&uid=%s&name=%s&start=%d&end=%d&page=%d",
                objectType, objectId, eventCmd, uid, userName, startTime, endTime, page);
        sendDatatoServer(url, msg);
    }

    /**
     * Sets the count text, totalPages and page before parsing the data array, and returns null if
     * any key is missing; unlike the search case, it leaves the period text alone.
     */
    private List<HostCtrlCountBean> parseCountResponse(JSONObject backResponse) {
        List<HostCtrlCountBean> items = null;
        try {
            String array = backResponse.getJSONArray("data").toString();

            setCountText(backResponse.getString("AllTimes"), null);
            totalPages = backResponse.getInt("Pages");
            page = backResponse.getInt("Page");

            items = GsonProvider.getGson().fromJson(array, new TypeToken<List<HostCtrlCountBean>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
