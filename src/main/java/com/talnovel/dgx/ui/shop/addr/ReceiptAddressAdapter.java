/*
 * Binds ReceiptAddress items to check_address_item rows and reuses recycled rows through a
 * ViewHolder stored as the row tag. Its data is replaced as a whole by addAll. Each row shows the
 * name, the phone, the city plus street, a default marker, and an edit icon that opens
 * EditAddressActivity for a result through the owning Activity.
 */
package com.talnovel.dgx.ui.shop.addr;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ReceiptAddress;
import com.talnovel.dgx.widgets.TextViewHeightPlus;

import java.util.ArrayList;
import java.util.List;

public class ReceiptAddressAdapter extends BaseAdapter {

    private List<ReceiptAddress> mList;
    /**
     * An Activity rather than a plain Context, because the edit button needs
     * startActivityForResult so the result comes back to that activity.
     */
    private Activity mContext;

    public ReceiptAddressAdapter(Activity context) {
        this.mContext = context;
        mList = new ArrayList<ReceiptAddress>(10);
    }

    /**
     * Replaces rather than appends: it clears, then copies the elements into the adapter's own
     * list. Later changes to the caller's list are therefore not seen until the next call.
     */
    public void addAll(List<ReceiptAddress> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ReceiptAddress getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the view twice.
            view = LayoutInflater.from(mContext).inflate(R.layout.check_address_item, viewGroup, false);
            holder.receiver_tv = (TextView) view.findViewById(R.id.receiver_tv);
            holder.telephone_tv = (TextView) view.findViewById(R.id.telephone_tv);
            holder.address_tv = (TextViewHeightPlus) view.findViewById(R.id.address_tv);
            holder.tv_default = (TextView) view.findViewById(R.id.tv_default);
            holder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ReceiptAddress addr = getItem(i);
        holder.receiver_tv.setText(addr.getConsigneeName());
        holder.telephone_tv.setText(addr.getConsigneePhone());
        // The two parts are joined with no separator, e.g. "Hangzhou" and "No. 1 Road" give
        // "HangzhouNo. 1 Road".
        String address = addr.getConsigneeCity() + addr.getConsigneeAddress();
        // Only the exact string "1" shows the marker; null or any other value hides it. The else
        // branch also resets recycled rows that showed it before.
        if ("1".equals(addr.getIsDefault())) {
            holder.tv_default.setVisibility(View.VISIBLE);
        } else {
            holder.tv_default.setVisibility(View.GONE);
        }
        holder.address_tv.setText(address);
        // The listener is set again on every bind, so a recycled row opens the address it shows
        // now, not the one it was first bound to.
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditAddressActivity.class);
                intent.putExtra("shippAddrId", addr.getShippAddrId());
                // Request code 108; ReceiptAddressActivity reloads its list on any RESULT_OK.
                mContext.startActivityForResult(intent, 108);
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView receiver_tv;
        private TextView telephone_tv;
        private TextViewHeightPlus address_tv;
        private TextView tv_default;
        private ImageView iv_edit;

    }
}
