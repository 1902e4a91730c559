/*
 * Fills one grid page with category cells, each showing the category name and an image. GlideUtils
 * loads the image from a URL made by prefixing the site host to the category's file path, and is
 * also given a default drawable. Cells are recycled through a ViewHolder stored in each cell's
 * tag.
 */
package com.talnovel.dgx.ui.home.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ClassifyBean;
import com.talnovel.dgx.utils.glide.GlideUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClassifyBean> mClassifyBeans;
    /**
     * This field is reassigned on every getView call, so it refers to the current cell only for
     * the length of that call.
     */
    private ViewHolder mViewHolder;

    public GridViewAdapter(Context context, List<ClassifyBean> classifyBeans) {
        mContext = context;
        this.mClassifyBeans = classifyBeans;
    }

    @Override
    public int getCount() {
        return mClassifyBeans.size();
    }

    @Override
    public ClassifyBean getItem(int position) {
        return mClassifyBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated cell gets a new holder. A recycled cell reuses the holder kept in
        // its tag, which avoids repeated findViewById calls.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_horizontal_item, parent, false);
            mViewHolder = new ViewHolder();
            convertView.setTag(mViewHolder);
            mViewHolder.up_img = (ImageView) convertView.findViewById(R.id.up_img);
            mViewHolder.up_tv = (TextView) convertView.findViewById(R.id.up_tv);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.up_tv.setText(mClassifyBeans.get(position).getName());
        // The bean's path is appended as it is, so a path of "/a.png" produces the host followed
        // by "/a.png".
        String mTxtUrl = "https://www.farmfunding.example" + mClassifyBeans.get(position).getIndsFileUrl();
        GlideUtils.loadImage(mContext, mViewHolder.up_img, mTxtUrl, R.drawable.classify_default);
        return convertView;
    }

    class ViewHolder {
        ImageView up_img;
        TextView up_tv;
    }
}
