/*
 * Shows ProjectInfo items in a RecyclerView, each as a picture and a project name, and opens a
 * project detail screen for the tapped item. onBindData stores the ProjectInfo as the item view's
 * tag and attaches the inherited listener. doOnClick later reads that tag back to get the project
 * id.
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
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.ui_new.base.BaseListAdapter;
import com.talnovel.dgx.utils.glide.GlideUtils;

public class FarmerYangZhiAdapter extends BaseListAdapter<ProjectInfo> {
    protected FarmerYangZhiAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected void doOnClick(View v) {
        super.doOnClick(v);
        // The cast relies on the tag set in onBindData, so a view carrying any other tag would
        // fail here.
        ProjectInfo projectInfo = (ProjectInfo) v.getTag();
        mContext.startActivity(new Intent(mContext, ProjectDetailActivity.class).putExtra("id", projectInfo.getId()));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder getNewViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindData(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProjectInfo projectInfo = mDataList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.projectNameTv.setText(projectInfo.getProjectName());
        // The picture path is appended to a fixed host prefix, so getProjectPic must return a path
        // relative to that host.
        GlideUtils.loadImage(mContext, holder.projectImg, "https://www.app.example" + projectInfo.getProjectPic());
        holder.itemView.setTag(projectInfo);
        holder.itemView.setOnClickListener(mOnClickListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.farmer_yang_zhi_item_layout;
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.projectImg)
        ImageView projectImg;
        @BindView(R.id.projectNameTv)
        TextView projectNameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
