/*
 * Backs the period drop-down list. The adapter holds a list of items, casts each one to CommonMenu
 * when drawing it, and shows the item's name with a check icon and highlight colour when the item
 * is checked. The constructor copies the given items into the adapter's own list, update swaps
 * that list for another, and getList hands the held list out so a caller can change checked flags
 * on its items.
 */
package com.talnovel.dgx.ui.project.bonus;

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
 * 期间过滤条件的适配器
 */
public class PeriodFilterListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list = new ArrayList<>(10);

    /**
     * addAll copies only the references: the adapter's list shares its CommonMenu objects with the
     * caller's list, but later additions to the caller's list do not appear here.
     */
    public PeriodFilterListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list.addAll(list);
    }

    /**
     * Stores the given list itself, not a copy, and triggers no redraw on its own.
     */
    public void update(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated rows keep their two views in a holder stored as the row's tag, so recycled rows
        // skip findViewById.
        CommonMenuViewHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.filter_type_item,parent,false);
            holder=new CommonMenuViewHolder();
            holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_selected=(ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        }else{
            holder=(CommonMenuViewHolder)convertView.getTag();
        }
        // Every element must be a CommonMenu whatever T is; any other type throws
        // ClassCastException here.
        CommonMenu filterItem = (CommonMenu) this.list.get(position);
        holder.tv_title.setText(filterItem.getName());
        // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows stay
        // aligned.
        holder.iv_selected.setVisibility(filterItem.isChecked()?View.VISIBLE:View.INVISIBLE);
        if(filterItem.isChecked()){
            holder.tv_title.setTextColor(this.context.getResources().getColor(R.color.main_color));
        }else{
            holder.tv_title.setTextColor(this.context.getResources().getColor(R.color.text_black_3));
        }
        return convertView;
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
        // The position doubles as the item id.
        return position;
    }
    class CommonMenuViewHolder{
        TextView tv_title;
        ImageView iv_selected;
    }
}
