/*
 * Adapter for the notice letters shown by the order and server notice lists. onBindData draws each
 * row with icon_open or icon_email according to notice status and stores the Letter as the row
 * tag. A tap reads that tag back and opens the letter in a web view. For an unread letter it also
 * reports the letter as read to the server and flips its status locally so the icon updates at
 * once.
 */
package com.talnovel.dgx.ui_new.message;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Letter;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.ui_new.base.BaseListAdapter;
import com.talnovel.dgx.ui_new.base.BaseWebViewActivity;
import com.talnovel.dgx.ui_new.base.mvp.IView;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.decoration.DMRecyclerView;

public class MessageListAdapter extends BaseListAdapter<Letter>{
    protected MessageListAdapter(Context context, DMRecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected void doOnClick(View view) {
        super.doOnClick(view);
        // The tag is the Letter that onBindData stored on this row.
        Letter letter = (Letter) view.getTag();
        BaseWebViewActivity.launchActivity(mContext,letter.getPlatformName(),letter.getContent());
        // Any status other than "1", including null, counts as unread; the local update and
        // notifyDataSetChanged run right after the request is sent, not when it returns.
        if(!"1".equals(letter.getNoticeStatus())) {
            setNoticeStatus(letter);
            letter.setNoticeStatus("1");
            notifyDataSetChanged();
        }
    }

    private void setNoticeStatus(Letter letter){
        Activity currActivity = ActivityUtils.getTopActivity();
        // The request is issued with the top activity as its IView; when that activity is not an
        // IView, no request is sent, yet doOnClick still marks the letter read locally.
        if(currActivity instanceof IView){
            IView iView=(IView)currActivity;
            HttpParams params = new HttpParams();
            params.put("id",letter.getId());
            HttpUtil.getInstance().doGet(iView, "https://www.agri-service.example/platform/user/sysNotice/v/sysInform",params,EmptyBean.class,null);
        }
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder getNewViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }


    @Override
    protected void onBindData(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
        ViewHolder holder=(ViewHolder)viewHolder;
        Letter letter = mDataList.get(index);
        if("1".equals(letter.getNoticeStatus())){
            holder.messageIcon.setImageResource(R.drawable.icon_open);
        }else {
            holder.messageIcon.setImageResource(R.drawable.icon_email);
        }
        holder.messageTypeTv.setText(letter.getPlatformName());
        // Content is parsed as HTML, so tags in the letter body render as formatting rather than
        // raw text.
        holder.messageContentTv.setText(Html.fromHtml(letter.getContent()));
        holder.itemView.setTag(letter);
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_item_layout;
    }

    class ViewHolder extends BaseListAdapter.ViewHolder{
        @BindView(R.id.messageIcon)
        ImageView messageIcon;
        @BindView(R.id.messageTypeTv)
        TextView messageTypeTv;
        @BindView(R.id.messageContentTv)
        TextView messageContentTv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
