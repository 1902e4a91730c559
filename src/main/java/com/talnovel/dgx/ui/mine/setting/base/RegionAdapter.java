/*
 * Base adapter for a list of region items with one line of text each. Subclasses supply only
 * getName, and getView writes its result into region_name_tv of a recycled item_region row. update
 * swaps the backing list and notifies observers, turning null into an empty list so getCount and
 * getItem never see null.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区名称列表（省份或城市）；getItem 返回 T
 */
abstract class RegionAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> list = new ArrayList<>();

    RegionAdapter(Context context, List<T> list) {
        this.mContext = context;
        // Going through update gives the constructor the same null-to-empty handling; the notify
        // call has no observers yet and does nothing.
        update(list);
    }

    /**
     * 地区名称
     */
    protected abstract String getName(T item);

    /**
     * 替换列表数据并刷新
     */
    public void update(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_region, parent, false);
        }
        // The TextView is looked up on each bind rather than cached in a tag.
        TextView nameTv = convertView.findViewById(R.id.region_name_tv);
        nameTv.setText(getName(getItem(position)));
        return convertView;
    }
}
