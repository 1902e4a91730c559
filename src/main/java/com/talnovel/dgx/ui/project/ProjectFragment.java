/*
 * Shows a paged, filterable list of projects, with three filter menus (status, industry, phase)
 * held in a FilterLayout. initView wires the views, then initData seeds the menus, fetches the
 * industry and phase options from the server and requests page 1. Responses go through
 * getProjectListData into parseProjectListData, which either replaces or appends to mProjectInfos
 * depending on the isOnRefresh and isOnLoadMore flags set by whoever started the request. When a
 * refresh returns no projects, a second list showing the hot projects held by MainActivity is made
 * visible instead. A broadcast receiver reacts to login, filter-hide and follow events by
 * resetting filters, collapsing the menu or refreshing.
 */
package com.talnovel.dgx.ui.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.CommonMenu;
import com.talnovel.dgx.bean.HomeHotProject;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.FilterLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目
 */
public class ProjectFragment extends BaseFragment implements DMListView.OnMoreListener,
        FilterLayout.OnFilterItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View filterHeaderView;
    private ListView mNoFilterDataListView;
    private FilterLayout filter_layout;
    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;
    /**
     * Stays hidden unless a refresh returns an empty page; its list carries filterHeaderView as a
     * header.
     */
    private DMSwipeRefreshLayout mNoFilterDataRefreshView;//项目列表为空时  显示平台推荐的项目
    private DMListView mDMListView;
    private ProjectListAdapter adapter;
    /**
     * Backing list shared with adapter, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ProjectInfo> mProjectInfos = new ArrayList<>();

    /**
     * Set by onMore and cleared once the response is parsed or fails; parseProjectListData appends
     * only while it is true.
     */
    private boolean isOnLoadMore = false;
    /**
     * Starts true so the very first response replaces the list; parseProjectListData clears it
     * after use.
     */
    private boolean isOnRefresh = true;

    /**
     * Filter ids currently applied to the list; an empty string means no filter and is left out of
     * the request.
     */
    private String status = "";
    private String industry = "";
    private String phase = "";

    /**
     * Latest menu selections, compared with the applied values so a request is sent only when
     * something changed.
     */
    private String lastStatus = "";
    private String lastIndutry = "";
    private String lastPhase = "";

    /**
     * Last page merged into mProjectInfos: reset to 1 on refresh and raised by one per successful
     * load-more.
     */
    private int pageIndex = 1;

    //存放过滤项
    private List<CommonMenu> statusFilterType = new ArrayList<>(10);
    /**
     * Filled by getFilterData(1); the first entry is always the empty-id default added by
     * addDefaultToList.
     */
    private List<CommonMenu> industaryFilterType = new ArrayList<>(10);
    /**
     * Filled by getFilterData(2), with the same default-first layout as the industry list.
     */
    private List<CommonMenu> periodFilterType = new ArrayList<>(10);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project, container, false);
    }

    @Override
    protected void initView() {
        ((TextView) mView.findViewById(R.id.title_text)).setText(R.string.page_title_project);
        mView.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);

        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout) mView.findViewById(R.id.project_refresh_view);
        mDMSwipeRefreshLayout.setOnRefreshListener(this);
        mDMListView = (DMListView) mView.findViewById(R.id.project_list_view);
        mDMListView.setEmptyText("当前筛选条件没有项目！");
        mDMListView.setOnMoreListener(this);
        adapter = new ProjectListAdapter(getActivity(), mProjectInfos);
        mDMListView.setAdapter(adapter);

        mNoFilterDataRefreshView = (DMSwipeRefreshLayout) mView.findViewById(R.id.no_filter_refresh_view);
        mNoFilterDataListView = (ListView) mView.findViewById(R.id.no_filter_list_view);
        filterHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.no_filter_header, null);
        // addHeaderView without data makes the adapter return null for the header row, which the
        // item click handler relies on to ignore header taps.
        mNoFilterDataListView.addHeaderView(filterHeaderView);

        filter_layout = (FilterLayout) mView.findViewById(R.id.filter_layout);
        filter_layout.setType(FilterLayout.TYPE_PROJECT_MODULE);
        LinearLayout ll = (LinearLayout) mView.findViewById(R.id.filter_type_ll);
        filter_layout.setOnFilterItemClickListener(this);
        filter_layout.setAnimateView(ll);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        // Status options are fixed locally; only industry and phase come from the server.
        statusFilterType.clear();
        statusFilterType.add(new CommonMenu("", "状态", true));
        statusFilterType.add(new CommonMenu("10", "预告中", false));
        statusFilterType.add(new CommonMenu("11", "预约中", false));
        statusFilterType.add(new CommonMenu("5", "认购中", false));
        statusFilterType.add(new CommonMenu("6", "认购成功", false));
        statusFilterType.add(new CommonMenu("0", "已分红", false));

        addDefaultToList(1);
        addDefaultToList(2);
        //先给筛选条件赋默认值  避免过滤条件请求失败时 筛选条件为空
        filter_layout.setDatas(statusFilterType, industaryFilterType, periodFilterType);
        getFilterData(1);
        getFilterData(2);

        // Null filters are skipped by the empty check, so the first page is requested unfiltered.
        getProjectListData(null, null, null, pageIndex);
        // Registered here and unregistered in onDestroy; both are skipped if the fragment has no
        // activity.
        registerLoginBroadCast();
    }

    private void registerLoginBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginSuccess_Receiver_Action");
        intentFilter.addAction("com.talnovel.dgx.hint_filter_layout");
        intentFilter.addAction("com.talnovel.dgx.head_follow_success");
        if (getActivity() != null) {
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Type 1 loads industry options and type 2 loads phase options; this numbering differs from
     * onFilterItemClick, where 1 is status, 2 industry and 3 phase.
     */
    private void getFilterData(final int type) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("status", 2);
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(),
                "https://www.farm-funding.example/platform/system/basicInfoSet/v/projectBaseConfigName",
                params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            JSONArray array = data.getJSONArray("list");
                            if (array != null && array.length() > 0) {
                                // The target list is cleared and reseeded only when the server
                                // returns items, so repeated refreshes do not duplicate entries;
                                // an empty reply keeps the previous options.
                                addDefaultToList(type);
                                for (int index = 0; index < array.length(); index++) {
                                    CommonMenu commonMenu = new CommonMenu(array.getJSONObject(index), false);
                                    if (type == 1) {
                                        industaryFilterType.add(commonMenu);
                                    } else if (type == 2) {
                                        periodFilterType.add(commonMenu);
                                    }
                                }
                            }
                        }
                        filter_layout.setDatas(statusFilterType, industaryFilterType, periodFilterType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the menus are still pushed, possibly with a list that was
                    // only partly filled before the error.
                    filter_layout.setDatas(statusFilterType, industaryFilterType, periodFilterType);
                }
            }
        });
    }

    private void addDefaultToList(int type) {
        if (type == 1) {
            industaryFilterType.clear();
            industaryFilterType.add(new CommonMenu("", "行业", true));
        } else if (type == 2) {
            periodFilterType.clear();
            periodFilterType.add(new CommonMenu("", "阶段", true));
        }
    }

    private void getProjectListData(String status, String industry, String phase, int index) {
        // Ten items per page; each non-empty filter adds one query parameter, for example status
        // "5" with no other filters adds only "&status=5".
        String requestUrl = "https://www.farm-funding.example/platform/bus/equityProject/v/projectList?reqPageNum="
                + index + "&maxResults=10";
        if (!StringUtils.isEmptyOrNull(status)) {
            requestUrl += "&status=" + status;
        }
        if (!StringUtils.isEmptyOrNull(industry)) {
            requestUrl += "&industry=" + industry;
        }
        if (!StringUtils.isEmptyOrNull(phase)) {
            requestUrl += "&phase=" + phase;
        }
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(), requestUrl, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Runs before parsing so the loading dialog and both spinners stop even when the
                // response is not usable.
                stopRefresh();
                try {
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject pageResult = data.getJSONObject("pageResult");
                            JSONArray array = pageResult.getJSONArray("list");
                            //如果列表为空  显示平台推荐项目
                            if (isOnRefresh && array.length() == 0) {
                                // Assumes the host activity is MainActivity; the hot projects come
                                // from it rather than from this request.
                                List<HomeHotProject> projects = ((MainActivity) getActivity()).getHomeHotProjects();
                                if (projects.size() > 0) {//有热门项目
                                    filterHeaderView.findViewById(R.id.no_hot_project).setVisibility(View.GONE);
                                } else {
                                    filterHeaderView.findViewById(R.id.no_hot_project).setVisibility(View.VISIBLE);
                                }
                                mNoFilterDataListView.setAdapter(new com.talnovel.dgx.ui.home.ProjectListAdapter(getActivity(), projects));
                                mNoFilterDataRefreshView.setVisibility(View.VISIBLE);
                            } else {
                                mNoFilterDataRefreshView.setVisibility(View.GONE);
                            }
                            parseProjectListData(pageResult);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //加载更多未成功解析时  恢复重试状态
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                stopRefresh();
                //加载更多失败时  恢复重试状态
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    /**
     * Shared by the success and failure paths so every request ends with the dialog dismissed and
     * both swipe views idle.
     */
    private void stopRefresh() {
        dismissLoadingDialog();
        mDMSwipeRefreshLayout.setRefreshing(false);
        mNoFilterDataRefreshView.setRefreshing(false);
    }

    /**
     * 解析项目列表
     */
    private void parseProjectListData(JSONObject data) throws JSONException {
        // hasNextPage and recordCount are read together below to decide whether the footer may
        // load more.
        boolean hasNextPage = data.getBoolean("hasNextPage");
        int recordCount = data.getInt("recordCount");
        JSONArray datas = data.getJSONArray("list");
        List<ProjectInfo> infos = new ArrayList<>(10);
        if (datas != null && datas.length() > 0) {
            for (int index = 0; index < datas.length(); index++) {
                infos.add(new ProjectInfo(datas.getJSONObject(index)));
            }
        }
        // Refresh and load-more are not expected to be pending together; if both flags were set,
        // the page would replace the list and then be appended again.
        if (isOnRefresh) {//如果是刷新  先清空列表数据
            isOnRefresh = false;
            mProjectInfos.clear();
            mProjectInfos.addAll(infos);
            pageIndex = 1;
        }
        if (isOnLoadMore) {//如果是加载更多  往列表后追加数据
            isOnLoadMore = false;
            mProjectInfos.addAll(infos);
            pageIndex += 1;
        }
        adapter.notifyDataSetChanged();
        // Either signal keeps loading enabled; for example recordCount 25 with 20 items shown
        // still allows a third page even if hasNextPage is false.
        if (hasNextPage || recordCount > mProjectInfos.size()) {
            mDMListView.hasMoreDate(true);
        } else {
            mDMListView.hasMoreDate(false);
        }
    }

    @Override
    protected void initListener() {
        // Position indexes mProjectInfos directly, so it assumes this list has no header rows.
        mDMListView.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent(getActivity(), ProjectDetailActivity.class)
                    .putExtra("id", mProjectInfos.get(position).getId()));
        });
        mNoFilterDataListView.setOnItemClickListener((parent, view, position, id) -> {
            // Returns null for the header row, so tapping the header opens nothing.
            HomeHotProject hotProject = (HomeHotProject) parent.getAdapter().getItem(position);
            if (hotProject != null) {
                Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                intent.putExtra("id", hotProject.getProjectId());
                startActivity(intent);
            }
        });
        mNoFilterDataRefreshView.setOnRefreshListener(() -> {
            // Shows the spinner here because this view has no other trigger for it, then reuses
            // the normal refresh path.
            mNoFilterDataRefreshView.setRefreshing(true);
            onRefresh();
        });
    }

    @Override
    public void onMore() {
        isOnLoadMore = true;
        // Requests the page after pageIndex; pageIndex itself moves forward only when the response
        // is parsed.
        getProjectListData(status, industry, phase, pageIndex + 1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hiding and showing, so the filter menu is always collapsed when the tab
        // changes.
        super.onHiddenChanged(hidden);
        filter_layout.hintView();
        MainActivity.setFilterLayoutShowing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onFilterItemClick(int type, int index) {
        if (type == 1) {//状态
            // Index is the position in the menu list, so position 0 picks the empty-id default and
            // clears that filter.
            lastStatus = statusFilterType.get(index).getId();
        } else if (type == 2) {//行业
            lastIndutry = industaryFilterType.get(index).getId();
        } else if (type == 3) {//阶段
            lastPhase = periodFilterType.get(index).getId();
        }
        // Choosing the same option again changes nothing and sends no request; any difference
        // applies all three pending values and reloads page 1 as a refresh.
        if (!lastStatus.equals(status) || !lastIndutry.equals(industry) || !lastPhase.equals(phase)) {
            status = lastStatus;
            industry = lastIndutry;
            phase = lastPhase;
            showLoadingDialog();
            isOnRefresh = true;
            getProjectListData(status, industry, phase, 1);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "LoginSuccess_Receiver_Action":
                    // Login always updates the filter layout, but the list is reloaded only when
                    // some filter was active; with all three empty the current list stays.
                    filter_layout.changeStatus();
                    if (!status.equals("") || !industry.equals("") || !phase.equals("")) {
                        status = "";
                        industry = "";
                        phase = "";
                        lastStatus = "";
                        lastIndutry = "";
                        lastPhase = "";
                        getProjectListData(status, industry, phase, 1);
                        // Set after the call is made, but still before the asynchronous response
                        // arrives and is parsed.
                        isOnRefresh = true;
                    }
                    break;
                case "com.talnovel.dgx.hint_filter_layout":
                    filter_layout.hintView();
                    MainActivity.setFilterLayoutShowing(false);
                    break;
                case "com.talnovel.dgx.head_follow_success":
                    // A follow elsewhere reloads both filter menus and the first page with the
                    // current filters.
                    onRefresh();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        isOnRefresh = true;
        // Filter options are refetched along with the list so server-side changes to them show up
        // after a pull.
        getFilterData(1);
        getFilterData(2);
        getProjectListData(status, industry, phase, 1);
    }
}
