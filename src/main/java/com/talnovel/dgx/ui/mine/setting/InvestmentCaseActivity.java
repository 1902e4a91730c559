/*
 * Lists the current user's subscription cases and lets a case be deleted by swiping its row to
 * reveal a delete button. initData fetches up to 40 cases, builds InvestCase objects, flags which
 * of them may show the swipe menu, and installs a new adapter. Both the first load and
 * pull-to-refresh go through initData. delelteInvestCase sends a delete request for the case at
 * the swiped position and, on success, reloads through initData, whose callbacks then close the
 * loading dialog. investCases is shared between the adapter and the delete handler, so swipe
 * positions index directly into it.
 */
package com.talnovel.dgx.ui.mine.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestCase;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.invest.InvestCaseListAdapter;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenu;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuCreator;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuItem;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuListView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentCaseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeMenuListView investCaseListView;
    private DMSwipeRefreshLayout mSwipeLayout;
    private InvestCaseListAdapter mAdapter;
    /**
     * Null until the first successful load; after that, each reload replaces the list rather than
     * clearing it.
     */
    private List<InvestCase> investCases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_case);

        initView();
        // Both initData callbacks dismiss this dialog.
        showLoadingDialog();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView)findViewById(R.id.title_text)).setText("认购案例");

        mSwipeLayout = findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);

        investCaseListView = findViewById(R.id.investCaseListView);
        investCaseListView.setEmptyText("暂无认购案例！");
        initMenuListView();
    }

    @Override
    public void onRefresh() {
        // Keeps the spinner showing while the request runs; both callbacks stop it.
        mSwipeLayout.setRefreshing(true);
        initData();
    }

    private void initData() {
        HttpParams params = new HttpParams();
        params.put("userId",DMApplication.getInstance().getUserLoginInfo().getUserId());
        // Always asks for page 1 with maxResults 40, so at most that many cases are shown;
        // hasMoreDate(false) below turns off loading more.
        params.put("reqPageNum",1);
        params.put("maxResults","40");
        HttpUtil.getInstance().get(OKGO_TAG, this,
                "https://www.agri-platform.example/platform/user/investCaseManage/v/userInvestCase", params,
                new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoadingDialog();  mSwipeLayout.setRefreshing(false);
                try {
                    String code = result.getString("code");
                    if ("000000".equals(code)) {

                        JSONObject data = result.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        investCases = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            InvestCase investCase = new InvestCase(item);
                            // Only cases whose check status is "2" are flagged to allow the swipe
                            // menu. equals is called on the returned status, so that value must
                            // not be null.
                            if (investCase.getCheckStatus().equals("2")) {
                                investCase.setIsCanAddMenuView(true);
                            } else {
                                investCase.setIsCanAddMenuView(false);
                            }
                            investCases.add(investCase);
                        }

                        // A new adapter is built on each load instead of updating the old one, so
                        // the list view always shows the newest investCases instance.
                        mAdapter = new InvestCaseListAdapter(InvestmentCaseActivity.this, investCases);
                        mAdapter.setIsShowStauts(true);
                        investCaseListView.setAdapter(mAdapter);
                        // All results arrive in one request, so the load-more footer is disabled.
                        investCaseListView.hasMoreDate(false);

                    } else {
                        AlertDialogUtil.alert(InvestmentCaseActivity.this,ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                mSwipeLayout.setRefreshing(false);dismissLoadingDialog();
            }
        });

    }

    private void initMenuListView(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // The creator adds exactly one item, so the index given to the click listener is
            // always 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));

                // set item width
                openItem.setWidth(SizeUtils.dp2px(90));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };

        investCaseListView.setMenuCreator(creator);
        investCaseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes investCases directly, so that list must still match the rows
                // the adapter is showing.
                delelteInvestCase(position);
                return false;
            }
        });
    }

    /**
     * Shows the loading dialog first. On success the dialog stays open, because the initData
     * reload dismisses it; the error paths dismiss it here.
     */
    private void delelteInvestCase(int position) {
        showLoadingDialog();
        InvestCase investCase = investCases.get(position);
        HttpParams params = new HttpParams();
        params.put("id",investCase.getId());
        HttpUtil.getInstance().delete(OKGO_TAG, this,
                "https://www.agri-platform.example/platform/user/investCaseManage/v/investCase", params,
                new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String code = result.getString("code");
                    if("000000".equals(code)){
                        // The alert and the reload start together; refreshing the list does not
                        // wait for the dialog to be closed.
                        AlertDialogUtil.alert(InvestmentCaseActivity.this,"删除成功");
                        initData();

                    } else {
                        dismissLoadingDialog();
                        AlertDialogUtil.alert(InvestmentCaseActivity.this,ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    dismissLoadingDialog();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                dismissLoadingDialog();
            }
        });
    }
}
