/*
 * Takes a parking renewal order, lets the user choose payment mode 1 (WeChat) or 2 (Alipay), and
 * shows the payment page the server returns in an embedded WebView. start packs the car, month
 * count and display amount into the intent that onCreate reads back. Pressing pay posts a JSON
 * order. On success, mode 1 loads a returned URL whose pay link is handed to an outside app, and
 * mode 2 renders returned HTML. The returnToHome flag ties the steps together: after a mode 1
 * response, the next onResume opens MainCommunityActivity and closes this one.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.community.parking.Car;
import com.calletor.smarthomeforlinuxapp.model.community.payment.CommunityH5PayBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CarRechargeActivity extends BaseActivity {
    @BindView(R.id.img_wechat)
    ImageView imgWechat;
    @BindView(R.id.img_alipay)
    ImageView imgAlipay;
    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.layout_payment_result)
    LinearLayout layoutPaymentResult;
    @BindView(R.id.layout_payment_process)
    LinearLayout layoutPaymentProcess;
    @BindView(R.id.layout_wechat)
    ConstraintLayout layoutWechat;
    @BindView(R.id.layout_alipay)
    ConstraintLayout layoutAlipay;
    // 待缴费的车辆
    private Car car;
    // 缴费月数
    private int months;

    // 支付模式：1-微信，2-支付宝
    private int payMode = 1;
    // 微信支付模式
    private final int wechatPayMode = 1;
    // 支付宝支付模式
    private final int alipayPayMode = 2;

    // 释放资源
    private CompositeDisposable disposables;

    /**
     * Set by a mode 1 response and cleared by a mode 2 one. It is false on the first onResume
     * after onCreate, so only a resume after a mode 1 response leaves the screen.
     */
    private boolean returnToHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_recharge);
        // Kept so onDestroy can release the bindings; unbind may run only once.
        unbinder = ButterKnife.bind(this);

        // Created before any request can start, so showLoading always has somewhere to add its
        // Disposable.
        disposables = new CompositeDisposable();
        // 初始化标题栏
        TitleBarHelper titlebar = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titlebar.setBackAndTitle(getResources().getString(R.string.back), getString(R.string.recharge));

        // 获取车辆缴费的信息
        car = (Car) getIntent().getSerializableExtra("car");
        // Missing extras give 0 months and a null cost; start always supplies all three.
        months = getIntent().getIntExtra("months", 0);
        String totalAmount = getIntent().getStringExtra("cost");
        tvTotalAmount.setText(String.format("¥\r%s", totalAmount));
    }

    /**
     * Puts the Car as a Serializable extra under the keys onCreate reads back; the cost is display
     * text only.
     */
    public static void start(Context context, Car car, int months, String totalAmount) {
        Intent intent = new Intent(context, CarRechargeActivity.class);
        intent.putExtra("car", car);
        intent.putExtra("months", months);
        intent.putExtra("cost", totalAmount);
        context.startActivity(intent);
    }

    /**
     * Choosing a mode only swaps the check icons and payMode. payMode starts at 1, so mode 1 is
     * used if the user never chooses, and nothing is sent until pay is pressed.
     */
    @OnClick({R.id.layout_wechat, R.id.layout_alipay, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_wechat:
                imgWechat.setImageResource(R.drawable.ic_checked_blue);
                imgAlipay.setImageResource(R.drawable.ic_unchecked_gray);
                payMode = 1;
                break;
            case R.id.layout_alipay:
                imgWechat.setImageResource(R.drawable.ic_unchecked_gray);
                imgAlipay.setImageResource(R.drawable.ic_checked_blue);
                payMode = 2;
                break;
            case R.id.btn_pay:
                submitPayment();
                break;
        }
    }

    private void submitPayment() {

        // START_TIME is today in the device's default time zone, formatted year-month-day. payMode
        // is also copied into mode, so the response is handled with the mode that was sent even if
        // the user switches options while the request is pending.
        String startTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // 复制一份，便于在匿名类中使用（匿名类中无法访问非final类型变量）
        final int mode = payMode;

        // Serialized as a flat JSON object of strings. With mode 2 and 3 months it carries
        // PAY_MODE "2" and MONTH_NUM "3", plus PLATE_NO and START_TIME.
        Map<String, String> map = new ArrayMap<>();
        map.put("PLATE_NO", car.getPlateNo());
        map.put("PAY_MODE", String.valueOf(payMode));// 1-微信，2-支付宝
        map.put("MONTH_NUM", String.valueOf(months));// 提交用户选择的月数
        map.put("START_TIME", startTime);

        String json = GsonProvider.getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        CommunityServiceFactory.createParkingApi()
                .createPayOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void showLoading(Disposable d) {
                        // Tracked so onDestroy can cancel a pending order request before its
                        // callbacks reach a destroyed screen.
                        disposables.add(d);
                    }

                    @Override
                    public void requestSuccess(Object data) {
                        onPayResult((CommunityH5PayBean) data);
                    }

                    public void onPayResult(CommunityH5PayBean data) {
                        LogUtil.logInfo("recharge", "data:" + data);

                        // Mode 1 sets returnToHome before loading, so returning from the outside
                        // app after the pay redirect sends the user home; mode 2 clears it and
                        // stays on this page.
                        if (mode == wechatPayMode) {
                            returnToHome = true;
                            String mwebUrl = data.getMweb_url();
                            loadMwebUrl(mwebUrl);
                        } else if (mode == alipayPayMode) {
                            returnToHome = false;
                            String alipayHtml = data.getAliHtml();
                            loadAliHtml(alipayHtml);
                        }
                    }

                    @Override
                    public void hideLoading() {

                    }

                    @Override
                    public void requestFailed(int errorCode, String errorMessage) {
                        ToastUtil.show(CarRechargeActivity.this.context, errorMessage);
                    }
                });
    }

    // 支付宝支付
    private void loadAliHtml(String html) {
        // Both loaders enable JavaScript, script-opened windows, cookies and DOM storage.
        // Third-party cookies are turned on only from API 21, where setAcceptThirdPartyCookies
        // exists.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置在js中调用window.open, 默认为false
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);

        mWebView.setWebViewClient(new PaymentWebViewClient());

        // The HTML is rendered straight from the string, with an empty base URL and no history
        // URL.
        mWebView.loadDataWithBaseURL("",
                html, "text/html", "UTF-8", null);

    }

    // 微信支付
    private void loadMwebUrl(String url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置在js中调用window.open, 默认为false
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        webSettings.setDomStorageEnabled(true);
        // The page is requested with a fixed Referer header passed through loadUrl's extra
        // headers.
        Map<String, String> extraHeaders = new HashMap<>(2);
        extraHeaders.put("Referer", "https://merchant.example");
        mWebView.setVerticalScrollbarOverlay(true);

        mWebView.setWebViewClient(new WechatPayWebViewClient());

        mWebView.loadUrl(url, extraHeaders);

    }

    private class WechatPayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean suc;
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.payment_wechat_not_installed), Toast.LENGTH_SHORT).show();
                }
                suc = true;
            } else {
                suc = super.shouldOverrideUrlLoading(view, url);
            }
            return suc;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    /**
     * http and https pages load in place by returning false. Any other scheme is handed to the
     * system and never loaded here, and one that no app can open is dropped without notice.
     */
    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a mode 1 response, coming back to this screen opens MainCommunityActivity and
        // finishes this one.
        if (returnToHome) {
            startActivity(new Intent(this, MainCommunityActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the payment pages' history first and closes the screen only when
        // there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    Unbinder unbinder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops any order request still in flight.
        if (disposables != null) {
            disposables.dispose();
        }
        if (mWebView != null) {
            // Child views are removed before destroy, and any error from destroy is swallowed so
            // teardown still reaches unbind.
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }
            mWebView = null;
        }
        // unbind clears the bound fields, including mWebView again, and detaches the click
        // listeners.
        unbinder.unbind();
    }
}
