/*
 * A payment screen that shows a bill's month and amount taken from the starting intent and lets
 * the user pick one of two pay modes. On the pay button it posts the bill id and mode to the
 * payment API and loads the reply into the embedded WebView. In wechat mode the reply is a payment
 * URL whose redirect to the pay scheme is handed to another app; in alipay mode it is an HTML
 * page. After a wechat-mode reply a flag makes the next onResume open the community main screen
 * and finish. Network calls are held in one CompositeDisposable that onDestroy disposes.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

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
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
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
 * 功能：支付的WebView页面，微信或支付宝
 */
public class PaymentGoPayActivity extends BaseActivity {

  @BindView(R.id.toolbar_title)
  TextView toolbarTitle;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.tv_month_bill)
  TextView tvMonthBill;

  @BindView(R.id.tv_total_amount)
  TextView tvTotalAmount;

  @BindView(R.id.img_alipay)
  ImageView imgAlipay;

  @BindView(R.id.img_wechat)
  ImageView imgWechat;

  @BindView(R.id.layout_payment_result)
  LinearLayout layoutPaymentResult;         //  支付完成后的布局

  @BindView(R.id.layout_payment_process)
  LinearLayout layoutPaymentProcess;        //  选择支付方式的布局

  @BindView(R.id.mWebView)
  WebView mWebView;

  /**
   * Returned by ButterKnife.bind and used in onDestroy to clear the bound fields.
   */
  private Unbinder unbinder;

  /**
   * Holds the request subscription added in showLoading, so onDestroy can cancel a call still in
   * flight.
   */
  private CompositeDisposable disposables;

  /**
   * Set to -1 when the starting intent carries no BILL_ID.
   */
  private int billId;                       //  账单id

  /**
   * Sent to the server as the PAY_MODE value (wechat as "1", alipay as "2") and compared again in
   * handleResult to choose how the reply is shown.
   */
  private final int wechatMode = 1;
  private final int alipayMode = 2;
  private int payMode = wechatMode;         //  默认微信支付

  private boolean waitingForReturn = false; //  微信支付跳转后，返回本页时回到社区首页

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityLayoutHelper.setContentLayout(this, R.layout.activity_payment_go_pay);

    // Binding must follow setting the content layout, since the lookups search the inflated views;
    // loadBillInfo and the toolbar setup use those fields, so they come after.
    unbinder = ButterKnife.bind(this);
    disposables = new CompositeDisposable();

    loadBillInfo();
    initToolbar();
    initNavigation();
  }

  /**
   * 功能：加载账单信息
   */
  private void loadBillInfo() {
    Intent intent = getIntent();
    billId = intent.getIntExtra("BILL_ID", -1);
    String billTime = intent.getStringExtra("BILL_TIME");
    // A missing amount defaults to 0.0. String.valueOf keeps Java's double form, so 128.5 shows as
    // "128.5" and 100 as "100.0" inside the currency format.
    double totalPay = intent.getDoubleExtra("BILL_MONEY", 0.00);
    // The month text goes into payment_bill_time_hint via String.format; a missing BILL_TIME
    // becomes the text "null".
    tvMonthBill.setText(String.format(getResources().getString(R.string.payment_bill_time_hint), billTime));
    tvTotalAmount.setText(String.format(getResources().getString(R.string.payment_unit_rmb), String.valueOf(totalPay)));
  }

  /**
   * 功能：初始化Toolbar
   */
  private void initToolbar() {
    toolbar.setNavigationIcon(R.drawable.common_toobar_closed);
    toolbarTitle.setText(R.string.payment_bill_payment);
  }

  /**
   * 功能：初始化返回
   */
  private void initNavigation() {
    // The close icon does not return to the previous screen; it starts the community main activity
    // and finishes this one.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(PaymentGoPayActivity.this, MainCommunityActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    int code = event.getKeyCode();
    // The back key is handled the same way as the close icon, regardless of the WebView's history.
    if(code == KeyEvent.KEYCODE_BACK) {
      Intent intent = new Intent(PaymentGoPayActivity.this, MainCommunityActivity.class);
      startActivity(intent);
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    // Walks back through the WebView's pages before leaving the screen.
    if(mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Set only after a wechat-mode reply; coming back from the payment app resumes this activity
    // and sends the user to the community main screen.
    if(waitingForReturn) {
      // 支付完成后的返回处理
      Intent intent = new Intent(this, MainCommunityActivity.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposing stops the pending request's callbacks from touching views after the activity is
    // gone.
    if (disposables != null) {
      disposables.dispose();
    }
    // The WebView is torn down before unbind because unbind sets mWebView to null; any exception
    // from destroy is ignored so unbind still runs.
    if (mWebView != null) {
      mWebView.removeAllViews();
      try {
        mWebView.destroy();
      } catch (Throwable ex) {
      }
      mWebView = null;
    }
    unbinder.unbind();
  }

  @OnClick({R.id.layout_wechat, R.id.layout_alipay, R.id.btn_pay})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.layout_wechat:
        imgWechat.setImageResource(R.drawable.ic_checked_blue);
        imgAlipay.setImageResource(R.drawable.ic_unchecked_gray);
        payMode = wechatMode;
        break;
      case R.id.layout_alipay:
        imgWechat.setImageResource(R.drawable.ic_unchecked_gray);
        imgAlipay.setImageResource(R.drawable.ic_checked_blue);
        payMode = alipayMode;
        break;
      case R.id.btn_pay:
        requestPayment();
        break;
    }
  }

  /**
   * 功能：提交支付请求
   */
  private void requestPayment() {
    // The mode is captured now so the reply is handled by the mode chosen at request time, even if
    // the user taps the other option before the reply arrives.
    final int mode = payMode;
    // Both values are sent as strings, e.g. bill 42 in wechat mode gives
    // {"BILL_IDS":"42","PAY_MODE":"1"}.
    Map<String, Object> map = new ArrayMap<>();
    map.put("BILL_IDS", String.valueOf(billId));
    map.put("PAY_MODE", String.valueOf(payMode));
    String json = GsonProvider.getGson().toJson(map);
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

    // The request runs on the io scheduler and its callbacks on the main thread, so the callbacks
    // may update views and the WebView directly.
    CommunityServiceFactory.createPaymentApi().requestH5Pay(body)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver(){

        @Override
        public void showLoading(Disposable d) {
          // The subscription arrives here first and is kept for onDestroy.
          disposables.add(d);
        }

        @Override
        public void requestSuccess(Object o) {
          // The reply object is cast to CommunityH5PayBean; the cast fails if the observer
          // delivers another type.
          handleResult((CommunityH5PayBean)o, mode);
        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void requestFailed(int errCode, String errMsg) {
          // Failures only show the server's message, and the screen stays open for another try.
          Toast.makeText(PaymentGoPayActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }
      });
  }

  /**
   * 功能：处理返回结果
   * @param bean 返回实体
   * @param mode 发起请求时的支付方式
   */
  private void handleResult(CommunityH5PayBean bean, int mode) {
    // Mode values other than the two known ones leave the WebView and the flag unchanged.
    if(mode == wechatMode) {
      waitingForReturn = true;
      //  微信支付
      String url = bean.getMweb_url();
      loadWechatUrl(url);
    } else if(mode == alipayMode) {
      //  支付宝支付
      waitingForReturn = false;
      String html = bean.getAliHtml();
      loadAliHtml(html);
    }
  }

  /**
   * 功能：加载支付宝H5页面
   * @param html 页面html
   */
  private void loadAliHtml(String html) {
    // JavaScript, pop-up windows, cookies (third-party ones too from Lollipop on) and DOM storage
    // are enabled so the returned page can run its scripts.
    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);        //  设置支持JavaScript
    settings.setJavaScriptCanOpenWindowsAutomatically(true);//  设置允许JS弹窗
    CookieManager.getInstance().setAcceptCookie(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }
    settings.setDomStorageEnabled(true);        //  DOM Storage
    mWebView.setVerticalScrollbarOverlay(true);
    mWebView.setWebViewClient(new AlipayHtmlWebViewClient());
    // The HTML is loaded as a string rather than fetched, and link handling passes to
    // AlipayHtmlWebViewClient.
    mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
  }

  /**
   * 功能：加载微信支付的URL
   * @param url 支付URL
   */
  private void loadWechatUrl(String url) {
    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);        //  设置支持JavaScript
    settings.setJavaScriptCanOpenWindowsAutomatically(true);//  设置允许JS弹窗
    CookieManager.getInstance().setAcceptCookie(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }
    settings.setDomStorageEnabled(true);        //  DOM Storage
    // The request for the payment URL carries a fixed Referer header on top of the same settings
    // as the HTML path.
    Map<String, String> extraHeaders = new HashMap<>(2);
    extraHeaders.put("Referer", "https://payment.example");
    mWebView.setVerticalScrollbarOverlay(true);
    mWebView.setWebViewClient(new WechatWebViewClient());
    mWebView.loadUrl(url, extraHeaders);
  }

  /**
   * Intercepts the weixin pay scheme and opens it in an outside app through an ACTION_VIEW intent;
   * other URLs get the default handling.
   */
  private class WechatWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean isWechatScheme;
      if (url.startsWith("weixin://wap/pay?")) { // 如果是微信H5支付的协议
        isWechatScheme = true;
        try {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          startActivity(intent);
        } catch (Exception e) {
          // If no app can take the intent, startActivity throws and a "not installed" message is
          // shown instead; the URL is still reported as handled.
          Toast.makeText(PaymentGoPayActivity.this, getResources().getString(R.string.payment_wechat_not_installed), Toast.LENGTH_SHORT).show();
        }
      } else {
        // For other URLs the default decision is returned, which lets the WebView load them
        // itself.
        isWechatScheme = super.shouldOverrideUrlLoading(view, url);
      }
      return isWechatScheme;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
      //  证书无效时取消加载
      super.onReceivedSslError(webView, handler, error);
    }
  }

  /**
   * Sends any URL not starting with "http" to the system as an ACTION_VIEW intent and reports it
   * handled; if no app accepts it, nothing happens.
   */
  private class AlipayHtmlWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (!url.startsWith("http") && !url.startsWith("https")) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
        return true;//true表示此事件在此处被处理，不需要再广播
      }
      // Web URLs are loaded by the WebView itself; other schemes are handed to the system.
      return false;
    }
  }

}
