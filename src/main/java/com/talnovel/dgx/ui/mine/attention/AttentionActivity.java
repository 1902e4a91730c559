/*
 * Lists the projects the logged-in user follows, ten per page, with pull-to-refresh, load-more on
 * scroll and a swipe action that unfollows a project. Every page request goes through getListData,
 * whose success path hands the page object to parseListData. Page 1 replaces the shared list and
 * later pages append to it, and pageIndex advances only while records remain. The adapter wraps
 * the same mAttentionProjects list that cancelAttention reads, so swipe-menu positions index both.
 * An unfollow is sent to the server first and then page 1 is reloaded to show the removal.
 */
package com.talnovel.dgx.ui.mine.attention;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.AttentionProject;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.BaseHttpCallback;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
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

/**
 * 我的关注
 */
public class AttentionActivity extends BaseActivity implements DMListView.OnMoreListener {

    private SwipeMenuListView mListView;

    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;

    /**
     * Shared by reference with the adapter, which clears and fills it in place, so reassigning it
     * would leave the adapter and cancelAttention reading different lists.
     */
    private List<AttentionProject> mAttentionProjects = new ArrayList<>(10);
    private AttentionListAdapter adapter;


    /**
     * The next page that onMore requests; it is reset to 1 on a first-page load and incremented
     * after each page that leaves more to fetch.
     */
    private int pageIndex = 1;
    private boolean isOnRefresh = true;
    private boolean isOnLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
    }


    /**
     * Views, listeners and the first-page load all run on every resume, so returning from a detail
     * screen rebuilds the adapter around the same list and reloads page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.attention);

        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout) findViewById(R.id.attention_refresh);
        mListView = (SwipeMenuListView) findViewById(R.id.attention_list_view);
        mListView.setEmptyText("暂无关注的项目！");
        mListView.setOnMoreListener(this);

        adapter = new AttentionListAdapter(this, mAttentionProjects);
        mListView.setAdapter(adapter);

        initMenuListView();
    }


    private void initListener() {
        // Pull-to-refresh always requests page 1, which replaces the list instead of appending to
        // it.
        mDMSwipeRefreshLayout.setOnRefreshListener(() -> {
            isOnRefresh = true;
            mDMSwipeRefreshLayout.setRefreshing(true);
            getListData(1);
        });

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the item through the list view's adapter and opens its detail screen, passing
            // the project id as the "id" extra.
            AttentionProject item = (AttentionProject) parent.getAdapter().getItem(position);
            Intent intent = new Intent(this, ProjectDetailActivity.class).putExtra("id", item.getProjectId());
            startActivity(intent);

        });


    }

    private void initData() {
        showLoadingDialog();
        getListData(1);
    }

    /**
     * @param pageNum pageNum
     */
    private void getListData(final int pageNum) {


        HttpParams params = new HttpParams();
        // A logged-in user is required because getUserLoginInfo is used without a null check;
        // reqPageNum counts from 1 and maxResults sets the page size to 10.
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        params.put("reqPageNum", pageNum);
        params.put("maxResults", 10);

        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agrifund.example/platform/bus/equityProject/v/collectOrClick", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Only the success code leads to parsing; any other code is shown in
                            // an alert with the description ResultCodeManager gives for it.
                            if ("000000".equals(response.getString("code"))) {
                                if (response.has("data")) {
                                    JSONObject data = response.getJSONObject("data");

                                    Log.e("getListData", "onSuccess: " + data.toString());

                                    // pageNum is captured per call, so a late response for page N
                                    // is still applied as page N even if a refresh has started
                                    // since.
                                    JSONObject pageResult = data.getJSONObject("pageResult");
                                    parseListData(pageNum, pageResult);
                                }

                            } else {
                                AlertDialogUtil.alert(AttentionActivity.this, ResultCodeManager.getDesc(response.getString("code")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs for every response, including non-success codes and JSON errors, so
                        // the spinner, dialog and load-more footer never stay up.
                        mDMSwipeRefreshLayout.setRefreshing(false);
                        dismissLoadingDialog();
                        mListView.stopLoading();
                    }

                    @Override
                    public void onFailure(Throwable t, Context context) {
                        super.onFailure(t, context);
                        mDMSwipeRefreshLayout.setRefreshing(false);
                        dismissLoadingDialog();
                        mListView.stopLoading();
                    }
                });
    }

    /**
     * 解析数据
     *
     * @param pageNum  pageNum
     * @param response response
     * @throws JSONException e
     */
    private void parseListData(int pageNum, final JSONObject response) throws JSONException {

        final boolean hasNextPage = response.getBoolean("hasNextPage");
        final int recordCount = response.getInt("recordCount");
        final JSONArray resultList = response.getJSONArray("list");
        List<AttentionProject> list = new ArrayList<>(10);
        if (resultList != null && resultList.length() > 0) {
            for (int i = 0; i < resultList.length(); i++) {
                final JSONObject item = resultList.getJSONObject(i);
                list.add(new AttentionProject(item));
            }
        }

        // Page 1 replaces the contents and resets pageIndex, and the check below then moves it to
        // 2 when more data exists. For example, a first load returning 10 of 25 records leaves
        // pageIndex at 2.
        if (pageNum == 1) {
            adapter.updateAdapter(list);
            pageIndex = 1;
        } else {
            adapter.addAll(list);

        }
        adapter.notifyDataSetChanged();
        // Load-more is switched off only when the server reports no next page and the list already
        // holds at least recordCount items. For example, with recordCount 25, hasNextPage false
        // and 25 rows loaded, it stops; if hasNextPage is true, pageIndex moves on by one.
        if (!hasNextPage && recordCount <= adapter.getCount()) {
            mListView.hasMoreDate(false);
        } else {
            mListView.hasMoreDate(true);
            ++pageIndex;
        }
    }


    @Override
    public void onMore() {
        // Requests the page that parseListData last advanced to.
        this.getListData(pageIndex);
    }


    private void initMenuListView() {

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "cancel" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
                // set item width
                openItem.setWidth(SizeUtils.dp2px(90));
                // set item title
                openItem.setTitle("取消关注");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row index, used directly as an index into mAttentionProjects.
                cancelAttention(position);
                return false;
            }
        });


    }

    // 取消关注
    private void cancelAttention(int position) {


        HttpParams params = new HttpParams();
        // favoriteId is read by position before the request is sent, so a reload that finishes in
        // the meantime does not change which favorite is removed.
        params.put("favoriteId", mAttentionProjects.get(position).getFavoriteId());

        HttpUtil.getInstance().doDelete(this, "https://www.agrifund.example/platform/collect/v/collectOrClick", params, EmptyBean.class, new BaseHttpCallback<EmptyBean>() {

            @Override
            public void onSuccess(EmptyBean response) {
                // After a successful delete, the whole list reloads from page 1 instead of the row
                // being removed locally, so counts and paging come from the server.
                isOnRefresh = true;
                getListData(1);
            }

            @Override
            public void onError(Throwable t, String errorDesc) {
                super.onError(t, errorDesc);
                // On error the message is shown as a toast and the list is left as it was.
                showToast(errorDesc);
            }
        });

    }
}
