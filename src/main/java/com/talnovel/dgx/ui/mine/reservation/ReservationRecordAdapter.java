/*
 * Binds reservation records to list rows using the view-holder pattern. The activity passes in its
 * own list, so whenever it is notified the adapter shows whatever that list then holds. getView
 * inflates a row only when no recycled view is supplied, caches the row's four text views in a
 * ViewHolder stored as the view's tag, and fills them from the record at that position.
 */
package com.talnovel.dgx.ui.mine.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ReservateRecordBean;

import java.util.ArrayList;
import java.util.List;

public class ReservationRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A null list passed to the constructor keeps this empty default, so getCount returns 0 in
     * that case.
     */
    private List<ReservateRecordBean> mReservationRecordList = new ArrayList<>();
    public ReservationRecordAdapter(Context mContext, List<ReservateRecordBean> mReservationRecordList){
        this.mContext = mContext;
        if (mReservationRecordList != null){
            this.mReservationRecordList = mReservationRecordList;
        }

    }
    @Override
    public int getCount() {
        return mReservationRecordList == null ? 0:mReservationRecordList.size();
    }

    @Override
    public ReservateRecordBean getItem(int position) {
        // There is no bounds check, so a position outside the list throws
        // IndexOutOfBoundsException from the list itself.
        return mReservationRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever the list is reordered or
        // refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            // Inflated without a parent, so the row is not attached here; the list view attaches
            // the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reservation_record_item,null);
            holder = new ViewHolder();
            holder.reservation_type_tv = convertView.findViewById(R.id.reservation_type_tv);
            holder.reservation_amount_tv = convertView.findViewById(R.id.reservation_amount_tv);
            holder.reservation_time_tv = convertView.findViewById(R.id.reservation_time_tv);
            holder.reservation_number_tv = convertView.findViewById(R.id.reservation_number_tv);

            // Storing the holder on the view lets a recycled row skip the four findViewById
            // lookups.
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        ReservateRecordBean bean = mReservationRecordList.get(position);
        holder.reservation_type_tv.setText(bean.getProjectName());
        holder.reservation_amount_tv.setText(bean.getReservationAmount());
        holder.reservation_time_tv.setText(bean.getDateCreate());
        holder.reservation_number_tv.setText(bean.getReservationNum());
        return convertView;
    }

    static class ViewHolder{
        private TextView reservation_type_tv;
        private TextView reservation_amount_tv;
        private TextView reservation_time_tv;
        private TextView reservation_number_tv;
    }
}
