/*
 * Builds one home-page project row by inflating R.layout.adapter_project_list into this
 * LinearLayout and binding a HomeHotProject to it. Each constructor calls initView, which looks up
 * every child view once and installs the row's click handler. setData must then be called with a
 * project before the row shows anything or reacts to taps. setData fills in the status, name,
 * target amount, remaining-time row, progress number and picture. It also keeps the project so
 * that a tap can open ProjectDetailActivity with that project's id.
 */
package com.talnovel.dgx.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeHotProject;
import com.talnovel.dgx.bean.ProjectStatus;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ProjectStatusUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;

public class HotProjectItem extends LinearLayout {
	private Context mContext;
	private HomeHotProject projectInfo;
	ImageView project_status_img;
	ImageView image_content;
	TextView project_status_tv;
	TextView project_name_tv, already_raise_tv, financing_target_unit_tv;
	TextView financing_target_tv;
	TextView round_progress_tv ;
	
	LinearLayout ll_remain_time , ll_top_line;
	View line_sysj_hide;
	TextView tv_sysj_lab ,  tv_sysj_t , tv_sysj_t_lab , tv_sysj_s ,  tv_sysj_s_lab ,
			 tv_sysj_f ,tv_sysj_f_lab ,  tv_sysj_orther;
	
	/**
	 * Only the two-argument constructor sets this. The inflated row gets layout parameters from
	 * that parent without being attached to it. It stays null for the XML constructors.
	 */
	private ViewGroup parent;

	public HotProjectItem(Context context, ViewGroup parent) {
		super(context);
		this.mContext = context;
		// This must be assigned before initView runs, because initView reads it during inflation.
		this.parent = parent;
		initView();
	}

