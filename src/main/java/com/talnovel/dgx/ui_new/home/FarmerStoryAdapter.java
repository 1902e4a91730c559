/*
 * Adapter for announcement rows, each showing a rounded image, a title and content from a
 * HomeNotice. A tap opens NoticeActivity for the tapped item through the shared listener, which
 * reads the item from the row's tag.
 */
package com.talnovel.dgx.ui_new.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.ui.home.NoticeActivity;
import com.talnovel.dgx.ui_new.base.BaseListAdapter;
import com.talnovel.dgx.utils.glide.GlideUtils;

public class FarmerStoryAdapter extends BaseListAdapter<HomeNotice> {

    protected FarmerStoryAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder getNewViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void onBindData(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = (Holder) holder;
        HomeNotice project = mDataList.get(position);
        // The image URL is the picture path appended to a fixed host, loaded with rounded corners.
        GlideUtils.loadRoundImage(mContext, viewHolder.projectImg, "https://www.agriplatform.example" + project.getPictureUrl());
        viewHolder.projectNameTv.setText(project.getInfoTitle());
        viewHolder.projectDesTv.setText(project.getInfoContent());
        // The tag holds the item that doOnClick reads back.
        holder.itemView.setTag(project);
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.farmer_story_item_layout;
    }

    /**
     * Unlike the course adapter, no isNews extra is set, so NoticeActivity receives only the title
     * and the item.
     */
    @Override
    protected void doOnClick(View v) {
        super.doOnClick(v);
        HomeNotice news = (HomeNotice) v.getTag();
        Intent intent = new Intent(mContext, NoticeActivity.class);
        intent.putExtra("title", "公告详情");
        intent.putExtra("noticeInfo", news);
        mContext.startActivity(intent);
    }

    /**
     * Its fields are filled in by FarmerStoryAdapter$Holder_ViewBinding.
     */
    class Holder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.projectImg)
        ImageView projectImg;
        @BindView(R.id.projectNameTv)
        TextView projectNameTv;
        @BindView(R.id.projectDesTv)
        TextView projectDesTv;

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
