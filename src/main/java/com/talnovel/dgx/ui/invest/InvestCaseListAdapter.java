/*
 * Binds a list of invest cases to the rows of a ListView. Each row shows an image, a title, a
 * website, a one-line description and, when enabled, a review-status badge. getView reuses
 * recycled rows through a ViewHolder, which the private getView overload fills once per inflated
 * row. setView then writes the current item's data into that holder. The adapter keeps the list it
 * was given and changes it in place.
 */
package com.talnovel.dgx.ui.invest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestCase;
import com.talnovel.dgx.utils.glide.GlideUtils;

import java.util.List;

public class InvestCaseListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater = null;
    private List<InvestCase> investList;
    /**
     * When true, setView shows a badge for the item's check status; when false, the badge is
     * hidden and the title gets 14 dp of right padding.
     */
    private boolean isShowStauts;

    public InvestCaseListAdapter(Context context, List<InvestCase> investList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // The adapter holds the caller's list itself, so updateAdapter and addAll also change the
        // caller's list.
        this.investList = investList;
    }

    public void setIsShowStauts(boolean isShowStauts) {
        this.isShowStauts = isShowStauts;
    }

    public void updateAdapter(List<InvestCase> list) {
        // Does nothing if either list is null; otherwise it replaces the contents and redraws the
        // rows.
        if (investList != null && list != null) {
            investList.clear();
            investList.addAll(list);
            this.notifyDataSetChanged();
        }
    }


    public void addAll(List<InvestCase> list) {
        // Appends without calling notifyDataSetChanged, so the caller must notify before the new
        // rows appear.
        investList.addAll(list);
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
        // The row position doubles as the item id.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only new rows are inflated and have their child views looked up; recycled rows carry
        // their holder as the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.invest_case_list_item, parent, false);
            holder = new ViewHolder();
            getView(convertView, holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setView(position, holder);

        return convertView;

    }

    private void setView(int position, ViewHolder holder) {

        // The divider line is hidden under the last row only.
        if (position == investList.size() - 1) {
            holder.line.setVisibility(View.GONE);

        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        InvestCase investCase = investList.get(position);
        holder.case_title_tv.setText(investCase.getProjectName());
        holder.web_site_tv.setText(investCase.getProjectWebsite());
        // The description is trimmed and its tabs and line breaks are removed, so it reads as one
        // line.
        holder.case_content_tv.setText(investCase.getProjectDescr().trim().replace("\t", "").replace("\n", "").replace("\r", ""));
        if (isShowStauts) {
            String status = investCase.getCheckStatus();
            // Status codes "1", "2" and "3" each set their own label and background; any other
            // code leaves both as they were.
            if ("1".equals(status)) {
                holder.status_img.setText("待审核");
                holder.status_img.setBackgroundResource(R.drawable.rounded);
            } else if ("2".equals(status)) {
                holder.status_img.setText("审核不通过");
                holder.status_img.setBackgroundResource(R.drawable.round4);
            } else if ("3".equals(status)) {
                holder.status_img.setText("审核通过");
                holder.status_img.setBackgroundResource(R.drawable.round2);
            }
            holder.status_img.setVisibility(View.VISIBLE);
        } else {
            holder.status_img.setVisibility(View.GONE);
            holder.case_title_tv.setPadding(0, 0, SizeUtils.dp2px(14), 0);
        }

        // The server's image path is appended to a fixed site address; load_error_small is shown
        // if loading fails.
        GlideUtils.loadImage(mContext, holder.case_img, "https://www.farmfund.example" + investCase.getImageUrl(), R.drawable.load_error_small);
    }

    /**
     * Overloads getView with different parameters; it runs once per inflated row to cache its
     * child views.
     */
    private void getView(View convertView, InvestCaseListAdapter.ViewHolder holder) {
        holder.case_img = (ImageView) convertView.findViewById(R.id.case_img);
        holder.case_title_tv = (TextView) convertView.findViewById(R.id.case_title_tv);
        holder.web_site_tv = (TextView) convertView.findViewById(R.id.web_site_tv);
        holder.case_content_tv = (TextView) convertView.findViewById(R.id.case_content_tv);
        holder.status_img = (TextView) convertView.findViewById(R.id.status_img);
        holder.line = convertView.findViewById(R.id.line);
    }

    private class ViewHolder {
        ImageView case_img;
        TextView case_title_tv;
        TextView web_site_tv;
        TextView case_content_tv;
        TextView status_img;
        View line;
    }
}
