/*
 * Binds followed-project rows, each showing an image, a status label, the project name, the
 * financing target and the amount raised formatted by FormatUtil, and a round progress for the
 * financing rate. The caller passes in the list, and updateAdapter, addAll, add and removeAll
 * change it in place without notifying, so callers must call notifyDataSetChanged afterwards.
 * getView inflates the row and fills a ViewHolder only for new rows, then setView binds data for
 * every row.
 */
package com.talnovel.dgx.ui.mine.attention;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.AttentionProject;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.RoundProgressBar;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {

    private Context mContext;


    private LayoutInflater inflater = null; // 布局装载器对象

    /**
     * Held by reference, not copied, so the owning activity reads the same items by position.
     */
    private List<AttentionProject> investList;


    public AttentionListAdapter(Context mContext, List<AttentionProject> investList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.investList = investList;
    }

    public void updateAdapter(List<AttentionProject> data) {
        // A null argument leaves the contents unchanged instead of clearing them.
        if (investList != null && data != null) {
            investList.clear();
            investList.addAll(data);
        }
    }

    public void add(AttentionProject info) {
        investList.add(info);
    }

    public void addAll(List<AttentionProject> data) {
        if (investList != null && data != null) {
            investList.addAll(data);
        }
    }

    public void removeAll() {
        investList.clear();
    }

    @Override
    public int getCount() {
        return investList.size();
    }

    @Override
    public AttentionProject getItem(int position) {
        return investList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change as pages are replaced.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.follow_item_with_img, parent, false);
            viewHolder = new ViewHolder();
            // The private getView overload looks up the child views once and stores them in the
            // holder for reuse.
            getView(convertView, viewHolder);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        setView(position, viewHolder);
        return convertView;
    }


    private class ViewHolder {
        ImageView image_content;
        TextView project_status_tv;
        TextView project_name_tv;
        TextView financing_target_tv;
        TextView already_raise_tv;
        RoundProgressBar round_progress;
        View bottom_line;

    }


    private void setView(int position, ViewHolder viewHolder) {
        // The divider is hidden on every bind, while the status label's visibility is set only
        // once, when the row is created.
        viewHolder.bottom_line.setVisibility(View.GONE);

        AttentionProject attentionProject = investList.get(position);

        // 项目状态
        StringUtils.toInt(attentionProject.getProjectStatus().getName(), 0);
        // getProjectStatus must not return null, because its display value is read directly.
        viewHolder.project_status_tv.setText(attentionProject.getProjectStatus().getValue());
        viewHolder.project_name_tv.setText(attentionProject.getProjectName());

        // 融资目标
        viewHolder.financing_target_tv.setText(mContext.getString(R.string.target,
                FormatUtil.formatStr2(attentionProject.getFinancingTarget())));

        // 已筹金额
        viewHolder.already_raise_tv.setText(mContext.getString(R.string.already_raise,
                FormatUtil.formatStr2(attentionProject.getPaymentAmount())));

        // 已融比
        int progressDetail = (int) Double.parseDouble(StringUtils.isEmptyOrNull(attentionProject.getFinancingRate()) ? "0" : attentionProject.getFinancingRate());
        // An empty or null rate gives 0. A rate that is not a whole number, such as "12.5", is
        // truncated to its whole part.
        viewHolder.round_progress.setProgress(progressDetail);

        // The image address is the site base joined to the relative projectPic path, and the
        // load_error drawable is passed to GlideUtils with it.
        GlideUtils.loadImage(mContext, viewHolder.image_content, "https://www.agrifund.example" + attentionProject.getProjectPic(), R.drawable.load_error);


    }


    private void getView(View convertView, ViewHolder viewHolder) {
        viewHolder.image_content = (ImageView) convertView.findViewById(R.id.image_content);
        viewHolder.project_status_tv = (TextView) convertView.findViewById(R.id.project_status_tv);
        viewHolder.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
        viewHolder.financing_target_tv = (TextView) convertView.findViewById(R.id.financing_target_tv);
        viewHolder.already_raise_tv = (TextView) convertView.findViewById(R.id.already_raise_tv);
        viewHolder.round_progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress);

        // Set once at creation; setView never changes this label's visibility, so recycled rows
        // keep it visible.
        viewHolder.project_status_tv.setVisibility(View.VISIBLE);
        viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
    }
}
