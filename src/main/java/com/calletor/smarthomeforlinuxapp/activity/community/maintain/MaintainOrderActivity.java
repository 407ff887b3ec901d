/*
 * Shows the user's repair orders as a paged list with pull-to-refresh and load-more, and lets the
 * user open an order's detail, pay for it, or cancel it. Creation binds the views, sets up the
 * list and listeners, then starts a refresh whose listener loads page 1. Each later load-more
 * requests the page counter that the previous success left. Each successful page feeds both the
 * adapter and the parallel orders list, which the click handlers index by row position. Cancelling
 * posts the repair id and, on success, refreshes from page 1 again, while every request's
 * Disposable is collected so onDestroy can dispose it.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.maintain.MaintainOrderAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.maintain.MaintainOrderListBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * <p>页面描述</p>: 维修订单列表
 */

public class MaintainOrderActivity extends BaseActivity {
    /**
     * Returned by ButterKnife.bind in onCreate; onDestroy calls unbind on it, which nulls the
     * bound view fields.
     */
    private Unbinder unbinder;
    /**
     * Holds the subscription of each list and cancel request, handed over through the observer's
     * showLoading, so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.rcl_order_lists)
    RecyclerView rclOrderLists;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.img_empty_data)
    ImageView imgEmptyData;

    private MaintainOrderAdapter orderAdapter;
    /**
     * Mirrors the adapter rows in the same order, so a row position from a click listener or the
     * cancel dialog indexes the order that row shows; it is filled only in handleOrderList.
     */
    private List<MaintainOrderListBean.RepairesBean> orders;

