/*
 * Shows a web page full-screen in a WebView, under a title bar with a back button. Callers launch
 * it through start, which passes the URL and title as intent extras. initData reads those extras,
 * sets up the WebView, loads the URL and installs a client that declines client-certificate
 * requests and blocks links with non-http schemes. The hardware back key steps back through the
 * page history before it leaves the activity.
 */
package com.valsato.privatespace.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.base.BaseActivity;

import app.media.StatusBarUtils;

public class WebViewActivity extends BaseActivity {

    public WebView webView;

    /**
     * A null or empty url means nothing is launched. FLAG_ACTIVITY_NEW_TASK lets this be called
     * with a non-activity Context, such as an application context.
     */
    public static void start(Context mContext, String url,String title) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(this, false);
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();

        // Zoom stays off unless the intent carries "key_support_zoom" set to true, and start never
        // sets it.
        boolean zoomEnable = getIntent().getBooleanExtra("key_support_zoom", false);
        // Makes this activity's object visible to page script under the name "javatojs".
        webView.addJavascriptInterface(this, "javatojs");

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The web database lives in the app-private directory named "cache".
        webSettings.setDatabasePath((getDir("cache", MODE_PRIVATE)).getPath());
        webSettings.setSupportZoom(zoomEnable);
        webSettings.setBuiltInZoomControls(zoomEnable);
        // Even when pinch zoom is enabled, the on-screen zoom buttons stay hidden.
        webSettings.setDisplayZoomControls(false);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(false);

        // Mixed-content mode exists from API 21. On those versions an https page cannot load http
        // subresources.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 处理客户端证书
             */
            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                request.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();//取出URL
                // A URL starting with "http" (https included) gets the default handling and loads
                // in this WebView. Any other scheme, such as "tel:", returns true, so it is
                // neither loaded nor passed on.
                return url.startsWith("http") ?  super.shouldOverrideUrlLoading(view, request): true;
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // canGoBack is true only after navigating inside the WebView. Otherwise back falls through
        // to the default behaviour, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }
}
