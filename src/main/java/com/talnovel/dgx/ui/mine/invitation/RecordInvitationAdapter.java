/*
 * Binds invitation record beans to list rows that show the registration date and the invited
 * user's name. Inflated rows are reused by keeping a ViewHolder in each row's tag.
 */
package com.talnovel.dgx.ui.mine.invitation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvitationRecordInfo;

import java.util.List;

public class RecordInvitationAdapter extends BaseAdapter {
    /**
     * Stored by reference, so changes the owning fragment makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<InvitationRecordInfo.PageResultBean.ListBean> lists;

    public RecordInvitationAdapter(List<InvitationRecordInfo.PageResultBean.ListBean> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list shows no rows.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public InvitationRecordInfo.PageResultBean.ListBean getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is passed in; a recycled row already holds
        // its ViewHolder in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.adapter_invitation_friend_list, null);

            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        InvitationRecordInfo.PageResultBean.ListBean bean = getItem(i);
        // A null bean leaves the text the row last showed in place.
        if (bean != null) {
            viewHolder.tv_date.setText(bean.getRegisterDate());
            viewHolder.tv_name.setText(bean.getBeInvitedUserName());
        }
        return view;
    }

    private static class ViewHolder {
        TextView tv_date, tv_name;
    }
}
