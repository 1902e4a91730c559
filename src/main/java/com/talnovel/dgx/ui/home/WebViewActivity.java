/*
 * Supplies the common web view screen's target address from the "linkUrl" extra, so the ad or
 * banner link decides the page that screen loads.
 */
package com.talnovel.dgx.ui.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talnovel.dgx.ui.web.CommonWebViewActivity;

/**
 * 广告/横幅链接页：地址取自 "linkUrl"（无协议头时按 http:// 打开，与调用方校验时一致），标题取自 "title"
 */
public class WebViewActivity extends CommonWebViewActivity {

    @Override
    protected String getTargetUrl(@Nullable Bundle savedInstanceState) {
        String linkUrl = getIntent().getStringExtra("linkUrl");
        // A null extra is returned as null; "https" addresses also start with "http", so only an
        // address without a scheme gets the prefix.
        if (linkUrl != null && !linkUrl.startsWith("http")) {
            linkUrl = "http://" + linkUrl;
        }
        return linkUrl;
    }
}
