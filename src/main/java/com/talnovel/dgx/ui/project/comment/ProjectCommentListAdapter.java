/*
 * Binds Comment items to rows that show an avatar, name, time, expandable content, the replies and
 * a reply button. The adapter either creates its own list or keeps the caller's list by reference.
 * add, addAll and clearList change that list without notifying, so callers call
 * notifyDataSetChanged themselves. Rows are recycled through a ViewHolder stored as the view tag,
 * and reply rows are rebuilt on every bind. A reply click hands the row's Comment to the
 * OnReplyCommentListener if one is set.
 */
package com.talnovel.dgx.ui.project.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Comment;
import com.talnovel.dgx.bean.ReplyComment;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.CircleImageView;
import com.talnovel.dgx.widgets.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class ProjectCommentListAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> list;
    private OnReplyCommentListener onReplyCommentListener;

    public ProjectCommentListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
        init();
    }

    public ProjectCommentListAdapter(Context context, List<Comment> list) {
        super();
        this.context = context;
        // Keeps the given list itself, so changes made through this adapter appear in the caller's
        // list and the reverse.
        this.list = list;
        init();
    }

    /**
     * A single LayoutParams shared by every reply row; init fills it in from both constructors.
     */
    private LinearLayout.LayoutParams lp;

    private void init() {
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each reply row gets a 10dp bottom margin and wraps its content in both directions.
        lp.setMargins(0, 0, 0, SizeUtils.dp2px(10));
    }


    public void setOnReplyCommentListener(OnReplyCommentListener onReplyCommentListener) {
        this.onReplyCommentListener = onReplyCommentListener;
    }

    public void add(Comment bean) {
        list.add(bean);
    }

    public void addAll(List<Comment> list) {
        this.list.addAll(list);
    }

    public List<Comment> getAll() {
        return list;
    }

    public void clearList() {
        list.clear();
    }

    class ViewHolder {
        CircleImageView iv_critic;
        TextView tv_name;
        TextView tv_time;
        Button btn_reply;
        ExpandableTextView tv_comment_content;
        ListView ll_reply;
        LinearLayout ll_reply_content;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectCommentListAdapter.ViewHolder vh = null;
        // Inflation and view lookups happen only for new rows; recycled rows reuse the holder
        // saved in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_comment_list_item, parent,
                    false);
            vh = new ProjectCommentListAdapter.ViewHolder();
            vh.iv_critic = (CircleImageView) convertView.findViewById(R.id.iv_critic);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
            vh.tv_comment_content = (ExpandableTextView) convertView.findViewById(R.id.tv_comment_content);
            vh.ll_reply = (ListView) convertView.findViewById(R.id.ll_reply);
            vh.ll_reply_content = (LinearLayout) convertView.findViewById(R.id.ll_reply_content);
            // Name and time padding are zeroed once, when the row is created.
            vh.tv_name.setPadding(0, 0, 0, 0);
            vh.tv_time.setPadding(0, 0, 0, 0);
            convertView.setTag(vh);
        } else {
            vh = (ProjectCommentListAdapter.ViewHolder) convertView.getTag();
        }

        Comment bean = getItem(position);

        // The comment's avatar path is appended to the server's base address, with
        // R.drawable.moren passed as the default image.
        GlideUtils.loadImage(context, vh.iv_critic, "https://www.app.example" + bean.getDiscussImg(), R.drawable.moren);

        vh.tv_name.setText(bean.getDiscussNickname());
        vh.tv_time.setText(bean.getDateComment());
        vh.tv_comment_content.setText(bean.getCommentContent());

        // A null or empty reply list hides the whole reply block.
        if (bean.getReplyCommentList() == null || bean.getReplyCommentList().size() == 0) {
            vh.ll_reply_content.setVisibility(View.GONE);
        } else {
            vh.ll_reply_content.setVisibility(View.VISIBLE);
            // A recycled row can still hold another comment's reply views, so the block is emptied
            // before one row per reply is added.
            vh.ll_reply_content.removeAllViews();
            for (ReplyComment reply : bean.getReplyCommentList()) {
                View replyView = LayoutInflater.from(context).inflate(R.layout.project_comment_reply_list_item, parent,
                        false);
                replyView.setLayoutParams(lp);
                TextView tv_name = (TextView) replyView.findViewById(R.id.tv_name);
                // The reply author's nickname is followed by a full-width colon, with the reply
                // text in a separate view.
                tv_name.setText(reply.getReUserNickName() + "：");
                TextView tv_content = (TextView) replyView.findViewById(R.id.tv_content);
                tv_content.setText(reply.getReplyContent());
                vh.ll_reply_content.addView(replyView);
            }
        }

        // On the current user's own comments the reply button is hidden but still keeps its space (logged out: none is own).
        if (DMApplication.getInstance().isLogined() && DMApplication.getInstance().getUserLoginInfo().getUserId().equals(bean.getUserId())) {
            vh.btn_reply.setVisibility(View.INVISIBLE);
        } else {
            vh.btn_reply.setVisibility(View.VISIBLE);
        }
        // The listener is set on every bind, so a recycled button replies to the comment now shown
        // rather than the one the row was first built for.
        vh.btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a reply click does nothing.
                if (onReplyCommentListener != null) {
                    onReplyCommentListener.reply(bean);
                }
            }
        });


        return convertView;
    }

    /**
     * 按条目数（每条21dp）计算并设置ListView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            totalHeight += SizeUtils.dp2px(21);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }


    /**
     * Callback from a row's reply button carrying that row's Comment; ProjectCommentActivity
     * implements it to open the reply dialog.
     */
    public interface OnReplyCommentListener {
        void reply(Comment comment);
    }


}
