/*
 * Shows a paged, filterable list of investors loaded over HTTP, with pull-to-refresh, load-more
 * and a filter bar for qualification, type and city. Filter clicks, refreshes, load-more and the
 * login broadcast all call getInvestorList, and its success callback passes the page to
 * parseInvestorListData. The flags isOnRefresh, isOnLoadMore and isChangedCondition, set by those
 * callers, decide whether a page replaces or extends mInvestorInfos and whether the adapter is
 * rebuilt. The city menu starts from a fixed list and is replaced by the server's list once
 * getInvestorAreaList succeeds.
 */
package com.talnovel.dgx.ui.invest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.CommonMenu;
import com.talnovel.dgx.bean.InvestorInfo;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.utils.NetConnectErrorManager;
import com.talnovel.dgx.utils.http.DMException;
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
 * 认购方列表界面
 */
public class InvestFragment extends BaseFragment implements DMListView.OnMoreListener,
        FilterLayout.OnFilterItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private DMListView mDMListView;
    private InvesterListAdapter adapter;
    private NetConnectErrorManager netConnectErrorManager;
    /**
     * Backing list shared by reference with the adapter; parseInvestorListData changes it in
     * place, so any adapter built on it sees the changes.
     */
    private List<InvestorInfo> mInvestorInfos = new ArrayList<>(10);
    private FilterLayout filter_layout;
    private LinearLayout filter_type_ll;
    private List<CommonMenu> qualificationFilter = new ArrayList<>(10);//认购方资质 里面的filter,即  全部资质  领投人  认购人
    private List<CommonMenu> typeFilter = new ArrayList<>(10);//机构, 个人
    private List<CommonMenu> areaFilter = new ArrayList<>(10);//市
    /**
     * Single cached instance handed out by getInstance; onDestroy clears it only when it refers to
     * this fragment.
     */
    private static InvestFragment instant;
    /**
     * Header row at the top of the list; parseInvestorListData removes it while the list is empty
     * and adds it back once rows return, tracking its state in hasAddedHeaderView.
     */
    private View headerViewLine;
    /**
     * Registered in initData through registerLoginBroadCast and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LoginSuccess_Receiver_Action")) {
                filter_layout.changeStatus();
                // Reloads only when some filter is set, because with all three empty the list
                // already matches the unfiltered query. The last* values are cleared too, so the
                // next onFilterItemClick compares against empty filters.
                if (!qualification.equals("") || !type.equals("") || !area.equals("")) {
                    qualification = "";
                    type = "";
                    area = "";
                    lastQualification = "";
                    lastType = "";
                    lastArea = "";
                    getInvestorList(qualification, type, area, 1);
                    // Marks the reload as a refresh with changed conditions, so
                    // parseInvestorListData replaces the list and installs a fresh adapter.
                    isOnRefresh = true;
                    isChangedCondition = true;
                }
            }
            if (intent.getAction().equals("com.talnovel.dgx.hint_filter_layout")) {
                filter_layout.hintView();
                MainActivity.setFilterLayoutShowing(false);
            }
        }
    };

    /**
     * qualification and type hold menu ids, while area holds the menu name of the chosen city; an
     * empty value means no filter.
     */
    private String qualification = "";
    private String type = "";
    private String area = "";
    /**
     * Last page merged into the list. onMore asks for pageIndex + 1, and parseInvestorListData
     * advances pageIndex only when that page arrives.
     */
    private int pageIndex = 1;
    private boolean isOnRefresh = true;//是否下拉刷新
    private boolean isOnLoadMore = false;//是否上拉更多
    /**
     * Starts true because initView adds headerViewLine before any data loads.
     */
    private boolean hasAddedHeaderView = true;
    //记录过滤条件的最后选定值
    private String lastQualification = "";
    private String lastType = "";
    private String lastArea = "";
    private boolean isChangedCondition = false;//是否切换了过滤条件
    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invester, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run before initData, which uses filter_layout and adapter, both created here.
     */
    @Override
    protected void initView() {
        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout) mView.findViewById(R.id.invester_refresh_view);
        mDMSwipeRefreshLayout.setOnRefreshListener(this);

        mDMListView = (DMListView) mView.findViewById(R.id.invester_list_view);
        headerViewLine = LayoutInflater.from(getActivity())
                .inflate(R.layout.one_line_with_height, null);
        mDMListView.addHeaderView(headerViewLine);
        mDMListView.setEmptyText("暂无认购人相关数据！");
        mDMListView.setOnMoreListener(this);
        // The adapter works on mInvestorInfos itself, so parsed pages reach it without being
        // copied.
        adapter = new InvesterListAdapter(getActivity(), mInvestorInfos);
        mDMListView.setAdapter(adapter);

        filter_layout = (FilterLayout) mView.findViewById(R.id.filter_layout);
        filter_type_ll = (LinearLayout) mView.findViewById(R.id.filter_type_ll);
        filter_layout.setType(FilterLayout.TYPE_INVSETOR_MODULE);
        filter_layout.setOnFilterItemClickListener(this);
        filter_layout.setAnimateView(filter_type_ll);

        // The retry action on the network-error layout reloads page 1 with the current filters
        // behind the loading dialog.
        netConnectErrorManager = new NetConnectErrorManager(mView.findViewById(R.id.noNetworkLayout),
                mDMSwipeRefreshLayout,
                new NetConnectErrorManager.NetConnectCallBack() {
                    @Override
                    public void onNetRefresh() {
                        showLoadingDialog();
                        getInvestorList(qualification, type, area, 1);
                    }
                });
    }


    @Override
    protected void initData() {
        // Each CommonMenu takes an id, a display name and whether it starts selected. The first
        // entry of each group is the no-filter choice with an empty id. Area entries have empty
        // ids because the area filter goes by name.
        qualificationFilter.add(new CommonMenu("", "全部资质", true));
        qualificationFilter.add(new CommonMenu("3", "领投人", false));
        qualificationFilter.add(new CommonMenu("2", "认购人", false));

        typeFilter.add(new CommonMenu("", "全部类型", true));
        typeFilter.add(new CommonMenu("2", "机构", false));
        typeFilter.add(new CommonMenu("1", "个人", false));

        areaFilter.add(new CommonMenu("", "全部地区", true));
        areaFilter.add(new CommonMenu("", "北京市", false));
        areaFilter.add(new CommonMenu("", "上海市", false));
        areaFilter.add(new CommonMenu("", "深圳市", false));
        areaFilter.add(new CommonMenu("", "广州市", false));
        areaFilter.add(new CommonMenu("", "杭州市", false));
        areaFilter.add(new CommonMenu("", "成都市", false));
        areaFilter.add(new CommonMenu("", "重庆市", false));
        // The no-filter entry must stay first and the catch-all entry last, because
        // getInvestorList builds the catch-all's city list by skipping exactly those two
        // positions.
        areaFilter.add(new CommonMenu("", "其他", false));

        filter_layout.setDatas(qualificationFilter, typeFilter, areaFilter);

        // Loads the server city list and page 1 with empty filters; isOnRefresh starts true, so
        // the first page replaces the list.
        showLoadingDialog();
        getInvestorAreaList();
        getInvestorList(qualification, type, area, 1);
        registerLoginBroadCast();
    }

    private void registerLoginBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginSuccess_Receiver_Action");
        filter.addAction("com.talnovel.dgx.hint_filter_layout");
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void getInvestorAreaList() {

        HttpParams params = new HttpParams();
        // On code "000000" with a non-empty list, rebuilds areaFilter as the no-filter entry, then
        // each server city (regionId, name), then the catch-all entry, and passes all three groups
        // to the filter bar again. A missing or empty list keeps the fixed cities, and JSON errors
        // are only logged.
        HttpUtil.getInstance().get(OKGO_TAG,
                getActivity(),
                "https://www.farmfund.example/platform/user/investorManage/v/muchInvestorCity",
                params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        try {
                            String code = jsonObject.getString("code");
                            if ("000000".equals(code)) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONArray list = data.getJSONArray("list");
                                    if (list != null && list.length() > 0) {
                                        areaFilter.clear();
                                        areaFilter.add(new CommonMenu("", "全部地区", true));
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject item = list.getJSONObject(i);
                                            areaFilter.add(new CommonMenu(item.getString("regionId"), item.getString("name"), false));
                                        }
                                        areaFilter.add(new CommonMenu("", "其他", false));
                                        filter_layout.setDatas(qualificationFilter, typeFilter, areaFilter);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getInvestorList(String qualification, String type, String cityName, int reqPageNum) {

        // Turns the area name into cityName: the no-filter entry becomes empty, and the catch-all
        // becomes the comma-joined names of every entry between the first and the last. With the
        // fixed 9-entry list, the loop runs i = 1..7 and puts commas after i = 1..6 but not after
        // 7 (size - 2), giving seven names joined by six commas. With only the two fixed entries
        // the loop never runs and cityName is empty. Any other name passes through unchanged.
        if (cityName.equals("全部地区")) {
            cityName = "";
        } else if (cityName.equals("其他")) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 1; i < areaFilter.size() - 1; i++) {
                if (i != areaFilter.size() - 2) {
                    stringBuilder.append(areaFilter.get(i).getName()).append(",");
                } else {
                    stringBuilder.append(areaFilter.get(i).getName());
                }
            }
            cityName = stringBuilder.toString();
        }

        HttpParams params = new HttpParams();
        params.put("userQualification", qualification);
        params.put("userType", type);
        params.put("cityName", cityName);
        params.put("reqPageNum", reqPageNum);
        // Pages hold 20 rows, and reqPageNum starts at 1.
        params.put("maxResults", "20");

        HttpUtil.getInstance().get(OKGO_TAG,
                getActivity(),
                "https://www.farmfund.example/platform/user/investorManage/v/investorList",
                params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Every successful response, whatever its code, closes the dialog and the
                        // refresh spinner and hides the network-error layout.
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                        netConnectErrorManager.onNetGood();

                        try {
                            String code = jsonObject.getString("code");
                            if ("000000".equals(code)) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");

                                    JSONObject pageResult = data.getJSONObject("pageResult");
                                    parseInvestorListData(pageResult);
                                } else {
                                    // A success code without data clears the condition flag and
                                    // the area filter but leaves the list and the other filters as
                                    // they were.
                                    isChangedCondition = false;
                                    area = "";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Load-more also ends here, which covers responses that never reach
                        // parseInvestorListData: a non-success code, missing data or bad JSON.
                        if (isOnLoadMore) {
                            isOnLoadMore = false;
                            mDMListView.stopLoading();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, Context context) {
                        // A failure stops the spinners but leaves the list and pageIndex
                        // untouched, so the next onMore asks for the same page again.
                        super.onFailure(t, context);
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                        if (isOnLoadMore) {
                            isOnLoadMore = false;
                            mDMListView.stopLoading();
                        }
                    }

                    @Override
                    public void onConnectFailure(DMException e, Context context) {
                        // A connection failure only switches to the network-error layout.
                        netConnectErrorManager.onNetError();
                    }
                });
    }

    private void parseInvestorListData(JSONObject pageResult) throws JSONException {

        boolean hasNextPage = pageResult.getBoolean("hasNextPage");
        int recordCount = pageResult.getInt("recordCount");
        JSONArray list = pageResult.getJSONArray("list");

        List<InvestorInfo> tempList = new ArrayList<>(10);
        // A null or empty list yields an empty page, which on a refresh empties the shown list.
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                InvestorInfo investorInfo = new InvestorInfo(list.getJSONObject(i));
                tempList.add(investorInfo);
            }
        }

        // A refresh replaces the list and resets pageIndex to 1; it also clears isOnLoadMore, so
        // the next block cannot append the same page again. A load-more appends and advances
        // pageIndex. With neither flag set, the page is dropped and only the adapter is refreshed.
        if (isOnRefresh) {
            isOnRefresh = false;
            isOnLoadMore = false;
            mInvestorInfos.clear();
            mInvestorInfos.addAll(tempList);
            pageIndex = 1;
        }
        if (isOnLoadMore) {
            isOnLoadMore = false;
            mInvestorInfos.addAll(tempList);
            pageIndex++;
        }

        // After a filter change a new adapter is set on the list; otherwise the existing one is
        // notified.
        if (isChangedCondition) {
            isChangedCondition = false;
            adapter = new InvesterListAdapter(getActivity(), mInvestorInfos);
            mDMListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Load-more stays on unless the server reports no next page and the list already holds
        // recordCount rows. For example, with recordCount 45, pages of 20, 20 and 5 fill the list
        // to 45 and hasNextPage is false, so loading stops.
        if (!hasNextPage && recordCount <= mInvestorInfos.size()) {
            mDMListView.hasMoreDate(false);
        } else {
            mDMListView.hasMoreDate(true);
        }

        // The header row is dropped while the list is empty and restored at most once when rows
        // come back.
        if (mInvestorInfos.size() == 0) {
            mDMListView.removeHeaderView(headerViewLine);
            hasAddedHeaderView = false;
        } else if (!hasAddedHeaderView) {
            hasAddedHeaderView = true;
            mDMListView.addHeaderView(headerViewLine);
        }

    }

    @Override
    protected void initListener() {
        mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Goes through the ListView's own adapter, which counts the header row; with a
                // header added, ListView wraps the adapter, and the header position yields null,
                // so a tap on it is ignored.
                if ((InvestorInfo) adapterView.getAdapter().getItem(position) != null) {
                    startActivity(new Intent(getActivity(), InvesterDetailActivity.class)
                            .putExtra("investorInfo", (InvestorInfo) adapterView.getAdapter().getItem(position)));
                }

            }
        });
    }

    @Override
    public void onMore() {
        // Asks for the page after the last one merged; pageIndex itself changes only once that
        // page is parsed.
        isOnLoadMore = true;
        getInvestorList(qualification, type, area, pageIndex + 1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Whenever the fragment is hidden or shown again, the filter dropdown is closed and
        // MainActivity is told that it is not showing.
        filter_layout.hintView();
        MainActivity.setFilterLayoutShowing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in initData is removed here, and the shared instance is released
        // so getInstance builds a new one.
        getActivity().unregisterReceiver(mReceiver);
        if (instant == this) {
            instant = null;
        }
    }

    @Override
    public void onFilterItemClick(int filteType, int position) {
        // filteType 1, 2 and 3 select the qualification, type and area groups; the first two store
        // the entry's id, and the area stores its name.
        if (filteType == 1) {
            lastQualification = qualificationFilter.get(position).getId();
        } else if (filteType == 2) {
            lastType = typeFilter.get(position).getId();
        } else if (filteType == 3) {
            lastArea = areaFilter.get(position).getName();
        }

        // A request goes out only when the chosen combination differs from the current one, so
        // reselecting the same entry does nothing. For example, picking the second qualification
        // entry sets lastQualification to "3", which differs from "", so page 1 reloads with
        // userQualification 3. Picking the first area entry sets lastArea to its name rather than
        // "", so it also triggers a reload, which getInvestorList maps back to an empty cityName.
        if (!lastQualification.equals(qualification) || !lastType.equals(type) || !lastArea.equals(area)) {
            qualification = lastQualification;
            type = lastType;
            area = lastArea;

            isChangedCondition = true;
            showLoadingDialog();
            isOnRefresh = true;
            getInvestorList(qualification, type, area, 1);
        }
    }

    /**
     * Returns one shared instance until it is destroyed; the bundle is applied only when that
     * instance is first created.
     */
    public static Fragment getInstance(Bundle bundle) {
        if (instant == null) {
            instant = new InvestFragment();
            instant.setArguments(bundle);
        }
        return instant;
    }

    public NetConnectErrorManager getNetConnectErrorManager() {
        return netConnectErrorManager;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the current filters and replaces the list with page 1, notifying
        // the existing adapter rather than building a new one.
        isOnRefresh = true;
        getInvestorList(qualification, type, area, 1);
    }
}
