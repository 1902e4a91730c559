package com.talnovel.dgx.ui.mine.setting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表；getItem 返回 City
 */
public class CityAdapter extends BaseAdapter {
    private Context mContext;
    private List<City> list = new ArrayList<>();

    public CityAdapter(Context context, List<City> list) {
        this.mContext = context;
        update(list);
    }

    /**
     * 替换列表数据并刷新
     */
    public void update(List<City> list) {
        this.list = list == null ? new ArrayList<City>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public City getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.city_name_tv);
        nameTv.setText(getItem(position).getCity());
        return convertView;
    }
}
