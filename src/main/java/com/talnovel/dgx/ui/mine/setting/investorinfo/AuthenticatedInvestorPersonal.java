/*
 * Shows the signed-in user's personal investor certification details. Because onResume calls
 * initView and initData, each return to the screen re-checks the qualification and, for values 2
 * and 3, reloads the record through getCommonData. Its success path parses the record into
 * investorDetailInfo and fills text and images in setData. It then requests two dictionaries,
 * whose results addView turns into chips, so addView depends on the record already being parsed.
 * The chip layouts currently on screen are kept in fields, so a reload replaces them instead of
 * stacking a second copy.
 */
package com.talnovel.dgx.ui.mine.setting.investorinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestCase;
import com.talnovel.dgx.bean.InvestorDetailInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.invest.InvestCaseListAdapter;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.FlowLayout;
import com.talnovel.dgx.widgets.InnerListView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with no click handling; the document images here are display-only.
 */
public class AuthenticatedInvestorPersonal extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; views are bound in onResume, so they are rebound before
		// every reload.
		setContentView(R.layout.authenticated_investor_personal);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_text)).setText(R.string.authenticated_investor);
		area_tv = (TextView) findViewById(R.id.area_tv);
		year_income_tv = (TextView) findViewById(R.id.year_income_tv);
		personal_assets_tv = (TextView) findViewById(R.id.personal_assets_tv);
		work_company_tv = (TextView) findViewById(R.id.work_company_tv);
		position_tv = (TextView) findViewById(R.id.position_tv);
		personal_introduce_tv = (TextView) findViewById(R.id.personal_introduce_tv);
		idcard_up_img = (ImageView) findViewById(R.id.idcard_up_img);
		idcard_down_img = (ImageView) findViewById(R.id.idcard_down_img);
		business_card_img = (ImageView) findViewById(R.id.business_card_img);
		
		invest_exp_ll = (LinearLayout) findViewById(R.id.invest_exp_ll);
		invest_direction_ll = (LinearLayout) findViewById(R.id.invest_direction_ll);
		invest_case_ll = (LinearLayout) findViewById(R.id.invest_case_ll);
		invest_case_lv = (InnerListView) findViewById(R.id.invest_case_lv);
		
		scroll_view = findViewById(R.id.scroll_view);
		has_authenticated_tv = (TextView) findViewById(R.id.has_authenticated_tv);
	}

	private void initData() {
		int isInvestor = DMApplication.getInstance().getUserLoginInfo().getUserQualification();
		// Only qualifications 2 and 3 load data; any other value hides the content. Unlike the
		// organization screen, no party status is checked.
		if (isInvestor < 2 || isInvestor > 3) {//不是投资者
			scroll_view.setVisibility(View.GONE);
			return;
		}
		if (isInvestor == 2) {
			scroll_view.setVisibility(View.VISIBLE);
		} else if (isInvestor == 3) {
			scroll_view.setVisibility(View.VISIBLE);
			// For 3 the certified hint is hidden and the case section is shown, subject to
			// parseCommonData hiding it again.
			has_authenticated_tv.setVisibility(View.GONE);
			invest_case_ll.setVisibility(View.VISIBLE);
		}
		// The first callback to finish dismisses this dialog; the later callbacks call dismiss
		// again.
		showLoadingDialog();
		getCommonData();
	}

	/**
	 * Loads the id-to-name dictionary for one category; type 4 fills investment experience and any
	 * other type fills attention direction.
	 */
	private void getExperienceAttention(final int type) {
		HttpParams params = new HttpParams();
		params.put("type", type);
		HttpUtil.getInstance().get(OKGO_TAG,this, "https://www.farmfund.example/platform/system/basicInfoSet/v/projectBaseConfigName", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					// Chips appear only for a matching code with data and a non-empty list; on
					// failure the section keeps whatever it showed before, with no message.
					if ("000000".equals(jsonObject.getString("code")) && jsonObject.has("data")) {
						JSONArray experience_attention_list = jsonObject.getJSONObject("data").getJSONArray("list");
						if (experience_attention_list != null && experience_attention_list.length() > 0) {
							addView(experience_attention_list, type);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, Context context) {
				dismissLoadingDialog();
			}
		});
	}
	
	//填充经验和标签
	private void addView(JSONArray experience_attention_list,int type) throws JSONException {
		// When an id repeats, later entries overwrite earlier names.
		Map<String, String> experience_attention_Map = new HashMap<String, String>(5);
		for (int i = 0; i < experience_attention_list.length(); i++) {
			experience_attention_Map.put(experience_attention_list.getJSONObject(i).getString("id"), experience_attention_list.getJSONObject(i).getString("name"));
		}
		String[] investExpes ;
		String userInvestExpStr = null;
		FlowLayout flowLayout = new FlowLayout(this);
		int padingRight = SizeUtils.dp2px(14);
		flowLayout.setPadding(padingRight, 0, padingRight, 0);
		if (investorDetailInfo == null) {
			return;
		}
		if (type == 4) {
			// Comma-separated ids from the record are mapped to names. For example, "3,5" with
			// both ids in the dictionary gives two chips, while an unknown id gives a chip built
			// from a null name.
			userInvestExpStr = investorDetailInfo.getInvestmentExperience();
			investExpes = userInvestExpStr.split(",");
			for (int i = 0; i < investExpes.length; i++) {
				String value = experience_attention_Map.get(investExpes[i]);
				TextView textView = getTextView(value);
				flowLayout.addView(textView);
			}
			// Removes the layout added on the previous resume before adding the new one, so
			// repeated resumes do not stack copies of the chips.
			if (exp_flow_layout != null) {
				invest_exp_ll.removeView(exp_flow_layout);
			}
			exp_flow_layout = flowLayout;
			invest_exp_ll.addView(flowLayout);
		}else {
			userInvestExpStr = investorDetailInfo.getAttentionDirection();
			investExpes = userInvestExpStr.split(",");
			for (int i = 0; i < investExpes.length; i++) {
				String value = experience_attention_Map.get(investExpes[i]);
				TextView textView = getTextView(value);
				flowLayout.addView(textView);
			}
			if (direction_flow_layout != null) {
				invest_direction_ll.removeView(direction_flow_layout);
			}
			direction_flow_layout = flowLayout;
			invest_direction_ll.addView(flowLayout);
		}
	}

	/**
	 * Chip view: grey_nine_btn_bg background, centered text_black_9 text, 15dp by 5dp padding.
	 */
	private TextView getTextView(String txt) {
		TextView textView = new TextView(this);
		textView.setText(txt);
		textView.setBackgroundResource(R.drawable.grey_nine_btn_bg);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.text_black_9));
		textView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(5), SizeUtils.dp2px(15), SizeUtils.dp2px(5));
		return textView;
	}

	/**
	 * 获得可变数据
	 */
	private void getCommonData() {
		// Fetches the personal certification record for the logged-in user id; the dictionary
		// requests start only after it parses, so addView sees a populated investorDetailInfo.
		HttpParams params = new HttpParams();
		UserLoginInfo loginInfo = DMApplication.getInstance().getUserLoginInfo();
		params.put("userId", loginInfo.getUserId());
		HttpUtil.getInstance().get(OKGO_TAG,this, "https://www.farmfund.example/platform/user/perCenter/v/userCerfMsg", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					if ("000000".equals(jsonObject.getString("code"))) {
						if (jsonObject.has("data")) {
							JSONObject result_data = jsonObject.getJSONObject("data").getJSONObject("singleResult");
							parseCommonData(result_data);
							getExperienceAttention(3);
							getExperienceAttention(4);
						}
					} else {
						// Shows non-matching codes as ResultCodeManager's description.
						AlertDialogUtil.alert(AuthenticatedInvestorPersonal.this,ResultCodeManager.getDesc(jsonObject.getString("code")));
					}
				} catch (JSONException e) {
					// Missing keys, such as an absent investCases array, end here with a generic
					// failure alert.
					e.printStackTrace();
					AlertDialogUtil.alert(AuthenticatedInvestorPersonal.this, "数据加载失败");
				}
			}

			@Override
			public void onFailure(Throwable t, Context context) {
				super.onFailure(t, context);
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Replaced on every successful reload; setData and addView read it.
	 */
	private InvestorDetailInfo investorDetailInfo;
	/**
	 * 解析数据
	 * @param data_jo
	 * @throws JSONException 
	 */
	private void parseCommonData(JSONObject data_jo) throws JSONException {
		investorDetailInfo = new InvestorDetailInfo(data_jo);
		JSONArray investCasesJSONArray = data_jo.getJSONArray("investCases");
		// Cases are listed only when present and when the check status is not "1"; the list is
		// built before the section is made visible.
		if (investCasesJSONArray != null && investCasesJSONArray.length() > 0 && !investorDetailInfo.getCheckStatus().equals("1")) {
			List<InvestCase> investCases = new ArrayList<InvestCase>(5);
			for (int i = 0; i < investCasesJSONArray.length(); i++) {
				InvestCase investCase = new InvestCase(investCasesJSONArray.getJSONObject(i));
				investCases.add(investCase);
			}
			invest_case_ll.setVisibility(View.VISIBLE);
			investorDetailInfo.setInvestCases(investCases);
			InvestCaseListAdapter investAdapter = new InvestCaseListAdapter(this, investCases);
			invest_case_lv.setAdapter(investAdapter);
		}else {
			invest_case_ll.setVisibility(View.GONE);
		}
		setData();
	}
	
	private void setData() {
		area_tv.setText(investorDetailInfo.getProvinceName() + investorDetailInfo.getCityName());
		// Annual income shows the value held by the object the record returns, and personal assets
		// get the 万 suffix.
		year_income_tv.setText(investorDetailInfo.getAnnualIncome().getValue());
		personal_assets_tv.setText(investorDetailInfo.getPersonalThings() + "万");
		work_company_tv.setText(investorDetailInfo.getPersonAsset());
		position_tv.setText(investorDetailInfo.getInvestField());
		personal_introduce_tv.setText(investorDetailInfo.getDescription());
		
		// Image paths from the record are prefixed with the site host; a failed load falls back to
		// load_error.
		loadImage(idcard_up_img, "https://www.farmfund.example" + investorDetailInfo.getUserIdcardFrontImageUrl());
		loadImage(idcard_down_img, "https://www.farmfund.example" + investorDetailInfo.getUserIdcardBackImageUrl());
		// An empty or null business card path hides that image instead of loading a host-only
		// address.
		if (StringUtils.isEmptyOrNull(investorDetailInfo.getBusinessCardImageUrl())) {
			business_card_img.setVisibility(View.GONE);
		}
		else {
			loadImage(business_card_img, "https://www.farmfund.example" + investorDetailInfo.getBusinessCardImageUrl());
		}
	}

	private void loadImage(ImageView img,String url) {
		GlideUtils.loadImage(this, img, url, R.drawable.load_error);
	}

	/**
	 * Views that initView rebinds on each onResume.
	 */
	private TextView area_tv,year_income_tv,personal_assets_tv,work_company_tv,position_tv,personal_introduce_tv;
	private ImageView idcard_up_img,idcard_down_img,business_card_img;
	private TextView has_authenticated_tv;
	private View scroll_view;
	private LinearLayout invest_exp_ll,invest_direction_ll,invest_case_ll;
	private InnerListView invest_case_lv;
	/**
	 * Chip layouts currently attached to the experience and direction sections; each is null until
	 * its first lookup succeeds.
	 */
	private FlowLayout exp_flow_layout, direction_flow_layout;

}
