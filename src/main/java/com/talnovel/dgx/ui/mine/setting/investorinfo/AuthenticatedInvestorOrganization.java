/*
 * Shows the signed-in user's organization investor certification details on a read-only screen.
 * onCreate binds the views, then initData checks the cached login info and either hides the
 * content or shows a loading dialog and calls getCommonData. That request's success path builds
 * investorDetailInfo through parseCommonData and fills text and document images in setData. Only
 * then does it fire two lookup requests, whose results addView turns into tag chips, so addView
 * depends on investorDetailInfo already being set. Each document image carries its full address in
 * its view tag, which onClick reads to open a full-screen viewer.
 */
package com.talnovel.dgx.ui.mine.setting.investorinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestCase;
import com.talnovel.dgx.bean.InvestorOrganizationDetail;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.ImageViewerActivity;
import com.talnovel.dgx.ui.invest.InvestCaseListAdapter;
import com.talnovel.dgx.utils.FormatUtil;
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
 * Activity that also acts as the click listener for the three company document images registered
 * in initView.
 */
public class AuthenticatedInvestorOrganization extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticated_investor_organization);
		// initView must run before initData because initData and every network callback write
		// through the view fields it assigns.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_text)).setText(R.string.authenticated_investor);
		area_tv = (TextView) findViewById(R.id.area_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		idcard_num_tv = (TextView) findViewById(R.id.idcard_num_tv);
		contact_people_tv = (TextView) findViewById(R.id.contact_people_tv);
		company_name_tv = (TextView) findViewById(R.id.company_name_tv);
		business_license_tv = (TextView) findViewById(R.id.business_license_tv);
		business_license_lab = (TextView) findViewById(R.id.business_license_lab);
		personal_introduce_tv = (TextView) findViewById(R.id.introduce_tv);
		capital_scale_tv = (TextView) findViewById(R.id.capital_scale_tv);
		has_authenticated_tv = (TextView) findViewById(R.id.has_authenticated_tv);

		invest_exp_ll = (LinearLayout) findViewById(R.id.invest_exp_ll);
		invest_direction_ll = (LinearLayout) findViewById(R.id.invest_direction_ll);
		invest_case_ll = (LinearLayout) findViewById(R.id.invest_case_ll);
		invest_case_lv = (InnerListView) findViewById(R.id.invest_case_lv);
		
		idcard_up_img = (ImageView) findViewById(R.id.idcard_up_img);
		idcard_down_img = (ImageView) findViewById(R.id.idcard_down_img);
		yyzzfyj_img = (ImageView) findViewById(R.id.yyzzfyj_img);
		zzjgdmfyj_img = (ImageView) findViewById(R.id.zzjgdmfyj_img);
		swdjfyj_img = (ImageView) findViewById(R.id.swdjfyj_img);
		// Only the three company document images are clickable; the identity card images get no
		// listener.
		yyzzfyj_img.setOnClickListener(this);
		zzjgdmfyj_img.setOnClickListener(this);
		swdjfyj_img.setOnClickListener(this);
		
		other_two_image_ll = (LinearLayout) findViewById(R.id.other_two_image_ll);
		yyzzfyj_tv = (TextView) findViewById(R.id.yyzzfyj_tv);
		
		scroll_view = findViewById(R.id.scroll_view);
		has_authenticated_tv = (TextView) findViewById(R.id.has_authenticated_tv);
	}

	private void initData() {
		UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
		// A party status of "3" ends the setup here: the not-investor text is replaced with the
		// third_check_days string, the content is hidden and no request is made.
		if (userLoginInfo.getPartyStatus().equals("3")) {
			TextView not_investor_tv = (TextView) findViewById(R.id.not_investor_tv);
			not_investor_tv.setText(getString(R.string.third_check_days));
			scroll_view.setVisibility(View.GONE);
			return;
		}
		int isInvestor = userLoginInfo.getUserQualification();
		// Qualification values other than 2 and 3 hide the content and skip loading; for example,
		// 1 or 4 return here.
		if (isInvestor < 2 || isInvestor > 3) {//不是投资者
			scroll_view.setVisibility(View.GONE);
			return;
		}
		if (isInvestor == 2) {
			scroll_view.setVisibility(View.VISIBLE);
		} else if (isInvestor == 3) {
			scroll_view.setVisibility(View.VISIBLE);
			has_authenticated_tv.setVisibility(View.GONE);
			invest_case_ll.setVisibility(View.VISIBLE);
		}
		// The first callback to finish dismisses this dialog; the later lookup callbacks call
		// dismiss again.
		showLoadingDialog();
		getCommonData();
	}
	
	/**
	 * Fetches the id-to-name dictionary for one category; addView renders type 4 as investment
	 * experience and any other type as attention direction.
	 */
	private void getExperienceAttention(final int type) {
		HttpParams params = new HttpParams();
		params.put("type", type);
		HttpUtil.getInstance().get(OKGO_TAG,this, "https://www.farmfund.example/platform/system/basicInfoSet/v/projectBaseConfigName", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					// Chips are added only when the response code equals the expected string, data
					// is present and the list is non-empty; in every other case, including
					// failure, the section stays empty and no message is shown.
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
		// Builds an id-to-name map from the dictionary; when an id repeats, the name from its last
		// entry is kept.
		Map<String, String> experience_attention_Map = new HashMap<String, String>(5);
		for (int i = 0; i < experience_attention_list.length(); i++) {
			experience_attention_Map.put(experience_attention_list.getJSONObject(i).getString("id"), experience_attention_list.getJSONObject(i).getString("name"));
		}
		String[] investExpes ;
		String userInvestExpStr = null;
		FlowLayout flowLayout = new FlowLayout(this);
		int padingRight = SizeUtils.dp2px(14);
		flowLayout.setPadding(padingRight, 0, padingRight, 0);
		// Returns when no detail has been parsed; the lookups are launched only after
		// parseCommonData, so normally the detail is set.
		if (investorDetailInfo == null) {
			return;
		}
		// The user's field holds comma-separated dictionary ids, and each one is looked up in the
		// map. For example, "7,9" against a list containing ids 7 and 9 yields two chips showing
		// their names, while an id missing from the list gives a chip built from a null name.
		if (type == 4) {
			userInvestExpStr = investorDetailInfo.getInvestExpe();
			investExpes = userInvestExpStr.split(",");
			for (int i = 0; i < investExpes.length; i++) {
				String value = experience_attention_Map.get(investExpes[i]);
				TextView textView = getTextView(value);
				flowLayout.addView(textView);
			}
			// Appends the layout to the section; this screen runs the lookup once per onCreate, so
			// no earlier layout is removed first.
			invest_exp_ll.addView(flowLayout);
		}else {
			userInvestExpStr = investorDetailInfo.getAttentionDirection();
			investExpes = userInvestExpStr.split(",");
			for (int i = 0; i < investExpes.length; i++) {
				String value = experience_attention_Map.get(investExpes[i]);
				TextView textView = getTextView(value);
				flowLayout.addView(textView);
			}
			invest_direction_ll.addView(flowLayout);
		}
	}
	
	/**
	 * Builds one chip: grey_nine_btn_bg background, centered text_black_9 text, 15dp horizontal
	 * and 5dp vertical padding.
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
		// Loads the organization certification record for the logged-in user id; the two
		// dictionary requests start only after parsing succeeds, so addView can rely on
		// investorDetailInfo.
		HttpParams params = new HttpParams();
		UserLoginInfo loginInfo = DMApplication.getInstance().getUserLoginInfo();
		params.put("userId", loginInfo.getUserId());
		HttpUtil.getInstance().get(OKGO_TAG,this, "https://www.farmfund.example/platform/user/company/v/investAuthenInfo", params, new HttpCallBack() {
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
						// Shows a non-matching code to the user as the description
						// ResultCodeManager maps it to.
						AlertDialogUtil.alert(AuthenticatedInvestorOrganization.this,ResultCodeManager.getDesc(jsonObject.getString("code")));
					}
				} catch (JSONException e) {
					// Any key missing from the response or the parsed record, including the
					// investCases array, lands here and shows a generic load-failure alert.
					e.printStackTrace();
					AlertDialogUtil.alert(AuthenticatedInvestorOrganization.this, "数据加载失败");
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
	 * Holds the parsed detail that setData and the later addView calls share; it is null until the
	 * first successful getCommonData.
	 */
	private InvestorOrganizationDetail investorDetailInfo;
	/**
	 * 解析数据
	 * @param data_jo
	 * @throws JSONException 
	 */
	private void parseCommonData(JSONObject data_jo) throws JSONException {
		investorDetailInfo = new InvestorOrganizationDetail(data_jo);
		JSONArray investCasesJSONArray = data_jo.getJSONArray("investCases");
		// Cases are listed only when the array has entries and the check status is not "1";
		// otherwise the section is hidden, which overrides the visibility set in initData.
		if (investCasesJSONArray != null && investCasesJSONArray.length() > 0 && !investorDetailInfo.getCheckStatus().equals("1")) {
			invest_case_ll.setVisibility(View.VISIBLE);
			List<InvestCase> investCases = new ArrayList<InvestCase>(5);
			for (int i = 0; i < investCasesJSONArray.length(); i++) {
				InvestCase investCase = new InvestCase(investCasesJSONArray.getJSONObject(i));
				investCases.add(investCase);
			}
			investorDetailInfo.setInvestCases(investCases);
			InvestCaseListAdapter investAdapter = new InvestCaseListAdapter(this, investCases);
			invest_case_lv.setAdapter(investAdapter);
		}else {
			invest_case_ll.setVisibility(View.GONE);
		}
		// setData runs in both branches, always after investorDetailInfo has been assigned.
		setData();
	}
	
	private void setData() {
		// Province and city are joined with no separator; below, the capital scale gets the 万 unit
		// appended.
		area_tv.setText(investorDetailInfo.getProvinceName() + investorDetailInfo.getCityName());
		name_tv.setText(investorDetailInfo.getRealName());
		contact_people_tv.setText(investorDetailInfo.getBusContacts());
		idcard_num_tv.setText(investorDetailInfo.getIdCard());
		company_name_tv.setText(investorDetailInfo.getCompanyName());
		capital_scale_tv.setText(investorDetailInfo.getCapitalScale() + "万");
		personal_introduce_tv.setText(investorDetailInfo.getDescr());
		
		// Server paths become absolute image addresses by prefixing the site host; a failed load
		// shows load_error.
		loadImage(idcard_up_img, "https://www.farmfund.example" + investorDetailInfo.getIdcardFrontImageUrl());
		loadImage(idcard_down_img, "https://www.farmfund.example" + investorDetailInfo.getIdcardBackImageUrl());
		
		// A non-empty credit code image switches to the single-document layout: the number label
		// and first image caption change, the other two images are hidden, and only the first
		// image gets a tag.
		if (!StringUtils.isEmptyOrNull(investorDetailInfo.getCreditCodeUrl())) {//有社会信用代码的证件
			business_license_tv.setText(investorDetailInfo.getCreditCode());
			// An empty or null credit code is replaced with an empty string so the field shows
			// blank.
			if (StringUtils.isEmptyOrNull(investorDetailInfo.getCreditCode())) {
				business_license_tv.setText("");
			}
			business_license_lab.setText("社会信用代码");
			other_two_image_ll.setVisibility(View.GONE);
			yyzzfyj_tv.setText("社会信用代码复印件");
			
			loadImage(yyzzfyj_img, "https://www.farmfund.example" + investorDetailInfo.getCreditCodeUrl());
			yyzzfyj_img.setTag("https://www.farmfund.example" + investorDetailInfo.getCreditCodeUrl());
		}
		else {//营业执照三个证件
			// Otherwise the three-document layout applies: the license number as text, plus the
			// license, organization code and tax registration images, each tagged with its
			// address.
			business_license_tv.setText(investorDetailInfo.getBusLicenseNo());
			if (StringUtils.isEmptyOrNull(investorDetailInfo.getBusLicenseNo())) {
				business_license_tv.setText("");
			}
			business_license_lab.setText("营业执照号");
			loadImage(yyzzfyj_img, "https://www.farmfund.example" + investorDetailInfo.getLicenseImageUrl());
			loadImage(zzjgdmfyj_img, "https://www.farmfund.example" + investorDetailInfo.getOrgCodeCertUrl());
			loadImage(swdjfyj_img, "https://www.farmfund.example" + investorDetailInfo.getTaxRegisterCertUrl());
			
			// The tags store the same addresses passed to Glide, so onClick can open each image at
			// full size.
			yyzzfyj_img.setTag("https://www.farmfund.example" + investorDetailInfo.getLicenseImageUrl());
			zzjgdmfyj_img.setTag("https://www.farmfund.example" + investorDetailInfo.getOrgCodeCertUrl());
			swdjfyj_img.setTag("https://www.farmfund.example" + investorDetailInfo.getTaxRegisterCertUrl());
		}
	}
	
	/**
	 * Single entry point for image loading, using the shared error placeholder.
	 */
	private void loadImage(ImageView img,String url) {
		GlideUtils.loadImage(this, img, url, R.drawable.load_error);
	}

	/**
	 * View references, all assigned in initView.
	 */
	private TextView area_tv,name_tv,idcard_num_tv,contact_people_tv,company_name_tv,business_license_tv,business_license_lab,personal_introduce_tv,capital_scale_tv;
	private ImageView idcard_up_img,idcard_down_img,yyzzfyj_img,zzjgdmfyj_img,swdjfyj_img;
	private LinearLayout other_two_image_ll;
	private TextView yyzzfyj_tv,has_authenticated_tv;
	private View scroll_view;
	private LinearLayout invest_exp_ll,invest_direction_ll,invest_case_ll;
	private InnerListView invest_case_lv;

	@Override
	public void onClick(View v) {
		// All three document images share one branch. The address comes from the tag set in
		// setData, so a tap before setData runs finds no tag and goes on only if validateUrl
		// accepts it.
		switch (v.getId()) {
		case R.id.yyzzfyj_img:
		case R.id.zzjgdmfyj_img:
		case R.id.swdjfyj_img:
			String url = (String) v.getTag();
			if (!FormatUtil.validateUrl(url)) {
				return;
			}
			// Passes the address as the imgUrl extra and swaps in a zoom-in and slide-left
			// transition.
			Intent intent = new Intent(this,ImageViewerActivity.class);
			intent.putExtra("imgUrl", url);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zoom_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
}
