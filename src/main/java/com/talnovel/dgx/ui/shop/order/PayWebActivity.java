/*
 * Shows a payment page in a web view, and when navigation reaches a payment callback URL it shows
 * a success toast and closes the payment and project-detail screens.
 */
package com.talnovel.dgx.ui.shop.order;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.ui_new.base.BaseWebViewActivity;
import com.tencent.smtt.sdk.WebView;

public class PayWebActivity extends BaseWebViewActivity {

	@Override
	protected boolean doOverrideUrlLoading(Activity activity, WebView view, String url) {

		if (url.contains("callback.action?transNumber=")) {
			showToast("支付成功");
			ActivityUtils.finishActivity(PaymentActivity.class);
			ActivityUtils.finishActivity(ProjectDetailActivity.class);
			// Sets MainActivity.index to 3 before finishing, while any other URL goes to the base
			// class handling.
			MainActivity.index = 3;
			finish();
			return true;
		}


		return super.doOverrideUrlLoading(activity, view, url);

	}
}
