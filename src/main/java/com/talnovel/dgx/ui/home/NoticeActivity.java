/*
 * Shows the detail page of a notice or news item in a WebView. onCreate reads the title, the
 * HomeNotice and the isNews flag from the launching Intent. initView then sets up the title and
 * the WebView, and postData fetches the item body by id. On a success response, postData wraps the
 * body in a page with a local stylesheet and scripts, adds an escaped header of title, optional
 * source and publish time, and loads it into the WebView. The loading dialog is closed on both
 * success and failure.
 */
package com.talnovel.dgx.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.HtmlUtil;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

	public static final String CSS_STYLE_END = "</body></html>";
	public static final String CSS_STYLE = "<html><body style='font-size:40px;line-height:50px;'>";

	private HomeNotice homeNotice;
	private String titleStr = "";

	private WebView content;

	private boolean isNews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		Intent intent = getIntent();
		// Without an Intent the fields keep their defaults: an empty title, a null notice and
		// isNews false. postData then requests an empty id, and the page is built without the
		// header.
		if (intent != null) {
			titleStr = intent.getStringExtra("title");
			homeNotice = (HomeNotice) intent.getSerializableExtra("noticeInfo");
			isNews = intent.getBooleanExtra("isNews", false);
		}
		// initView must run first, because postData's callback writes into content, which initView
		// assigns.
		initView();
		postData();
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_text)).setText(titleStr);
		content = (WebView) findViewById(R.id.notice_content);
		WebSettings settings = content.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); // 自适应屏幕
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);// 显示放大缩小
		settings.setSupportZoom(false);// 不支持缩放
		content.setWebViewClient(new WebViewClient() {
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

	}

	private void postData() {
		String baseUrl = "https://www.greenharvest.example";
		String url = baseUrl + "/platform/site/media/v/reportDetail";
		HttpParams httpParams = new HttpParams();
		// A missing notice or id sends an empty id rather than leaving the parameter out.
		httpParams.put("id", homeNotice == null || homeNotice.getId() == null ? "" : homeNotice.getId());
		showLoadingDialog();
		HttpUtil.getInstance().get(OKGO_TAG, this, url, httpParams, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject t) {
				dismissLoadingDialog();
				try {
					// Any other code, or a response without data, leaves the WebView empty, with
					// only the dialog closed. A missing infoContent throws JSONException, which is
					// only printed.
					if ("000000".equals(t.getString("code")) && t.has("data")) {
						JSONObject data = t.getJSONObject("data");
						String infoContent = data.getString("infoContent");

						HtmlUtil htmlUtil = new HtmlUtil();
						htmlUtil.init(baseUrl);
						htmlUtil.getHead()
								.append("<link rel='stylesheet' href='file:///android_asset/css/news.css' type='text/css'/>")
								.append("<script src='file:///android_asset/js/zepto.min.js'></script>")
								.append("<script src='file:///android_asset/js/news.js'></script>");
						// The header block is written only when a notice came with the Intent, and
						// the source line also needs isNews.
						if (homeNotice != null) {
							htmlUtil.getBody().append("<div id='subTitle'>").append(escapeHtml(homeNotice.getInfoTitle()))
									.append("</div>");
							if (isNews) {
								htmlUtil.getBody().append("<div id='sourceFrom'>").append("来源：")
										.append(escapeHtml(homeNotice.getSourceFrom()))
										.append("</div>");
							}
							htmlUtil.getBody().append("<div id='publishTime'>").append("发布时间：")
									.append(escapeHtml(homeNotice.getDateCreate()))
									.append("</div>")
									.append("<div id='clear'></div>");
						}
						htmlUtil.getBody().append("<div id='content' style='width:100%;word-wrap:break-word;'>")
								.append(infoContent).append("</div>");

						// Using baseUrl as the base lets relative links in the loaded content
						// resolve against the server.
						content.loadDataWithBaseURL(baseUrl, htmlUtil.createHtml(), "text/html", "utf-8", null);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, Context ctx) {
				super.onFailure(t, ctx);
				dismissLoadingDialog();
			}
		});

	}

	/**
	 * Header values go through String.valueOf first, so a null field shows as the text "null". Any
	 * HTML characters in a value appear as literal text.
	 */
	private static String escapeHtml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

}
