/*
 * Binds ProjectInfo rows for a ListView, working directly on the list the caller passes in.
 * getView inflates a row only when no recycled view is given and caches its child views in a
 * ViewHolder. setView then fills the status, name, target, status image level, remaining-time
 * block, progress text and picture. The add, addAll and removeAll methods change the list without
 * notifying; updateAdapter notifies.
 */
package com.talnovel.dgx.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.bean.ProjectStatus;
import com.talnovel.dgx.utils.ProjectStatusUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;

import java.util.List;

/**
 * 项目列表
 */
public class ProjectListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context mContext;
    private List<ProjectInfo> investList;
    private String baseUrl = "https://www.farmfund.example";

    public ProjectListAdapter(Context context, List<ProjectInfo> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);

        // Keeps the caller's list reference, so the caller's later changes appear here after
        // notifyDataSetChanged.
        investList = list;
    }

    public void updateAdapter(List<ProjectInfo> list) {
        // A null argument or a null held list leaves everything unchanged.
        if (investList == null || list == null) return;
        investList.clear();
        investList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; callers must call notifyDataSetChanged themselves.
     */
    public void add(ProjectInfo info) {

        investList.add(info);
    }

    public void addAll(List<ProjectInfo> list) {

        investList.addAll(list);
    }

    public void removeAll() {

        investList.clear();
    }

    @Override
    public int getCount() {

        return investList.size();
    }

    @Override
    public Object getItem(int position) {

        return investList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_project_list, parent, false);
            holder = new ViewHolder();
            // Calls the private overload that fills the holder, not this adapter method.
            getView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setView(position, holder);

        return convertView;
    }

    private void setView(int position, ViewHolder holder) {
        ProjectInfo info = investList.get(position);
        String statusName = info.getProjectStatus().getName();
        // 1.项目状态
        holder.project_status_tv.setText(info.getProjectStatus().getValue());
        holder.project_name_tv.setText(info.getProjectName());
        holder.financing_target_tv.setText(info.getFinancingTarget());
        holder.project_status_img.setImageLevel(ProjectStatusUtil
                .getProjectStatusBackgroundLevel(info.getProjectStatus()));

        //2.更改剩余时间Layout

        String reserveRate = info.getReserveRate();
        String reserveNum = info.getReserveNum();
        String reservationAmount = info.getReservationAmount();
        // Long.parseLong throws on an empty or non-numeric day count. A count of 0 or less hides
        // the block; otherwise only the prepare status switches to the "distance to" label.
        // Example: day "3" with prepare status gives isShowRemain true and isPre true.
        if (Long.parseLong(info.getRemainingDay()) <= 0) {
            changeSysjView(holder, false, false, info.getRemainingDayString(), info);
        } else {
            if (ProjectStatus.investing.getName().equals(info.getProjectStatus().getName())) {
                //如果是认购中，就显示剩余时间
                changeSysjView(holder, true, false, info.getRemainingDayString(), info);
            } else {
                if (ProjectStatus.prepare.getName().equals(info.getProjectStatus().getName())) {
                    changeSysjView(holder, true, true, info.getRemainingDayString(), info);
                }else
                    changeSysjView(holder, true, false, info.getRemainingDayString(), info);
            }
        }

        //3.更改进度条
        String financingRate = StringUtils.isEmptyOrNull(info.getFinancingRate()) ? "0" :
                info.getFinancingRate();
        // An empty rate becomes "0". A decimal rate, such as "45.5", is cut down to its whole
        // number part.
        int financingRateValue = (int) Double.parseDouble(financingRate);
        // The prepareing status shows the reserve rate text as given; every other status shows the
        // whole-number financing rate.
        if (ProjectStatus.prepareing.getName().equals(info.getProjectStatus().getName())) {
            holder.tv_progress_title.setText("预约进度：");
            holder.round_progress_tv.setText(reserveRate);
        } else {
            holder.tv_progress_title.setText("认购进度：");
            holder.round_progress_tv.setText(String.valueOf(financingRateValue));
        }

        // The picture path is appended to a fixed host; relative paths are expected.
        GlideUtils.loadImage(mContext, holder.image_content, "https://www.farmfund.example" + info
                .getProjectPic(), R.drawable.load_error);

    }

    private class ViewHolder {
        ImageView project_status_img;
        TextView project_status_tv;
        TextView project_name_tv;
        ImageView image_content;
        TextView financing_target_tv;
        TextView already_raise_tv;

        LinearLayout ll_remain_time;
        View line_sysj_hide;

        TextView tv_progress_title;
        TextView round_progress_tv;


        TextView tv_sysj_lab;//剩余时间，距离......
        TextView tv_sysj_t;
        TextView tv_sysj_t_lab;
        TextView tv_sysj_s;
        TextView tv_sysj_s_lab;
        TextView tv_sysj_f;
        TextView tv_sysj_f_lab;
        TextView tv_sysj_orther;

    }

    /**
     * Looks up each child view once per inflated row; the status text is made visible here only,
     * at creation.
     */
    private void getView(View view, ViewHolder holder) {
        holder.project_status_img = (ImageView) view.findViewById(R.id.project_status_img);
        holder.image_content = (ImageView) view.findViewById(R.id.image_content);
        holder.project_status_tv = (TextView) view.findViewById(R.id.project_status_tv);
        holder.project_name_tv = (TextView) view.findViewById(R.id.project_name_tv);
        holder.financing_target_tv = (TextView) view.findViewById(R.id.financing_target_tv);
        holder.already_raise_tv = (TextView) view.findViewById(R.id.already_raise_tv);
        holder.project_status_tv.setVisibility(View.VISIBLE);
        holder.ll_remain_time = (LinearLayout) view.findViewById(R.id.ll_remain_time);
        holder.line_sysj_hide = view.findViewById(R.id.line_sysj_hide);
        holder.tv_sysj_lab = (TextView) view.findViewById(R.id.tv_sysj_lab);
        holder.tv_sysj_t = (TextView) view.findViewById(R.id.tv_sysj_t);
        holder.tv_sysj_t_lab = (TextView) view.findViewById(R.id.tv_sysj_t_lab);
        holder.tv_sysj_s = (TextView) view.findViewById(R.id.tv_sysj_s);
        holder.tv_sysj_s_lab = (TextView) view.findViewById(R.id.tv_sysj_s_lab);
        holder.tv_sysj_f = (TextView) view.findViewById(R.id.tv_sysj_f);
        holder.tv_sysj_f_lab = (TextView) view.findViewById(R.id.tv_sysj_f_lab);
        holder.tv_sysj_orther = (TextView) view.findViewById(R.id.tv_sysj_orther);
        holder.tv_progress_title = (TextView) view.findViewById(R.id.tv_progress_title);
        holder.round_progress_tv = (TextView) view.findViewById(R.id.round_progress_tv);
    }

    /**
     * Shows the remaining-time block and hides the divider line, or the reverse. The label depends
     * on both isPre and whether bespeakProject is "1", and t goes into tv_sysj_orther; the day,
     * hour and minute fields are not set here.
     */
    private void changeSysjView(ViewHolder holder, boolean isShowRemain, boolean isPre, String t, ProjectInfo info) {
        if (isShowRemain) {
            holder.ll_remain_time.setVisibility(View.VISIBLE);
            holder.line_sysj_hide.setVisibility(View.GONE);
            //判断是预约的项目还是普通项目
            if ("1".equals(info.getBespeakProject())) {
                holder.tv_sysj_lab.setText(isPre ? "距离开标时间：" : "剩余时间：");
            } else {
                holder.tv_sysj_lab.setText(isPre ? "距离预约时间：" : "剩余时间：");
            }

            holder.tv_sysj_orther.setText(t);
        } else {
            holder.ll_remain_time.setVisibility(View.GONE);
            holder.line_sysj_hide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts down into a holder's day, hour and minute fields; the one-argument-pair constructor
     * leaves holder null, so onTick needs the holder constructor.
     */
    private class MyCountDownTimer extends CountDownTimer {

        private ViewHolder holder;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public MyCountDownTimer(ViewHolder holder, long millisInFuture) {
            // Ticks once a minute.
            super(millisInFuture, 1000l * 60);
            this.holder = holder;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes are rounded up: 90,061,000 ms gives 1501.02, rounded to 1502 minutes, which
            // shows 1 day (1440), 1 hour (62 / 60) and 2 minutes (1502 % 60).
            long l = (long) Math.ceil(millisUntilFinished / 60000.0);//向上取整
            int day = (int) (l / (24 * 60));
            int s = (int) (l % (24 * 60) / 60);
            int f = (int) (l % (60));
            holder.tv_sysj_t.setText(day + "");
            holder.tv_sysj_s.setText(s + "");
            holder.tv_sysj_f.setText(f + "");

        }

        @Override
        public void onFinish() {
        }
    }
}
