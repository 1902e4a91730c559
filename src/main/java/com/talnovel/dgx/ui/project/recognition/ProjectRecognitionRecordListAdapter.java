/*
 * Renders each follower record as a row with avatar, nickname, amount and date. Rows are recycled
 * through a ViewHolder kept in the view's tag. The record list is the caller's own list, so add,
 * addAll and clearList change it directly, and the caller calls notifyDataSetChanged after. Every
 * bind sets the same fixed label, tag background and hidden tag, so recycled rows never carry a
 * previous row's state in those views.
 */
package com.talnovel.dgx.ui.project.recognition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.RecognitionRecord;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.CircleImageView;

import java.util.List;

/**
 * 项目跟投列表
 */
public class ProjectRecognitionRecordListAdapter extends BaseAdapter {
    private Context context;
    private List<RecognitionRecord> list;

    public ProjectRecognitionRecordListAdapter(Context context, List<RecognitionRecord> list) {
        this.context = context;
        // Stored by reference, so the activity's resultList and this adapter see the same
        // contents.
        this.list = list;
    }

    public void add(RecognitionRecord object) {
        this.list.add(object);
    }

    public void addAll(List<RecognitionRecord> list) {
        this.list.addAll(list);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RecognitionRecord> getAll() {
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
    public RecognitionRecord getItem(int i) {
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
            // Inflated against the list without attaching, so the row keeps its layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.project_recognition_record_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_image = (CircleImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.money_des_tv = (TextView) convertView.findViewById(R.id.money_des_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecognitionRecord recognitionRecord = getItem(position);
        // The avatar address is appended to the site host, and the moren drawable is passed as the
        // default image.
        GlideUtils.loadImage(context, holder.iv_image, "https://www.agri-invest.example" + recognitionRecord.getUserPic(), R.drawable.moren);
        holder.tv_name.setText(recognitionRecord.getNickName());
        // The amount is shown in units of ten thousand yuan, so an investAmount of 5 displays as
        // "5万元".
        holder.tv_amount.setText(recognitionRecord.getInvestAmount() + "万元");
        holder.tv_date.setText(recognitionRecord.getCreateDate());

        // The tag gets its background but is hidden with INVISIBLE, so it still takes up its space
        // in the row.
        holder.tv_tag.setBackgroundResource(R.drawable.rounded);
        // Every row gets the same fixed caption for the follow-investment amount.
        holder.money_des_tv.setText("跟投金额：");
        holder.tv_tag.setVisibility(View.INVISIBLE);

        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_image;
        TextView tv_name;
        TextView tv_amount;
        TextView tv_date;

        TextView tv_tag;
        TextView money_des_tv;
    }
}
