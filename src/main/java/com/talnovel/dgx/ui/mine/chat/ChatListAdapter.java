/*
 * Adapter that renders one chat conversation as message bubbles, where each row holds both a left
 * and a right layout and only one is shown. getView reads each ChatMessage's position value to
 * pick the side, and its show-date and show-time flags to pick the timestamp. toValidShowTime sets
 * those flags by walking the list in order against a running reference time. Callers change the
 * list through add, addAll, clearList or setChatMessages, and must call notifyDataSetChanged
 * themselves afterwards.
 */
package com.talnovel.dgx.ui.mine.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ChatMessage;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.TimeUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.CircleImageView;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * Gap thresholds in milliseconds used by setTime: 300000 ms is five minutes and 86400000 ms is
	 * one day.
	 */
	private static final long FIVE_MINUTE = 300000;
    private static final long ONE_DAY = 86400000;
    /**
     * Reference time for setTime, set at construction. It moves to a message's time whenever that
     * message gets a visible timestamp and is never reset, so a repeated toValidShowTime continues
     * from the last value.
     */
    private long nowTime = System.currentTimeMillis();
	private List<ChatMessage> chatMessages;
	private Context context;

	public ChatListAdapter(Context context, List<ChatMessage> chatMessages) {
		this.context = context;
		this.chatMessages = chatMessages;
	}

	/**
	 * Appends without notifying the list view, as do addAll and clearList.
	 */
	public void add(ChatMessage chatMessage) {
		chatMessages.add(chatMessage);
	}

	public void addAll(List<ChatMessage> chatMessages2) {
		chatMessages.addAll(chatMessages2);
	}

	/**
	 * Returns the live backing list held in the field, so changes made through it affect what
	 * getView shows.
	 */
	public List<ChatMessage> getAll() {
		return chatMessages;
	}

	public void clearList() {
		chatMessages.clear();
	}

	@Override
	public int getCount() {
		return chatMessages.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public ChatMessage getItem(int position) {
		return chatMessages.get(position);
	}
	
	/**
	 * Recycled rows reuse the holder stored in the view's tag, so both sides' visibility is set on
	 * every bind; otherwise a row could keep the side of a previous message.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg, parent, false);
			holder = new ViewHolder();
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);//左侧消息item
			holder.tv_sendtime_left = (TextView) convertView.findViewById(R.id.tv_sendtime_left);//左侧消息时间
			holder.iv_image_left = (CircleImageView) convertView.findViewById(R.id.iv_image_left);//左侧头像
			holder.tv_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);//左侧消息内容
			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);//右侧消息item
			holder.tv_sendtime_right = (TextView) convertView.findViewById(R.id.tv_sendtime_right);//右侧消息时间
			holder.iv_image_right = (CircleImageView) convertView.findViewById(R.id.iv_image_right);//右侧头像
			holder.tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);//右侧消息内容
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position value 0 means the other party, drawn on the left with the message's own avatar
		// path. Any other value is the current user, drawn on the right with the logged-in user's
		// avatar path. Both paths are appended to a fixed host, with R.drawable.moren as the
		// fallback image.
		ChatMessage msg = getItem(position);
		
		DMLog.e("record", msg.getPosition()+"-"+msg.getContent()+"===position:"+position);
		//判断消息左右显示（0：左 其他：右）
		if (msg.getPosition() == 0) {
	            holder.ll_left.setVisibility(View.VISIBLE);
	            holder.ll_right.setVisibility(View.GONE);
	            showTime(msg, holder.tv_sendtime_left);
	            holder.tv_content_left.setText(msg.getContent());
	            String url = "https://www.app.example" + msg.getImageUrl();
				GlideUtils.loadImage(context,holder.iv_image_left,url,R.drawable.moren);
	        } else {
	            holder.ll_left.setVisibility(View.GONE);
	            holder.ll_right.setVisibility(View.VISIBLE);
	            showTime(msg, holder.tv_sendtime_right);
	            holder.tv_content_right.setText(msg.getContent());
	            String url = "https://www.app.example" + DMApplication.getInstance().getUserLoginInfo().getImageUrl() ;
				GlideUtils.loadImage(context,holder.iv_image_right,url,R.drawable.moren);
	        }
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_left;
		TextView tv_sendtime_left;
		CircleImageView iv_image_left;
		TextView tv_content_left;
		LinearLayout ll_right;
		TextView tv_sendtime_right;
		CircleImageView iv_image_right;
		TextView tv_content_right;
	}

	public List<ChatMessage> getChatMessages() {
		return chatMessages;
	}

	public void setChatMessages(List<ChatMessage> chatMessages) {
		this.chatMessages = chatMessages;
	}
	
    /**
     * Shows date and time when both flags are set, time only when just the time flag is set, and
     * hides the label otherwise. A message with only the date flag set therefore shows no
     * timestamp.
     */
    private void showTime(ChatMessage msg, TextView tv_sendtime_left) {
        if (msg.isShowDate() && msg.isShowTime()) {//日期和时间都显示
        	tv_sendtime_left.setVisibility(View.VISIBLE);
        	tv_sendtime_left.setText(TimeUtils.getTimeHasDate(msg.getDatediff()));
        } else {
            if (msg.isShowTime()) {
            	tv_sendtime_left.setVisibility(View.VISIBLE);
            	tv_sendtime_left.setText(TimeUtils.getTimeNorDate(msg.getDatediff()));
            } else {
            	tv_sendtime_left.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Compares the message time with nowTime in either direction. Example: with nowTime 1000000
     * and a message at 1400000, the gap is 400000, which is over five minutes but under a day, so
     * only the time shows and nowTime becomes 1400000. A next message at 1500000 is 100000 away,
     * so it gets no timestamp and nowTime stays.
     */
    private void setTime(ChatMessage msg){
    	if (nowTime - msg.getDatediff() > ONE_DAY || nowTime - msg.getDatediff() < -ONE_DAY) {
			nowTime = msg.getDatediff();
			msg.setShowDate(true);
			msg.setShowTime(true);
		} else {
			if (nowTime - msg.getDatediff() > FIVE_MINUTE || nowTime - msg.getDatediff() < -FIVE_MINUTE) {
				nowTime = msg.getDatediff();
				msg.setShowDate(false);
				msg.setShowTime(true);
			} else {
				msg.setShowDate(false);
				msg.setShowTime(false);
			}
		}
    }
    
    /**
     * Run this over the list in display order after it changes, because each message's flags
     * depend on the reference time left by the messages before it.
     */
    public void toValidShowTime() {
		List<ChatMessage> msgs = getChatMessages();
		for (int i = 0; i < msgs.size(); i++) {
			ChatMessage msg = msgs.get(i);
			setTime(msg);
			// The first message shows at least its time, even when it is within five minutes of
			// the reference time.
			if (i == 0) {
				if (msg != null && !msg.isShowTime()) {
					msg.setShowTime(true);
				}
			}
		}
	}
    
}
