/*
 * Hosts a web page for an outside flow such as recharge, card binding, withdrawal or project
 * investment, chosen by the title passed in the intent. The page loads from a URL, or from an HTML
 * string when no URL is given. The WebViewClient passes each navigated URL to isSuccess, which
 * uses getValByParam to read a result code from a URL-encoded JSON query parameter. isSuccess then
 * runs the side effects for the title and reports whether the flow has ended. On an ended flow the
 * activity finishes at once, or for the recharge title after a three-second message that mHandler
 * handles. The chrome client turns page alerts into app dialogs and shows a loading dialog while
 * progress is below 100.
 */
package com.talnovel.dgx.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.mine.RechargeActivity;
import com.talnovel.dgx.ui.mine.WithdrawActivity;
import com.talnovel.dgx.ui.mine.setting.bank.BankManageActivity;
import com.talnovel.dgx.ui.project.detail.LeadRecognitionProjectActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.ui.project.detail.RecognitionProjectActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdWebPageActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String title = "";
    private String data = "";

    /**
     * Runs the delayed close for the recharge title. It first drops any other pending message with
     * the same what, because both shouldOverrideUrlLoading and onPageStarted can queue one. It
     * then finishes this page and closes RechargeActivity through AppManager.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mHandler.removeMessages(msg.what);
            finish();
            AppManager.getAppManager().finishActivity(RechargeActivity.class);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_page);
        // A non-empty url takes priority over content in initData. The title both fills the header
        // and selects the branch taken in isSuccess.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        data = getIntent().getStringExtra("content");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView textTitle = findViewById(R.id.title_text);
        textTitle.setText(title);
        webView = findViewById(R.id.webPage);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // With LOAD_NO_CACHE every load goes to the network instead of reusing cached pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!StringUtils.isEmptyOrNull(url)) {
            webView.loadUrl(url);
        } else {
            // A null base URL means the supplied HTML has no base for relative links.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    class MyWebViewClient extends WebViewClient {
        /**
         * Makes onPageStarted and onPageFinished run the completion actions at most once, since
         * one result URL reaches both callbacks; shouldOverrideUrlLoading does not check it.
         */
        private boolean successHandled = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DMLog.d("url=" + url);
            Random r = new Random();
            int random = r.nextInt(100000000);
            String str = url;
            if (url.indexOf("?") != -1) {
                str = str + "&dmRandom=" + random;
            } else {
                str = str + "?dmRandom=" + random;
            }
            if (isSuccess(str)) {
                if (title.equals(getString(R.string.title_recharge))) {
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    finish();
                }
            } else {
                view.loadUrl(str);
            }
            // Returning true stops the WebView from navigating by itself, so the page changes only
            // through the loadUrl call above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DMLog.d("tg", "url=" + url);
            // onPageStarted normally fires first for the same URL, so by the time this runs
            // successHandled is usually already set.
            if (!successHandled && isSuccess(url)) {
                successHandled = true;
                if (title.equals(getString(R.string.title_recharge))) {
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    finish();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!successHandled && isSuccess(url)) {
                successHandled = true;
                if (title.equals(getString(R.string.title_recharge))) {
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    finish();
                }
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Both OK and cancel confirm the JsResult so the page script can continue; returning
            // true suppresses the WebView's own alert.
            AlertDialogUtil.alert(ThirdWebPageActivity.this, message, ()->{
                result.confirm();
            }).setOnCancelListener((e)->{
                result.confirm();
            });
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once the activity is finishing, the loading dialog is no longer shown or dismissed.
            if (!isFinishing()) {
                if (newProgress < 100) {
                    showLoadingDialog();
                } else {
                    dismissLoadingDialog();
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    protected void onDestroy() {
        webView.clearHistory();
        webView.clearFormData();
        // Passing true also deletes disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        super.onDestroy();
    }


    /**
     * 根据返回地址判断第三方操作是否已结束
     */
    private boolean isSuccess(String url) {
        // There are three ways the flow can end. The first code, or any URL containing the fixed
        // portal host, runs the title's side effects and shows a toast. The second code closes the
        // withdraw screen only when the title equals a literal string rather than the resource,
        // and shows the description parameter. The third code only shows the description. Any
        // other code, including null when the URL has no jsonDataString, returns false. Toasts
        // fire on every call, so a URL checked by more than one callback can show them more than
        // once.
        String code = getValByParam(url, "code");
        if ("000000".equals(code) || url.contains("www.portal.example")) {
            // For recharge only the toast is shown here; closing the screens is left to mHandler.
            if (title.equals(getString(R.string.title_recharge))) {
                ToastUtil.newInstance().show(this, "充值成功,等待跳转");
            } else if (title.equals(getString(R.string.title_band_bank_card))) {
                DMApplication.getInstance().getUserLoginInfo().setBandcardBind("1");
                AppManager.getAppManager().finishActivity(BankManageActivity.class);
                ToastUtil.newInstance().show(this, "绑卡成功");
            } else if (title.equals(getString(R.string.title_register_third_account))) {
                DMApplication.getInstance().getUserLoginInfo().setSafeStatus("1");
                ToastUtil.newInstance().show(this, "注册成功");
            } else if (title.equals(getString(R.string.title_withdraw))) {
                AppManager.getAppManager().finishActivity(WithdrawActivity.class);
                ToastUtil.newInstance().show(this, "提现成功");
            } else if (title.equals(getString(R.string.title_recognition_project))) {//项目跟投
                AppManager.getAppManager().finishActivity(RecognitionProjectActivity.class);
                AppManager.getAppManager().finishActivity(ProjectDetailActivity.class);
                // The project-detail screens are closed first, then this broadcast tells other
                // receivers that the investment succeeded.
                sendBroadcast(new Intent("com.talnovel.dgx.head_follow_success"));//跟投成功的广播
                ToastUtil.newInstance().show(this, "项目跟投成功");
            } else if (title.equals(getString(R.string.title_lead_recognition_project))) {//项目领投
                AppManager.getAppManager().finishActivity(LeadRecognitionProjectActivity.class);
                AppManager.getAppManager().finishActivity(ProjectDetailActivity.class);
                sendBroadcast(new Intent("com.talnovel.dgx.head_follow_success"));//跟投成功的广播
                ToastUtil.newInstance().show(this, "项目领投成功");
            } else if (title.equals(getString(R.string.title_pay))) {
                sendBroadcast(new Intent("com.talnovel.dgx.pay_success"));//打款成功广播
                ToastUtil.newInstance().show(this, "打款成功");
            }
            return true;
        } else if ("999999".equals(code)) {
            if (title.equals("提现")) {
                AppManager.getAppManager().finishActivity(WithdrawActivity.class);
                ToastUtil.newInstance().show(this, getValByParam(url, "description"));
            }
            return true;
        } else if ("000004".equals(code)) {
            ToastUtil.newInstance().show(this, getValByParam(url, "description"));
            return true;
        }
        return false;
    }

    /**
     * Acts only when the URL contains jsonDataString; otherwise it returns null.
     */
    private String getValByParam(String url, String name) {
        String strDataString = null;
        if (url.contains("jsonDataString")) {
            try {
                // If decoding fails, the exception is printed and the still-encoded URL is matched
                // as it is.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each match runs from jsonDataString= up to the next '&' in the decoded URL. The loop
            // keeps the last non-empty value, so a repeated parameter resolves to its final
            // occurrence.
            Pattern pattern = Pattern.compile("[\\?\\&]jsonDataString=([^\\&]*)(\\&?)");
            Matcher matcher = pattern.matcher(url);
            String value = null;
            while (matcher.find()) {
                value = matcher.group(1);
                if (value != null && !value.isEmpty()) {
                    strDataString = value;
                }
            }
            try {
                JSONObject json = new JSONObject(strDataString);
                // For example, a decoded value of {"code":"X"} with name "code" returns "X". If
                // parsing or the key lookup throws JSONException, the method returns the raw JSON
                // text instead.
                return json.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strDataString;
    }
}
