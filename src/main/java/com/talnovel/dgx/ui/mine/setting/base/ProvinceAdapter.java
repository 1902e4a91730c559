package com.talnovel.dgx.ui.mine.setting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Provice;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份列表；getItem 返回 Provice
 */
public class ProvinceAdapter extends BaseAdapter {
    private Context mContext;
    private List<Provice> list = new ArrayList<>();

    public ProvinceAdapter(Context context, List<Provice> list) {
        this.mContext = context;
        update(list);
    }

    /**
     * 替换列表数据并刷新
     */
    public void update(List<Provice> list) {
        this.list = list == null ? new ArrayList<Provice>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Provice getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_province, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.province_name_tv);
        nameTv.setText(getItem(position).getProvince());
        return convertView;
    }
}
