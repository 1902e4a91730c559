/*
 * Second tab page of LifeFragment, listing stores one per row. It hands BaseListFragment the
 * endpoint, the GET method, the DirectPurchaseBean row type and the paging parameters, and its
 * initView sets up the list and asks for the first page.
 */
package com.talnovel.dgx.ui_new.life;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.home.DirectPurchaseBean;
import com.talnovel.dgx.ui_new.base.BaseListFragment;
import com.talnovel.dgx.utils.http.BaseHttpParams;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.widgets.decoration.RvSpacesItemDecoration;

public class DirectPurchaseFragment extends BaseListFragment<DirectPurchaseBean> {
    public static DirectPurchaseFragment newInstance() {
        return new DirectPurchaseFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base setup runs first. emptyView, mRecyclerView, mAdapter and pageIndex used below
        // are all inherited from BaseListFragment.
        super.initView(savedInstanceState);
        // Guarded because emptyView may be null, in which case no empty message is set.
        if (null != emptyView) {
            emptyView.setEmptyText("暂无门店数据!");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The spacing values are given in dp and converted to pixels, so 12 dp becomes 36 px on a
        // screen with density 3.
        mRecyclerView.addItemDecoration(new RvSpacesItemDecoration(SizeUtils.dp2px(12), SizeUtils.dp2px(10), SizeUtils.dp2px(12), 0));
        mAdapter = new DirectPurchaseAdapter(getContext(), mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        requestData(pageIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_layout;
    }

    @Override
    protected String getUrl() {
        return "https://www.farmshop.example/platform/integral/store/v/findStoreList";
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected Class<DirectPurchaseBean> getModelClazz() {
        return DirectPurchaseBean.class;
    }

    @Override
    protected BaseHttpParams getParams(int pageIndex) {
        HttpParams params = new HttpParams();
        // The requested page and the page size mPageSize from the base class are sent as
        // reqPageNum and maxResults.
        params.put("reqPageNum", pageIndex);
        params.put("maxResults", mPageSize);
        return params;
    }

}
