/*
 * Shows a goods description inside a web view. onCreateView inflates the layout, and once the
 * activity exists onActivityCreated finds the TouchWebView and then builds the page. The page is
 * an HTML document assembled through HtmlUtil: a stylesheet from the app's assets goes in the
 * head, and the "detail" argument goes inside a div in the body. initView must run before
 * initData, because initData configures the web view that initView looks up.
 */
package com.talnovel.dgx.ui.shop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.HtmlUtil;
import com.talnovel.dgx.widgets.TouchWebView;

public class GoodsDetailFragment extends Fragment {
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.goods_detail_base, container, false);
	}	
	
	private View mView;
	
	
	private TouchWebView goodsDetailWeb;
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView returns the view created in onCreateView, so the lookup in initView reads from
		// that inflated layout.
		mView = getView();
		initView();
		initData();
	}
	
	
	private void  initView() {
		
		goodsDetailWeb = (TouchWebView) mView.findViewById(R.id.goodsDetailWeb);
	}
	
	
	private String detail;
	private void  initData() {
		Bundle bundle=getArguments();
		// A missing "detail" extra leaves the field null, and the body then gets an empty div
		// rather than the text "null".
		detail = bundle.getString("detail");
		
		goodsDetailWeb.setBackgroundColor(getResources().getColor(R.color.main_bg));
		WebSettings settings = goodsDetailWeb.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		
		
		// Loading the URL in the same view and returning true keeps tapped links inside this web
		// view instead of passing them to another app.
		goodsDetailWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		
		HtmlUtil htmlUtil = new HtmlUtil();
		htmlUtil.init("https://www.shop.example");
		htmlUtil.getHead().append("<link rel='stylesheet' href='file:///android_asset/css/projectDetail.css' type='text/css'/>");
		htmlUtil.getBody().append("<div class='subTitle'>商品详情</div>")
				.append("<div>")
				.append(detail == null ? "" : detail)
				.append("</div>");
		// The page is handed over as text/html in UTF-8 so the Chinese heading and the detail
		// markup render as characters.
		goodsDetailWeb.loadDataWithBaseURL(null, htmlUtil.createHtml(), "text/html", "utf-8", null);

	}
	
	
}
