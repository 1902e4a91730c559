/*
 * Shows a paged list of projects for the industry id passed in the Intent, narrowed by status and
 * phase filter menus, and switches to a hot-project list when the first page comes back empty.
 * getProjectListData builds the query from the current filters and page, and its callback routes
 * the result to parseProjectListData, which replaces or appends mProjectInfos, or to getHotProject
 * and doAfterGetHotData, which fill a second list view. Pull-to-refresh on either list, a changed
 * filter and the follow-success broadcast all reload page 1, while onMore asks for the page after
 * pageIndex. The flags isOnRefresh and isOnLoadMore and the counter pageIndex carry state from
 * each request into its callback. The status menu is built locally and the phase menu is seeded
 * locally, then extended with server entries by getFilterData.
 */
package com.talnovel.dgx.ui.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.CommonMenu;
import com.talnovel.dgx.bean.HomeHotProject;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.FilterLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目分类
 */
public class ProjectClassifyActivity extends BaseActivity
        implements DMListView.OnMoreListener, FilterLayout.OnFilterItemClickListener {

    /**
     * Shared with the adapter and changed only in place (clear, addAll), so notifyDataSetChanged
     * is enough to redraw; the item click handler indexes it by the clicked position.
     */
    private List<ProjectInfo> mProjectInfos = new ArrayList<>(10);
    /**
     * Filled only by doAfterGetHotData, which builds a new adapter over it each time.
     */
    private List<HomeHotProject> mHotProjects = new ArrayList<>(10);  //热点项目

    /**
     * Replaced in onCreate by the "title" extra whenever an Intent is present.
     */
    private String title = "互联网";
    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;
    private DMListView mDMListView;
    private ProjectListAdapter adapter;


    //无数据情况
    private DMSwipeRefreshLayout mNoFilterDataRefreshView;
    private ListView mNoFilterDataListView;
    /**
     * Added to the hot list before any adapter is set; with a header present, click positions
     * count it, which is why that click handler reads items through parent.getAdapter().
     */
    private View filterHeaderView;

    /**
     * Read by parseProjectListData to choose append; the success callback recomputes both flags
     * from the requested page before parsing.
     */
    private boolean isOnLoadMore = false;
    private boolean isOnRefresh = true;
    /**
     * Filters currently applied to the list; a null or empty value leaves that parameter out of
     * the query.
     */
    private String status = "", industry = "", phase = "";
    /**
     * Last page merged into mProjectInfos: reset to 1 on a refresh and raised by one after each
     * appended page.
     */
    private int pageIndex = 1;


    /**
     * On the follow-success action, reloads page 1 with the filters now applied; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.talnovel.dgx.head_follow_success":
                    isOnRefresh=true;
                    isOnLoadMore=false;
                    getProjectListData(status,industry,phase,1);
                    break;
            }
        }
    };
    private FilterLayout filter_layout;
    private LinearLayout filter_type_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_classify);
        //获取Intent传过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            title = getIntent().getStringExtra("title");
            // Used as the fixed industry filter for every list request made by this screen.
            industry = getIntent().getStringExtra("id");
        }
        // initView must run first, since initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
        registerLoginBroadCast();

    }

    private void registerLoginBroadCast() {
        //关注成功之后，刷新列表数据的广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.talnovel.dgx.head_follow_success");
        //注册广播
        registerReceiver(mReceiver, myIntentFilter);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(title);
        mDMSwipeRefreshLayout = findViewById(R.id.project_classify_refresh_view);

        mDMListView = findViewById(R.id.project_classify_list_view);
        mDMListView.setOnMoreListener(this);
        adapter = new ProjectListAdapter(this, mProjectInfos);
        mDMListView.setAdapter(adapter);


        mNoFilterDataRefreshView = findViewById(R.id.no_filter_refresh_view);
        mNoFilterDataListView=findViewById(R.id.no_filter_list_view);
        // Inflated with no parent, then attached as the hot list's header on the next line.
        filterHeaderView=LayoutInflater.from(this).inflate(R.layout.no_filter_header,null);
        mNoFilterDataListView.addHeaderView(filterHeaderView);

        //选择的view
        filter_layout =  findViewById(R.id.filter_layout);
        filter_type_ll =  findViewById(R.id.filter_type_ll);
        // Clicks come back through onFilterItemClick, which uses the menu type to choose which
        // list to read.
        filter_layout.setType(FilterLayout.TYPE_HOME_MODULE);
        //设置点击事件
        filter_layout.setOnFilterItemClickListener(this);
        //设置动画view
        filter_layout.setAnimateView(filter_type_ll);
    }

    protected void initData() {
        // Dismissed by stopRefresh in the request callbacks.
        showLoadingDialog();

        //全部状态
        statusFilterType.clear();
        // The empty id means no status filter; choosing it sets lastStatus to "", equal to the
        // initial status, so it triggers no reload from the start state.
        statusFilterType.add(new CommonMenu("","全部状态",true));
        statusFilterType.add(new CommonMenu("10","预热中",false));
        statusFilterType.add(new CommonMenu("5","认购中",false));
        statusFilterType.add(new CommonMenu("6","认购成功",false));
        //全部阶段
        periodFilterType.clear();
        periodFilterType.add(new CommonMenu("","全部阶段",true));

        //设置筛选列表
        filter_layout.setDatas(statusFilterType,null,periodFilterType);

        // Runs asynchronously; when it succeeds it appends server phases after the local entry and
        // resets the menu data.
        getFilterData();

        // Null status and phase are treated like the empty fields, so the first request filters by
        // industry only.
        getProjectListData(null, industry,null, pageIndex);

    }

    private void initListener() {
        mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //项目详情
                startActivity(new Intent(ProjectClassifyActivity.this, ProjectDetailActivity.class)
                        .putExtra("id", mProjectInfos.get(position).getId()));
            }
        });


        mDMSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Asks for page 1; the callback, not this flag, decides that the list is
                        // replaced.
                        mDMSwipeRefreshLayout.setRefreshing(true);
                        isOnRefresh = true;
                        getProjectListData(status, industry, phase, 1);

                    }
                });

        mNoFilterDataRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNoFilterDataRefreshView.setRefreshing(true);
                isOnRefresh = true;
                getProjectListData(status, industry, phase, 1);

            }
        });



        mNoFilterDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //热点项目点击跳转
                HomeHotProject item = (HomeHotProject) parent.getAdapter().getItem(position);
                if (item != null) {
                    Intent intent = new Intent(ProjectClassifyActivity.this, ProjectDetailActivity.class);
                    intent.putExtra("id",item.getProjectId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 项目列表接口
     */
    private void getProjectListData(String status, String industry, String phase, int currentPage) {
        // Page size is fixed at 10. Example: page 2 with industry "3" and no status or phase gives
        // reqPageNum=2&maxResults=10&industry=3.
        String url = "https://www.platform.example/platform/bus/equityProject/v/projectList" + "?reqPageNum=" + currentPage + "&maxResults=" + "10";
        if(!StringUtils.isEmptyOrNull(status)){
            url = url + "&status=" + status;
        }
        if(!StringUtils.isEmptyOrNull(industry)) {
            url= url + "&industry=" + industry;
        }
        if(!StringUtils.isEmptyOrNull(phase)) {
            url=url+"&phase="+phase;
        }
        HttpUtil.getInstance().get(OKGO_TAG, this, url, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject body) {
                try {
                    // Only a matching code is parsed; any other code stops the refresh and shows
                    // ResultCodeManager's description in an alert.
                    if ("000000".equals(body.getString("code"))) {
                        if (body.has("data")) {
                            JSONObject dataJob = body.getJSONObject("data").getJSONObject("pageResult");
                            //判断是否有数据，没有数据的时候，走新的接口
                            JSONArray list = dataJob.getJSONArray("list");
                            // The requested page decides between replace and append, so a flag
                            // left by a failed request does not.
                            isOnRefresh = currentPage == 1;
                            isOnLoadMore = currentPage > 1;
                            // Only a refresh that comes back empty swaps to the hot project list.
                            // An empty load-more page falls through to parsing, which appends
                            // nothing and clears the load-more flag.
                            if (isOnRefresh && list.length() == 0) {
                                //请求热点项目列表接口
                                getHotProject();
                                // INVISIBLE keeps the main list's layout space; the spinners are
                                // stopped later by getHotProject's success callback.
                                mDMSwipeRefreshLayout.setVisibility(View.INVISIBLE);

                            } else {
                                stopRefresh();
                                mDMSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                // Hides the hot list left over from an earlier empty result once
                                // real projects return.
                                mNoFilterDataRefreshView.setVisibility(View.GONE);
                                //解析数据
                                parseProjectListData(dataJob);
                            }

                        }
                    } else {
                        stopRefresh();
                        AlertDialogUtil.alert(ProjectClassifyActivity.this, ResultCodeManager.getDesc(body.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // isOnLoadMore is still set here only when parseProjectListData did not reach its
                // append step, for example on an error code, a missing "data" key or a
                // JSONException; then the footer is stopped here.
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }

            @Override
            public void onFailure(Throwable e, Context context) {
                super.onFailure(e, context);
                // Also ends the loading dialog and both spinners, whichever request started them.
                stopRefresh();

                // Clears the load-more state so the footer stops.
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    /**
     * 解析项目列表的数据
     *
     * @param dataJob
     */
    private void parseProjectListData(JSONObject dataJob) throws JSONException {

        boolean hasNextPage = dataJob.getBoolean("hasNextPage");
        // Total matching records on the server, compared with the local list size below.
        int recordCount = dataJob.getInt("recordCount");

        JSONArray dataInfos = dataJob.getJSONArray("list");
        List<ProjectInfo> infos = new ArrayList<>(10);
        // An empty list yields no items, so a refresh clears the list and an append adds nothing.
        if (null != dataInfos && dataInfos.length() > 0) {
            for (int i = 0; i < dataInfos.length(); i++) {
                infos.add(new ProjectInfo(dataInfos.getJSONObject(i)));
            }
        }
        // The callback sets exactly one of the two flags for any page of 1 or more, so a parse
        // either replaces or appends, never both.
        if (isOnRefresh) {
            isOnRefresh = false;
            mProjectInfos.clear();
            mProjectInfos.addAll(infos);
            pageIndex = 1;
        }

        if (isOnLoadMore) {
            isOnLoadMore = false;
            mProjectInfos.addAll(infos);
            pageIndex++;
        }


        adapter.notifyDataSetChanged();

        // Paging ends only when the server reports no next page and the local list already holds
        // every record. Example: hasNextPage false, recordCount 25, 25 items held gives false;
        // with 20 held it stays true.
        if (!hasNextPage && recordCount <= mProjectInfos.size()) {
            mDMListView.hasMoreDate(false);
        } else {
            mDMListView.hasMoreDate(true);
        }
    }

    //筛选类型
    private List<CommonMenu> statusFilterType = new ArrayList<>(10);
    private List<CommonMenu> periodFilterType = new ArrayList<>(10);
    //获取筛选的数据
    private void getFilterData(){
        HttpParams params = new HttpParams();
        // Fixed query values for the phase configuration request.
        params.put("type", 2);
        params.put("status", 2);
        HttpUtil.getInstance().get(OKGO_TAG, this,
                "https://www.platform.example/platform/system/basicInfoSet/v/projectBaseConfigName", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        try {
                            if ("000000".equals(body.getString("code"))) {
                                JSONObject dataJso = body.getJSONObject("data");
                                if (dataJso != null) {
                                    JSONArray dataLst = dataJso.getJSONArray("list");
                                    if (dataLst != null && dataLst.length() > 0) {
                                        for (int i = 0; i < dataLst.length(); i++) {
                                            CommonMenu item = new CommonMenu(dataLst.getJSONObject(i), false);
                                            // Appended after the local all-phases entry, so index
                                            // 0 stays the unfiltered choice.
                                            periodFilterType.add(item);
                                        }
                                    }
                                }
                                //设置筛选列表
                                filter_layout.setDatas(statusFilterType,null,periodFilterType );

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void getHotProject() {
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.platform.example/platform/site/totalMessage/v/fronTotalMessage", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject body) {
                // Runs before parsing, so the dialog and spinners from the empty-refresh path stop
                // even when the body cannot be parsed.
                stopRefresh();
                try {
                    if ("000000".equals(body.getString("code"))) {
                        if (body.has("data")) {
                            JSONObject dataObj = body.getJSONObject("data");
                            if (dataObj.has("hotProject")) {
                                JSONArray hotProList = dataObj.getJSONArray("hotProject");
                                // Read only when "hotProject" exists; a missing "ordProject"
                                // throws, is caught below, and leaves the hot list unchanged.
                                JSONArray ordProList = dataObj.getJSONArray("ordProject");
                                doAfterGetHotData(hotProList, ordProList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void doAfterGetHotData(JSONArray hotProList, JSONArray ordList) throws JSONException {
        // Clearing mProjectInfos as well keeps stale projects out of the hidden main list.
        mHotProjects.clear();
        mProjectInfos.clear();
        adapter.notifyDataSetChanged();
        //过滤掉名称为空的项目
        for (int i = 0; i < hotProList.length(); i++) {
            HomeHotProject proInfo = new HomeHotProject(hotProList.getJSONObject(i));
            if (!StringUtils.isEmptyOrNull(proInfo.getProjectName())) {
                mHotProjects.add(proInfo);
            }
        }
        // The ordinary list is used only when no hot project has a name. Example: three hot
        // entries, all with empty names, leave the list empty and ordList is read instead.
        if (mHotProjects.size() == 0) {
            for (int i = 0; i < ordList.length(); i++) {
                HomeHotProject proInfo = new HomeHotProject(ordList.getJSONObject(i));
                if (!StringUtils.isEmptyOrNull(proInfo.getProjectName())) {
                    mHotProjects.add(proInfo);
                }
            }
        }
        // Shows the empty notice when neither list gave a named project.
        if (mHotProjects.size() == 0) {
            findViewById(R.id.no_hot_project).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_hot_project).setVisibility(View.GONE);
        }
        mNoFilterDataRefreshView.setVisibility(View.VISIBLE);
        // Uses the home screen's adapter type, built over mHotProjects each time.
        mNoFilterDataListView.setAdapter(new com.talnovel.dgx.ui.home.ProjectListAdapter(this, mHotProjects));
    }


    /**
     * Stops all three progress indicators at once, so any path can call it whatever started the
     * request.
     */
    private void stopRefresh() {
        dismissLoadingDialog();
        mDMSwipeRefreshLayout.setRefreshing(false);
        mNoFilterDataRefreshView.setRefreshing(false);
    }

    @Override
    public void onMore() {
        isOnLoadMore = true;
        // Requests the page after the last merged one; with pageIndex 1 this fetches page 2, and
        // pageIndex becomes 2 only after a successful append.
        getProjectListData(status, industry, phase, pageIndex+1);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerLoginBroadCast in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    /**
     * Pending selections, compared in onFilterItemClick against the applied status and phase to
     * decide whether to reload.
     */
    private String lastStatus="",lastPhase="";

    /**
     * 筛选条件的点击
     * @param menuType  筛选项大类
     * @param position position 筛选子项的下标
     *
     */
    @Override
    public void onFilterItemClick(int menuType, int position) {

        switch (menuType) {
            case 1:
                // Menu type 1 maps to statusFilterType and type 3 to periodFilterType; position
                // indexes that list directly.
                lastStatus = statusFilterType.get(position).getId();

                break;

            case 2:
                break;
            case 3:
                lastPhase = periodFilterType.get(position).getId();
                break;
        }
        //请求数据
        if (!lastStatus.equals(status) || !lastPhase.equals(phase)) {
            status = lastStatus;
            phase = lastPhase;
            showLoadingDialog();
            isOnRefresh = true;
            getProjectListData(status, industry,phase, 1);
        }
    }

}
