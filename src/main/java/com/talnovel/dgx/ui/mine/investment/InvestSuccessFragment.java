/*
 * Lists the user's investment records requested with the projectStatus filter "rzcg", ten per
 * request, with pull-to-refresh restarting at page 1 and load-more appending later pages. The
 * first load comes from initData, later ones from onRefresh or onMore, and each goes through
 * getDataFromServer and, on a "000000" response with data, into parseJson. currentPageIndex and
 * isRefresh carry state across these calls: onRefresh and onMore set them before the request, and
 * parseJson uses isRefresh to choose between replacing and appending, then advances the page. The
 * adapter shares the lists field, so in-place edits plus notifyDataSetChanged update the screen.
 */
package com.talnovel.dgx.ui.mine.investment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestStateInfo;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资成功
 */
public class InvestSuccessFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener {

    private DMListView dmListView;
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;
    private InvestSuccessAdapter investSuccessAdapter;
    // 当前页码
    private int currentPageIndex = 1;
    // 是否是刷新状态
    private boolean isRefresh = true;
    // 获取的数据列表
    private List<InvestStateInfo.PageResultBean.ListBean> lists = new ArrayList<>();
    private static final String TAG = "InvestSuccessFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are ignored; the view is inflated with no parent, using the
        // layout shared with the other record fragments here.
        return View.inflate(getActivity(), R.layout.fragment_invest_success, null);
    }

    @Override
    protected void initView() {
        dmListView = mView.findViewById(R.id.dmListView);
        dmSwipeRefreshLayout = mView.findViewById(R.id.dmSwipeRefreshLayout);
        // Handing the adapter this list, not a copy, is what lets parseJson update the rows by
        // clearing and adding to lists.
        investSuccessAdapter = new InvestSuccessAdapter(getActivity(), lists);
        dmListView.setAdapter(investSuccessAdapter);
    }

    @Override
    protected void initListener() {
        dmSwipeRefreshLayout.setOnRefreshListener(this);
        dmListView.setOnMoreListener(this);
    }

    @Override
    protected void initData() {
        // Only this first load shows the dialog; later loads show progress through the swipe
        // spinner or the list's loading state.
        showLoadingDialog();
        getDataFromServer();
    }

    private void getDataFromServer() {
        HttpUtil httpUtil = new HttpUtil();
        HttpParams httpParams = new HttpParams();
        httpParams.put("reqPageNum", currentPageIndex);
        httpParams.put("maxResults", 10);
        httpParams.put("projectStatus", "rzcg");
        httpUtil.get(OKGO_TAG, getActivity(), "https://www.agrifund.example/platform/bus/investmentProject/v/investList", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Every indicator is stopped first, so the screen goes idle even when the code is
                // an error or the JSON cannot be read.
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                dmListView.stopLoading();
                DMLog.i("result", result.toString());
                try {
                    // Parsing happens only for code "000000" with a data key present; other codes
                    // produce an alert with the description looked up for that code.
                    if ("000000".equals(result.getString("code"))) {
                        if (result.has("data")) {
                            String jsonStr = result.getString("data");
                            parseJson(jsonStr);
                        }
                    } else {
                        AlertDialogUtil.alert(getActivity(), ResultCodeManager.getDesc(result.getString("code")));
                    }
                } catch (JSONException e) {
                    // Raised if code or data cannot be read; the exception is printed and the
                    // current rows stay on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                // Only the indicators are reset; the list and paging fields keep the values they
                // had when this request was sent.
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                dmListView.stopLoading();
                // Logs the failure message under this class's tag.
                Log.e(TAG, "initData.onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * 解析json
     */
    private void parseJson(String dataJson) {
        Gson gson = new Gson();
        // Gson turns the data string into InvestStateInfo; pageResult then supplies the rows plus
        // hasNextPage, pageTotal, recordCount and pageIndex.
        InvestStateInfo investStateInfo = gson.fromJson(dataJson, InvestStateInfo.class);
        InvestStateInfo.PageResultBean pageResult = investStateInfo.getPageResult();
        List<InvestStateInfo.PageResultBean.ListBean> listBeans = pageResult.getList();
        boolean hasNextPage = pageResult.isHasNextPage();
        int pageTotal = pageResult.getPageTotal();
        int recordCount = pageResult.getRecordCount();
        // After a refresh the old rows are dropped and replaced by page 1; after load-more the new
        // rows are added at the end.
        if (isRefresh) {
            // 执行刷新
            lists.clear();
            lists.addAll(listBeans);
            investSuccessAdapter.notifyDataSetChanged();
        } else {
            // 加载下一页
            lists.addAll(listBeans);
            investSuccessAdapter.notifyDataSetChanged();
        }
        // 刷新与加载更多之后都指向下一页
        currentPageIndex = pageResult.getPageIndex() + 1;
        // Load-more turns off only when hasNextPage is false and the page total or record count
        // confirms the end; otherwise it stays on. Example: 25 records with 25 rows loaded and
        // hasNextPage false gives 25 <= 25, so it turns off even if pageTotal were larger.
        if (!hasNextPage && (pageTotal <= currentPageIndex || recordCount <= lists.size())) {
            dmListView.hasMoreDate(false);
        } else {
            // 有下一页数据
            dmListView.hasMoreDate(true);
        }
    }

    @Override
    public void onRefresh() {
        // The flag must be set before the request so that parseJson replaces rather than appends
        // when page 1 comes back.
        isRefresh = true;
        currentPageIndex = 1;
        getDataFromServer();
    }

    @Override
    public void onMore() {
        // 请求已加载页的下一页
        isRefresh = false;
        // No page change here: parseJson has already set currentPageIndex to one past the page the
        // server last returned.
        getDataFromServer();
    }
}
