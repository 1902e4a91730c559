/*
 * Displays one agreement as styled HTML in the inherited web view. When the intent carries both a
 * title and a Protocol, that protocol is rendered at once. Otherwise the clause list is fetched
 * and the entry whose id matches the type extra is rendered: type 0 selects id 5, type 1 selects
 * id 2 and type 2 selects id 7. makeHtml sets the screen title and builds the page.
 */
package com.talnovel.dgx.ui.mine.setting.login;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Protocol;
import com.talnovel.dgx.ui.BaseWebPageActivity;
import com.talnovel.dgx.utils.HtmlUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a protocol in the web page.
 */
public class ProtocolActivity extends BaseWebPageActivity {

    private int type; //1:认购协议  0:用户协议  类型为2-跟投协议
    private String title;
    private Protocol mProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, so the id 5 entry is chosen by default.
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        mProtocol = (Protocol) getIntent().getSerializableExtra("protocol");
        initView();
        initData();
    }

    private void initData() {
        // Both extras are needed to skip the request. A title alone is kept and used as the
        // heading of the fetched agreement.
        if (this.title != null && this.mProtocol != null) {
            makeHtml(this.mProtocol, this.title);
            return;
        }
        showLoadingDialog();
        HttpUtil.getInstance().get(OKGO_TAG, this,
                "https://www.agri-platform.example/platform/site/siteSet/v/clauseList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissLoadingDialog();
                try {
                    String code = json.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject dataJson = json.getJSONObject("data");

                        JSONArray jsonArray = dataJson.getJSONArray("list");
                        // The loop stops at the first matching entry. With no match, or a type
                        // outside 0-2, nothing is rendered and the title text is not set.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Protocol protocol = new Protocol(jsonArray.getJSONObject(i));
                                if (type == 0) {
                                    if (protocol.getId().equals("5")) {
                                        // An empty or missing intent title falls back to a fixed
                                        // name for each type.
                                        String showTitle = StringUtils.isEmptyOrNull(title) ? "用户服务协议" : title;
                                        makeHtml(protocol, showTitle);
                                        break;
                                    }
                                } else if (type == 1) {
                                    if (protocol.getId().equals("2")) {
                                        String showTitle = StringUtils.isEmptyOrNull(title) ? "认购协议" : title;
                                        makeHtml(protocol, showTitle);
                                        break;
                                    }
                                } else if (type == 2) {
                                    if (protocol.getId().equals("7")) {
                                        String showTitle = StringUtils.isEmptyOrNull(title) ? "跟投协议" : title;
                                        makeHtml(protocol, showTitle);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        showToast(ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context mContext) {
                super.onFailure(t, mContext);
                // The dialog is also closed on failure, so it does not stay up after a failed
                // request.
                dismissLoadingDialog();
            }
        });

    }


    private void makeHtml(Protocol protocol, String title) {

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title);

        HtmlUtil htmlUtil = new HtmlUtil();
        // The head links the bundled protocol.css. The body wraps the protocol title and its HTML
        // content in a div of class xieyi-box.
        htmlUtil.init("https://www.agri-platform.example");
        htmlUtil.getHead().append("<link rel='stylesheet' href='file:///android_asset/css/protocol.css' type='text/css'/>");
        htmlUtil.getBody().append("<div class='xieyi-box'>")
                .append("<h1>")
                .append(protocol.getProtocolTitle())
                .append("</h1>")
                .append(protocol.getProtocolContent())
                .append("</div>");

        // The asset base URL lets relative references in the content resolve against the app's
        // bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlUtil.createHtml(), "text/html", "utf-8", null);
    }

    /**
     * Only delegates to the base class; onCreate calls it after the extras are read and before
     * initData.
     */
    @Override
    protected void initView() {
        super.initView();
    }

}
