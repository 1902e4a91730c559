/*
 * Shows one investor's profile. The header comes straight from the InvestorInfo passed in the
 * launching intent, and the other sections come from a detail request keyed by that investor's
 * user id. onCreate binds the views, then initData fills the header and starts the request. On a
 * success code, the response's attention list, experience list and case array are rendered, in
 * that order, into the two tag containers and the case list. A failed request clears
 * isRequestSuccess; that flag and a null investorInfo are what the private-message button checks
 * before routing to login, a self-messaging alert or the chat screen.
 */
package com.talnovel.dgx.ui.invest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestCase;
import com.talnovel.dgx.bean.InvestorInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.chat.ChatActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.FlowLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvesterDetailActivity extends BaseActivity {

    /**
     * Starts true and is set false only by the request's failure callback, so the message button
     * works both before the detail request returns and after it succeeds.
     */
    private boolean isRequestSuccess = true;

    /**
     * Read from the intent's "investorInfo" extra. When it is absent, no header is filled, no
     * request is sent, and the message button does nothing.
     */
    private InvestorInfo investorInfo;

    private LinearLayout invest_exp_ll;
    private LinearLayout invest_direction_ll;
    private ImageView investor_photo_img;
    private TextView investor_name_tv;
    private TextView investor_aptitude_tv;
    private TextView investor_area_tv;
    private ListView invest_case_lv;
    private TextView btn_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes into those views, so this order is required.
        setContentView(R.layout.activity_invester_detail);
        investorInfo = (InvestorInfo) getIntent().getSerializableExtra("investorInfo");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.investor_detail);
        btn_action = findViewById(R.id.btn_action);
        btn_action.setText("发私信");

        //头部信息
        investor_name_tv = findViewById(R.id.invester_name_tv);
        investor_photo_img = findViewById(R.id.invester_photo_img);
        investor_aptitude_tv = findViewById(R.id.invester_aptitude_tv);
        investor_area_tv = findViewById(R.id.invester_area_tv);

        //投资经验
        invest_exp_ll = findViewById(R.id.invest_exp_ll);
        //投资方向
        invest_direction_ll = findViewById(R.id.invest_direction_ll);
        //投资案例
        invest_case_lv = findViewById(R.id.invest_case_ll);

        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. A logged-out user is sent to the login screen. A user whose
                // id matches the investor's gets an alert. Anyone else opens the chat screen with
                // the investor's id, nickname and image path.
                if (investorInfo != null && isRequestSuccess) {
                    if (!DMApplication.getInstance().isLogined()) {
                        startActivity(new Intent(InvesterDetailActivity.this, LoginActivity.class));
                        return;
                    }
                    if (investorInfo.getUserId().equals(DMApplication.getInstance().getUserLoginInfo().getUserId())) {
                        AlertDialogUtil.alert(InvesterDetailActivity.this, "自己不能给自己发私信！");
                        return;
                    }

                    Intent intent = new Intent(InvesterDetailActivity.this, ChatActivity.class);
                    intent.putExtra("otherId", investorInfo.getUserId());
                    intent.putExtra("receiverName", investorInfo.getNickName());
                    intent.putExtra("userPic", investorInfo.getImageUrl());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        if (investorInfo != null) {
            investor_name_tv.setText(investorInfo.getNickName());
            // Qualification "3" picks the first role label; any other value, including null, picks
            // the second.
            investor_aptitude_tv.setText("3".equals(investorInfo.getUserQualification())
                    ? "领投人" : "认购人");
            // User type 2 shows the organisation's city; every other type shows the personal city.
            if (2 == investorInfo.getUserType()) {
                investor_area_tv.setText(investorInfo.getOrgCityName());
            } else {
                investor_area_tv.setText(investorInfo.getPerCityName());
            }

            // The URL is the investor's stored image path appended to the server host. The default
            // drawable is used as the placeholder.
            GlideUtils.loadImage(InvesterDetailActivity.this, investor_photo_img,
                    "https://www.agrifund.example" + investorInfo.getImageUrl(), R.drawable.moren);
            getInvetorDetailInfo();
        }
    }

    /**
     * 获取投资人详细信息
     */
    private void getInvetorDetailInfo() {
        // The dialog is dismissed as the first step of onSuccess, before the response code is
        // checked.
        showLoadingDialog();

        HttpParams params = new HttpParams();
        params.put("id", this.investorInfo.getUserId());
        HttpUtil.getInstance().get(OKGO_TAG, InvesterDetailActivity.this,
                "https://www.agrifund.example/platform/user/investorManage/v/investorDetail", params,
                new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                dismissLoadingDialog();
                try {
                    String result = object.getString("code");
                    // Only code "000000" counts as success. Any other code is mapped through
                    // ResultCodeManager to a message shown in an alert. A success without a "data"
                    // object leaves all three sections empty.
                    if ("000000".equals(result)) {
                        if (object.has("data")) {
                            // The sections are parsed in sequence, and getJSONArray/getJSONObject
                            // throw when a key is missing. A missing "attentionNameList" therefore
                            // also skips experience and cases, though sections already added stay
                            // on screen. The exception is only printed.
                            JSONObject data = object.getJSONObject("data");

                            //关注领域
                            parseAttentionInfo(data);
                            //投资经验
                            parseExperienceInfo(data);
                            //投资案例
                            JSONObject singleResult = data.getJSONObject("singleResult");
                            parseBasicInfo(singleResult);
                        }
                    } else {
                        String statusDesc = ResultCodeManager.getDesc(object.getString("code"));
                        AlertDialogUtil.alert(InvesterDetailActivity.this, statusDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                // The request is sent once per onCreate, so once cleared the flag stays false for
                // the rest of this screen's life.
                isRequestSuccess = false;
            }
        });
    }

    /**
     * 投资案例
     */
    private void parseBasicInfo(JSONObject jsonObject) throws JSONException {
        //投资案例
        JSONArray jsonArray = jsonObject.getJSONArray("investCases");
        // 5 is only the initial capacity; every case in the array is added.
        List<InvestCase> investCaseList = new ArrayList<>(5);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                investCaseList.add(new InvestCase(jsonArray.getJSONObject(i)));
            }
        } else {
            // With no cases, an empty-state text is added as a list header. It stays visible even
            // though the adapter set below receives an empty list.
            TextView emptyView = (TextView) View.inflate(InvesterDetailActivity.this, R.layout.list_empty_view, null);
            emptyView.setPadding(0, 0, 0, SizeUtils.dp2px(8));
            emptyView.setText("暂无认购案例！");
            invest_case_lv.addHeaderView(emptyView);
        }
        // The header is added before this call, which is the order older Android ListView versions
        // require for addHeaderView.
        invest_case_lv.setAdapter(new InvestCaseListAdapter(InvesterDetailActivity.this, investCaseList));
    }

    /**
     * 投资经验
     */
    private void parseExperienceInfo(JSONObject jsonObject) throws JSONException {
        //投资经验
        JSONArray array = jsonObject.getJSONArray("investExpeNameList");
        // An empty array leaves the container untouched. Each call appends a new FlowLayout, so
        // parsing the same response twice would show the tags twice.
        if (array.length() > 0) {
            // Each name becomes a centred grey chip padded 15dp by 5dp, inside a flow layout inset
            // 14dp on both sides.
            FlowLayout flowLayout = new FlowLayout(this);
            flowLayout.setPadding(SizeUtils.dp2px(14), 0, SizeUtils.dp2px(14), 0);
            for (int i = 0; i < array.length(); i++) {
                TextView textView = new TextView(this);
                textView.setText(array.getString(i));
                textView.setBackgroundResource(R.drawable.grey_nine_btn_bg);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.text_black_9));
                textView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(5),
                        SizeUtils.dp2px(15), SizeUtils.dp2px(5));
                flowLayout.addView(textView);
            }
            invest_exp_ll.addView(flowLayout);
        }
    }

    /**
     * 关注领域
     */
    private void parseAttentionInfo(JSONObject jsonObject) throws JSONException {
        // Builds the same chips as parseExperienceInfo, but from "attentionNameList" into
        // invest_direction_ll. The two blocks must be edited together to keep the sections looking
        // alike.
        JSONArray investAttArray = jsonObject.getJSONArray("attentionNameList");
        if (investAttArray.length() > 0) {
            FlowLayout flowLayout = new FlowLayout(this);
            flowLayout.setPadding(SizeUtils.dp2px(14), 0, SizeUtils.dp2px(14), 0);
            for (int i = 0; i < investAttArray.length(); i++) {
                TextView textView = new TextView(this);
                textView.setText(investAttArray.getString(i));
                textView.setBackgroundResource(R.drawable.grey_nine_btn_bg);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.text_black_9));
                textView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(5),
                        SizeUtils.dp2px(15), SizeUtils.dp2px(5));
                flowLayout.addView(textView);
            }
            invest_direction_ll.addView(flowLayout);
        }
    }
}
