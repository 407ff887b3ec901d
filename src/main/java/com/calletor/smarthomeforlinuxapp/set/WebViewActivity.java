/*
 * Opens a web page in a WebView on a screen with a title bar. start packs the address and title
 * into extras, and onCreate reads them back, shows the title, loads the page and drives a progress
 * bar from the page's loading progress.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.WebViewProgressBar;

/**
 * Shows one web page (agreements, privacy policy, payment pages) with the title that the caller
 * gives in the "title" extra; the page address is the "url" extra.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * These extra keys must match the ones that onCreate reads.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        final WebView webView = (WebView) findViewById(R.id.webview);
        final WebViewProgressBar progressBar = (WebViewProgressBar) findViewById(R.id.progressbar);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView's own history first and closes the screen only
                // when no earlier page remains.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }).setTitles(getString(R.string.back), getIntent().getStringExtra("title"));

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 as the page loads.
                progressBar.setProgress(newProgress);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
