/*
 * Shows help pages from the file server in a WebView, choosing the Chinese or English start page
 * from the app's language setting. Links open inside the same view, and load errors swap the view
 * for a page-not-found layout. The page title and load progress are copied to the title bar and
 * progress bar. The title bar's back action walks the WebView history before closing the activity.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.WebViewProgressBar;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;

public class FAQActivity extends BaseActivity {

    private WebViewProgressBar progressBar;
    private RelativeLayout pageNotFoundLayout;
    private TitleBarHelper titleBar;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);


        final WebView webView = (WebView) findViewById(R.id.faq_webview);
        pageNotFoundLayout = (RelativeLayout) findViewById(R.id.rl_pagenotfound);
        progressBar = (WebViewProgressBar) findViewById(R.id.progressbar);
        titleBar = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back also restores the WebView, because onReceivedError may have hidden
                // it.
                if (webView.canGoBack()) {
                    pageNotFoundLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        titleBar.setTitles(
                getString(R.string.back), getString(R.string.set_faq));

        // Only the language parameter differs between the two start URLs; any language other than
        // "en" gets the Chinese page.
        url = "http://" + AppPrefs.getFileServerIp(this) + "/helphome/Context/index?l=zh-cn";
        String currentLanguage = LanguageUtil.getLanguageSetting(this);

        //需要跳转到英文页面
        if (currentLanguage.equals("en")) {
            url = "http://" + AppPrefs.getFileServerIp(this) + "/helphome/Context/index?l=en-us";
        }


        final WebSettings ws = webView.getSettings();

        // 设置与Js交互的权限
        ws.setJavaScriptEnabled(true);
        // 自适应屏幕，两者合用
        ws.setUseWideViewPort(true); //将图片调整到适合webview的大小
        ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小


        webView.loadUrl(url);

        // 在当前WebView中打开链接，加载出错时显示错误页面
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                pageNotFoundLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After an error the WebView stays hidden until a new link is followed through
                // shouldOverrideUrlLoading or the title bar steps back through history.
                view.setVisibility(View.GONE);
                pageNotFoundLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title starting with "t.example" empties the title bar text, any other title
                // replaces it, and a null title leaves the current one.
                if (title != null) {
                    if (title.startsWith("t.example")) {
                        titleBar.setTitles(getString(R.string.back), "");

                    } else {
                        titleBar.setTitles(getString(R.string.back), title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 as reported by WebChromeClient.
                progressBar.setProgress(newProgress);
            }
        });




    }


}
