/*
 * Lets the user pick how many months of parking to renew for one car, shows the resulting price,
 * and forwards the choice to CarRechargeActivity. onCreate reads the Car from the intent, fills
 * the plate and expiry labels, watches the custom-month field and requests the monthly price.
 * Every choice runs through highlightMonthButton for the blue outline and updateTotal, which keeps
 * months, totalPrice and the sum label in step. The pay button passes car, months and total on and
 * closes this screen.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.parking.Car;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;

public class CarPayActivity extends BaseActivity {
    @BindView(R.id.tv_month1)
    TextView tvMonth1;
    @BindView(R.id.tv_month2)
    TextView tvMonth2;
    @BindView(R.id.tv_month3)
    TextView tvMonth3;
    @BindView(R.id.tv_month6)
    TextView tvMonth6;
    @BindView(R.id.tv_month12)
    TextView tvMonth12;
    @BindView(R.id.tv_month_custom)
    EditText tvMonthCustom;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_car_id)
    TextView tvCarId;
    @BindView(R.id.tv_expired_time)
    TextView tvExpiredTime;

    // 当前选择的车辆
    private Car car;
    // 每月的车辆续费价格
    private double monthlyPrice;
    // 车辆续费月数
    private int months;
    // 总价格
    private double totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pay);
        ButterKnife.bind(this);

        // 初始化标题栏
        TitleBarHelper titlebar = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titlebar.setBackAndTitle(getResources().getString(R.string.back), getString(R.string.my_car));
        // 获取当前车辆信息
        car = (Car) getIntent().getSerializableExtra("car");
        // 设置车牌信息
        tvCarId.setText(car.getPlateNo());
        // 设置过期时间
        StringBuilder sb = new StringBuilder(String.format("%s:\r\r%s",
                getString(R.string.expire_date), car.getExpireTime()));
        if (car.getIsExpire() == 0) {
            sb.append("(").append(getString(R.string.expired)).append(")");
        }
        tvExpiredTime.setText(sb.toString());

        // Typing recomputes the total on each change but leaves the outline where it was. Clearing
        // the field, or text that int parsing rejects such as 99999999999, keeps the previous
        // months and total.
        tvMonthCustom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        int num = Integer.parseInt(s.toString());
                        updateTotal(num);
                    } catch (NumberFormatException e) {
                        // 超出范围时保留之前的月数和总价
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Until this request succeeds, monthlyPrice stays 0, so any month chosen meanwhile, or
        // after a failed request, totals 0.0.
        loadMonthlyPrice();
    }

    // 获取每月的车辆续费价格
    private void loadMonthlyPrice() {
        // The request runs on the io scheduler and delivers its callbacks on the main thread, so
        // onPriceLoaded can update views directly.
        CommunityServiceFactory.createParkingApi()
                .getMonthlyPrice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void showLoading(Disposable d) {

                    }

                    @Override
                    public void requestSuccess(Object result) {
                        onPriceLoaded((String) result);
                    }

                    // The result must be a numeric string such as 150.5; one month is then
                    // preselected, so months becomes 1 instead of staying 0.
                    public void onPriceLoaded(String data) {
                        // 保存每月的车辆续费价格
                        monthlyPrice = Double.parseDouble(data);
                        // 默认选择一个月
                        highlightMonthButton(tvMonth1);
                        updateTotal(1);
                    }

                    @Override
                    public void hideLoading() {

                    }

                    @Override
                    public void requestFailed(int errorCode, String errorMessage) {
                        // A failure only shows a toast; nothing is preselected and months stays 0.
                        ToastUtil.show(CarPayActivity.this.context, errorMessage);
                    }
                });
    }

    /**
     * Resets all six options to the gray outline and then gives the passed view the blue one, so
     * only the latest choice looks selected.
     */
    private void highlightMonthButton(TextView tv) {
        tvMonth1.setBackgroundResource(R.drawable.shape_roundrect_stroke_gray);
        tvMonth2.setBackgroundResource(R.drawable.shape_roundrect_stroke_gray);
        tvMonth3.setBackgroundResource(R.drawable.shape_roundrect_stroke_gray);
        tvMonth6.setBackgroundResource(R.drawable.shape_roundrect_stroke_gray);
        tvMonth12.setBackgroundResource(R.drawable.shape_roundrect_stroke_gray);
        tvMonthCustom.setBackgroundResource(R.drawable.shape_roundrect_stroke_gray);
        tv.setBackgroundResource(R.drawable.shape_roundrect_stroke_blue);
    }

    /**
     * Multiplies in BigDecimal to avoid binary rounding: a price of 0.1 for 3 months gives 0.3
     * here, where plain double math gives 0.30000000000000004. A price of 150.5 for 3 months
     * stores 451.5 and shows ¥, a carriage return, then 451.5.
     */
    private void updateTotal(int num) {
        months = num;
        totalPrice = BigDecimal.valueOf(monthlyPrice).multiply(BigDecimal.valueOf(num)).doubleValue();
        tvSum.setText("¥\r" + totalPrice);
    }

    @OnClick({R.id.tv_month1, R.id.tv_month2, R.id.tv_month3, R.id.tv_month6, R.id.tv_month12, R.id.tv_month_custom, R.id.btnSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_month1:
                highlightMonthButton(tvMonth1);
                updateTotal(1);
                break;
            case R.id.tv_month2:
                highlightMonthButton(tvMonth2);
                updateTotal(2);
                break;
            case R.id.tv_month3:
                highlightMonthButton(tvMonth3);
                updateTotal(3);
                break;
            case R.id.tv_month6:
                highlightMonthButton(tvMonth6);
                updateTotal(6);
                break;
            case R.id.tv_month12:
                highlightMonthButton(tvMonth12);
                updateTotal(12);
                break;
            case R.id.tv_month_custom:
                // A tap applies what the field already holds. An empty field counts as 1 month,
                // and unparseable text keeps the current months, so 99999999999 with 3 selected
                // stays at 3.
                String s = tvMonthCustom.getText().toString();
                int number = 1;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        number = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        // 超出范围时保留之前的月数
                        number = months;
                    }
                }
                highlightMonthButton(tvMonthCustom);
                updateTotal(number);
                break;
            case R.id.btnSave:
                // The total travels as text, so 451.5 arrives as "451.5". The recharge screen only
                // displays it, and its order request sends the month count instead.
                CarRechargeActivity.start(context, car, months, "" + totalPrice);
                finish();
                break;
        }
    }
}
