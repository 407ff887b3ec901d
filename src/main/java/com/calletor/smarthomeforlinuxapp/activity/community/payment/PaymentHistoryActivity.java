/*
 * Shows a house's bills one year at a time, with a horizontal strip of years above a vertical bill
 * list. onCreate reads the house id from the launching intent, builds the year list and both
 * adapters, attaches click listeners, then selects the current year and fetches its bills. Each
 * fetch runs through the payment API on an IO thread and returns on the main thread. There the
 * observer toggles the progress bar and the loading flag, then either replaces the bill list or
 * shows the empty-state image. Tapping a year fetches again unless a fetch is running, and tapping
 * a bill opens its details screen with that bill's id.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.payment.PaymentHistoryBillAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.community.payment.PaymentHistoryYearsAdapter;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.payment.PaymentHistoryBillBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PaymentHistoryActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcl_years)
    RecyclerView rclYears;
    @BindView(R.id.rcl_bill)
    RecyclerView rclBill;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.img_null_bill)
    ImageView imgNullBill;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private PaymentHistoryYearsAdapter yearsAdapter;
    private PaymentHistoryBillAdapter billAdapter;

    /**
     * Labels of the year strip, built once in setupLists; a tapped position in the years adapter
     * indexes this same list.
     */
    private List<String> yearList = new ArrayList<>();
    /**
     * Backs the bill adapter; the field is replaced by each new result, so the bill click listener
     * always reads the list currently shown.
     */
    private List<PaymentHistoryBillBean.BILLSBean> billList = new ArrayList<>();

    /**
     * -1 means the intent carried no HOUSE_ID, and loadBills then sends no request at all.
     */
    private int houseId = -1;
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    /**
     * First year offered in the strip, always at index 0.
     */
    private final int startYear = 2019;
    /**
     * Set by setupLists and read by selectCurrentYear, so setupLists must run first.
     */
    private int currentYear;
    /**
     * True between showLoading and hideLoading; year taps are ignored meanwhile so two fetches do
     * not race to fill the list.
     */
    private boolean loading =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentView(this, R.layout.activity_payment_history);
        unbinder = ButterKnife.bind(this);

        // Created before any request so showLoading has somewhere to collect subscriptions;
        // onDestroy disposes them.
        disposables = new CompositeDisposable();

        // Order matters: adapters must exist before setListeners attaches to them, and currentYear
        // must be computed before selectCurrentYear uses it.
        readHouseId();
        showTitle();
        setupLists();
        setListeners();
        selectCurrentYear();

    }

    private void readHouseId() {
        Intent intent = getIntent();
        houseId = intent.getIntExtra("HOUSE_ID", -1);
    }

    private void showTitle() {
        toolbarTitle.setText(R.string.payment_history_bill);
    }

    private void setupLists() {
        // the start year, then every following year up to two past the current one
        yearList.add(String.valueOf(startYear));
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
        // The year comes from the device clock, formatted as a four-digit string and parsed back
        // to an int.
        currentYear = Integer.valueOf(format.format(new Date(System.currentTimeMillis())));
        // For example, currentYear 2024 gives count 7, so the loop appends 2020 through 2026 and
        // the strip holds 2019 to 2026.
        int count = currentYear - startYear + 2;
        for (int i = 0; i < count; i++) {
            yearList.add(String.valueOf(startYear + i + 1));
        }
        yearsAdapter = new PaymentHistoryYearsAdapter(R.layout.adapter_payment_history_years, yearList, this);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        // Only the year strip scrolls sideways; the bill list keeps the default vertical layout.
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rclYears.setLayoutManager(layoutManager1);
        rclYears.setAdapter(yearsAdapter);

        billAdapter = new PaymentHistoryBillAdapter(R.layout.adapter_payment_history_bill, billList);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        rclBill.setLayoutManager(layoutManager2);
        rclBill.setAdapter(billAdapter);
    }

    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yearsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While a fetch is running the tap does nothing. Otherwise it marks the tapped
                // year, redraws the strip so the highlight moves, keeps that year in view and
                // fetches its bills.
                if (!loading) {
                    yearsAdapter.setSelectedPosition(position);
                    yearsAdapter.notifyDataSetChanged();
                    rclYears.scrollToPosition(position);
                    loadBills(yearList.get(position));
                }
            }
        });

        billAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PaymentHistoryActivity.this, PaymentBillDetailsActivity.class);
                // The position indexes billList, which is the same list object last handed to the
                // adapter.
                intent.putExtra("BILL_ID", billList.get(position).getBillId());
                startActivity(intent);
            }
        });
    }


    /**
     * Picks the strip entry equal to currentYear (2024 matches index 5), or index 0 when the clock
     * reads a year before startYear. It then selects that entry the way a tap would and loads its
     * bills, without checking the loading flag.
     */
    private void selectCurrentYear() {
        int selectedPosition = 0;
        if (currentYear >= startYear) {
            for (int i = 0; i < yearList.size(); i++) {
                if (currentYear == Integer.valueOf(yearList.get(i))) {
                    selectedPosition = i;
                }
            }
        }
        yearsAdapter.setSelectedPosition(selectedPosition);
        yearsAdapter.notifyDataSetChanged();
        rclYears.scrollToPosition(selectedPosition);
        loadBills(yearList.get(selectedPosition));
    }

    private void loadBills(String year) {
        // Hidden up front; it reappears only when a result is null or the request fails.
        imgNullBill.setVisibility(View.GONE);

        // Without a house id nothing is fetched, so the previous list stays and no empty image
        // shows.
        if (houseId != -1) {
            CommunityServiceFactory.createPaymentApi()
                    .getHistoryBills(houseId, year)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<PaymentHistoryBillBean>() {
                        @Override
                        public void requestSuccess(PaymentHistoryBillBean result) {
                            showBills(result);
                        }

                        @Override
                        public void showLoading(Disposable disposable) {
                            // Collecting the disposable lets onDestroy cancel this request.
                            disposables.add(disposable);
                            progressBar.setVisibility(View.VISIBLE);
                            loading=true;
                        }

                        public void showBills(PaymentHistoryBillBean result) {
                            // A null result empties the current list in place and shows the empty
                            // image.
                            if (result == null) {
                                imgNullBill.setVisibility(View.VISIBLE);
                                billList.clear();
                                billAdapter.setNewData(billList);
                            } else {
                                imgNullBill.setVisibility(View.GONE);
                                // Replaces the field with the result's own list rather than
                                // copying into the old one.
                                billList = result.getBills();
                                billAdapter.setNewData(billList);
                            }
                        }

                        @Override
                        public void requestFailed(int status, String errorMsg) {
                            Toast.makeText(PaymentHistoryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            imgNullBill.setVisibility(View.VISIBLE);
                            // A fresh empty list clears the previous year's bills from the screen
                            // after a failure.
                            billList = new ArrayList<>();
                            billAdapter.setNewData(billList);
                        }

                        @Override
                        public void hideLoading() {
                            progressBar.setVisibility(View.GONE);
                            // Re-enables year taps.
                            loading=false;
                        }
                    });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound views, then disposing ends the subscriptions collected in
        // showLoading.
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
