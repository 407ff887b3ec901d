/*
 * Shows the bill for a maintenance order, lets the user pick WeChat or Alipay, asks the
 * maintenance service for a payment page and shows that page in an embedded WebView. The repair ID
 * and amount come from the launching intent. The selected mode is sent with the ID, and the reply
 * supplies either a WeChat page address or ready-made Alipay HTML. Each WebView client hands
 * non-web links to the system instead of loading them itself. After a WeChat page has been opened,
 * the next time this screen resumes it moves to the community main screen; the toolbar close
 * button and the back key also go there.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.ArrayMap;
import android.view.KeyEvent;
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
import com.calletor.smarthomeforlinuxapp.model.community.payment.CommunityH5PayBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 维保 - 支付账单
 */
public class MaintainOrderPaymentActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.img_alipay)
    ImageView imgAlipay;
    @BindView(R.id.img_wechat)
    ImageView imgWechat;

    @BindView(R.id.layout_payment_result)
    LinearLayout layoutPaymentResult;
    @BindView(R.id.layout_payment_process)
    LinearLayout layoutPaymentProcess;
    @BindView(R.id.mWebView)
    WebView mWebView;
    private Unbinder unbinder;
    /**
     * These values are sent as the PAY_MODE strings "1" and "2"; WeChat stays selected until the
     * user picks Alipay.
     */
    private final int payModeWechat = 1;
    private final int payModeAlipay = 2;
    private int payMode = payModeWechat;
    private int repairId;
    /**
     * Set when a WeChat page is loaded and cleared when an Alipay page is loaded; onResume reads
     * it to leave this screen when the user comes back from another app or activity.
     */
    private boolean awaitingWechatReturn = false;
    private CompositeDisposable loadingController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_order_payment);
        unbinder = ButterKnife.bind(this);
        loadingController = new CompositeDisposable();

        initAmount();
        initToolbar();
        initBackNavigation();
    }

    private void initAmount() {
        Intent intent = getIntent();
        // A missing extra leaves the ID at -1 and the amount at 0.
        repairId = intent.getIntExtra("REPAIR_ID", -1);
        double amount = intent.getDoubleExtra("BILL_MONEY", 0);
        // The amount goes through String.valueOf before formatting, so 12.5 shows as "12.5" and 20
        // shows as "20.0" inside the payment_unit_rmb text.
        tvTotalAmount.setText(String.format(getResources().getString(R.string.payment_unit_rmb), String.valueOf(amount)));
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.common_toobar_closed);
        toolbarTitle.setText(R.string.payment_bill_payment);
    }

    /**
     * 初始化退出Activity的响应
     */
    private void initBackNavigation() {
        // Closing opens the community main screen and finishes this one, instead of simply
        // returning to the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MaintainOrderPaymentActivity.this, MainCommunityActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here as well: it opens the community main screen and closes this
        // one, and the event then still goes on to the default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, MainCommunityActivity.class);
                startActivity(intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's page history first and closes the screen only when
        // there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No payment status is read here; resuming after a WeChat page was loaded is enough to
        // move on.
        if (awaitingWechatReturn) {
            startActivity(new Intent(this, MainCommunityActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops a late server reply from loading a page into a WebView that is
        // about to be destroyed.
        if (loadingController != null) {
            loadingController.dispose();
        }
        if (mWebView != null) {
            // Child views are removed before destroy, and any error thrown by destroy is ignored
            // so the rest of the teardown still runs.
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {

            }
            mWebView = null;
        }
        // Unbinding comes last because the WebView cleanup above still needs the bound field.
        unbinder.unbind();
    }

    @OnClick({R.id.layout_wechat, R.id.layout_alipay, R.id.btn_pay})
    public void onViewClicked(View view) {
        // The two row taps only move the check marks and change payMode; only btn_pay sends a
        // request, using whichever mode is selected at that moment.
        switch (view.getId()) {
            case R.id.layout_wechat:
                imgWechat.setImageResource(R.drawable.ic_checked_blue);
                imgAlipay.setImageResource(R.drawable.ic_unchecked_gray);
                payMode = payModeWechat;
                break;
            case R.id.layout_alipay:
                imgWechat.setImageResource(R.drawable.ic_unchecked_gray);
                imgAlipay.setImageResource(R.drawable.ic_checked_blue);
                payMode = payModeAlipay;
                break;
            case R.id.btn_pay:
                submitPayment();
                break;
        }
    }

    private void submitPayment() {
        // The mode is copied when the request starts, so the reply is handled for the mode that
        // was sent even if the user switches options while it is pending.
        final int mode = payMode;

        Map<String, String> map = new ArrayMap<>();
        map.put("REPAIR_ID", String.valueOf(repairId));
        // For example, repairId 7 with Alipay selected produces a JSON object with REPAIR_ID "7"
        // and PAY_MODE "2".
        map.put("PAY_MODE", String.valueOf(payMode));
        String json = GsonProvider.getGson().toJson(map);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        CommunityServiceFactory.createMaintainApi()
                .requestPayment(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommunityH5PayBean>() {
                    @Override
                    public void requestSuccess(CommunityH5PayBean value) {
                        onPayBeanReceived(value);
                    }

                    @Override
                    public void showLoading(Disposable disposable) {
                        loadingController.add(disposable);
                    }

                    @Override
                    public void hideLoading() {

                    }

                    public void onPayBeanReceived(CommunityH5PayBean value) {
                        // A WeChat reply is loaded as a web address and an Alipay reply as an HTML
                        // document.
                        if (mode == payModeWechat) {
                            awaitingWechatReturn = true;
                            String wechatUrl = value.getMweb_url();
                            loadPaymentUrl(wechatUrl);
                        } else if (mode == payModeAlipay) {
                            awaitingWechatReturn = false;
                            String aliHtml = value.getAliHtml();
                            loadHtmlContent(aliHtml);
                        }
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                        Toast.makeText(MaintainOrderPaymentActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 加载支付宝HTML内容
     */
    private void loadHtmlContent(String html) {
        // JavaScript, pop-up windows, cookies and DOM storage are turned on before loading, using
        // the same settings as loadPaymentUrl.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie control exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setWebViewClient(new UrlBlockingWebViewClient());
        // The HTML comes straight from the string with an empty base URL and no history URL, so no
        // network request is made for the page itself.
        mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
    }

    /**
     * 加载微信支付链接
     *
     * @param url
     */
    private void loadPaymentUrl(String url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        webSettings.setDomStorageEnabled(true);
        // The Referer header is added as an extra header on this load of the WeChat page address.
        Map<String, String> extraHeaders = new HashMap<>(2);
        extraHeaders.put("Referer", "https://pay.example");
        mWebView.setVerticalScrollbarOverlay(true);
        // The client is set before loadUrl so that links to the WeChat app are caught from the
        // very first page.
        mWebView.setWebViewClient(new WeChatPayWebViewClient());
        mWebView.loadUrl(url, extraHeaders);
    }

    /**
     * 微信支付的WebView
     */
    private class WeChatPayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Such a link is opened through the system as a view intent; if that throws, the user
            // is told WeChat is not installed.
            if (url.startsWith("weixin://wap/pay?")) {//判断是否是微信自己的支付协议。
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MaintainOrderPaymentActivity.this, getResources().getString(R.string.payment_wechat_not_installed), Toast.LENGTH_SHORT).show();
                }
                // Returning true keeps the WebView from trying to load the app link itself,
                // whether or not the app opened.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * 支付宝支付的WebView
     */
    private class UrlBlockingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL that does not start with "http" is passed to the system, and a failure to
            // open it is silently dropped.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
            // Web URLs are loaded by the WebView itself; other schemes are handed to the system.
            return false;
        }
    }
}
