/*
 * Shows a web page inside the activity, falling back to AppConfig.privacyPolicyUrl when no
 * "msgUrl" extra is given. A progress HUD shows while the page loads, and an error panel with a
 * reload button shows on failure. initData reads the intent extras and binds the views, and
 * initView then configures and loads the WebView, so initData must run first or webView and url
 * are still null. The WebViewClient callbacks share the loadFailed and reloadedForEmptyContent
 * flags: error callbacks set loadFailed, the reload button clears it, and onPageFinished reads
 * both to decide whether to reveal the page, retry, or show the not-found title.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.HashMap;
import java.util.Map;

public class DealActivityTwo extends BaseActivity {


    WebView webView;
    ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView reloadButton;
    /**
     * Set by load errors and cleared only by the reload button; onPageFinished keeps the page
     * hidden while it is true.
     */
    boolean loadFailed = false;
    /**
     * Never reset, so a page that finishes with zero content height is retried automatically at
     * most once per activity instance.
     */
    private boolean reloadedForEmptyContent = false;

    private String url;
    private AppTitleBar titleBar;
    private String title;
    private Map<String, String> prams = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_deal_two;
    }

    @Override
    public void initView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 不允许https页面加载http内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Appends a Chrome-style identifier to the WebView's default user agent instead of
        // replacing it, so the default part is still sent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " Mozilla/5.0 (Linux; Android)" +" AppleWebKit/537.36 Chrome/85.0.4183.127 Safari/537.36");
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        CookieManager cookieManager = CookieManager.getInstance();
        // 设置接收Cookie
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置是否接收第三方Cookie
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A content height of 0 after finishing counts as a blank render. The first time,
                // it triggers a reload and skips the reveal below; a second blank finish falls
                // through to the else branch and shows whatever loaded.
                if (view.getContentHeight() == 0 && !reloadedForEmptyContent) {
                    reloadedForEmptyContent = true;
                    view.reload();
                } else {
                    hideProgressHud();
                    LogUtils2.logError("url title = " + view.getTitle());
                    // The page was hidden in onPageStarted and is made visible again only when no
                    // error was reported during this load.
                    if (!loadFailed) {
                        titleBar.setTitle(TextUtils.isEmpty(title)?"":title);
                        webView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        titleBar.setTitle("找不到网页");
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                titleBar.setTitle(TextUtils.isEmpty(title)?"":title);
                errorLayout.setVisibility(View.GONE);
                // Hiding the WebView here keeps partial or error content off screen until
                // onPageFinished decides what to show.
                webView.setVisibility(View.GONE);
                showProgressHud();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On Android M and later the WebResourceRequest overload below handles errors and
                // ignores subresource failures. This deprecated callback returns early so that a
                // failed image or script does not replace the page with the error panel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                hideProgressHud();
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LogUtils2.logError("url=" + url + "——hitTestResult=" + hitTestResult);
                // A navigation with a URL but no hit-test result is consumed without loading
                // anything.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    return true;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Telephone, SMS, MMS and mail schemes return true with nothing loaded, so the
                    // WebView never tries to open them as pages.
                    if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                        // 电话、短信、邮件链接不在 WebView 中加载
                    } else {
                        // webView 显示网页
                        view.loadUrl(url);
                        // The URL was already loaded explicitly in this view, so the super result
                        // only reports the default handling.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch to the error panel; a failing subresource leaves
                // the page as it is.
                if (request.isForMainFrame()) {
                    // 在这里显示自定义错误页
                    hideProgressHud();
                    errorLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadFailed = true;
                }
            }

        });

        // An empty or missing "msgUrl" extra falls back to the privacy policy page.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl(AppConfig.privacyPolicyUrl);
        } else {
            webView.loadUrl(url);
        }
    }


    @Override
    public void initData() {
        // 设置 TitleBar
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar back button and the hardware back key follow the same rule: step
                // back through web history first, and close the activity only when there is no
                // history left.
                if (webView.canGoBack()) {
                    webView.goBack(); //回退到网页的上一页
                } else {
                    finish();
                }
            }
        });
        url = getIntent().getStringExtra("msgUrl");
        title = getIntent().getStringExtra("msg_title");
        webView = findViewById(com.seldebex.hnxacasdk.R.id.webView);
        progressBar = findViewById(R.id.loading_progress);
        errorLayout = findViewById(R.id.llError);
        reloadButton = findViewById(R.id.tvReLoad);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before reloading lets onPageFinished reveal the page if the
                // retry succeeds.
                loadFailed = false;
                webView.reload();
            }
        });

    }

    @Override
    public void onBackPressed() {
        //点击回退键时，判断webView是否有返回网页
        if (webView.canGoBack()) {
            webView.goBack(); //回退到网页的上一页
        } else {
            finish(); //关闭当前页面
        }
    }
}
