/*
 * Connects the view fields of CommonWebViewActivity to views in its layout, by id, either in the
 * window's decor view or in a given root. The title layout, title, back button and progress bar
 * are optional and may be left null. The WebView is required. unbind sets all five fields to null
 * and can run only once.
 */
package com.talnovel.dgx.ui.web;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;
import com.tencent.smtt.sdk.WebView;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  private CommonWebViewActivity target;

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
    this.target = target;

    target.titleLayout = source.findViewById(R.id.titleLayout);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_text, "field 'titleTv'", TextView.class);
    target.btnBack = Utils.findOptionalViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progressView, "field 'mProgressBar'", ProgressBar.class);
    // Required lookup: unlike the optional lookups above, a layout without this id fails here and
    // does not leave the field null.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebViewActivity target = this.target;
    // A second unbind is an error, because the target reference has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.titleTv = null;
    target.btnBack = null;
    target.mProgressBar = null;
    target.mWebView = null;
  }
}