	public HotProjectItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public HotProjectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_project_list, parent, false);
		
		ll_top_line = (LinearLayout) view.findViewById(R.id.ll_top_line);
		
		project_status_img = (ImageView) view.findViewById(R.id.project_status_img);
		image_content = (ImageView) view.findViewById(R.id.image_content);
		project_status_tv = (TextView) view.findViewById(R.id.project_status_tv);
		project_name_tv = (TextView) view.findViewById(R.id.project_name_tv);
		financing_target_tv = (TextView) view.findViewById(R.id.financing_target_tv);
		financing_target_unit_tv = (TextView) view.findViewById(R.id.financing_target_unit_tv);
		already_raise_tv = (TextView) view.findViewById(R.id.already_raise_tv);
		project_status_tv.setVisibility(VISIBLE);
		
		
		ll_remain_time = (LinearLayout) view.findViewById(R.id.ll_remain_time);
		line_sysj_hide = view.findViewById(R.id.line_sysj_hide);
		tv_sysj_lab = (TextView)view.findViewById(R.id.tv_sysj_lab);
		tv_sysj_t = (TextView)view.findViewById(R.id.tv_sysj_t);
		tv_sysj_t_lab = (TextView)view.findViewById(R.id.tv_sysj_t_lab);
		tv_sysj_s = (TextView)view.findViewById(R.id.tv_sysj_s);
		tv_sysj_s_lab = (TextView)view.findViewById(R.id.tv_sysj_s_lab);
		tv_sysj_f = (TextView)view.findViewById(R.id.tv_sysj_f);
		tv_sysj_f_lab = (TextView)view.findViewById(R.id.tv_sysj_f_lab);
		tv_sysj_orther = (TextView)view.findViewById(R.id.tv_sysj_orther);
		
		
		round_progress_tv = (TextView) view.findViewById(R.id.round_progress_tv);

		// projectInfo is read at tap time, so a tap before setData does nothing and a later
		// setData changes which project opens. The project id travels in the "id" extra.
		view.setOnClickListener(v -> {
			if (projectInfo != null) {
				mContext.startActivity(new Intent(mContext, ProjectDetailActivity.class).putExtra("id",
						projectInfo.getProjectId()));
			}
		});
		// The inflated row is the only child of this layout, so everything visible comes from it.
		addView(view);
	}

	
	/**
	 * hotProjects, its status and its financing target must be non-null, and the target must parse
	 * as a double, or a runtime exception is thrown. For example, "9999.5" is below 10000 and is
	 * shown as typed with 元. "25000" is divided by TENTHOUSAND, formatted by FormatUtil.formatStr2
	 * and shown with 万.
	 */
	public void setData(HomeHotProject hotProjects,boolean showTopLine) {
	
		this.projectInfo = hotProjects;
		if(showTopLine == true){
			ll_top_line.setVisibility(VISIBLE);
		}else{
			ll_top_line.setVisibility(GONE);
		}
		
		
		hotProjects.getProjectStatus().getName();
		project_status_tv.setText(hotProjects.getProjectStatus().getValue());
		project_name_tv.setText(hotProjects.getProjectName());

		double price = Double.parseDouble(hotProjects.getFinancingTarget());
		
		if(price >= 10000 ){
			String str = FormatUtil.formatStr2((Double.parseDouble(hotProjects.getFinancingTarget()) / DMConstant.DigitalConstant.TENTHOUSAND)+"");
			financing_target_tv.setText(str);
			financing_target_unit_tv.setText("万");
		}else{
			financing_target_tv.setText(hotProjects.getFinancingTarget());
			financing_target_unit_tv.setText("元");
		}
		
		
		project_status_img.setImageLevel(ProjectStatusUtil.getProjectStatusBackgroundLevel(hotProjects.getProjectStatus()));
		
		// A getRemainingDay that does not parse as a long counts as 0. Zero or negative hides the
		// remaining-time row whatever the status.
		if (parseRemainingDay(hotProjects.getRemainingDay()) <=  0) {
			changeSysjView(false,false, hotProjects.getRemainingDayString(),hotProjects);
		} else {
			// Investing and every status other than prepare get the plain remaining-time label.
			// Only prepare switches changeSysjView to the countdown labels. prepare is a different
			// status from prepareing, which is tested further down.
			if(ProjectStatus.investing.getName().equals(hotProjects.getProjectStatus().getName())){
				changeSysjView(true,false, hotProjects.getRemainingDayString(),hotProjects);
			}else if(ProjectStatus.prepare.getName().equals(hotProjects.getProjectStatus().getName())){
				changeSysjView(true,true, hotProjects.getRemainingDayString(),hotProjects);
				
			}else{
				changeSysjView(true,false, hotProjects.getRemainingDayString(),hotProjects);
			}
		}

		// An empty or null rate counts as 0; a fractional part is cut off.
		int finacingRate = (int) Double.parseDouble(StringUtils.isEmptyOrNull(hotProjects.getFinancingRate())?"0":hotProjects.getFinancingRate());
		round_progress_tv.setText(finacingRate+"");
		
		// 预约中的项目 , 进度显示预约率
		if(ProjectStatus.prepareing.getName().equals(hotProjects.getProjectStatus().getName())) {
			// Unlike the financing rate, the reserve rate goes through Integer.parseInt, so it
			// must be whole-number text such as "60"; "60.5" throws NumberFormatException. It
			// replaces the financing rate written just above.
			int reserveRate = Integer.parseInt(StringUtils.isEmptyOrNull(hotProjects.getReserveRate())?"0":hotProjects.getReserveRate());
			round_progress_tv.setText(reserveRate+"");
		}
		

		// 加载项目图片
		GlideUtils.loadImage(mContext, image_content,"https://www.greenharvest.example" + hotProjects.getHotProjectImageId(), R.drawable.load_error);
	}
	
	
	/**
	 * Any text that is not a plain long, including null and "3.5", maps to 0, which setData treats
	 * as no time left.
	 */
	private static long parseRemainingDay(String remainingDay) {
		try {
			return Long.parseLong(remainingDay);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	  /**
     * 更换剩余时间 view
     */
    private void changeSysjView( boolean isShow, boolean isPrepare,String timeTxt,HomeHotProject dto ) {

        // Shows the remaining-time row and hides line_sysj_hide, or the reverse, so exactly one of
        // the two is visible. The label depends on whether getBespeakProject is "1" and on
        // isPrepare. With "1" and isPrepare, the label reads as time until bid opening. With
        // isPrepare and any other value, it reads as time until the reservation. Without
        // isPrepare, both cases read as remaining time. timeTxt is written only when the row is
        // shown.
        if (isShow) {
        	ll_remain_time.setVisibility(VISIBLE);
        	line_sysj_hide.setVisibility(GONE);
        	
        	if("1".equals(dto.getBespeakProject())){  //预约项目
            	tv_sysj_lab.setText(isPrepare?"距离开标时间：":"剩余时间：");
            }else{ 
            	tv_sysj_lab.setText(isPrepare?"距离预约时间：":"剩余时间：");
            }
            
            tv_sysj_orther.setText(timeTxt);
        }else{
        	ll_remain_time.setVisibility(GONE);
        	line_sysj_hide.setVisibility(VISIBLE);
        	
        }
    }
}
