/*
 * Paged list of station notices, loaded by GET through BaseListFragment from a different endpoint
 * than the letter lists and shown with StationNoticeAdapter. It has no EventBus subscribers, so
 * marking messages read in MessageFragment does not reload it.
 */
package com.talnovel.dgx.ui_new.message;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.ui_new.base.BaseListFragment;
import com.talnovel.dgx.utils.http.BaseHttpParams;
import com.talnovel.dgx.utils.http.HttpParams;

public class StationNoticeFragment extends BaseListFragment<HomeNotice> {
    public static StationNoticeFragment newInstance() {
        return new StationNoticeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new StationNoticeAdapter(getContext(), mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // The first page is requested only after the adapter is attached to mRecyclerView.
        requestData(pageIndex);
    }

    @Override
    protected String getUrl() {
        return "https://www.agri-service.example/platform/site/media/v/reportList";
    }

    @Override
    protected Class<HomeNotice> getModelClazz() {
        return HomeNotice.class;
    }

    @Override
    protected BaseHttpParams getParams(int pageIndex) {
        HttpParams params = new HttpParams();
        params.put("reqPageNum", pageIndex);
        params.put("maxResults", mPageSize);
        // investmentInfoType 1 is sent with every page request, alongside the page number and
        // size.
        params.put("investmentInfoType", 1);
        return params;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }
}
