/*
 * Shows notices as rows with a title and content text, and reuses rows through a ViewHolder kept
 * in each row's tag. The adapter keeps the caller's list reference, so a caller that changes that
 * list and then calls notifyDataSetChanged sees the change, as both fragments do. updateAdapter
 * instead replaces the list's contents in place.
 */
package com.talnovel.dgx.ui.home.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeNotice;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Holds the reference the caller passed in, not a copy.
     */
    private List<HomeNotice> investList;

    public NewsAdapter(Context context, List<HomeNotice> investList) {
        inflater = LayoutInflater.from(context);
        this.investList = investList;
    }

    /**
     * Replaces the contents in place and refreshes. If either list is null it does nothing, so
     * passing null never clears the rows.
     */
    public void updateAdapter(List<HomeNotice> notices) {
        if (investList != null && notices != null) {
            investList.clear();
            investList.addAll(notices);
            this.notifyDataSetChanged();
        }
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
        // The position serves as the id, so ids are not tied to a particular notice.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item_img, parent, false);
            viewHolder = new ViewHolder();
            // The private overload binds the holder's views and runs only for newly inflated rows.
            getView(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binds the data on every call, including recycled rows, so no stale text remains.
        setView(position, viewHolder);
        return convertView;
    }

    private void setView(int position, ViewHolder viewHolder) {
        HomeNotice homeNotice = investList.get(position);
        viewHolder.news_title_tv.setText(homeNotice.getInfoTitle());
        // The summary line shows the notice's content text.
        viewHolder.news_summary_tv.setText(homeNotice.getInfoContent());
    }

    private void getView(View convertView, ViewHolder holder) {
        holder.image_content = convertView.findViewById(R.id.image_content);
        holder.news_title_tv = convertView.findViewById(R.id.news_item_title);
        holder.news_summary_tv = convertView.findViewById(R.id.news_item_summary);
    }

    private class ViewHolder {
        ImageView image_content;
        TextView news_title_tv;
        TextView news_summary_tv;
    }
}
