/*
 * Binds Letter beans into item_letter rows, each with an envelope icon, sender platform name, send
 * date and content rendered from HTML. add, clearList and updateLetterStatus change the list in
 * place and never call notifyDataSetChanged, so the caller must do that after them. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.talnovel.dgx.ui.mine.letter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Letter;

import java.util.List;

/**
 * 站内信列表。Keeps the activity's list, so rows added here are the activity's rows. An
 * unread letter ("1" means read) shows the closed envelope; an expanded letter shows its whole
 * content, a collapsed one a single line.
 */
public class LetterAdapter extends BaseAdapter {
    private Context mContext;
    private List<Letter> letters;

    public LetterAdapter(Context context, List<Letter> letters) {
        this.mContext = context;
        this.letters = letters;
    }

    public void add(Letter letter) {
        letters.add(letter);
    }

    public void clearList() {
        letters.clear();
    }

    /**
     * 更新某条站内信的阅读、展开状态
     */
    public void updateLetterStatus(int position, Letter letter) {
        // A position outside the list is ignored, so a stale index after the list was cleared does
        // nothing instead of throwing.
        if (position >= 0 && position < letters.size()) {
            letters.set(position, letter);
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; the other methods assume it is not null.
        return letters == null ? 0 : letters.size();
    }

    @Override
    public Letter getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_letter, parent, false);
            holder = new ViewHolder();
            holder.iconIv = convertView.findViewById(R.id.letter_icon_iv);
            holder.titleTv = convertView.findViewById(R.id.letter_title_tv);
            holder.dateTv = convertView.findViewById(R.id.letter_date_tv);
            holder.contentTv = convertView.findViewById(R.id.letter_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Letter letter = getItem(position);
        // The icon is chosen on every bind, not only on inflate, because a recycled row may still
        // show the icon of the letter it showed before.
        holder.iconIv.setImageResource("1".equals(letter.getNoticeStatus()) ? R.drawable.icon_open : R.drawable.icon_email);
        holder.titleTv.setText(letter.getPlatformName());
        holder.dateTv.setText(letter.getDateSend());
        // A null content becomes empty text; otherwise the markup is rendered as styled text.
        holder.contentTv.setText(letter.getContent() == null ? "" : Html.fromHtml(letter.getContent()));
        // Both branches set the line limit and the ellipsis, since a recycled row keeps whatever
        // the previous letter set; an expanded letter lifts the limit and drops the "…".
        if (letter.isLetterShowing()) {
            holder.contentTv.setMaxLines(Integer.MAX_VALUE);
            holder.contentTv.setEllipsize(null);
        } else {
            holder.contentTv.setMaxLines(1);
            holder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView iconIv;
        private TextView titleTv;
        private TextView dateTv;
        private TextView contentTv;
    }
}
