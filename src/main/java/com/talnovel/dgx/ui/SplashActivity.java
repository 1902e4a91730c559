/*
 * Routes the app start. A stored "isFirstRun" of false goes straight to MainActivity. Otherwise
 * the agreement list is fetched, and the privacy dialog built from it leads to WelcomeActivity
 * once the user agrees.
 */
package com.talnovel.dgx.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.Protocol;
import com.talnovel.dgx.dialogs.SplashTipDialog;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页。首次运行先显示隐私政策提示，同意后进入引导页；之后直接进入首页。
 * No layout: the window background of the theme is shown.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With nothing stored yet, the default true counts as a first run.
        if (!(boolean) SharedPreferenceUtils.get(this, "isFirstRun", true)) {
            gotoMainPage();
            return;
        }
        // A dialog restored after recreation has lost its listener, so it is attached again.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (restored instanceof SplashTipDialog) {
            ((SplashTipDialog) restored).setOnAgreeListener(this::onAgree);
            // The restored dialog is still on screen, so fetching again would only open a second
            // copy.
            return;
        }
        // showTipDialog runs when the agreement request returns. The request carries OKGO_TAG, so
        // it is cancelled if the screen is destroyed first.
        ApiUtil.getAgreementData(OKGO_TAG, this, this::showTipDialog);
    }

    /**
     * 隐私提示框，《服务协议》取协议列表中 id 为 "5" 的用户服务协议
     */
    private void showTipDialog(JSONObject data) {
        // The response can arrive after the user has left, and showing a dialog then would fail.
        if (!isAvailable()) {
            return;
        }
        // Stays null when no entry has id "5" or the list cannot be parsed. The dialog is still
        // shown with a null protocol.
        Protocol protocol = null;
        try {
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                Protocol item = new Protocol(list.getJSONObject(i));
                if ("5".equals(item.getId())) {
                    protocol = item;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SplashTipDialog.newInstance(protocol).setOnAgreeListener(this::onAgree).show(this);
    }

    private void onAgree() {
        // Looks up the dialog by the same tag onCreate uses to find a restored one.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (dialog instanceof SplashTipDialog) {
            ((SplashTipDialog) dialog).dismiss();
        }
        startActivity(new Intent(this, WelcomeActivity.class));
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    /**
     * 进入首页，通知栏启动时带上 launchBundle
     */
    private void gotoMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        // Only a Bundle extra named "launchBundle" is copied, so other extras of the launch intent
        // are not passed on to MainActivity.
        Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
        if (launchBundle != null) {
            intent.putExtra("launchBundle", launchBundle);
        }
        startActivity(intent);
        finish();
    }
}
