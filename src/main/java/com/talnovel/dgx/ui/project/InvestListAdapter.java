/*
 * Turns subscription records into list rows showing the investor's avatar, nickname, amount and
 * creation date. It keeps the list reference it is given rather than a copy, so the owning screen
 * fills that list and calls notifyDataSetChanged to refresh the rows. Views are looked up once per
 * row and kept in a ViewHolder stored in the view tag.
 */
package com.talnovel.dgx.ui.project;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestInfo;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.CircleImageView;

import java.util.List;

public class InvestListAdapter extends BaseAdapter {

    private List<InvestInfo.PageResultBean.ListBean> lists;

    public InvestListAdapter(List<InvestInfo.PageResultBean.ListBean> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view asks for no items.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public InvestInfo.PageResultBean.ListBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private CircleImageView civIcon;
        private TextView tvTime;
        private TextView tvName;
        private TextView tvMoney;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_invest_list, null);
            viewHolder = new ViewHolder();
            viewHolder.civIcon = convertView.findViewById(R.id.civ_icon);
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvMoney = convertView.findViewById(R.id.tv_money);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InvestInfo.PageResultBean.ListBean listBean = getItem(position);
        // The avatar field holds a path that is appended to the server's base address to form the
        // image URL.
        GlideUtils.loadImage(parent.getContext(), viewHolder.civIcon, "https://www.app-host.example" + listBean.getUserPic());
        // The amount is shown with the yuan unit appended, so an amount of 500 reads 500元.
        viewHolder.tvMoney.setText(listBean.getInvestAmount() + "元");
        viewHolder.tvTime.setText(listBean.getDateCreate());
        viewHolder.tvName.setText(listBean.getNickName());
        return convertView;
    }
}
