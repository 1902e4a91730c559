/*
 * Binds point-record entries to rows that show the date, a signed point amount and the trade type
 * name. The adapter holds the caller's list by reference, so RecordIntegralFragment fills that
 * list and calls notifyDataSetChanged instead of passing a new one.
 */
package com.talnovel.dgx.ui.mine.integral;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.RecordIntegralInfo;

import java.util.List;

/**
 * 积分适配器
 */

public class RecordIntegralAdapter extends BaseAdapter {

    private List<RecordIntegralInfo.PageResultBean.ListBean> lists;


    public RecordIntegralAdapter(List<RecordIntegralInfo.PageResultBean.ListBean> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are shown.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public RecordIntegralInfo.PageResultBean.ListBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are inflated and looked up only for new rows; recycled rows reuse the
            // ViewHolder stored in their tag.
            convertView = View.inflate(parent.getContext(), R.layout.adapter_record_integral, null);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_integral = convertView.findViewById(R.id.tv_integral);
            holder.tv_state = convertView.findViewById(R.id.tv_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordIntegralInfo.PageResultBean.ListBean item = getItem(position);

        holder.tv_date.setText(item.getDateCreate());
        // Direction 1 prefixes the traded amount with a plus sign and direction 2 with a minus
        // sign.
        switch (item.getIntegralDir()) {
            case "1":
                holder.tv_integral.setText("+" + item.getTradeTntegral());
                break;
            case "2":
                holder.tv_integral.setText("-" + item.getTradeTntegral());
                break;

        }
        holder.tv_state.setText(item.getTradeTypeName());

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_date;
        TextView tv_integral;
        TextView tv_state;


    }
}
