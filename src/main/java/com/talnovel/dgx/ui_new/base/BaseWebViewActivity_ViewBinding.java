/*
 * Fills the web activity's view fields from a root view and clears them on unbind; the
 * single-argument constructor uses the window's decor view as that root. Only the WebView is
 * required, so a layout without it fails at bind time. The title bar, progress bar and right text
 * view may be missing and are then left null.
 */
package com.talnovel.dgx.ui_new.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.BaseAppBarLayout;
import com.tencent.smtt.sdk.WebView;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  private BaseWebViewActivity target;

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    this.target = target;

    target.titleLayout = Utils.findOptionalViewAsType(source, R.id.titleLayout, "field 'titleLayout'", BaseAppBarLayout.class);
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progressView, "field 'mProgressBar'", ProgressBar.class);
    target.rightTv = Utils.findOptionalViewAsType(source, R.id.rightTv, "field 'rightTv'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewActivity target = this.target;
    // A second unbind throws, because the target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.mProgressBar = null;
    target.rightTv = null;
    target.mWebView = null;
  }
}
