/*
 * Shows one repair order. It reads REPAIR_ID from the launching intent, fetches the order's
 * detail, and fills in the status, category, order number, address, description, photo grid,
 * process list and itemized costs. Loading runs on an IO thread, with results handled on the main
 * thread behind a progress bar. Only status 3 reveals the payment section and records totalFee,
 * which the payment button later forwards along with repairId. Tapping a photo opens the picture
 * list with all the URLs and the tapped position.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.community.maintain.MaintainOrderProccessesAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.community.maintain.RepairDetailsAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.community.maintain.UploadImageAdapter2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.maintain.MaintainOrderDetailBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <p>页面描述</p>: 维修详细信息页
 */

public class MaintainOrderDetailActivity extends BaseActivity {
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_maintain_type)
    TextView tvMaintainType;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_maintain_address)
    TextView tvMaintainAddress;
    @BindView(R.id.tv_maintain_describe)
    TextView tvMaintainDescribe;
    @BindView(R.id.tv_order_number_values)
    TextView tvOrderNumberValues;
    @BindView(R.id.tv_order_time_values)
    TextView tvOrderTimeValues;
    @BindView(R.id.rcl_photo_list)
    RecyclerView rclPhotoList;
    @BindView(R.id.rcl_progress_list)
    RecyclerView rclProgressList;
    @BindView(R.id.rcl_repair_details)
    RecyclerView rclRepairDetails;
    @BindView(R.id.layout_payment)
    ConstraintLayout layoutPayment;
    @BindView(R.id.btn_payment)
    Button btnPayment;
    @BindView(R.id.tv_repair_pay_cost)
    TextView tvRepairPayCost;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private UploadImageAdapter2 photoAdapter;
    /**
     * Replaced by a new list when the detail arrives. The photo click handler reads this field at
     * click time, so it sends the same list the grid shows.
     */
    private ArrayList<String> photoUrls;
    private MaintainOrderProccessesAdapter processAdapter;
    private RepairDetailsAdapter repairDetailsAdapter;

    /**
     * Taken from the intent in loadDetail, where -1 means the extra was absent.
     */
    private int repairId;
    /**
     * Stays 0.0 unless the order's status is 3, in which case it is set from the detail's total
     * fee.
     */
    private double totalFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_order_detail);
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        initViews();
        initListeners();
        // Runs after initViews because showDetail fills the adapters created there.
        loadDetail();
    }

    private void initViews() {
        toolbarTitle.setText(R.string.maintain_order_detail_title);

        // 初始化图片
        photoUrls = new ArrayList<>();
        photoAdapter = new UploadImageAdapter2(R.layout.adapter_upload_image_add, photoUrls);
        // Photos are laid out three per row.
        GridLayoutManager photoLayoutManager = new GridLayoutManager(this, 3);
        rclPhotoList.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        rclPhotoList.setLayoutManager(photoLayoutManager);
        rclPhotoList.setAdapter(photoAdapter);

        // 初始化维修过程
        ArrayList<MaintainOrderDetailBean.Proccesses> processList = new ArrayList<>();
        processAdapter = new MaintainOrderProccessesAdapter(R.layout.adapter_maintain_order_proccesses, processList);
        LinearLayoutManager processLayoutManager = new LinearLayoutManager(this);
        rclProgressList.setLayoutManager(processLayoutManager);
        rclProgressList.setAdapter(processAdapter);

        // 初始化分项消费
        ArrayList<MaintainOrderDetailBean.RepairDetails> repairDetailsList = new ArrayList<>();
        repairDetailsAdapter = new RepairDetailsAdapter(R.layout.adapter_repair_details, repairDetailsList);
        LinearLayoutManager repairLayoutManager = new LinearLayoutManager(this);
        rclRepairDetails.setLayoutManager(repairLayoutManager);
        rclRepairDetails.setAdapter(repairDetailsAdapter);

    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MaintainOrderDetailActivity.this, MaintainPictureListActivity.class);
                // Passes all photo URLs together with the tapped index, so the picture list can
                // start at that photo.
                intent.putStringArrayListExtra("urlList", photoUrls);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void loadDetail() {
        // Without this extra no request is made; the page shows a toast and finishes.
        repairId = this.getIntent().getIntExtra("REPAIR_ID", -1);
        if (repairId == -1) {
            Toast.makeText(this, getResources().getString(R.string.maintain_order_id_null), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            CommunityServiceFactory.createMaintainApi().getRepairDetail(repairId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void requestSuccess(Object response) {
                            showDetail((MaintainOrderDetailBean) response);
                        }

                        @Override
                        public void showLoading(Disposable disposable) {
                            // Registered so onDestroy can cancel the request if the page closes
                            // first.
                            disposables.add(disposable);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void requestFailed(int code, String msg) {
                            Toast.makeText(MaintainOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void hideLoading() {
                            progressBar.setVisibility(View.GONE);
                        }

                        public void showDetail(MaintainOrderDetailBean bean) {
                            // 1.设置订单状态
                            switch (bean.getStatus()) {
                                case -1:
                                    tvOrderStatus.setText(R.string.maintain_order_status_5);
                                    break;
                                case 1:
                                    tvOrderStatus.setText(R.string.maintain_order_status_1);
                                    break;
                                case 2:
                                    tvOrderStatus.setText(R.string.maintain_order_status_2);
                                    break;
                                case 3:
                                    tvOrderStatus.setText(R.string.maintain_order_status_3);
                                    //显示缴费信息
                                    layoutPayment.setVisibility(View.VISIBLE);
                                    totalFee = bean.getTotalFee().doubleValue();
                                    // Example: a total fee of 50 becomes the string 50.0, which is
                                    // inserted into the maintain_order_rmb_sign format.
                                    tvRepairPayCost.setText(String.format(getResources().getString(R.string.maintain_order_rmb_sign),String.valueOf(totalFee)));
                                    break;
                                case 4:
                                    tvOrderStatus.setText(R.string.maintain_order_status_4);
                                    break;
                            }
                            // 2.设置报修类型
                            if (bean.getCategory() == 1) {
                                tvMaintainType.setText(R.string.maintain_type_personal);
                            } else if (bean.getCategory() == 2) {
                                tvMaintainType.setText(R.string.maintain_type_public);
                            }
                            // 3.设置订单
                            tvOrderNumber.setText(bean.getOrderNum());
                            // 4.设置订单
                            tvOrderNumberValues.setText(bean.getOrderNum());
                            tvMaintainAddress.setText(bean.getAddress());
                            tvMaintainDescribe.setText(bean.getRemark());
                            String urls = bean.getPhotoUrl();
                            // Example: "a.jpg";"b.jpg"; loses its quotes and commas, then splits
                            // on semicolons into [a.jpg, b.jpg], since String.split drops the
                            // trailing empty piece.
                            if(!TextUtils.isEmpty(urls)) {
                                urls = urls.replace("\"", "");
                                urls = urls.replace(",", "");
                                String[] u = urls.split(";");
                                // A fresh list is assigned to the field before it is handed to the
                                // adapter, which keeps the click handler and the grid on the same
                                // list.
                                photoUrls = new ArrayList<>(Arrays.asList(u));
                                photoAdapter.setNewData(photoUrls);
                            }
                            // An absent or empty process list keeps the adapter's empty initial
                            // data.
                            if (bean.getProccesses() != null && bean.getProccesses().size() > 0) {
                                processAdapter.setNewData(bean.getProccesses());
                            }
                            tvOrderTimeValues.setText(bean.getCreateTime());
                            // 9. 设置细项消费
                            if (bean.getRepairDetails() != null && bean.getRepairDetails().size() > 0) {
                                repairDetailsAdapter.setNewData(bean.getRepairDetails());
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind nulls the bound views, and dispose stops a pending detail request from calling
        // back into them.
        unbinder.unbind();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Sends the intent's repairId and the fee stored in showDetail, so BILL_MONEY is 0.0 if the
     * status was not 3.
     */
    @OnClick(R.id.btn_payment)
    public void onViewClicked() {
        Intent intent = new Intent(MaintainOrderDetailActivity.this, MaintainOrderPaymentActivity.class);
        intent.putExtra("REPAIR_ID", repairId);
        intent.putExtra("BILL_MONEY", totalFee);
        startActivity(intent);
    }
}