    /**
     * Next page to request on load-more. A page-1 success resets it to 1 and then advances it, so
     * it is 2 after a refresh, 3 after the next successful load-more, and so on.
     */
    private int page = 1; //默认从第一页开始加载
    /**
     * Sent with every list request, whether refreshing or loading more.
     */
    private final int pageSize = 8; //一页8个
    /**
     * Set from the last page's next flag. It stays false until the first success, so a load-more
     * before then only stops the footer spinner.
     */
    private boolean hasMore = false;//是否有更多历史数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_order);
        // Must run right after setContentView so the @BindView fields are set before initViews and
        // initListeners use them.
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        // Order matters here: initListeners needs orderAdapter from initViews, and autoRefresh
        // needs the refresh listener in place to trigger the first load.
        initViews();
        initListeners();
        autoRefresh();

    }

    private void initViews() {
        toolbarTitle.setText(R.string.maintain_order_title);

        //初始化刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind).setPrimaryColorId(R.color.color_F3F5F7).setAccentColorId(R.color.color_999999));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setPrimaryColorId(R.color.color_F3F5F7).setAccentColorId(R.color.color_999999));

        //初始化list
        this.orders = new ArrayList<>();
        // The adapter starts on the empty orders list. Once the first page arrives, setNewData
        // gives it that page's list, while orders is kept in step separately.
        this.orderAdapter = new MaintainOrderAdapter(R.layout.adapter_maintain_order, orders, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclOrderLists.setAdapter(orderAdapter);
        rclOrderLists.setLayoutManager(layoutManager);
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull, or autoRefresh, always restarts from page 1, and handleOrderList then
                // rebuilds the list.
                loadOrders(1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMore) { // 判断是否还有更多数据
                    loadOrders(page);
                } else {
                    // There is nothing more to load, so the footer is released without sending a
                    // request.
                    refreshLayout.finishLoadMore();
                }
            }
        });

        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MaintainOrderActivity.this, MaintainOrderDetailActivity.class);
                // Looks up the id through orders rather than the adapter, relying on both lists
                // keeping the same row order.
                intent.putExtra("REPAIR_ID", orders.get(position).getRepairId());
                startActivity(intent);
            }
        });
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_payment:
                        Intent intent = new Intent(MaintainOrderActivity.this, MaintainOrderPaymentActivity.class);
                        intent.putExtra("REPAIR_ID", orders.get(position).getRepairId());
                        // Forwards the order's total fee as BILL_MONEY, the same extra the detail
                        // page sends from its payment button.
                        intent.putExtra("BILL_MONEY", orders.get(position).getTotalFee());
                        startActivity(intent);
                        break;
                    case R.id.btn_cancel_order:
                        // Cancelling waits for the user's confirmation in the dialog.
                        showCancelDialog(position);
                        break;
                }
            }
        });
    }

    private void autoRefresh() {
        // SmartRefreshLayout shows the header animation and fires the refresh listener, which
        // calls loadOrders(1).
        refreshLayout.autoRefresh();
    }

    /**
     * Requests one page of pageSize orders on an IO thread and handles the result on the main
     * thread. A pageIndex of 1 replaces the list; any other index appends to it.
     */
    private void loadOrders(final int pageIndex) {
        CommunityServiceFactory.createMaintainApi().getRepairList(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object response) {
                        handleOrderList((MaintainOrderListBean) response);
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        // Registers the request so onDestroy can cancel it if the page is closed
                        // first.
                        disposables.add(disposable);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        // On failure the list and page counter stay unchanged, so the next
                        // load-more asks for the same page again.
                        Toast.makeText(MaintainOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void hideLoading() {
                        // Stops both indicators, since this one observer serves both refresh and
                        // load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    public void handleOrderList(MaintainOrderListBean bean) {
                        // Page 1 means a refresh: the adapter gets the new rows outright, and the
                        // empty-state image follows the reported total.
                        if (pageIndex == 1) {
                            page = 1;
                            // Cleared only when page 1 arrives, so the addAll below rebuilds the
                            // list, and a failed refresh keeps the orders of the rows still shown.
                            orders.clear();
                            orderAdapter.setNewData(bean.getRepaires());
                            orderAdapter.notifyDataSetChanged();
                            if (bean.getTotal() == 0) {
                                imgEmptyData.setVisibility(View.VISIBLE);
                            } else {
                                imgEmptyData.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages are appended to the adapter's rows, and orders is
                            // appended below to match.
                            orderAdapter.addData(bean.getRepaires());
                        }

                        orders.addAll(bean.getRepaires());
                        // Example: after page 1 with the next flag true, page becomes 2 and
                        // load-more requests page 2; with the flag false, load-more just finishes.
                        hasMore = bean.isIsNext();
                        page++;
                    }
                });
    }

    private void showCancelDialog(final int position) {
        // Builds a yes/no confirmation in which only the positive button sends the cancel request.
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this)
                .builder()
                .setTitle(getString(R.string.point_out))
                .setMsg(getString(R.string.maintain_order_cancel_hint))
                .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the order at click time, using the position captured when the
                        // dialog was opened.
                        cancelOrder(orders.get(position).getRepairId());
                    }
                });
        confirmDialog.show();
    }

    private void cancelOrder(int repairId) {
        // Example: a repairId of 42 yields the JSON body {"REPAIR_ID":"42"}, with the id sent as a
        // string.
        Map<String, String> param = new ArrayMap<>();
        param.put("REPAIR_ID", repairId + "");
        String demand = GsonProvider.getGson().toJson(param);
        // The body is posted as JSON with a UTF-8 charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), demand);
        CommunityServiceFactory.createMaintainApi().cancelRepair(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void requestSuccess(Object response) {
                        handleCancelSuccess((String) response);
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        disposables.add(disposable);
                        // A progress bar covers the cancel request, and hideLoading hides it
                        // again.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        Toast.makeText(MaintainOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void hideLoading() {
                        progressBar.setVisibility(View.GONE);
                    }

                    public void handleCancelSuccess(String message) {
                        Toast.makeText(MaintainOrderActivity.this, getResources().getString(R.string.maintain_order_cancel_success), Toast.LENGTH_SHORT).show();
                        // Reloads from page 1 through the refresh listener so the list shows the
                        // cancelled order's new state.
                        refreshLayout.autoRefresh();//刷新list
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind nulls the view fields, and dispose stops pending requests so their callbacks no
        // longer run.
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
