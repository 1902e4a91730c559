/*
 * First tab page of LifeFragment, listing goods one per row through GoodsListAdapter. It gives
 * BaseListFragment the goods endpoint, the POST method, the GoodsInfo row type and the paging
 * parameters, and initView sets up the list and requests the first page.
 */
package com.talnovel.dgx.ui_new.life;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsInfo;
import com.talnovel.dgx.ui_new.base.BaseListFragment;
import com.talnovel.dgx.utils.http.BaseHttpParams;
import com.talnovel.dgx.utils.http.HttpParams;

/**
 * 品质生活Fragment
 */
public class QualityLifeFragment extends BaseListFragment<GoodsInfo> {

    public static QualityLifeFragment newInstance() {
        return new QualityLifeFragment();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GoodsListAdapter(getContext(), mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // pageIndex comes from the base class, so the first page requested is whatever value that
        // field starts at.
        requestData(pageIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_layout;
    }

    @Override
    protected String getUrl() {
        return "https://www.farmshop.example/platform/integral/goods/v/findGoodsList2App";
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected Class<GoodsInfo> getModelClazz() {
        return GoodsInfo.class;
    }

    @Override
    protected BaseHttpParams getParams(int pageIndex) {
        HttpParams params = new HttpParams();
        params.put("reqPageNum", pageIndex);
        params.put("maxResults", mPageSize);
        // The filter and sort keys are sent as empty strings, so the request carries them without
        // a value. Only onShelves has a fixed value, 1.
        params.put("goodsType", "");
        params.put("onShelves", "1");
        params.put("integralLimitMin", "");
        params.put("integralLimitMax", "");
        params.put("orderType", "");
        params.put("orderState", "");
        return params;
    }
}
