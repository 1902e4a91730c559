/*
 * Adapter for a project's reservation records that puts each ReservationRecordBean into an
 * adapter_invest_list row with avatar, nickname, amount and creation time. The list is kept by
 * reference, so what its owner adds shows up once the owner notifies. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.talnovel.dgx.ui.project;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ReservationRecordBean;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.CircleImageView;

import java.util.List;

/**
 * 项目预约记录：头像、昵称、预约金额、预约时间。Same row as the subscription records
 * (InvestListAdapter); the activity fills the list it passed in and calls notifyDataSetChanged.
 */
public class ReservationListAdapter extends BaseAdapter {

    private List<ReservationRecordBean> lists;

    public ReservationListAdapter(List<ReservationRecordBean> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; getItem assumes a non-null list and a valid position.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public ReservationRecordBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private CircleImageView civIcon;
        private TextView tvName;
        private TextView tvMoney;
        private TextView tvTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With no parent given, the layout_ attributes on the row's root element are not
            // applied.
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

        ReservationRecordBean bean = getItem(position);
        // The bean holds a relative picture path, which is prefixed with a fixed host to form the
        // image address handed to GlideUtils.
        GlideUtils.loadImage(parent.getContext(), viewHolder.civIcon, "https://www.agrifund.example" + bean.getUserPic());
        viewHolder.tvName.setText(bean.getNickName());
        // The amount is shown as returned by the bean, unformatted, followed by 元.
        viewHolder.tvMoney.setText(bean.getReservationAmount() + "元");
        viewHolder.tvTime.setText(bean.getDateCreate());
        return convertView;
    }
}
