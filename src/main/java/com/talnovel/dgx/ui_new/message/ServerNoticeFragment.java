/*
 * Paged list of letters that mirrors OrderMessageFragment except that it asks for letterType 1.
 * BaseListFragment performs the GET and the paging, and MessageListAdapter draws the rows and
 * handles taps. Both EventBus subscriptions trigger onRefresh on the main thread.
 */
package com.talnovel.dgx.ui_new.message;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Letter;
import com.talnovel.dgx.bean.event.MessageEvent;
import com.talnovel.dgx.bean.event.PayEvent;
import com.talnovel.dgx.ui_new.base.BaseListFragment;
import com.talnovel.dgx.utils.http.BaseHttpParams;
import com.talnovel.dgx.utils.http.HttpParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServerNoticeFragment extends BaseListFragment<Letter> {
    public static ServerNoticeFragment newInstance() {
        return new ServerNoticeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // super.initView runs before mRecyclerView is used here, and the first page is requested
        // only once the adapter has been set.
        super.initView(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter=new MessageListAdapter(getContext(),mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        requestData(pageIndex);
    }

    @Override
    protected String getUrl() {
        return "https://www.agri-service.example/platform/user/sysNotice/v/sysInforms";
    }

    @Override
    protected Class<Letter> getModelClazz() {
        return Letter.class;
    }

    @Override
    protected BaseHttpParams getParams(int pageIndex) {
        HttpParams params = new HttpParams();
        params.put("reqPageNum", pageIndex);
        params.put("maxResults", mPageSize);
        // letterType 1 is the only difference from OrderMessageFragment, which calls the same
        // endpoint with 0.
        params.put("letterType", 1);
        return params;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected boolean needEventNotify() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMessageReadEvent(MessageEvent.SetMessageReadEvent setMessageReadEvent){
        onRefresh();
    }

    /**
     * Reloads the list whenever a BuyProjectSuccessEvent is posted, as OrderMessageFragment also
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PayEvent.BuyProjectSuccessEvent paySuccessEvent){
        onRefresh();
    }
}
