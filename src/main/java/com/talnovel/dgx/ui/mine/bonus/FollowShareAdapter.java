/*
 * Adapter that binds a list of FollowShare records to follow_share_item rows, reusing recycled
 * rows through a ViewHolder stored in each row's tag. getView fills six text views per row: the
 * project name, the user's own bonus with 元 appended, the total bonus (scaled to 万 once it reaches
 * 10000), the bonus rate as a percentage, and stage and date lines. The label-and-value strings
 * pass through getColorsText, which colors the text on each side of the full-width colon
 * differently. The list is held by reference, so changes the owning fragment makes show up after
 * notifyDataSetChanged.
 */
package com.talnovel.dgx.ui.mine.bonus;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.FollowShare;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;

import java.util.List;

public class FollowShareAdapter extends BaseAdapter {

	private Context mContext;

	private List<FollowShare> mFollowShares;
	/**
	 * Scratch holder that is reassigned on every getView call, either newly built or read back
	 * from the recycled row's tag.
	 */
	private ViewHolder mViewHolder;

	public FollowShareAdapter(Context context,
			List<FollowShare> followShares) {
		this.mContext = context;
		this.mFollowShares = followShares;
	}

	@Override
	public int getCount() {
		return mFollowShares.size();
	}

	@Override
	public FollowShare getItem(int i) {
		return mFollowShares.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		// Only a newly inflated row pays for the six findViewById lookups; tagging the holder onto
		// the row lets later reuse skip them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.follow_share_item, null);

			mViewHolder = new ViewHolder();
			convertView.setTag(mViewHolder);

			mViewHolder.project_name_tv = (TextView) convertView
					.findViewById(R.id.project_name_tv);
			mViewHolder.my_share_amount_tv = (TextView) convertView
					.findViewById(R.id.my_share_amount_tv);
			mViewHolder.share_rate_tv = (TextView) convertView
					.findViewById(R.id.share_rate_tv);
			mViewHolder.total_share_amount_tv = (TextView) convertView
					.findViewById(R.id.total_share_amount_tv);
			mViewHolder.share_period_tv = (TextView) convertView
					.findViewById(R.id.share_period_tv);
			mViewHolder.share_date_tv = (TextView) convertView
					.findViewById(R.id.share_date_tv);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		FollowShare followShare = mFollowShares.get(i);

		mViewHolder.project_name_tv.setText(followShare.getProjectName());

		/*
		 * 我的份额
		 */
		mViewHolder.my_share_amount_tv.setText(followShare.getMyBonus() + "元");

		String totalStr = followShare.getBonusTotalAmount();
		String unit="元";
		// Totals of 10000 or more switch the unit to 万, are divided by
		// DMConstant.DigitalConstant.TENTHOUSAND and are formatted by FormatUtil.formatStr2;
		// smaller totals keep their raw string with 元. A non-numeric total makes parseDouble throw
		// NumberFormatException.
		if(Double.parseDouble(totalStr)>=10000) {
			unit="万";
			totalStr = FormatUtil.formatStr2((Double.parseDouble(totalStr) / DMConstant.DigitalConstant.TENTHOUSAND) + "");
		}
		mViewHolder.total_share_amount_tv.setText(getColorsText(mContext.getString(R.string.share_amount, totalStr, unit)));

		String my_bonus_rate = followShare.getMyBonusRate();
		StringBuilder sb=new StringBuilder("分红占比：");
		// A rate that already holds % skips conversion. A plain number below 1 is read as a
		// fraction, so "0.25" becomes 25.0 before FormatUtil.formatStr2, while "5" stays "5"; a %
		// sign is then appended to the result.
		if(!my_bonus_rate.contains("%")){
			if(Double.parseDouble(my_bonus_rate)<1) {
				my_bonus_rate =  FormatUtil.formatStr2((Double.parseDouble(my_bonus_rate) * 100d) + "");
			}
		}
		mViewHolder.share_rate_tv.setText(sb.append(my_bonus_rate).append("%"));

		mViewHolder.share_period_tv.setText(getColorsText(mContext.getString(R.string.bonus_stage, followShare.getBonusStage())));
		mViewHolder.share_date_tv.setText(getColorsText(mContext.getString(R.string.bonus_date, followShare.getBonusTime())));
		return convertView;
	}

	/**
	 * Colors the label before the first full-width colon with text_black_3 and the value after it
	 * with text_black_9, leaving the colon itself without a span. For "label：12", the colon is at
	 * index 5, so the spans cover 0 to 5 and 6 to 8. The input must contain that colon, because
	 * indexOf would return -1 and give a negative span end.
	 */
	private SpannableStringBuilder getColorsText(String str) {

		int index = str.indexOf("：");
		int len = str.length();

		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		int textColor1 = mContext.getResources().getColor(R.color.text_black_3);
		int textColor2 = mContext.getResources().getColor(R.color.text_black_9);
		ssb.setSpan(new ForegroundColorSpan(textColor1), 0, index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(textColor2), index + 1, len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}

	class ViewHolder {
		private TextView project_name_tv;
		private TextView my_share_amount_tv;
		private TextView share_rate_tv;
		private TextView total_share_amount_tv;
		private TextView share_period_tv;
		private TextView share_date_tv;
	}
}
