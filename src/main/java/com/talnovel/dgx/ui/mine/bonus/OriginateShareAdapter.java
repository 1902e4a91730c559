/*
 * Adapter that binds OriginateShare records to originate_share_item rows, keeping each row's views
 * in a ViewHolder stored as the row tag. Each row shows the project name, the financing target and
 * the bonus total (each scaled to 万 when large), and stage and date lines, all colored by
 * getColorsText around the full-width colon. A detail link on each row opens ShareDetailActivity
 * for that record's applyId. The row position is written into the link's tag on every bind and
 * read back at click time.
 */
package com.talnovel.dgx.ui.mine.bonus;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.OriginateShare;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;

import java.util.List;

public class OriginateShareAdapter extends BaseAdapter {

	private Context mContext;

	private List<OriginateShare> mOriginateShares;
	/**
	 * Reassigned on each getView call, either to a new holder or to the one taken from the
	 * recycled row's tag.
	 */
	private ViewHolder mViewHolder;

	public OriginateShareAdapter(Context context,
			List<OriginateShare> originateShares) {
		this.mContext = context;
		this.mOriginateShares = originateShares;
	}

	@Override
	public int getCount() {
		return mOriginateShares.size();
	}

	@Override
	public OriginateShare getItem(int i) {
		return mOriginateShares.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.originate_share_item, null);

			mViewHolder = new ViewHolder();
			convertView.setTag(mViewHolder);

			mViewHolder.project_name_tv = (TextView) convertView
					.findViewById(R.id.project_name_tv);

			mViewHolder.detail_tv = (TextView)convertView
					.findViewById(R.id.detail_tv);
			mViewHolder.project_total_amount_tv = (TextView) convertView
					.findViewById(R.id.project_total_amount_tv);
			mViewHolder.share_amount_tv = (TextView) convertView
					.findViewById(R.id.share_amount_tv);
			mViewHolder.share_period_tv = (TextView) convertView
					.findViewById(R.id.share_period_tv);
			mViewHolder.share_date_tv = (TextView) convertView
					.findViewById(R.id.share_date_tv);

			// Attached once, when the row is inflated. Reading the position from the tag at click
			// time, instead of capturing i, ties the click to whichever record the reused row
			// shows now. That record's applyId is passed as the applyId extra.
			mViewHolder.detail_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					OriginateShare originateShare=mOriginateShares.get((Integer)v.getTag());
					Intent intent = new Intent(mContext, ShareDetailActivity.class);
					intent.putExtra("applyId",originateShare.getApplyId());
					mContext.startActivity(intent);

				}
			});
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must point at the current position
		mViewHolder.detail_tv.setTag(i);

		OriginateShare originateShare = mOriginateShares.get(i);

		mViewHolder.project_name_tv.setText(originateShare.getProjectName());

		/*
		*
		* 融资目标
		* */
		String totalStr = originateShare.getFinancingTarget();
		String unit="元";
		// The target switches to 万 only above 10000, so exactly 10000 reads "10000" with 元, while
		// the bonus total below switches at 10000 itself. Larger values are divided by
		// DMConstant.DigitalConstant.TENTHOUSAND and formatted by FormatUtil.formatStr2. A
		// non-numeric target makes parseDouble throw.
		if(Double.parseDouble(totalStr)>10000) {
			unit="万";
			totalStr = FormatUtil.formatStr2((Double.parseDouble(totalStr) / DMConstant.DigitalConstant.TENTHOUSAND) + "");
		}
		mViewHolder.project_total_amount_tv.setText(getColorsText(mContext.getString(R.string.project_total_amount, totalStr, unit)));

		/*
		 *
		 * 分红总额
		 * */
		String shareStr = originateShare.getBonusTotalAmount();
		String unit2="元";
		// Same scaling for the bonus total, with its own unit variable so the target's unit does
		// not carry over.
		if(Double.parseDouble(shareStr)>=10000) {
			unit2="万";
			shareStr = FormatUtil.formatStr2((Double.parseDouble(shareStr) / DMConstant.DigitalConstant.TENTHOUSAND) + "");
		}
		mViewHolder.share_amount_tv.setText(getColorsText(mContext.getString(R.string.share_amount, shareStr, unit2)));


		mViewHolder.share_period_tv.setText(getColorsText(mContext.getString(R.string.bonus_stage, originateShare.getBonusStage())));
		mViewHolder.share_date_tv.setText(getColorsText(mContext.getString(R.string.bonus_date, originateShare.getBonusTime())));

		return convertView;
	}

	/**
	 * Paints the text before the first full-width colon with text_black_3 and the text after it
	 * with text_black_9; the colon gets no span. For "label：12", the spans cover 0 to 5 and 6 to
	 * 8. The input must contain that colon, because a -1 index would give a negative span end.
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
		private TextView detail_tv;
		private TextView project_total_amount_tv;
		private TextView share_amount_tv;
		private TextView share_period_tv;
		private TextView share_date_tv;
	}
}
