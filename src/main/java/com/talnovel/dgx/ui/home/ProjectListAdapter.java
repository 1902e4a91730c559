/*
 * Feeds an AdapterView with home project rows built from a private copy of HomeHotProject items.
 * Each getView call inflates R.layout.home_project_item, fills a ViewHolder with its children, and
 * passes that holder to setView. setView writes the status, name, target, remaining days, progress
 * ring and picture. updateAdapter replaces the whole list and refreshes the view. add and
 * removeall only change the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.talnovel.dgx.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeHotProject;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ProjectListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context mContext;
	private List<HomeHotProject> mProjectInfoList;
	private String baseUrl = "https://www.greenharvest.example";

	public ProjectListAdapter(Context context, List<HomeHotProject> projectInfoList) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The list is copied, so later changes to the caller's list do not reach the adapter.
		// projectInfoList must be non-null.
		mProjectInfoList  = new ArrayList<HomeHotProject>(10);
		mProjectInfoList.addAll(projectInfoList);
	}
	
	public void updateAdapter(List<HomeHotProject> projectInfoList){
		// A null list is ignored and the current rows stay, while an empty list clears them.
		if(mProjectInfoList != null && projectInfoList != null){	
			mProjectInfoList.clear();
			mProjectInfoList.addAll(projectInfoList);
			notifyDataSetChanged();
		}
	}
	
	public void add(HomeHotProject projectInfo){
		mProjectInfoList.add(projectInfo);
	}

	public void removeall(){
		mProjectInfoList.clear();
	}


	private class ViewHolder{
		ImageView image_content;
		TextView project_status_tv;
		TextView project_name_tv;
		TextView financing_target_tv;
		TextView remain_days;
		RoundProgressBar round_progress;
		View line;
	}

	@Override
	public int getCount() {
		return mProjectInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProjectInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.home_project_item, parent, false);

		ViewHolder holder = new ViewHolder();
		// The private getView overload fills the holder from the new row, and setView needs every
		// holder field set.
		getView(convertView, holder);
		convertView.setTag(holder);
		setView(position, holder);
		return convertView;

	}

	private void setView(int position, ViewHolder holder) {
		// The last row hides its divider line, and every other row shows it.
		if(position==mProjectInfoList.size()-1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		HomeHotProject projectInfo = mProjectInfoList.get(position);
		holder.project_status_tv.setText(projectInfo.getProjectStatus().getValue());
		holder.project_name_tv.setText(projectInfo.getProjectName());

		// The target must parse as a double. Unlike HotProjectItem, it is always divided by
		// TENTHOUSAND before formatting, with no threshold.
		double price = Double.parseDouble(projectInfo.getFinancingTarget());
		String str = FormatUtil.formatStr2((price/DMConstant.DigitalConstant.TENTHOUSAND)+"");
		holder.financing_target_tv.setText(mContext.getString(R.string.target, str));
		String remainDay = projectInfo.getRemainingDay();
		// The two status words for ended and not started are shown as they are. Any other value
		// must be non-null and goes into R.string.remain_days. Text containing "-", such as "-3",
		// is shown as "0".
		if ("已结束".equals(remainDay) || "未开始".equals(remainDay) ) {
			holder.remain_days.setText(projectInfo.getRemainingDay());
		} else {
			if(remainDay.contains("-")){
				remainDay = "0";
			}
			holder.remain_days.setText(mContext.getString(R.string.remain_days,remainDay));
		}

		// A rate with a fractional part is cut down to its whole number part.
		holder.round_progress.setProgress((int) Double.parseDouble(projectInfo.getFinancingRate()));
		GlideUtils.loadImage(mContext, holder.image_content, baseUrl + projectInfo.getHotProjectImageId(), R.drawable.load_error);
	}

	private void getView(View view, ViewHolder holder) {
		holder.image_content = (ImageView)view.findViewById(R.id.image_content);
		holder.project_status_tv = (TextView)view.findViewById(R.id.project_status_tv);
		holder.project_name_tv = (TextView)view.findViewById(R.id.project_name_tv);
		holder.financing_target_tv = (TextView)view.findViewById(R.id.financing_target_tv);
		// Remaining days are written into the view whose id is already_raise_tv.
		holder.remain_days = (TextView)view.findViewById(R.id.already_raise_tv);
		holder.round_progress = (RoundProgressBar)view.findViewById(R.id.round_progress);
		holder.line = view.findViewById(R.id.line);
	}

}
