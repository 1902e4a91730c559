/*
 * Turns ProjectInfo items into rows showing a project name and picture, building on
 * BaseListAdapter's data list, row layout and shared click listener. onBindData stores each item
 * as its row's tag, and doOnClick reads that tag back to open the detail screen with the project's
 * id.
 */
package com.talnovel.dgx.ui_new.mine;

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

public class ProjectListNewAdapter extends BaseListAdapter<ProjectInfo> {

    public ProjectListNewAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected void doOnClick(View view) {
        super.doOnClick(view);
        // The item comes from the tag set in onBindData, not from a position lookup, so a recycled
        // row always opens the project it currently shows.
        ProjectInfo info = (ProjectInfo) view.getTag();
        mContext.startActivity(new Intent(mContext, ProjectDetailActivity.class)
                .putExtra("id", info.getId()));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder getNewViewHolder(View view) {
        return new ProjectListNewAdapter.ViewHolder(view);
    }

    @Override
    protected void onBindData(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProjectInfo info = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.projectNameTv.setText(info.getProjectName());
        // The picture path is relative, so the server host is prefixed before loading.
        GlideUtils.loadImage(mContext, viewHolder.projectImg, "https://www.farmfund.example" + info.getProjectPic());

        viewHolder.itemView.setTag(info);
        viewHolder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment_project_item_layout;
    }

    /**
     * ProjectListNewAdapter$ViewHolder_ViewBinding fills these two fields by their ids.
     */
    public class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.projectImg)
        ImageView projectImg;
        @BindView(R.id.projectNameTv)
        TextView projectNameTv;

        public ViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
