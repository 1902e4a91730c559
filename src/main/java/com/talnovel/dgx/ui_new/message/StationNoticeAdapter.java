/*
 * Adapter for station notices: each row shows a HomeNotice's title and content and carries the
 * notice as its tag, and a tap opens NoticeActivity with that notice. Unlike MessageListAdapter,
 * it tracks no read state and sends no request on click.
 */
package com.talnovel.dgx.ui_new.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.ui.home.NoticeActivity;
import com.talnovel.dgx.ui_new.base.BaseListAdapter;

public class StationNoticeAdapter extends BaseListAdapter<HomeNotice> {
    protected StationNoticeAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected void doOnClick(View view) {
        super.doOnClick(view);
        HomeNotice notice = (HomeNotice) view.getTag();
        // The notice object itself goes in as an extra, so HomeNotice has to be Serializable or
        // Parcelable for this putExtra to compile.
        Intent intent = new Intent(mContext,NoticeActivity.class);
        intent.putExtra("title","公告详情");
        intent.putExtra("noticeInfo",notice);
        mContext.startActivity(intent);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder getNewViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindData(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        HomeNotice notice = mDataList.get(position);
        viewHolder.newsTitleTv.setText(notice.getInfoTitle());
        // Content is set as plain text, unlike MessageListAdapter, which parses HTML.
        viewHolder.newsSummaryTv.setText(notice.getInfoContent());
        // doOnClick reads this tag back to know which notice was tapped.
        viewHolder.itemView.setTag(notice);
        viewHolder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.station_notice_item;
    }

    class ViewHolder extends BaseListAdapter.ViewHolder{
        @BindView(R.id.newsTitleTv)
        TextView newsTitleTv;
        @BindView(R.id.newsSummaryTv)
        TextView newsSummaryTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
