/*
 * Shows an agreement web page in a WebView and, once it has loaded, lets the user agree and move
 * on to certificate password verification. The page URL comes from the "msgUrl" intent extra,
 * falling back to AppConfig.privacyPolicyUrl when that is null or empty. The WebViewClient drives
 * the screen: onPageStarted hides the page and agree button and clears loadFailed, a main-frame
 * error sets loadFailed and shows the error layout, and onPageFinished reveals the page only if no
 * error was recorded. initView uses views that are only looked up in initData, so initData must
 * run first.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.HashMap;
import java.util.Map;

public class OpenSignAuthPreActivity extends BaseActivity implements View.OnClickListener {

    private AppTitleBar titleBar;
    WebView webView;
    ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView reloadView;
    Map<String, String> map = new HashMap<>();
    private AppCompatButton agreeButton;
    /**
     * Taken from the "msgUrl" extra in initData; null or empty means the default policy page is
     * loaded.
     */
    private String url;

    /**
     * Shared between the client callbacks: cleared at each page start, set by an error callback,
     * then read by onPageFinished to choose between showing the page and showing the "not found"
     * title.
     */
    boolean loadFailed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_sign_auth_pre;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        // webView, titleBar, agreeButton, errorLayout and progressBar are assigned in initData, so
        // running this before initData would throw a NullPointerException here.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideKProHud();
                LogUtils2.logError("url title = " + view.getTitle());
                if (!loadFailed) {
                    titleBar.setTitle("服务协议");
                    webView.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    titleBar.setTitle("找不到网页");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
                titleBar.setTitle("");
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                agreeButton.setVisibility(View.GONE);
                showKProHud();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 (M) onward this older callback does nothing and the
                // WebResourceRequest overload below handles errors; on older versions this one
                // treats every reported error as a page failure.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                } else {
                    hideKProHud();
                    errorLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LogUtils2.logError("url=" + url + "——hitTestResult=" + hitTestResult);
                // loads without a hit test result are swallowed
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    return true;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Telephony, messaging and mail links are consumed here without being loaded,
                    // so tapping them does nothing.
                    if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") ||
                            url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                        return true;
                    } else {
                        // Any other non-empty URL is loaded in this same WebView, and returning
                        // true stops the default handling from also acting on it.
                        view.loadUrl(url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the page itself counts; errors for images, scripts or frames
                // inside it leave the page visible.
                if (request.isForMainFrame()) {
                    hideKProHud();
                    errorLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadFailed = true;
                }
            }
        });
        if (TextUtils.isEmpty(url)) {
            // Example: an intent without "msgUrl" gives url null, so the policy page loads.
            webView.loadUrl(AppConfig.privacyPolicyUrl);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        // Back in the title bar walks the WebView history first and closes the screen only when
        // there is no earlier page, the same as onBackPressed.
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        url = getIntent().getStringExtra("msgUrl");
        // The id comes from the SDK library's R class rather than the app's, so the layout must
        // contain a view with that id.
        webView = findViewById(com.seldebex.hnxacasdk.R.id.webView);
        progressBar = findViewById(R.id.loading_progress);
        errorLayout = findViewById(R.id.llError);
        reloadView = findViewById(R.id.tvReLoad);
        agreeButton = findViewById(R.id.btnAgree);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reload starts a new load, so onPageStarted clears loadFailed and hides the error
                // layout again.
                webView.reload();
            }
        });
        agreeButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAgree) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            // Finishing here removes this page from the back stack, so backing out of the password
            // screen does not return to the agreement.
            startPage(OpenSignAuthVerpwdAct.class, null);
            finish();
        }
    }
}
