/*
 * Lists published news items with pull-to-refresh and load-more, and opens a detail screen when an
 * item is tapped. getList requests one page. Its success callback keeps only items whose publish
 * status is "1", replaces the shared list for page 1 or appends to it otherwise, and updates
 * pageNumber only on success. requestGeneration drops responses to requests sent before the latest
 * page-1 request, so a refresh overrides earlier loads still in flight. initView must bind the
 * list and refresh views before any response arrives.
 */
package com.talnovel.dgx.ui.home.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.home.NoticeActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener {
    private DMListView mListView;
    private NewsAdapter mAdapter;
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;
    protected View mView;
    /**
     * This same list instance is given to NewsAdapter, so changing it and then calling
     * notifyDataSetChanged updates the screen.
     */
    private List<HomeNotice> mList = new ArrayList<>(10);
    /**
     * The last page loaded successfully. onMore asks for the page after it.
     */
    private int pageNumber = 1;
    /**
     * Raised by each page-1 request. A response whose request was sent before the latest page-1
     * request is ignored.
     */
    private int requestGeneration = 0;

    public NewsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_news, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        dmSwipeRefreshLayout = mView.findViewById(R.id.dmSwipeRefreshLayout);
        dmSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = mView.findViewById(R.id.news_list_view);
        mListView.setOnMoreListener(this);
    }

    @Override
    protected void initData() {
        // Only the first load shows the loading dialog. Both callbacks dismiss it.
        showLoadingDialog();
        getList(pageNumber);
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent s = new Intent(getActivity(), NoticeActivity.class);
            s.putExtra("title","新闻详情");
            // The notice is taken from the adapter at the tapped position and passed whole as an
            // extra.
            s.putExtra("noticeInfo", ((HomeNotice) parent.getAdapter().getItem(position)));
            // Marks the detail screen as news. NoticeFragment omits this extra.
            s.putExtra("isNews", true);
            startActivity(s);
        });
    }

    @Override
    public void onRefresh() {
        // Shows the spinner, then always reloads from page 1.
        dmSwipeRefreshLayout.setRefreshing(true);
        getList(1);
    }

    @Override
    public void onMore() {
        // pageNumber advances only after a success, so two onMore calls before a response both
        // request the same page.
        getList(pageNumber + 1);
    }

    private void getList(int pageNum) {
        HttpParams params = new HttpParams();
        params.put("reqPageNum", pageNum);
        params.put("maxResults", "20");
        // Type 2 selects news here, while NoticeFragment sends 1 to the same endpoint.
        params.put("investmentInfoType", 2);
        // Only page-1 requests raise the generation. For example, the first load takes 1 and a
        // later load-more also takes 1. A refresh then takes 2, so the pending load-more response
        // tagged 1 is dropped.
        final int generation = pageNum == 1 ? ++requestGeneration : requestGeneration;
        HttpUtil.getInstance().get(OKGO_TAG, getContext(), "https://www.farmfunding.example/platform/site/media/v/reportList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A stale response returns early and leaves the dialog and spinner to the newer
                // request's callback.
                if (generation != requestGeneration)
                    return;
                try {
                    String code = jsonObject.getString("code");
                    // Any other code disables load-more and shows the description that
                    // ResultCodeManager maps from the code.
                    if ("000000".equals(code)) {
                        JSONObject object = jsonObject.getJSONObject("data").getJSONObject("pageResult");
                        if (object != null) {
                            // hasNextPage decides whether the list keeps offering load-more.
                            boolean hasMore = object.getBoolean("hasNextPage");
                            JSONArray jsonArray = object.getJSONArray("list");
                            List<HomeNotice> list = new ArrayList<>(10);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HomeNotice notice = new HomeNotice(jsonObject1);
                                // Items with any other publish status are dropped, so a page can
                                // add fewer than 20 rows.
                                if ("1".equals(notice.getPublishStatus()))
                                    list.add(notice);
                            }
                            // Decided by the page this request asked for, so a page-1 response
                            // clears the list and any other page is appended.
                            if (pageNum == 1) {
                                mList.clear();
                                pageNumber = 1;
                            } else {
                                pageNumber = pageNum;
                            }
                            mList.addAll(list);
                            // The adapter is created on the first success and bound to mList.
                            // Later successes only notify it.
                            if (mAdapter == null) {
                                mAdapter = new NewsAdapter(getActivity(), mList);
                                mListView.setAdapter(mAdapter);
                            } else
                                mAdapter.notifyDataSetChanged();
                            if (!hasMore)
                                mListView.hasMoreDate(false);
                            else
                                mListView.hasMoreDate(true);
                        }
                    } else {
                        mListView.hasMoreDate(false);
                        AlertDialogUtil.alert(getActivity(), ResultCodeManager.getDesc(jsonObject.getString("code")));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. The list keeps its previous contents.
                    e.printStackTrace();
                }

                // Runs after a success code, an error code and a parse failure alike, but not for
                // stale responses.
                dismissLoadingDialog();
                dmSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                // The failure callback has no generation check, so any failed request clears both
                // indicators.
                dismissLoadingDialog();
                dmSwipeRefreshLayout.setRefreshing(false);
                // Nothing to undo: a successful response uses its own requested page.
                mListView.stopLoading();
            }
        });
    }
}
