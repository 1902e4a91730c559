/*
 * Binds investment record rows for the three record fragments in this package, each of which
 * passes in its own list. getView reuses rows through a ViewHolder kept in the view tag, then
 * fills the name, picture, financing progress, amounts, status texts and time from that row's
 * entry. Each row's view button carries its position as a tag, and one shared click listener reads
 * it back to open ProjectDetailActivity for the entry's project id. Since the list is held by
 * reference, the owning fragment changes it and calls notifyDataSetChanged to redraw rows.
 */
package com.talnovel.dgx.ui.mine.investment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestStateInfo;
import com.talnovel.dgx.bean.ProjectStatus;
import com.talnovel.dgx.bean.ProjectStatusForInvest;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ProjectStatusUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.RoundProgressBar;

import java.util.List;

/**
 * 投资记录列表Adapter
 */
public class InvestSuccessAdapter extends BaseAdapter {
    /**
     * The caller's list instance; getView and the click listener both index into it, so positions
     * refer to its current contents.
     */
    private List<InvestStateInfo.PageResultBean.ListBean> lists;
    private Activity activity;
    private static final String TAG = "InvestSuccessAdapter";

    public InvestSuccessAdapter(Activity activity, List<InvestStateInfo.PageResultBean.ListBean> lists) {
        this.activity = activity;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public InvestStateInfo.PageResultBean.ListBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; no id is taken from the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its children looked up only when no recycled view is given;
        // otherwise the holder saved in the tag avoids repeating the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_invest_result, null);
            holder = new ViewHolder();
            holder.imageContent = convertView.findViewById(R.id.image_content);
            holder.projectStatusTv = convertView.findViewById(R.id.project_status_tv);
            holder.projectNameTv = convertView.findViewById(R.id.project_name_tv);
            holder.financingTargetTv = convertView.findViewById(R.id.financing_target_tv);
            holder.alreadyRaiseTv = convertView.findViewById(R.id.already_raise_tv);
            holder.roundProgress = convertView.findViewById(R.id.round_progress);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.tvProgressState = convertView.findViewById(R.id.tv_progress_state);
            holder.tvProjectState = convertView.findViewById(R.id.tv_project_state);
            holder.project_status_img = convertView.findViewById(R.id.project_status_img);
            holder.tvClaimMoney = convertView.findViewById(R.id.tv_claim_money);
            holder.tvInvestPercent = convertView.findViewById(R.id.tv_invest_percent);
            holder.tvInvestTime = convertView.findViewById(R.id.tv_invest_time);
            holder.btnLook = convertView.findViewById(R.id.btn_look);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvestStateInfo.PageResultBean.ListBean entity = getItem(position);
        holder.projectNameTv.setText(entity.getProjectName());
        //添加图片
        String url = "https://www.agrifund.example" + entity.getProjectPic();
        GlideUtils.loadImage(activity, holder.imageContent, url, R.drawable.load_error);
        // 融资进度
        holder.roundProgress.setProgress((int) Double.parseDouble(entity.getFinancingRate()));
        // Raised and target amounts go through FormatUtil.formatStr2 and are labelled in units of
        // 万, while the invested amount below is labelled in 元.
        holder.alreadyRaiseTv.setText("已购金额" + FormatUtil.formatStr2(entity.getRaiseAmount()) + "万");
        holder.financingTargetTv.setText("目标¥" + FormatUtil.formatStr2(entity.getFinancingTarget()) + "万");

        holder.tvClaimMoney.setText(FormatUtil.formatStr2(entity.getInvestAmount()) + "元");

        holder.tvInvestPercent.setText(FormatUtil.getDMInvestPercent(entity.getPaymentRate()));
        holder.tvProgressState.setText(entity.getBonusPeriods());
        // The status string becomes an int with 0 passed as the fallback, and that one number
        // selects the status icon level, the investment state text and the project status text
        // below.
        int projectStatusInt = StringUtils.toInt(entity.getProjectStatus(), 0);

        holder.project_status_img.setImageLevel(ProjectStatusUtil.getProjectStatusBackgroundLevel(ProjectStatus.valueOf(projectStatusInt)));
        // 投资状态
        String projectState = ProjectStatusForInvest.valueOf(projectStatusInt).getValue();

        holder.tvProjectState.setText(projectState);
        // 项目状态
        String valueByString = ProjectStatus.valueOf(projectStatusInt).getValue();
        holder.projectStatusTv.setText(valueByString);
        holder.tvInvestTime.setText(entity.getDateCreate());
        // Storing the position on the button lets the single shared listener tell which entry was
        // tapped.
        holder.btnLook.setTag(position);
        holder.btnLook.setOnClickListener(listener);
        return convertView;
    }

    /**
     * One listener instance serves every row, so binding a row creates no new listener object.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the position set in getView, then looks up that entry in the current list
            // to pass its project id as the "id" extra.
            int position = (int) v.getTag();
            Intent intent = new Intent(activity, ProjectDetailActivity.class);
            // 项目id
            intent.putExtra("id", lists.get(position).getProjectId());
            activity.startActivity(intent);

        }
    };

    /**
     * Caches one row's child views so a recycled row can be rebound without searching its layout
     * again.
     */
    private static class ViewHolder {
        ImageView imageContent;
        TextView projectStatusTv;
        TextView projectNameTv;
        TextView financingTargetTv;
        TextView alreadyRaiseTv;
        RoundProgressBar roundProgress;
        TextView tvProgressState;
        TextView tvProjectState;
        View bottomLine;
        ImageView project_status_img;
        TextView tvClaimMoney;
        TextView tvInvestPercent;
        TextView tvInvestTime;
        Button btnLook;
    }
}
