/*
 * Supplies the image cells for the photo grid of one project news entry: each cell is a single
 * ImageView, and its position indexes straight into the given list of file records. Cells are
 * recycled through a ViewHolder kept in the view's tag. Each bind loads the record's address,
 * prefixed with the site host, and passes load_error as the fallback drawable.
 */
package com.talnovel.dgx.ui.project.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.TSystemFiles;
import com.talnovel.dgx.utils.glide.GlideUtils;

import java.util.List;

/**
 * 项目动态资讯照片列表
 */
public class DynamicPhotoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so the grid reflects the list as it stands when getView runs.
     */
    private List<TSystemFiles> dynamicsPhotos;

    public DynamicPhotoAdapter(Context context, List<TSystemFiles> dynamicsPhotos) {
        this.context = context;
        this.dynamicsPhotos = dynamicsPhotos;
    }

    @Override
    public int getCount() {
        return dynamicsPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicsPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView iv_image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the grid does not apply layout params from the root of
            // dynamic_image.
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_image, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TSystemFiles file = dynamicsPhotos.get(position);
        // The image is reloaded on every bind, because a recycled cell still shows the image of
        // the position it last held.
        GlideUtils.loadImage(context, holder.iv_image, "https://www.agri-invest.example" + file.getAddr(), R.drawable.load_error);

        return convertView;
    }

}
