/*
 * A general WebView screen that loads the URL passed in the intent and shows an optional title
 * bar, a progress bar and a back control. The static startActivity methods put the "url" and
 * "title" extras that init reads, and the aClass argument lets a subclass reuse them. init
 * resolves the URL and title, sets up the title bar and the back button, then calls initWebView.
 * initWebView configures the page settings and attaches two inner clients that hold the activity
 * only through weak references. Subclasses can change the URL source through getTargetUrl and take
 * over link handling through doOverrideUrlLoading. Lifecycle callbacks are passed on to the
 * WebView, and onDestroy clears and destroys it.
 */
package com.talnovel.dgx.ui.web;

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
import com.talnovel.dgx.ui_new.base.TjBaseActivity;
import com.talnovel.dgx.ui_new.base.mvp.IPresenter;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

public class CommonWebViewActivity extends TjBaseActivity<IPresenter> {
    /**
     * Intent extra key read in init. When true, the page's own title replaces the title from the
     * intent.
     */
    protected final String NEED_TITLE_FROM_WEB = "needTitleFromWeb";
    public static void startActivity(Context context, String targetUrl, String title, Class aClass) {
        Intent intent = new Intent(context, aClass);
        intent.putExtra("url", targetUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String targetUrl, String title) {
        startActivity(context, targetUrl, title, CommonWebViewActivity.class);
    }

    public static void startActivity(Context context, String targetUrl, Class aClass) {
        startActivity(context, targetUrl, null, aClass);
    }

    @Nullable
    @BindView(R.id.titleLayout)
    protected View titleLayout;
    @Nullable
    @BindView(R.id.title_text)
    protected TextView titleTv;
    @Nullable
    @BindView(R.id.btn_back)
    protected TextView btnBack;
    @Nullable
    @BindView(R.id.progressView)
    protected ProgressBar mProgressBar;

    @BindView(R.id.webView)
    protected WebView mWebView;

    protected String targetUrl;
    protected String title;

    protected boolean needTitleFromWeb;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // This goes through the overridable getTargetUrl, so a subclass can build the URL some
        // other way.
        targetUrl = getTargetUrl(savedInstanceState);
        title = getIntent().getStringExtra("title");
        needTitleFromWeb = getIntent().getBooleanExtra(NEED_TITLE_FROM_WEB, false);

        // When there is no URL extra, for example after the activity is recreated, the URL and
        // title are taken from the state saved in onSaveInstanceState, under the same keys.
        if (null == targetUrl && null != savedInstanceState) {
            targetUrl = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }

        if (null != titleTv) {
            titleTv.setText(title);
            // A missing or empty title hides the whole title bar. onReceivedTitle can show it
            // again when needTitleFromWeb is set.
            if (TextUtils.isEmpty(title) && null != titleLayout) {
                titleLayout.setVisibility(View.GONE);
            }
        }

        if (null != btnBack) {
            // The back button walks back through the page history first and only closes the screen
            // when there is no history left. onKeyDown does the same for the hardware back key.
            btnBack.setOnClickListener(view -> {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            });
        }

        initWebView();
    }

    protected String getTargetUrl(@Nullable Bundle savedInstanceState) {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves under the same "url" and "title" keys that init reads back when the activity is
        // recreated.
        outState.putString("url", targetUrl);
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

    protected void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Page text is drawn at 150 percent of normal size. LOAD_NO_CACHE below makes each load
        // fetch from the network.
        settings.setTextZoom(150);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        MyWebChromeClient chromeClient = new MyWebChromeClient(this);
        mWebView.setWebChromeClient(chromeClient);

        MyWebViewClient mWebViewClient = new MyWebViewClient(this);
        mWebView.setWebViewClient(mWebViewClient);

        // Loads only after both clients are attached, so the progress, title and link-handling
        // callbacks already apply to the first page.
        mWebView.loadUrl(targetUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web_view;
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
        super.onDestroy();
        // The WebView is cleared and destroyed here because it is not reused after the screen
        // closes.
        if (null != mWebView) {
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.destroy();
        }

        if (null != showOpenWeChatDialog) {
            showOpenWeChatDialog.dismiss();
            showOpenWeChatDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down with page history is used here. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook for subclasses. Returning true claims the URL. The default false leaves every link to
     * the WebView's normal handling.
     */
    protected boolean doOverrideUrlLoading(Activity activity, WebView webView, String url) {
        return false;
    }

    protected class MyWebChromeClient extends WebChromeClient {

        protected WeakReference<Activity> mActivity;

        protected MyWebChromeClient(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // The activity is held weakly, so the progress bar is left alone once the activity is
            // gone or finishing.
            if (null == mActivity.get() || mActivity.get().isFinishing()) {
                return;
            }
            if (null != mProgressBar) {
                mProgressBar.setProgress(i);
                // The bar stays visible while progress is below 100 and is hidden, keeping its
                // space, when loading finishes.
                if (i >= 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String s) {
            if (needTitleFromWeb && null != titleTv && !TextUtils.isEmpty(s)) {
                if (null != titleLayout) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                titleTv.setText(s);
            } else {
                super.onReceivedTitle(view, s);
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            // The alert is confirmed at once and true is returned, so the page goes on without any
            // dialog being shown.
            jsResult.confirm();
            return true;
        }
    }

    protected Dialog showOpenWeChatDialog;

    private class MyWebViewClient extends WebViewClient {

        private WeakReference<Activity> mActivity;

        private MyWebViewClient(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // When the activity is gone or finishing, the subclass hook is skipped and default
            // handling applies.
            if (null == mActivity.get() || mActivity.get().isFinishing()) {
                return super.shouldOverrideUrlLoading(webView, s);
            }
            if (doOverrideUrlLoading(mActivity.get(), webView, s)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }
    }
}
