/*
 * Shows a paged list of projects filtered by status, industry and phase, with the applied filter
 * taken from intent extras or saved state. The status menu is built locally, while the industry
 * and phase menus are fetched from the server and pushed into the FilterLayout. Every page load
 * goes through getProjectListData, which tags requests with a serial so only the newest response
 * is applied. The isOnRefresh and isOnLoadMore flags then decide whether the parsed rows replace
 * or extend mProjectInfos, a list the adapter shares. A broadcast receiver registered in initData
 * and unregistered in onDestroy reacts to login, hide-filter and follow actions.
 */
package com.talnovel.dgx.ui.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.CommonMenu;
import com.talnovel.dgx.bean.HomeHotProject;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.ui_new.base.TjBaseActivity;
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

public class ProjectListActivity extends TjBaseActivity implements DMListView.OnMoreListener, FilterLayout.OnFilterItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private DMListView mDMListView;
    private ListView mNoFilterDataListView;
    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;
    private DMSwipeRefreshLayout mNoFilterDataRefreshView;
    private ProjectListAdapter adapter;
    /**
     * The same list object is handed to ProjectListAdapter, so changes here show on screen after
     * adapter.notifyDataSetChanged().
     */
    private List<ProjectInfo> mProjectInfos = new ArrayList<>();

    private boolean isOnLoadMore = false;
    /**
     * Starts true so that the first page loaded from initData replaces the list instead of being
     * dropped by parseProjectListData.
     */
    private boolean isOnRefresh = true;

    private FilterLayout filter_layout;

    /**
     * Filter ids currently applied to page requests; an empty string means that filter is not
     * sent.
     */
    private String status = "";
    private String industry = "";
    private String phase = "";

    /**
     * Selection being built up in onFilterItemClick; it is compared with the applied values to
     * decide whether a reload is needed.
     */
    private String lastStatus = "";
    private String lastIndustry = "";
    private String lastPhase = "";


    /**
     * Last page merged into the list: reset to 1 by a refresh and increased only after a load-more
     * response is parsed.
     */
    private int pageIndex = 1;

    /**
     * Counts page requests. Only the response to the latest request is applied.
     */
    private int requestSerial = 0;

    /**
     * Each menu's first entry is a default entry with an empty id, so positions reported by
     * FilterLayout index these lists directly.
     */
    private List<CommonMenu> statusFilterType = new ArrayList<>(10);
    private List<CommonMenu> industaryFilterType = new ArrayList<>(10);
    private List<CommonMenu> periodFilterType = new ArrayList<>(10);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_list;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Intent extras are read first; saved state is consulted only when status is still empty
        // afterwards, so an intent that sets status keeps saved industry and phase from being
        // restored.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("status") != null) {
                status = intent.getStringExtra("status");
            }

            if (intent.getStringExtra("industry") != null) {
                industry = intent.getStringExtra("industry");
            }

            if (intent.getStringExtra("phase") != null) {
                phase = intent.getStringExtra("phase");
            }
        }
        if (TextUtils.isEmpty(status)) {
            if (savedInstanceState != null) {
                if (savedInstanceState.getString("status") != null) {
                    status = savedInstanceState.getString("status");
                }

                if (savedInstanceState.getString("industry") != null) {
                    industry = savedInstanceState.getString("industry");
                }

                if (savedInstanceState.getString("phase") != null) {
                    phase = savedInstanceState.getString("phase");
                }
            }
        }
        // 已选的筛选条件与栏中勾选的一致
        lastStatus = status;
        lastIndustry = industry;
        lastPhase = phase;

        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout) findViewById(R.id.project_refresh_view);
        mDMSwipeRefreshLayout.setOnRefreshListener(this);
        mDMListView = (DMListView) findViewById(R.id.project_list_view);
        mDMListView.setEmptyText("当前筛选条件没有项目！");
        mDMListView.setOnMoreListener(this);
        adapter = new ProjectListAdapter(getActivity(), mProjectInfos);
        mDMListView.setAdapter(adapter);

        //设置无筛选结果时的listview
        mNoFilterDataRefreshView = findViewById(R.id.no_filter_refresh_view);
        mNoFilterDataListView = findViewById(R.id.no_filter_list_view);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.no_filter_header, null);
        mNoFilterDataListView.addHeaderView(headerView);

        filter_layout = findViewById(R.id.filter_layout);
        filter_layout.setType(FilterLayout.TYPE_PROJECT_MODULE);
        LinearLayout animateView = (LinearLayout) findViewById(R.id.filter_type_ll);
        filter_layout.setOnFilterItemClickListener(this);
        filter_layout.setAnimateView(animateView);
        // initListener dereferences both list views and initData uses filter_layout, so both calls
        // must come after the findViewById calls above.
        initListener();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves only the applied filter, which init reads back when no status extra is present.
        outState.putString("status", status);
        outState.putString("industry", industry);
        outState.putString("phase", phase);
        super.onSaveInstanceState(outState);

    }

    protected void initData() {
        // The status menu is fixed locally; only the default, "10" and "6" entries can start
        // selected from the current status.
        statusFilterType.clear();
        statusFilterType.add(new CommonMenu("", "状态", TextUtils.isEmpty(status) ? true : false));
        statusFilterType.add(new CommonMenu("10", "预告中", status.equals("10") ? true : false));
        statusFilterType.add(new CommonMenu("5", "认购中", false));
        statusFilterType.add(new CommonMenu("6", "认购成功", status.equals("6") ? true : false));
        statusFilterType.add(new CommonMenu("0", "已分红", false));

        addDefaultToList(1);
        addDefaultToList(2);

        // Gives the filter bar default-only industry and phase menus before the network lists
        // arrive; getFilterData calls setDatas again when they do.
        filter_layout.setDatas(statusFilterType, industaryFilterType, periodFilterType);
        getFilterData(1);
        getFilterData(2);
        // Registering here means each initData call adds one registration, which onDestroy
        // removes.
        registerLoginBroadCast();
        startLoading();
        getProjectListData(status, industry, phase, pageIndex);
    }

    private void registerLoginBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginSuccess_Receiver_Action");
        intentFilter.addAction("com.talnovel.dgx.hint_filter_layout");
        intentFilter.addAction("com.talnovel.dgx.head_follow_success");
        registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the switch, which would throw on a null string.
            if (intent.getAction() == null) return;
            String action = intent.getAction();
            switch (action) {
                case "LoginSuccess_Receiver_Action":
                    filter_layout.changeStatus();
                    // Clears every filter and reloads page 1 as a refresh only when some filter
                    // was set; with no filter the list is left as it is.
                    if (!status.equals("") || !industry.equals("") || !phase.equals("")) {
                        status = "";
                        industry = "";
                        phase = "";
                        lastStatus = "";
                        lastIndustry = "";
                        lastPhase = "";
                        getProjectListData(status, industry, phase, 1);
                        isOnRefresh = true;
                    }
                    break;
                case "com.talnovel.dgx.hint_filter_layout":
                    filter_layout.hintView();
                    // Hides the filter panel and also records in MainActivity's static state that
                    // it is no longer showing.
                    MainActivity.setFilterLayoutShowing(false);
                    break;
                case "com.talnovel.dgx.head_follow_success":
                    onRefresh();
                    break;
            }

        }

    };

    /**
     * Fetches one server menu: type 1 fills the industry list and type 2 the phase list. On code
     * "000000" with a non-empty list, the menu is rebuilt as the default entry followed by the
     * server entries; an empty list keeps the current menu. setDatas runs after a success code and
     * after a JSON error.
     */
    private void getFilterData(final int type) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("type", type);
        httpParams.put("status", 2);
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(),
                "https://www.farmfund.example/platform/system/basicInfoSet/v/projectBaseConfigName", httpParams,
                new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject dataObject = response.getJSONObject("data");
                        if (dataObject != null) {
                            JSONArray listArray = dataObject.getJSONArray("list");
                            if (listArray != null && listArray.length() > 0) {
                                addDefaultToList(type);
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject jsonObject = listArray.getJSONObject(i);
                                    CommonMenu commonMenu = new CommonMenu(jsonObject, false);
                                    // Marks the entry matching the applied filter, e.g. industry
                                    // "3" and an entry with id "3" is rebuilt as selected.
                                    String selectedId = type == 1 ? industry : phase;
                                    if (!TextUtils.isEmpty(selectedId) && selectedId.equals(commonMenu.getId())) {
                                        commonMenu = new CommonMenu(jsonObject, true);
                                    }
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
                    filter_layout.setDatas(statusFilterType, industaryFilterType, periodFilterType);
                }
            }
        });
    }

    /**
     * Resets one menu to just its default entry, selected when that filter is empty. Here 1 means
     * industry and 2 phase, unlike onFilterItemClick, where 1 is status; other values do nothing.
     */
    private void addDefaultToList(int type) {
        if (type == 1) {
            industaryFilterType.clear();
            industaryFilterType.add(new CommonMenu("", "行业", TextUtils.isEmpty(industry)));
        } else if (type == 2) {
            periodFilterType.clear();
            periodFilterType.add(new CommonMenu("", "阶段", TextUtils.isEmpty(phase)));
        }
    }

    private void getProjectListData(String status, String industry, String phase, int reqPageNumber) {
        // Pages hold 10 rows; each non-empty filter is appended to the query as given.
        String url = "https://www.farmfund.example/platform/bus/equityProject/v/projectList?reqPageNum="
                + reqPageNumber + "&maxResults=10";
        if (!StringUtils.isEmptyOrNull(status)) {
            url += ("&status=" + status);
        }
        if (!StringUtils.isEmptyOrNull(industry)) {
            url += ("&industry=" + industry);
        }
        if (!StringUtils.isEmptyOrNull(phase)) {
            url += ("&phase=" + phase);
        }
        // Each call takes a new serial. Example: a refresh sends serial 3, then a filter change
        // sends 4; if response 3 arrives later it is ignored, so it cannot overwrite the list for
        // the new filter.
        final int serial = ++requestSerial;
        HttpUtil.getInstance().get(OKGO_TAG, this, url, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (serial != requestSerial) {
                    return;
                }
                // Spinners stop once a current response arrives, whatever its code.
                stopRefresh();
                try {
                    String code = response.getString("code");
                    if ("000000".equals(code)) {
                        if (response.has("data")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            // A data object without pageResult throws JSONException, which is
                            // caught below and leaves the list unchanged.
                            JSONObject pageResult = dataObject.getJSONObject("pageResult");
                            parseProjectListData(pageResult);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the load-more flag is still set here, it is cleared and the list's loading
                // state is stopped.
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                // A failure of a stale request changes nothing; a current one only stops the
                // indicators and leaves the list as it was.
                if (serial != requestSerial) {
                    return;
                }
                stopRefresh();
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    /**
     * Ends the base-class loading indicator and both swipe spinners, since either list may have
     * started a refresh.
     */
    private void stopRefresh() {
        stopLoading();
        mDMSwipeRefreshLayout.setRefreshing(false);
        mNoFilterDataRefreshView.setRefreshing(false);
    }

    /**
     * Parses every row into a temporary list first, then merges according to the mode flags. If
     * neither flag is set, the rows are dropped but the adapter is still notified.
     */
    private void parseProjectListData(JSONObject pageResult) throws JSONException {
        boolean hasNextPage = pageResult.getBoolean("hasNextPage");
        int recordCount = pageResult.getInt("recordCount");
        JSONArray projectListArray = pageResult.getJSONArray("list");
        List<ProjectInfo> tempList = new ArrayList<>(10);
        if (projectListArray != null && projectListArray.length() > 0) {
            for (int i = 0; i < projectListArray.length(); i++) {
                JSONObject itemObject = projectListArray.getJSONObject(i);
                ProjectInfo info = new ProjectInfo(itemObject);
                tempList.add(info);
            }

        }
        // Refresh is checked first, so it wins when both flags are set.
        if (isOnRefresh) {
            isOnRefresh = false;
            mProjectInfos.clear();
            mProjectInfos.addAll(tempList);
            pageIndex = 1;
        } else if (isOnLoadMore) {
            isOnLoadMore = false;
            mProjectInfos.addAll(tempList);
            pageIndex++;
        }
        adapter.notifyDataSetChanged();
        // Example: recordCount 25 and 20 rows loaded gives true; after the third page (25 rows) it
        // is true only if hasNextPage is.
        boolean hasLoadMore = (hasNextPage || recordCount > mProjectInfos.size()) ? true : false;
        mDMListView.hasMoreDate(hasLoadMore);

    }

    private void initListener() {
        // The click position is used directly as an index into mProjectInfos.
        mDMListView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getActivity(), ProjectDetailActivity
                        .class)
                        .putExtra("id", mProjectInfos.get
                                (position).getId())));
        mNoFilterDataListView.setOnItemClickListener((parent, view, position, id) -> {
            // Because a header was added, getAdapter() returns the header wrapper, which yields
            // null for the header row; hence the null check.
            HomeHotProject item = (HomeHotProject) parent.getAdapter().getItem(position);
            if (item != null) {
                Intent intent = new Intent(getActivity(), ProjectDetailActivity
                        .class);
                intent.putExtra("id", item.getProjectId());
                startActivity(intent);
            }
        });
        // A pull on the no-result list runs the same full refresh as the main list.
        mNoFilterDataRefreshView.setOnRefreshListener(() -> {
            mNoFilterDataRefreshView.setRefreshing(true);
            onRefresh();
        });

    }

    @Override
    public void onMore() {
        isOnLoadMore = true;
        // Asks for the page after pageIndex; pageIndex only advances after a successful parse, so
        // a failed load-more asks for the same page again.
        getProjectListData(status, industry, phase, pageIndex + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onFilterItemClick(final int type, int position) {
        if (type == 1) {
            lastStatus = statusFilterType.get(position).getId();
        } else if (type == 2) {
            lastIndustry = industaryFilterType.get(position).getId();
        } else if (type == 3) {
            lastPhase = periodFilterType.get(position).getId();
        }
        if (!lastStatus.equals(status) || !lastIndustry.equals(industry) || !lastPhase.equals(phase)) {
            status = lastStatus;
            industry = lastIndustry;
            phase = lastPhase;
            showLoadingDialog();
            isOnRefresh = true;
            getProjectListData(status, industry, phase, 1);
        }
    }

    @Override
    public void onRefresh() {
        isOnRefresh = true;
        getFilterData(1);
        getFilterData(2);
        getProjectListData(status, industry, phase, 1);
    }
}
