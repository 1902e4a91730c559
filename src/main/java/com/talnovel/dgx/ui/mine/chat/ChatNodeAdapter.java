/*
 * Adapter for the conversation list, with one row per conversation showing nickname, latest
 * content, a timestamp, an avatar and an unread badge. Rows are recycled through a ViewHolder kept
 * in the view's tag. The list is filled by addAll or changed through getChatMessages, with the
 * caller calling notifyDataSetChanged.
 */
package com.talnovel.dgx.ui.mine.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ChatMessage;
import com.talnovel.dgx.utils.TimeUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.BadgeView;
import com.talnovel.dgx.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatNodeAdapter extends BaseAdapter {

	private static final long ONE_DAY = 86400000;
    private static final long FIVE_MINUTE = 5*60*1000;
	private List<ChatMessage> list;
	private Context context;
    /**
     * Set once at construction and never updated, so the one-day threshold in getView is measured
     * from when the adapter was created, not from when the row is drawn.
     */
    private long nowTime = System.currentTimeMillis();

	public ChatNodeAdapter(Context context) {
		this.context = context;
		list = new ArrayList<ChatMessage>();
	}

	public ChatNodeAdapter(Context context, List<ChatMessage> list) {
		this.context = context;
		this.list = list;
	}

	public void addAll(List<ChatMessage> data) {
		list.addAll(data);
	}
	
	public List<ChatMessage> getChatMessages() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ChatMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_userPic = (CircleImageView) convertView.findViewById(R.id.iv_userPic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.tv_unread_msg_count = (BadgeView) convertView.findViewById(R.id.tv_unread_msg_count);
			holder.tv_dateSend = (TextView) convertView.findViewById(R.id.tv_dateSend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMessage msg = list.get(position);
		holder.tv_name.setText(msg.getNickName());
		holder.tv_msg_content.setText(msg.getContent());
		//设置时间显示
        if (nowTime - msg.getDatediff() > ONE_DAY || nowTime - msg.getDatediff() < -ONE_DAY) {
        	// Taken when the message is more than 86400000 ms (one day) from nowTime in either
        	// direction, showing date and time; nearer messages use getMinuteTimeNorDate.
        	holder.tv_dateSend.setText(TimeUtils.getTimeHasDate(msg.getDatediff()));
		} else {
        	holder.tv_dateSend.setText(TimeUtils.getMinuteTimeNorDate(msg.getDatediff()));
		}

		String url = "https://www.app.example" + msg.getImageUrl();
		
		GlideUtils.loadImage(context,holder.iv_userPic, url,R.drawable.moren);

		// Counts above 99 are written as the text 99+ instead of a number. Every branch writes the
		// badge, including zero, so a recycled row does not keep a previous conversation's count.
		if (msg.getReadNum() != 0) {
			if(msg.getReadNum()>99){
			    holder.tv_unread_msg_count.setText(99+"+");
            }else{
                holder.tv_unread_msg_count.setBadgeCount(msg.getReadNum());
            }
		} else {
            holder.tv_unread_msg_count.setBadgeCount(0);
		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView iv_userPic;
		TextView tv_name;
		TextView tv_msg_content;
        BadgeView tv_unread_msg_count;
		TextView tv_dateSend;
	}

}
