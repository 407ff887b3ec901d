/*
 * Shows the unpaid fee bills for the user's houses in the current community. onCreate binds the
 * views, sets up a pull-to-refresh bill list and starts an automatic refresh. Each refresh first
 * fetches the community estate (the house list), then the unpaid bills for all houses. The first
 * house becomes the selection, and a picker built from the house list lets the user switch houses.
 * showBillsForHouse picks the selected house's bills out of the cached bills response and gives
 * them to the adapter. houseId decides whether the payment history page can open.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.payment.UnpaidFeeBillAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.estate.CommunityEstateBean;
import com.calletor.smarthomeforlinuxapp.model.community.payment.UnpaidFeeBillsBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseResponse;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费页
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Unbinder returned by ButterKnife.bind; onDestroy releases the view fields through it.
     */
    private Unbinder unbinder;
    /**
     * Holds the subscription of each bill load, so onDestroy can dispose any request still
     * running.
     */
    private CompositeDisposable disposables;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_community)
    TextView tvCommunity;
    @BindView(R.id.tv_house)
    TextView tvHouse;
    @BindView(R.id.rcl_bills)
    RecyclerView rclBills;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.img_null_bill)
    ImageView imgNullBill;

    /**
     * Written inside flatMap on the io scheduler, just before the bill request is made, and read
     * later in handleBills on the main thread.
     */
    private CommunityEstateBean communityEstate;//小区的房产信息
    private UnpaidFeeBillsBean unpaidBills;//未缴账单类
    /**
     * Stays -1 until a load finds at least one house; the history link checks for -1.
     */
    private int houseId = -1;//房产的Id
    private OptionsPickerView housePicker;//房产选择器
    private UnpaidFeeBillAdapter billAdapter;//账单列表适配器
    /**
     * Starts as the list handed to the adapter and is then replaced by the selected house's bill
     * list, so item-click positions index the adapter's current data.
     */
    private List<UnpaidFeeBillsBean.HOUSESBean.BILLSBean> bills;//未缴账单列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Binding must come before initView, which uses the bound views.
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        initView();
        // Runs after initView because it registers a listener on billAdapter, which initView
        // creates.
        initListeners();
        // Only sets the community label and triggers the refresh; the bill data itself arrives
        // through the refresh listener.
        loadCommunityName();
    }

    //初始化控件
    private void initView() {
        toolbarTitle.setText(R.string.payment_title);
        toolbarSubtitle.setText(R.string.payment_history);

        /* 刷新控件 */
        ClassicsHeader header = new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind);
        header = header.setPrimaryColorId(R.color.color_F3F5F7);
        header = header.setAccentColorId(R.color.color_999999);
        refreshLayout.setRefreshHeader(header);

        /* 未缴账单列表 */
        bills = new ArrayList<>();
        billAdapter = new UnpaidFeeBillAdapter(R.layout.adapter_unpaid_fee_bill, bills);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rclBills.setLayoutManager(manager);
        rclBills.setAdapter(billAdapter);

    }

    //初始化监听
    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (houseId != -1) {//当房子ID有效时才能打开缴费历史页
                    Intent intent = new Intent(PaymentActivity.this, PaymentHistoryActivity.class);
                    intent.putExtra("HOUSE_ID", houseId);
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUnpaidBills();
            }
        });

        billAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PaymentActivity.this, PaymentBillDetailsActivity.class);
                // position matches an entry in bills because showBillsForHouse passes that same
                // list to the adapter.
                intent.putExtra("BILL_ID", bills.get(position).getBillId());
                startActivity(intent);
            }
        });

    }

    //加载小区名称
    private void loadCommunityName() {
        String communityName = (String) SharedPrefsUtil.getPreference(this, "COMMUNITY_NAME", "");
        tvCommunity.setText(communityName);
        // autoRefresh fires onRefresh, which calls loadUnpaidBills, so the first load takes the
        // same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    //加载未缴账单
    private void loadUnpaidBills() {
        // Chains two requests on the io scheduler: the estate response is stored in
        // communityEstate, then flatMap issues the unpaid-bill request. Only the bills response
        // reaches the observer, on the main thread.
        CommunityServiceFactory.createEstateApi().getCommunityEstate()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<CommunityEstateBean>, Observable<BaseResponse<UnpaidFeeBillsBean>>>() {
                    @Override
                    public Observable<BaseResponse<UnpaidFeeBillsBean>> apply(BaseResponse<CommunityEstateBean> communityEstateBeanBaseResponse) throws Exception {
                        communityEstate = communityEstateBeanBaseResponse.getData();
                        return CommunityServiceFactory.createPaymentApi().getUnpaidFeeBills();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UnpaidFeeBillsBean>() {
                    @Override
                    public void showLoading(Disposable d) {
                        // Adding the subscription here lets onDestroy cancel a load that is still
                        // in progress.
                        disposables.add(d);
                    }

                    @Override
                    public void requestSuccess(UnpaidFeeBillsBean unpaidFeeBillsBean) {
                        handleBills(unpaidFeeBillsBean);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void hideLoading() {
                        refreshLayout.finishRefresh();//停止刷新动画
                    }

                    //处理账单信息
                    private void handleBills(UnpaidFeeBillsBean unpaidFeeBillsBean) {
                        unpaidBills = unpaidFeeBillsBean;
                        // Relies on communityEstate having been set by flatMap earlier in the same
                        // chain.
                        int size = communityEstate.getHouses().size();
                        if (size != 0) {//根据房产列表的数量来显示缺省页
                            String houseName = communityEstate.getHouses().get(0).getHouseName();
                            // The first house is selected by default. For example, with houses A
                            // (id 5) and B (id 8), houseId becomes 5, the label shows A and house
                            // 5's bills are listed.
                            houseId = communityEstate.getHouses().get(0).getHouseId();
                            tvHouse.setText(houseName);

                            //创建房子选择器
                            showHousePicker(communityEstate.getHouses());

                            //显示账单列表
                            showBillsForHouse(houseId);
                        } else {
                            // With no houses, only the placeholder is shown; houseId keeps
                            // whatever value it already had.
                            imgNullBill.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    //创建房产选择器
    private void showHousePicker(final List<CommunityEstateBean.HousesBean> houses) {
        // The picker is rebuilt on every successful refresh. options1 is an index into the same
        // houses list given to setPicker, so it maps straight to a house.
        housePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String houseName = houses.get(options1).getHouseName();
                houseId = houses.get(options1).getHouseId();
                tvHouse.setText(houseName);
                showBillsForHouse(houseId);
            }
        })
                .setContentTextSize(21)
                .build();

        housePicker.setPicker(houses);
    }

    //显示某个房产的账单列表
    private void showBillsForHouse(int houseId) {
        // Scans the houses in the bills response for the matching id and stops at the first match.
        // If no house matches, the adapter and the placeholder keep their current state.
        for (int i = 0; i < unpaidBills.getHouses().size(); i++) {
            if (houseId == unpaidBills.getHouses().get(i).getHouseId()) {
                bills = unpaidBills.getHouses().get(i).getBills();

                billAdapter.setNewData(bills);

                //根据账单的数量来显示缺省页
                if (bills != null && bills.size() != 0) {
                    imgNullBill.setVisibility(View.GONE);
                } else {
                    imgNullBill.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets every bound view field to null.
        unbinder.unbind();
        if (disposables != null) {
            // Disposing stops a pending load from delivering results to views that unbind has just
            // cleared.
            disposables.dispose();
        }
    }

    @OnClick(R.id.tv_house)
    public void onViewClicked() {
        // The picker exists only after a load that found at least one house, so taps before that
        // do nothing.
        if (housePicker != null) {
            housePicker.show();
        }
    }
}
