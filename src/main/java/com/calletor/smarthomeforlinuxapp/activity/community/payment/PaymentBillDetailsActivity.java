/*
 * Shows the details of one bill, fetched by the bill id passed in the intent, and lets an unpaid
 * bill go on to payment. onCreate binds the views, sets up the fee list and the listeners, then
 * loadBillId either finishes when the id is missing or requests the details. The success callback
 * fills the header, fee list and detail rows, switches between the unpaid views and the paid views
 * by status, and then reveals the content layout. billId, billTime and totalMoney saved along the
 * way are what the pay button forwards to PaymentGoPayActivity.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.payment.PaymentBillDetailsAdapter;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.payment.PaymentBillDetailsBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情页
 */
public class PaymentBillDetailsActivity extends BaseActivity {

    /**
     * Unbinder from ButterKnife.bind, released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Holds the details request's subscription so onDestroy can cancel it.
     */
    private CompositeDisposable disposables;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.ic_custom_service)
    ImageView icCustomService;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.tv_month_bill)
    TextView tvMonthBill;
    @BindView(R.id.tv_pay_total_money)
    TextView tvPayTotalMoney;
    @BindView(R.id.tv_pay_deadline)
    TextView tvPayDeadline;
    @BindView(R.id.btn_payment)
    Button btnPayment;
    @BindView(R.id.rcl_bill_details)
    RecyclerView rclBillDetails;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_late_fee)
    TextView tvLateFee;
    @BindView(R.id.tv_payment_bill_number)
    TextView tvPaymentBillNumber;
    @BindView(R.id.tv_payment_dueDate)
    TextView tvPaymentDueDate;
    @BindView(R.id.tv_payment_style)
    TextView tvPaymentStyle;
    @BindView(R.id.tv_payment_person)
    TextView tvPaymentPerson;
    @BindView(R.id.img_paid)
    ImageView imgPaid;
    @BindView(R.id.tv_payment_hint1)
    TextView tvPaymentHint1;
    @BindView(R.id.tv_payment_hint2)
    TextView tvPaymentHint2;

    /**
     * The empty list given to the adapter at setup; it is replaced by the response's fee list on
     * success.
     */
    private List<PaymentBillDetailsBean.FEESBean> fees = new ArrayList<>();//缴费详情类列表
    private PaymentBillDetailsAdapter detailsAdapter;//账单详情适配器

    private int billId;//账单ID
    private String billTime;//账单时间
    /**
     * Set only for status 2 (unpaid); for other statuses it keeps its default of 0.0.
     */
    private double totalMoney;//账单总金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentView(this, R.layout.activity_payment_bill_details);

        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        initView();
        initListeners();
        loadBillId();
    }

    //初始化view
    private void initView() {
        toolbarTitle.setText(R.string.payment_bill_details);

        //账单详情列表
        detailsAdapter = new PaymentBillDetailsAdapter(R.layout.adapter_payment_bill_details, fees);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rclBillDetails.setLayoutManager(manager);
        rclBillDetails.setAdapter(detailsAdapter);

    }

    //初始化监听
    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //客服热线
        icCustomService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before dialing customer service. ACTION_DIAL only opens
                // the dialer with the number filled in and does not place the call.
                new ConfirmDialog2(context).
                        builder()
                        .setTitle(getString(R.string.point_out))
                        .setMsg("呼叫客服热线：" + "400-0000-000")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("立即呼叫", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + "400-0000-000"));
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });

    }

    //加载账单Id
    private void loadBillId() {
        // -1 is the default when the extra is absent, which the check below relies on; finishing
        // there means no request is ever started.
        billId = getIntent().getIntExtra("BILL_ID", -1);

        if (billId == -1) {//账单Id有误
            finish();
        } else {//加载账单详情
            loadBillDetails(billId);
        }
    }

    //加载账单详情
    private void loadBillDetails(int billId) {
        // The request runs on the io scheduler and its callbacks run on the main thread.
        CommunityServiceFactory.createPaymentApi().getBillDetails(billId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PaymentBillDetailsBean>() {
                    @Override
                    public void showLoading(Disposable d) {
                        // Stored so that leaving the screen cancels the request.
                        disposables.add(d);
                    }

                    @Override
                    public void requestSuccess(PaymentBillDetailsBean payBillBean) {
                        showBillDetails(payBillBean);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        Toast.makeText(PaymentBillDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void hideLoading() {
                        progressbar.setVisibility(View.GONE);
                    }

                    //显示账单详情
                    private void showBillDetails(PaymentBillDetailsBean payBillBean) {
                        billTime = payBillBean.getBillTime();
                        // Fills the month placeholder of the string resource with the bill time.
                        tvMonthBill.setText(String.format(getResources().getString(R.string.payment_month_bill), billTime));
                        // Passing false to setPayViewsVisible shows the amount, deadline and pay
                        // button, and passing true to setPaidViewsVisible hides the paid stamp and
                        // hints. Any status other than 2 or 3 leaves both groups as the layout
                        // defines them.
                        if (payBillBean.getStatus() == 2) {//欠费状态
                            totalMoney = payBillBean.getTotalMoney();
                            // The amount is turned into text before formatting; for example, 120.5
                            // becomes "120.5" inside the currency string.
                            tvPayTotalMoney.setText(String.format(getResources().getString(R.string.payment_unit_rmb), String.valueOf(totalMoney)));
                            tvPayDeadline.setText(String.format(getResources().getString(R.string.payment_dead_line), payBillBean.getReceivableTime()));

                            setPayViewsVisible(false);
                            setPaidViewsVisible(true);

                        } else if (payBillBean.getStatus() == 3) {//已缴费状态
                            setPayViewsVisible(true);
                            setPaidViewsVisible(false);
                        }

                        fees = payBillBean.getFees();
                        // The adapter switches to the response's fee list, and the field follows
                        // it.
                        detailsAdapter.setNewData(fees);

                        //账单详情
                        tvTotalMoney.setText(String.format(getResources().getString(R.string.payment_money_unit), payBillBean.getReceivableMoney() + ""));
                        tvLateFee.setText(String.format(getResources().getString(R.string.payment_money_unit), payBillBean.getLateFeeMoney() + ""));
                        tvPaymentBillNumber.setText(payBillBean.getBillNo());
                        tvPaymentDueDate.setText(payBillBean.getReceivableTime());
                        // TextUtils.isEmpty treats null and empty alike, so a missing pay mode
                        // shows the placeholder text instead.
                        if (TextUtils.isEmpty(payBillBean.getPayMode())) {
                            tvPaymentStyle.setText(R.string.payment_paid_null);
                        } else {
                            tvPaymentStyle.setText(payBillBean.getPayMode());
                        }
                        if (TextUtils.isEmpty(payBillBean.getUserPhone())) {
                            tvPaymentPerson.setText(R.string.payment_paid_null);
                        } else {
                            tvPaymentPerson.setText(payBillBean.getUserPhone());
                        }

                        // The content is revealed only after every field above has been filled.
                        layoutContent.setVisibility(View.VISIBLE);
                    }
                });
    }

    //设置欠费view的显示和隐藏
    private void setPayViewsVisible(boolean visible) {
        if (visible) {//已缴费状态，隐藏
            tvPayTotalMoney.setVisibility(View.GONE);
            tvPayDeadline.setVisibility(View.GONE);
            btnPayment.setVisibility(View.GONE);
        } else {//欠费状态，显示
            tvPayTotalMoney.setVisibility(View.VISIBLE);
            tvPayDeadline.setVisibility(View.VISIBLE);
            btnPayment.setVisibility(View.VISIBLE);
        }
    }

    //设置已缴费view的显示和隐藏
    private void setPaidViewsVisible(boolean visible) {
        // As with setPayViewsVisible, true hides the views and false shows them. showBillDetails
        // passes true for unpaid bills and false for paid ones.
        if (visible) {
            imgPaid.setVisibility(View.GONE);
            tvPaymentHint1.setVisibility(View.GONE);
            tvPaymentHint2.setVisibility(View.GONE);
        } else {
            imgPaid.setVisibility(View.VISIBLE);
            tvPaymentHint1.setVisibility(View.VISIBLE);
            tvPaymentHint2.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_payment)
    public void onViewClicked() {
        // Forwards the id, month and amount. The pay button is shown only for status 2, where
        // totalMoney has been set.
        Intent intent = new Intent(this, PaymentGoPayActivity.class);
        intent.putExtra("BILL_ID", billId);
        intent.putExtra("BILL_TIME", billTime);
        intent.putExtra("BILL_MONEY", totalMoney);
        startActivity(intent);
    }

    //滞纳金
    @OnClick(R.id.layout_late_fee)
    public void onLayoutLateFeeClicked() {
        // An information dialog about the late fee, with a single acknowledge button that has no
        // action.
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.builder();
        confirmDialog.setTitle(getString(R.string.payment_late_fee_dialog_title));
        confirmDialog.setMsg(getString(R.string.payment_late_fee_dialog_content));
        confirmDialog.setPositiveButton(getString(R.string.i_know), null);
        confirmDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; the next step cancels any request still in flight so it
        // cannot deliver to them.
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
