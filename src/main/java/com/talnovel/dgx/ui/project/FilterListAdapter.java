/*
 * Supplies rows for a filter menu list, each showing an item's name plus a check icon and
 * highlight color when that item is checked. The constructor copies the given items into its own
 * list, while update stores the caller's list itself, so later changes to that list show through.
 * Rows are recycled through a holder kept in the view tag. Every element must be a CommonMenu,
 * because getView casts each one.
 */
package com.talnovel.dgx.ui.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.CommonMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表适配器
 */

public class FilterListAdapter<T> extends BaseAdapter {
    private List<T> list = new ArrayList<>(10);
    private Context context;
    public FilterListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list.addAll(list);
    }

    /**
     * Only swaps the backing list; rows repaint after notifyDataSetChanged is called on this
     * adapter.
     */
    public void update(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonMenuViewHolder holder;
        // A new row is inflated with the parent for layout params but not attached, while a
        // recycled row reuses the views found earlier through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.filter_type_item, parent, false);
            holder = new CommonMenuViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);

            convertView.setTag(holder);
        } else {
            holder = (CommonMenuViewHolder) convertView.getTag();
        }
        CommonMenu info = (CommonMenu) list.get(position);

        holder.tv_title.setText(info.getName());
        // 根据选中状态设置勾选图标和文字颜色
        holder.iv_selected.setVisibility(info.isChecked() ? View.VISIBLE : View.INVISIBLE);
        if(info.isChecked()){
        	holder.tv_title.setTextColor(context.getResources().getColor(R.color.main_color));
        }else{
        	holder.tv_title.setTextColor(context.getResources().getColor(R.color.text_black_3));
        }

        return convertView;
    }

    class CommonMenuViewHolder {
        TextView tv_title;
        ImageView iv_selected;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
