/*
 * Shows either a remote page or a local HTML fragment in a Tencent WebView. The static launchers
 * put url, title and webHtmlContent extras on an Intent. init reads them, falls back to the
 * saved-state bundle and sets the title bar, then initWebView configures settings, installs the
 * chrome and view clients, and loads the URL, or the HTML when no URL is given. The chrome client
 * drives the progress bar and the optional page title, and the view client hands link navigation
 * to doOverrideUrlLoading, the hook subclasses override. Back presses walk the web history before
 * closing the screen.
 */
package com.talnovel.dgx.ui_new.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.HtmlUtil;
import com.talnovel.dgx.widgets.BaseAppBarLayout;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

public class BaseWebViewActivity extends TjBaseActivity {

    //腾讯Webview控件
    @BindView(R.id.webView)
    protected WebView mWebView;
    @BindView(R.id.progressView)
    @Nullable
    protected ProgressBar mProgressBar;

    protected String targetUrl;
    protected String title;
    protected String webHtmlContent;
    @BindView(R.id.titleLayout)
    @Nullable
    protected BaseAppBarLayout titleLayout;
    @BindView(R.id.rightTv)
    @Nullable
    protected TextView rightTv;

    /**
     * Read from the needTitleFromWeb extra; when true, onReceivedTitle replaces the title bar text
     * with the page's own title.
     */
    protected boolean needTitleFromWeb;
    protected final String NEED_TITLE_FROM_WEB = "needTitleFromWeb";
    /**
     * Not created in this class; only dismissed and cleared in onDestroy.
     */
    protected Dialog showOpenWeChatDialog;

    /**
     * Opens cls, which should be this class or a subclass that reads the same extras; a null title
     * hides the title bar.
     */
    public static void startActivity(Context context, String targetUrl, String title, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("url", targetUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String targetUrl, String title) {
        startActivity(context, targetUrl, title, BaseWebViewActivity.class);
    }

    public static void startActivity(Context context, String targetUrl, Class cls) {
        startActivity(context, targetUrl, null, cls);
    }

    /**
     * Starts this screen without a url extra, so initWebView falls through to rendering
     * webHtmlContent.
     */
    public static void launchActivity(Context context, String title, String webHtmlContent) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("webHtmlContent", webHtmlContent);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Goes through the overridable getTargetUrl hook so subclasses can derive the URL in their
        // own way.
        targetUrl = getTargetUrl(savedInstanceState);
        title = getIntent().getStringExtra("title");
        webHtmlContent = getIntent().getStringExtra("webHtmlContent");
        needTitleFromWeb = getIntent().getBooleanExtra(NEED_TITLE_FROM_WEB, false);

        //若通过getIntent() 未获取到targetUrl，则通过savedInstanceState 恢复数据
        if (targetUrl == null && savedInstanceState != null) {
            targetUrl = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
            webHtmlContent = savedInstanceState.getString("webHtmlContent");
        }
        if (titleLayout != null) {
            titleLayout.setTitle(title);
            // A null or empty title hides the bar; onReceivedTitle may show it again later.
            if (TextUtils.isEmpty(title)) {
                titleLayout.setVisibility(View.GONE);
            }
        }
        initWebView();
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first; the screen closes only when no earlier page
        // remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The default ignores the bundle and reads only the intent's url extra.
     */
    protected String getTargetUrl(@Nullable Bundle savedInstanceState) {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("url", targetUrl);
        outState.putString("title", title);
        outState.putString("webHtmlContent", webHtmlContent);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化 WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        // 打开js开关
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        // Every load fetches pages without using the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        // Both clients keep only a weak reference to the activity and check that it is not
        // finishing before acting on it.
        MyWebChromeClient wvcc = new MyWebChromeClient(THIS);
        mWebView.setWebChromeClient(wvcc);
        MyWebViewClient wvc = new MyWebViewClient(THIS);
        mWebView.setWebViewClient(wvc);

        // A URL wins when both are present; with neither, nothing is loaded.
        if (targetUrl != null) {
            mWebView.loadUrl(targetUrl);
        } else if (webHtmlContent != null) {
            makeHtml(webHtmlContent);
        }
    }

    /**
     * 更新html 内容
     */
    private void makeHtml(final String content) {
        HtmlUtil htmlUtil = new HtmlUtil();
        htmlUtil.init("https://www.portal.example");
        htmlUtil.getHead().append("<link rel='stylesheet' href='file:///android_asset/css/protocol.css' type='text/css'/>");
        htmlUtil.getBody().append("<div class='xieyi-box'>").append(content).append("</div>");
        // Loaded as text/html in UTF-8 with no history URL.
        mWebView.loadDataWithBaseURL(
                "file:///android_asset/",
                htmlUtil.createHtml(),
                "text/html",
                "utf-8",
                null
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cache (disk files included, as true requests), form data and history are wiped before
        // the view is destroyed.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.destroy();
        }
        if (showOpenWeChatDialog != null) {
            showOpenWeChatDialog.dismiss();
            showOpenWeChatDialog = null;
        }
        // 父类会解除控件绑定，需在此之后调用
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, and only when the page can go back; otherwise the
        // key passes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reports load progress and page titles, and suppresses JavaScript alert dialogs.
     */
    protected class MyWebChromeClient extends WebChromeClient {
        WeakReference<Activity> mActivity;

        MyWebChromeClient(Activity activity) {
            this.mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 动态显示进度
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // At 100 the bar is hidden with INVISIBLE, which keeps its layout space; any
                    // lower value, such as 10 when a new navigation starts, shows it again.
                    if (newProgress >= 100) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            // All three conditions must hold; otherwise the title set in init is left as it is.
            if (BaseWebViewActivity.this.needTitleFromWeb && titleLayout != null && !TextUtils.isEmpty(newTitle)) {
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.setTitle(newTitle);
            } else {
                super.onReceivedTitle(view, newTitle);
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String webUrl, String message, final JsResult result) {
            //禁用js 的 alert方法
            result.confirm();
            // Returning true marks the alert as handled, so the WebView shows no dialog of its
            // own; the confirm above lets the page script resume.
            return true;
        }
    }


    /**
     * Routes link navigation to doOverrideUrlLoading while the activity is alive.
     */
    private class MyWebViewClient extends WebViewClient {

        private WeakReference<Activity> mActivity;

        private MyWebViewClient(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        // URL拦截
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With the activity gone or finishing, the hook is skipped and the default decision
            // applies.
            if (mActivity.get() == null || mActivity.get().isFinishing()) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (BaseWebViewActivity.this.doOverrideUrlLoading(mActivity.get(), view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * URL拦截后，处理
     */
    protected boolean doOverrideUrlLoading(Activity activity, WebView view, String url) {
        return false;
    }
}
