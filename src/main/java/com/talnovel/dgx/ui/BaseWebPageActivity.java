/*
 * Base for screens that show a web page under a title bar. onCreate sets the shared layout, shows
 * the "title" intent extra, and sets up the WebView with JavaScript on and caching off. Subclasses
 * load their content into webView after calling super.
 */
package com.talnovel.dgx.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnovel.dgx.R;

public abstract class BaseWebPageActivity extends BaseActivity {
    protected WebView webView;
    protected String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_page);
        // Null when the extra is missing, which leaves the title text empty.
        title = getIntent().getStringExtra("title");

        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(title);
        webView = (WebView) findViewById(R.id.webPage);
        WebSettings webSettings = webView.getSettings();
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
