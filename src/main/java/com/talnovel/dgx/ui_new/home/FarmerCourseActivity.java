/*
 * A paged list screen of news items. The base list activity does the requesting and paging, while
 * this class supplies the layout, a GET endpoint, the query parameters for a page, and the model
 * class HomeNotice. Its adapter shows each item's title and content, and a tap opens
 * NoticeActivity with the item marked as news.
 */
package com.talnovel.dgx.ui_new.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.ui.home.NoticeActivity;
import com.talnovel.dgx.ui_new.base.BaseListActivity;
import com.talnovel.dgx.ui_new.base.BaseListAdapter;
import com.talnovel.dgx.utils.http.BaseHttpParams;
import com.talnovel.dgx.utils.http.HttpParams;

public class FarmerCourseActivity extends BaseListActivity<HomeNotice> {

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout manager and adapter are set up before the first request, so the results have
        // somewhere to go. pageIndex comes from the base class.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Adapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        requestData(pageIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmer_course;
    }

    /**
     * Adds nothing and just returns the inherited colour.
     */
    @Override
    public int getStatusBarColor() {
        return super.getStatusBarColor();
    }

    @Override
    protected String getUrl() {
        return "https://www.agriplatform.example/platform/site/media/v/reportList";
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    /**
     * page becomes reqPageNum. maxResults is sent as the string "20", and the two type filters are
     * fixed numbers.
     */
    @Override
    protected BaseHttpParams getParams(int page) {
        HttpParams params = new HttpParams();
        params.put("reqPageNum", page);
        params.put("maxResults", "20");
        params.put("investmentInfoType", 3);
        params.put("noticeType", 1);
        return params;
    }

    @Override
    protected Class<HomeNotice> getModelClazz() {
        return HomeNotice.class;
    }

    /**
     * Row adapter for this screen. mDataList, mContext and mOnClickListener come from
     * BaseListAdapter.
     */
    static class Adapter extends BaseListAdapter<HomeNotice> {

        protected Adapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder getNewViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        protected void onBindData(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item is stored as the row's tag so the shared click listener can find it in
            // doOnClick.
            HomeNotice data = mDataList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.newsItemTitle.setText(data.getInfoTitle());
            viewHolder.newsItemSummary.setText(data.getInfoContent());
            viewHolder.itemView.setOnClickListener(mOnClickListener);
            viewHolder.itemView.setTag(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.farmer_course_item;
        }

        @Override
        protected void doOnClick(View v) {
            // The base handler runs first. The tag must hold a HomeNotice, which onBindData
            // ensures.
            super.doOnClick(v);
            HomeNotice news = (HomeNotice) v.getTag();
            Intent intent = new Intent(mContext, NoticeActivity.class);
            intent.putExtra("title", "新闻详情");
            intent.putExtra("noticeInfo", news);
            intent.putExtra("isNews", true);
            mContext.startActivity(intent);
        }

        /**
         * Its fields are filled in by the matching ViewBinding class.
         */
        class ViewHolder extends BaseListAdapter.ViewHolder {
            @BindView(R.id.news_item_iv)
            ImageView newsItemIv;
            @BindView(R.id.news_item_title)
            TextView newsItemTitle;
            @BindView(R.id.news_item_summary)
            TextView newsItemSummary;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
