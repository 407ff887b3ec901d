/*
 * Shows the alarm log of one bound room, passed in as bindRoomBean, in a paged list with
 * pull-to-refresh and load-more. It also offers unbinding, clearing the log and starting or
 * cancelling a test alarm. Log, clear and unbind calls go to CloudSoapApi on an io thread through
 * RxJava, and their replies are handled on the main thread. The test alarm goes through
 * sendDatatoServer and the BaseHandler below. pageIndex is shared by refresh, load-more and both
 * reply paths, while testAlarmStatus is shared by the button and the handler, which keeps the
 * button label in step with it.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.AlarmLogAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.AlarmLog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseHandler;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.model.community.security.SecurityBindRoomBean;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SpacingItemDecoration;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class SecurityBindRoomActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private AlarmLogAdapter alarmLogAdapter;
    /**
     * The 1-based log page last asked for. Refresh resets it to 1 and load-more raises it before
     * the request; replies may step it back.
     */
    private int pageIndex = 1;
    /**
     * Backing list of alarmLogAdapter: page 1 replaces its contents and later pages append.
     */
    private List<AlarmLog> alarmLogs = new ArrayList<>();
    @BindView(R.id.tv_room)
    TextView tvRoom;
    @BindView(R.id.tv_fun)
    TextView tvFun;
    @BindView(R.id.btn_test_alarm)
    Button btnTestAlarm;
    private SecurityBindRoomBean bindRoomBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_bind_room);
        // Must run before tvRoom is used below, since it fills the @BindView fields.
        ButterKnife.bind(this);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The extra is required; without it getStructure_name on the next line throws a
        // NullPointerException.
        bindRoomBean = (SecurityBindRoomBean) getIntent().getSerializableExtra("bindRoomBean");
        tvRoom.setText(bindRoomBean.getStructure_name());
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind)
                .setPrimaryColor(getResources().getColor(R.color.color_common_page_background))
                .setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this)
                .setPrimaryColor(getResources().getColor(R.color.color_common_page_background))
                .setAccentColor(getResources().getColor(R.color.gray)));
        refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rlv_logs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 4));
        alarmLogAdapter = new AlarmLogAdapter(context, alarmLogs);
        recyclerView.setAdapter(alarmLogAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, which makes the reply replace the list
                // rather than append.
                pageIndex = 1;
                loadAlarmLogs(pageIndex);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Raised before the call so that the reply and error paths can step it back if
                // that page brings nothing.
                pageIndex++;
                loadAlarmLogs(pageIndex);
            }
        });
        pageIndex = 1;
        loadAlarmLogs(pageIndex);
    }

    private void loadAlarmLogs(final int page) {
        // observeOn(Schedulers.io()) right after just moves the map, and so the blocking
        // CloudSoapApi call, onto an io thread. The second observeOn brings the reply back to the
        // main thread for view updates.
        Observable.just(page)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        int uid = AppPrefs.getLastLoginInfo(context).getUid();
                        return CloudSoapApi.getAlarmUserLog(bindRoomBean.getHost_devid()
                                , bindRoomBean.getTenant_structures()
                                , uid, page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // Both spinners are stopped on every reply, whichever gesture started the
                        // load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        Gson gson = GsonProvider.getGson();
                        WebResponse<List<AlarmLog>> webResponse =
                                gson.fromJson(response, new TypeToken<WebResponse<List<AlarmLog>>>() {
                                }.getType());
                        // Status 1 carries the page in data. Status 2 steps pageIndex back by one
                        // unless it is 1: after a load-more to page 3 returns status 2, the
                        // counter is 2 again and the next load-more asks for page 3. Any other
                        // status changes nothing.
                        if (webResponse.getStatus() == 1) {
                            if (page == 1) {
                                alarmLogs.clear();
                            }
                            alarmLogs.addAll(webResponse.getData());
                            alarmLogAdapter.notifyDataSetChanged();
                        } else if (webResponse.getStatus() == 2) {
                            if (pageIndex != 1) {
                                pageIndex = pageIndex - 1;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are printed, the spinners are stopped and a raised counter is
                        // stepped back. The list is left as it was.
                        System.out.println("alarmLogError:" + throwable.getMessage());
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // The step-back happens only while pageIndex still equals this request's
                        // page. If a refresh has meanwhile reset it to 1, or a later load-more
                        // raised it, it is left alone. Example: page 3 fails with pageIndex at 3,
                        // so pageIndex becomes 2.
                        if (page != 1 && pageIndex == page) {
                            pageIndex = page - 1;
                        }
                    }
                });
    }

    /**
     * Asks the server to delete this room's alarm log for the current user. The local list is
     * emptied only on status 1; otherwise the server message is toasted, and a thrown error shows
     * a fixed failure toast.
     */
    private void clearAlarmLogs() {
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        int uid = AppPrefs.getLastLoginInfo(context).getUid();
                        return CloudSoapApi.deleteAlarmUserLog(bindRoomBean.getHost_devid()
                                , bindRoomBean.getTenant_structures()
                                , uid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        WebResponse webResponse = GsonProvider.getGson().fromJson(s, WebResponse.class);
                        if (webResponse.getStatus() == 1) {
                            alarmLogs.clear();
                            alarmLogAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(context, webResponse.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, "清除失败");
                    }
                });
    }

    /**
     * Removes this room's binding for the current user, then toasts the server message and
     * finishes whatever the status. Only a thrown error keeps the screen open, with a fixed toast.
     * Note that uid is passed first here, unlike in the log calls.
     */
    private void unbindRoom() {
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        int uid = AppPrefs.getLastLoginInfo(context).getUid();
                        return CloudSoapApi.deleteDevidStructures(uid
                                , bindRoomBean.getHost_devid()
                                , bindRoomBean.getTenant_structures());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        WebResponse webResponse = GsonProvider.getGson().fromJson(s, WebResponse.class);
                        ToastUtil.show(context, webResponse.getMsg());
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, "解除绑定失败");
                    }
                });
    }

    /**
     * ButterKnife binds these three ids to this method; tv_fun acts as the unbind action.
     */
    @OnClick({R.id.tv_fun, R.id.btn_test_alarm, R.id.btn_clear_alarmLog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_fun:
                ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(context);
                // unbindRoom runs only from the positive button; the negative button just closes
                // the dialog.
                confirmDialog2.builder()
                        .setTitle("解除绑定")
                        .setMsg("是否解除绑定房间号?")
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                unbindRoom();
                            }
                        })
                        .show();
                break;
            case R.id.btn_test_alarm:
                // toggle between starting (1) and cancelling (0) a test alarm
                testAlarmStatus = testAlarmStatus == 0 ? 1 : 0;
                Message msg = handler.obtainMessage();
                // msg.what carries the state just requested, so the handler knows whether the
                // reply is for a start (1) or a cancel (0). For example, from 0 a tap sends s=1
                // with what 1.
                msg.what = testAlarmStatus;
                sendDatatoServer("testAlarmMessage?s=" + testAlarmStatus, msg);
                break;
            case R.id.btn_clear_alarmLog:
                clearAlarmLogs();
                break;
            default:
                break;
        }
    }

    /**
     * Flipped on each tap before the reply arrives, then set by the handler from the reply status,
     * so the next tap sends the opposite request.
     */
    private int testAlarmStatus;

    private Handler handler = new BaseHandler() {
        @Override
        public void handleEvent(Message msg) {
            // Every reply first dismisses the inherited dialog and toasts backMsg, whatever the
            // request and status.
            dialog.dismissDialog();
            ToastUtil.show(context, backMsg);
            switch (msg.what) {
                // Reply to a cancel: success returns to state 0 with the test label. Failure
                // restores state 1 with the cancel label, so the next tap retries the cancel; the
                // log is not reloaded in either branch.
                case 0:
                    if (status == 1) {
                        btnTestAlarm.setText("报警测试");
                        testAlarmStatus = 0;
                    } else {
                        testAlarmStatus = 1;
                        btnTestAlarm.setText("撤销报警");
                    }
                    break;
                // Reply to a start: success keeps state 1 and reloads the log from page 1.
                // Failure restores state 0.
                case 1:
                    if (status == 1) {
                        btnTestAlarm.setText("撤销报警");
                        testAlarmStatus = 1;
                        pageIndex = 1;
                        loadAlarmLogs(pageIndex);
                    } else {
                        testAlarmStatus = 0;
                        btnTestAlarm.setText("报警测试");
                    }
                    break;
            }
        }
    };
}
