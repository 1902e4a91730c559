/*
 * Adapts a list of TradeRecord to ListView rows, each showing type, balance, time and a signed,
 * colored amount. The list is kept by reference. The activity and fragment that own it can
 * therefore append records and call notifyDataSetChanged without building a new adapter.
 */
package com.talnovel.dgx.ui.mine.tradeshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.TradeRecord;
import com.talnovel.dgx.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Empty default used when the constructor gets null, so getCount returns 0 instead of
     * throwing.
     */
    private List<TradeRecord> mRecordList = new ArrayList<>();
    /**
     * A single holder field is shared across calls; it is reassigned at the start of every
     * getView.
     */
    private ViewHolder holder;

    public TradeRecordAdapter(Context context,List<TradeRecord> list){
        this.mContext = context;
        if(null != list){
            mRecordList = list;
        }
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as its tag; only a new row is inflated and
        // tagged.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_record_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // The four views are looked up again on every call, whether the row is recycled or new.
        holder.trade_type_tv = (TextView)convertView.findViewById(R.id.trade_type_tv);
        holder.remain_amount_tv = (TextView)convertView.findViewById(R.id.remain_amount_tv);
        holder.trade_time_tv = (TextView)convertView.findViewById(R.id.trade_time_tv);
        holder.trade_amount_tv = (TextView)convertView.findViewById(R.id.trade_amount_tv);

        TradeRecord record = mRecordList.get(position);
        holder.trade_type_tv.setText(record.getTypeName());
        holder.remain_amount_tv.setText("余额：" + mContext.getString(R.string.rmb_symbol) + record.getBalance());
        holder.trade_time_tv.setText(record.getDateCreate());
        // Expenditure takes precedence over income. An expenditure of "50.00" shows the RMB
        // symbol, then " -50.00", in server_phone color; income alone shows " +" in main_color.
        // With neither, the text is cleared but the color is left as it was.
        if (!StringUtils.isEmptyOrNull(record.getExpenditureAmount())){
            holder.trade_amount_tv.setText(mContext.getString(R.string.rmb_symbol ) + " -" + record.getExpenditureAmount());
            holder.trade_amount_tv.setTextColor(mContext.getResources().getColor(R.color.server_phone));
        }else if (!StringUtils.isEmptyOrNull(record.getIncomeAmount())){
            holder.trade_amount_tv.setText(mContext.getString(R.string.rmb_symbol ) + " +" + record.getIncomeAmount());
            holder.trade_amount_tv.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else {
            holder.trade_amount_tv.setText("");
        }
        return convertView;
    }

    /**
     * Holds the four text views of one row; it is attached to the row view as its tag.
     */
    private class ViewHolder{
        //交易类型
        private TextView trade_type_tv;
        //余额
        private TextView remain_amount_tv;
        //交易时间
        private TextView trade_time_tv;
        //交易金额
        private TextView trade_amount_tv;
    }
}
