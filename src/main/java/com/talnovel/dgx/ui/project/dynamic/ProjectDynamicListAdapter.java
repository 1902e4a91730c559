/*
 * Renders each project news entry as a row with title, creation date and content, plus its images
 * shown in one of three ways chosen by how many it has. getView recycles rows through the
 * ViewHolder tag and hands the images to setPhoto. setPhoto shows nothing for no images, one
 * ImageView for one image, and a grid backed by a new DynamicPhotoAdapter for several. The list is
 * either owned by the adapter or, through the second constructor, shared with the caller. add,
 * addAll and clearList change it without notifying, so the caller calls notifyDataSetChanged
 * afterwards.
 */
package com.talnovel.dgx.ui.project.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.DynamicOrDisclosure;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.InnerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目资讯列表
 */
public class ProjectDynamicListAdapter extends BaseAdapter {
    private Context context;
    private List<DynamicOrDisclosure> list;

    /**
     * Starts with its own empty list, so no outside list sees the additions.
     */
    public ProjectDynamicListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<DynamicOrDisclosure>();
    }

    /**
     * Keeps the caller's list itself, so changes made through either side show up in the other.
     */
    public ProjectDynamicListAdapter(Context context, List<DynamicOrDisclosure> list) {
        this.context = context;
        this.list = list;
    }

    public void add(DynamicOrDisclosure object) {
        this.list.add(object);
    }

    public void addAll(List<DynamicOrDisclosure> list) {
        this.list.addAll(list);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DynamicOrDisclosure> getAll() {
        return this.list;
    }

    public void clearList() {
        this.list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DynamicOrDisclosure getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the list with attachToRoot false, so the row keeps its layout
            // params without being added to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.project_dynamic_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.grid_view = (InnerGridView) convertView.findViewById(R.id.grid_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DynamicOrDisclosure dynamicOrDisclosure = getItem(position);
        holder.tv_title.setText(dynamicOrDisclosure.getTitle());
        holder.tv_date.setText(dynamicOrDisclosure.getDateCreate());
        holder.tv_content.setText(dynamicOrDisclosure.getContent());

        setPhoto(dynamicOrDisclosure, holder);
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;

        ImageView iv_photo; // 单张图片
        InnerGridView grid_view; // 多张图片
    }

    // 设置照片
    private void setPhoto(DynamicOrDisclosure dynamicOrDisclosure, ViewHolder holder) {
        // Both views get a visibility in every branch, because a recycled row may still show the
        // single image or grid of the entry it held before.
        if (dynamicOrDisclosure.getImagesPics() == null || dynamicOrDisclosure.getImagesPics().size() <= 0) {
            holder.iv_photo.setVisibility(View.GONE);
            holder.grid_view.setVisibility(View.GONE);
        } else if(dynamicOrDisclosure.getImagesPics().size() == 1){
            holder.iv_photo.setVisibility(View.VISIBLE);
            holder.grid_view.setVisibility(View.GONE);
            // The image's address is appended to the host, as in DynamicPhotoAdapter.
            GlideUtils.loadImage(context, holder.iv_photo, "https://www.agri-invest.example" + dynamicOrDisclosure.getImagesPics().get(0).getAddr());
        } else {
            holder.iv_photo.setVisibility(View.GONE);
            holder.grid_view.setVisibility(View.VISIBLE);
            // A new adapter is built on each bind, so a recycled row's grid shows this entry's
            // images rather than the previous entry's.
            DynamicPhotoAdapter adapter = new DynamicPhotoAdapter(context, dynamicOrDisclosure.getImagesPics());
            holder.grid_view.setAdapter(adapter);
        }
    }
}
