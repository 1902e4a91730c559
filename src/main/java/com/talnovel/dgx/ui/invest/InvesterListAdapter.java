/*
 * Binds a list of InvestorInfo rows, each showing photo, nickname, role label, city and a
 * private-message link. Row views are reused through a ViewHolder stored as each row's tag. The
 * adapter keeps the caller's list object and changes it in place: updateAdapter replaces its
 * contents and refreshes, while addAll appends without refreshing. The message link applies the
 * same checks as the detail screen: login first, no messaging oneself, then chat with the row's
 * investor.
 */
package com.talnovel.dgx.ui.invest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestorInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.chat.ChatActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.CircleImageView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.List;

public class InvesterListAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, not a copy, so clearing or appending here also changes the
     * caller's list.
     */
    private List<InvestorInfo> investList;
    private LayoutInflater inflater = null;
    private Context mContext;

    public InvesterListAdapter(Context context, List<InvestorInfo> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.investList = list;
    }

    public void updateAdapter(List<InvestorInfo> investList) {
        // A null on either side does nothing, not even a refresh. When the same list object is
        // passed, the copy is skipped because clear() would empty the source before addAll could
        // read it; the adapter only refreshes.
        if (this.investList != null && investList != null) {
            if (this.investList != investList) {
                this.investList.clear();
                this.investList.addAll(investList);
            }
            this.notifyDataSetChanged();
        }
    }

    public void addAll(List<InvestorInfo> investList) {
        // There is no notifyDataSetChanged here. The ListView shows the new rows only after a
        // later refresh, for example updateAdapter called with this same list.
        this.investList.addAll(investList);
    }

    @Override
    public int getCount() {
        return investList.size();
    }

    @Override
    public Object getItem(int i) {
        return investList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, so they change whenever rows are inserted or removed.
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params and leaves adding it to the ListView.
            convertView = inflater.inflate(R.layout.invester_list_item, viewGroup, false);
            holder = new ViewHolder();
            getView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so every field and the click listener are
        // reset for the current position.
        setView(position, holder);
        return convertView;
    }

    private void setView(final int position, final ViewHolder holder) {
        final InvestorInfo investorInfo = investList.get(position);
        // Uses the same host-plus-path URL and placeholder as the detail screen.
        GlideUtils.loadImage(mContext, holder.invester_photo_img,
                "https://www.agrifund.example" + investorInfo.getImageUrl(), R.drawable.moren);
        holder.invester_name_tv.setText(investorInfo.getNickName());
        holder.invester_aptitude_tv.setText("3".equals(investorInfo.getUserQualification())
                ? "领投人" : "认购人");
        if (2 == investorInfo.getUserType()) {
            holder.invester_area_tv.setText(investorInfo.getOrgCityName());
        } else {
            holder.invester_area_tv.setText(investorInfo.getPerCityName());
        }
        //发私信
        holder.send_private_letter_tv.setTag(position);
        // A new listener on each bind captures this row's investor, so a recycled row never
        // messages the investor it showed before.
        holder.send_private_letter_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DMApplication.getInstance().isLogined()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();

                // A null login record skips the self check and goes straight to the chat screen.
                if (userLoginInfo != null && investorInfo.getUserId().equals(userLoginInfo.getUserId())) {
                    AlertDialogUtil.alert(mContext, "自己不能给自己发私信！");
                    return;
                }
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("otherId", investorInfo.getUserId());
                intent.putExtra("receiverName", investorInfo.getNickName());
                intent.putExtra("userPic", investorInfo.getImageUrl());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Overload that fills the holder with the row's child views; it runs once per inflated row,
     * never for recycled ones.
     */
    private void getView(View view, final ViewHolder holder) {
        holder.invester_photo_img = (CircleImageView)view.findViewById(R.id.invester_photo_img);
        holder.invester_name_tv = (TextView)view.findViewById(R.id.invester_name_tv);
        holder.invester_aptitude_tv = (TextView)view.findViewById(R.id.invester_aptitude_tv);
        holder.invester_area_tv = (TextView)view.findViewById(R.id.invester_area_tv);
        holder.send_private_letter_tv = (TextView)view.findViewById(R.id.send_private_letter_tv);
    }

    private class ViewHolder {
        CircleImageView invester_photo_img;
        TextView invester_name_tv;
        TextView invester_aptitude_tv;
        TextView invester_area_tv;
        TextView send_private_letter_tv;
    }
}
