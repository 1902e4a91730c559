/*
 * Binds a list of LeadOrFollowProject records to recycled row views and turns each row's buttons
 * into server requests. getView inflates or reuses a row, caches its child views in a ViewHolder,
 * and setView fills the labels, progress ring, status badge and button visibility from the
 * record's status name and the adapter's type. Each action button carries its row position as a
 * tag, which onClick uses to find the record and choose between messaging, revoking, paying and
 * showing failure details. Payment runs in order: fetch pay details, show them, compare the amount
 * due with the available balance, then either request the pay page or offer a recharge.
 */
package com.talnovel.dgx.ui.mine.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.LeadOrFollowProject;
import com.talnovel.dgx.bean.RecognitionStatus;
import com.talnovel.dgx.ui.BaseAdapter;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.ui.mine.RechargeActivity;
import com.talnovel.dgx.ui.mine.chat.ChatActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.RoundProgressBar;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter registers itself as the click listener of every action button, so a single onClick
 * serves all rows and tells the buttons apart by view id.
 */
public class HeaderProjectListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater = null;

    /**
     * Used for string and colour resources, for dialogs and for starting activities. The
     * constructor takes an Activity, so starting activities from here needs no new-task flag.
     */
    private Context mContext;
    /**
     * The constructor keeps the caller's list instance, and updateAdapter and add change that same
     * list. The caller and the adapter therefore see the same contents.
     */
    private List<LeadOrFollowProject> mProjectInfoList;


    /**
     * Compared only with FAIL. When it equals FAIL, the third button shows failure details and the
     * revoke button is hidden. Any other value gives the third button the payment flow and lets
     * the status name decide which buttons are visible.
     */
    private int type;
    private static final int SUCCESS = 2;
    private static final int FAIL = 1;
    /**
     * Passed as the first argument of every HttpUtil request this adapter makes.
     */
    private String okgoTag;
    /**
     * Called only after a revoke request succeeds, so the owner can reload the list. It stays null
     * until setOnTextViewClickListener is called, and the null check at the call site covers that
     * case.
     */
    private OnTextViewClickListener mOnTextViewClickListener;

    public HeaderProjectListAdapter(Activity context, List<LeadOrFollowProject> dataList, int type, String okgoTag) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.mProjectInfoList = dataList;
        this.type = type;
        this.okgoTag = okgoTag;
    }

    /**
     * Refills the existing list in place instead of replacing the reference, then refreshes the
     * views. If either list is null, nothing changes and no refresh happens.
     */
    public void updateAdapter(List<LeadOrFollowProject> newList) {
        if (mProjectInfoList != null && newList != null) {
            mProjectInfoList.clear();
            mProjectInfoList.addAll(newList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must trigger the refresh after
     * adding.
     */
    public void add(LeadOrFollowProject projectInfoList) {
        mProjectInfoList.add(projectInfoList);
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
        // The row position itself serves as the id, so ids are not stable when the list is
        // reordered.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and stored as the row's tag. A recycled row
        // reuses the holder's cached views, so findViewById runs only when a row is first created.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.follow_list_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            // This overload fills the holder's fields. It runs only on the inflate branch, so
            // anything it sets, such as the status tag's visibility, is set once per row view and
            // not on every bind.
            getView(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on both branches, because a recycled row still holds the previous record's
        // content.
        setView(position, holder);
        return convertView;
    }

    /**
     * Looks up every child view of a freshly inflated follow_list_item row and stores it in the
     * holder. It is called once per row view, from getView.
     */
    private void getView(View convertView, ViewHolder holder) {
        holder.image_content = (ImageView) convertView.findViewById(R.id.image_content);
        holder.project_status_tv = (TextView) convertView.findViewById(R.id.project_status_tv);
        holder.project_status_tv.setVisibility(View.VISIBLE);
        holder.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
        holder.financing_target_tv = (TextView) convertView.findViewById(R.id.financing_target_tv);
        holder.already_raise_tv = (TextView) convertView.findViewById(R.id.already_raise_tv);
        holder.round_progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress);
        holder.area_tv = (TextView) convertView.findViewById(R.id.area_tv);
        holder.industry_tv = (TextView) convertView.findViewById(R.id.industry_tv);
        holder.phase_tv = (TextView) convertView.findViewById(R.id.phase_tv);
        holder.project_status_in_des_tv = (TextView) convertView.findViewById(R.id.project_status_in_des_tv);
        holder.leading_amount_tv = (TextView) convertView.findViewById(R.id.leading_amount_tv);
        holder.follow_amount_tv = (TextView) convertView.findViewById(R.id.follow_amount_tv);
        holder.application_time_tv = (TextView) convertView.findViewById(R.id.application_time_tv);
        holder.investment_amount_tv = (TextView) convertView.findViewById(R.id.investment_amount_tv);
        holder.proportion_of_investment_tv = (TextView) convertView.findViewById(R.id.proportion_of_investment_tv);
        holder.cooling_off_period_tv = (TextView) convertView.findViewById(R.id.cooling_off_period_tv);
        holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
        holder.failed_reason_tv = (TextView) convertView.findViewById(R.id.failed_reason_tv);
        holder.final_valuation_tv = (TextView) convertView.findViewById(R.id.final_valuation_tv);
        holder.action_one_tv = (TextView) convertView.findViewById(R.id.action_one_tv);
        holder.action_two_tv = (TextView) convertView.findViewById(R.id.action_two_tv);
        holder.action_three_tv = (TextView) convertView.findViewById(R.id.action_three_tv);
        holder.action_four_tv = (TextView) convertView.findViewById(R.id.action_four_tv);
        holder.linearlayout_nine = convertView.findViewById(R.id.linearlayout_nine);
        holder.bottom_line_under_des = convertView.findViewById(R.id.bottom_line_under_des);
    }

    private void setView(int position, ViewHolder holder) {
        // Hides the divider only on the last row. With 5 items, last is 4, so position 4 gets GONE
        // and positions 0 to 3 get VISIBLE. Both branches set the visibility because the row may
        // have been recycled.
        int last = mProjectInfoList.size() - 1;
        if (last == position) {
            holder.bottom_line_under_des.setVisibility(View.GONE);
        } else {
            holder.bottom_line_under_des.setVisibility(View.VISIBLE);
        }
        // Every value below is reapplied on each bind, and both branches of every visibility
        // choice are set, so recycled rows never keep an earlier record's state.
        LeadOrFollowProject projectInfo = mProjectInfoList.get(position);
        //++项目名称
        holder.project_name_tv.setText(projectInfo.getProjectName());
        //++项目目标
        holder.financing_target_tv.setText(mContext.getString(R.string.target, projectInfo.getFinancingTarget()));
        //++已筹资金
        holder.already_raise_tv.setText(mContext.getString(R.string.already_raise, projectInfo.getRaiseAmount()));
        //++投资进度+
        holder.round_progress.setProgress((int) Double.parseDouble(projectInfo.getFinancingRate()));
        //++Load image
        String img_url = "https://www.agrifund.example" + projectInfo.getProjectPic();
        // The server-relative picture path is joined to the site root to form a full URL. The
        // load_error drawable is passed in for when the image cannot be loaded.
        GlideUtils.loadImage(mContext, holder.image_content, img_url, R.drawable.load_error);
        //++area
        holder.area_tv.setText(getColorsText(mContext.getString(R.string.project_area, projectInfo.getAddr()), false));
        //++industry
        holder.industry_tv.setText(getColorsText(mContext.getString(R.string.project_industry, projectInfo.getIndustry()), false));
        //++phase
        holder.phase_tv.setText(getColorsText(mContext.getString(R.string.project_phase, projectInfo.getBonusPeriods()), false));
        //++项目状态
        holder.project_status_in_des_tv.setText(getColorsText(mContext.getString(R.string.project_status, projectInfo.getProjectStatus().getValue()), false));
        //++项目状态tag
        holder.project_status_tv.setText(projectInfo.getStatus().getValue());
        //++领投进展
        holder.status_tv.setText(getColorsText(mContext.getString(R.string.status, projectInfo.getStatus().getValue()), false));
        // Status name 5 overrides both the status line and the tag badge with a fixed label
        // (already leading) in place of the status value just written.
        if (Integer.parseInt(projectInfo.getStatus().getName()) == 5) {
            holder.status_tv.setText(getColorsText(mContext.getString(R.string.status, "已领投"), false));
            holder.project_status_tv.setText("已领投");
        }
        //++领投金额
        holder.leading_amount_tv.setText(getColorsText(mContext.getString(R.string.leading_investment_amount, projectInfo.getLeadAmount()), false));
        //++跟投金额
        holder.follow_amount_tv.setText(getColorsText(mContext.getString(R.string.follow_the_investment_amount, projectInfo.getFollowAmount()), false));
        //++申请时间
        holder.application_time_tv.setText(getColorsText(mContext.getString(R.string.application_time, projectInfo.getDateCreate()), false));
        //++投资金额
        holder.investment_amount_tv.setText(getColorsText(mContext.getString(R.string.investment_amount, projectInfo.getInvestAmount()), false));
        //++我的估值
        holder.proportion_of_investment_tv.setText(getColorsText(mContext.getString(R.string.my_valuation, projectInfo.getProjectEstimate()), false));
        //++冷静期
        if (projectInfo.getStatus().getName().equals("2")) {
            // Only this call passes true to getColorsText, so the cooling-off value is the one
            // value drawn in the main colour rather than grey. The line shows only for status name
            // 2.
            holder.cooling_off_period_tv.setText(getColorsText(mContext.getString(R.string.cooling_off_period, projectInfo.getCalmDay()), true));
            holder.cooling_off_period_tv.setVisibility(View.VISIBLE);
        } else {
            holder.cooling_off_period_tv.setVisibility(View.GONE);
        }
        //++失败原因
        if (projectInfo.getStatus().getName().equals("8")) {
            // The failure reason shows only for status name 8 and is hidden for every other
            // status.
            holder.failed_reason_tv.setText(getColorsText(mContext.getString(R.string.failed_reason, projectInfo.getFailureReason()), false));
            holder.failed_reason_tv.setVisibility(View.VISIBLE);
        } else {
            holder.failed_reason_tv.setVisibility(View.GONE);
        }
        //++最终估值
        holder.final_valuation_tv.setVisibility(View.VISIBLE);
        // The valuation line always shows. Only the exact string "0.00" is replaced with the
        // unconfirmed text, so "0" or "0.0" would still be shown through the formatted resource
        // string.
        String projectFinalValuation = projectInfo.getProjectFinalValuation();
        holder.final_valuation_tv.setText(getColorsText(mContext.getString(R.string.final_valuation, projectFinalValuation), false));
        if (projectFinalValuation.equals("0.00")) {
            holder.final_valuation_tv.setText(getColorsText("最终估值：" + "未确认", false));
        }
        //++状态颜色
        setStatusBackground(holder, projectInfo.getStatus());
        //++设置Tag
        holder.action_one_tv.setTag(position);
        // Each button is re-tagged with the current position on every bind, so a recycled button
        // always points at the row now shown. onClick reads this tag to index mProjectInfoList.
        holder.action_two_tv.setTag(position);
        holder.action_three_tv.setTag(position);
        holder.action_four_tv.setTag(position);
        //设置底部button
        setAction(holder, projectInfo.getStatus(), projectInfo.getIsPay());
    }

    /**
     * Picks the badge background from the status name. Names 1, 3, 4, 7 and 9 use round3, names 2,
     * 6 and 8 use round2, and name 5 uses rounded. Any other name leaves whatever background the
     * row already had.
     */
    private void setStatusBackground(ViewHolder holder, RecognitionStatus status) {
        String name = status.getName();
        if (name.equals("1") || name.equals("3") || name.equals("4") || name.equals("7") || name.equals("9")) {
            holder.project_status_tv.setBackgroundResource(R.drawable.round3);
        } else if (name.equals("2") || name.equals("6") || name.equals("8")) {
            holder.project_status_tv.setBackgroundResource(R.drawable.round2);
        } else if (name.equals("5")) {
            holder.project_status_tv.setBackgroundResource(R.drawable.rounded);
        }
    }

    /**
     * Texts, backgrounds and listeners are reset on every bind, so the visibility rules below are
     * the only part that varies by row. The fourth button's visibility is never changed here.
     */
    private void setAction(ViewHolder holder, RecognitionStatus status, String isPay) {
        holder.action_one_tv.setText("发私信");
        holder.action_two_tv.setText("撤销");
        // The third button's label follows the adapter type: it reads failure reason in FAIL mode
        // and pay otherwise. onClick makes the same FAIL check to choose what the button does.
        if (type == FAIL) {
            holder.action_three_tv.setText("失败原因");
        } else {
            holder.action_three_tv.setText("打款");
        }
        holder.action_four_tv.setText("查看项目");
        holder.action_one_tv.setBackgroundResource(R.drawable.btn1);
        holder.action_two_tv.setBackgroundResource(R.drawable.btn2);
        holder.action_three_tv.setBackgroundResource(R.drawable.btn3);
        holder.action_one_tv.setOnClickListener(this);
        holder.action_two_tv.setOnClickListener(this);
        holder.action_three_tv.setOnClickListener(this);
        holder.action_four_tv.setOnClickListener(this);
        // In FAIL mode the status is not consulted at all. The early return keeps the switch below
        // from hiding the failure-reason button.
        if (type == FAIL) {
            holder.action_two_tv.setVisibility(View.GONE);
            holder.action_three_tv.setVisibility(View.VISIBLE);
            return;
        }
        String name = status.getName();
        // The switch decides the revoke (two) and pay (three) buttons. Names 3, 4 and 6 to 9 hide
        // both, name 2 shows both, and name 1 shows only revoke. A name not listed leaves both
        // visibilities as the recycled row had them.
        switch (name) {
            case "3":
            case "4":
            case "6":
            case "7":
            case "8":
            case "9":
                holder.action_two_tv.setVisibility(View.GONE);
                holder.action_three_tv.setVisibility(View.GONE);
                break;
            case "2":
                holder.action_two_tv.setVisibility(View.VISIBLE);
                holder.action_three_tv.setVisibility(View.VISIBLE);
                break;
            case "1":
                holder.action_two_tv.setVisibility(View.VISIBLE);
                holder.action_three_tv.setVisibility(View.GONE);
                break;
            case "5":
                holder.action_two_tv.setVisibility(View.GONE);
                // For status name 5, the pay button depends only on isPay being "1". Any other
                // isPay value hides it.
                if (isPay.equals("1")) {
                    // 需要打款
                    holder.action_three_tv.setVisibility(View.VISIBLE);
                } else {
                    // 不需要打款
                    holder.action_three_tv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Splits showText at the first full-width colon. The label before it gets text_black_3, and
     * the value after it gets main_color when color is true and text_black_9 otherwise. For
     * "Area：Beijing", index is 4, so the label span covers 0 to 4 and the value span covers 5 to
     * 12. The colon itself gets no span.
     */
    private SpannableStringBuilder getColorsText(String showText, boolean color){
        int index = showText.indexOf("：");
        int start1 = index + 1;
        int end1 = showText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(showText);
        int color_1= mContext.getResources().getColor(R.color.text_black_3);
        int color_2= mContext.getResources().getColor(color?R.color.main_color: R.color.text_black_9);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color_1);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(color_2);
        builder.setSpan(redSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View view) {
        // The tag is the row position set in setView. It is unboxed from Integer and used for the
        // list lookup before checkClick is consulted.
        int tag = (int) view.getTag();
        String projectId = mProjectInfoList.get(tag).getProjectId();
        // checkClick from BaseAdapter receives the view id, and the switch runs only when it
        // returns true. The switch has no case for action_four_tv.
        if (checkClick(view.getId())) {
            switch (view.getId()) {
                case R.id.action_two_tv://撤销
                    clickOnActionTwo(projectId, (int) view.getTag());
                    break;
                case R.id.action_three_tv:// 打款
                    // The same FAIL test as in setAction, so the button runs whichever action its
                    // label names.
                    if (type == FAIL) {
                        getFailReason((int) view.getTag());
                    } else {
                        clickOnActionThree(projectId, (int) view.getTag());
                    }
                    break;
                case R.id.action_one_tv: //发私信
                    // Opens the chat screen with the project raiser's account id, nickname and
                    // picture URL taken from the tapped row.
                    LeadOrFollowProject followProject = mProjectInfoList.get((int) view.getTag());
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("otherId", followProject.getRaiseAccountId());
                    intent.putExtra("receiverName", followProject.getRaiseAccountNickName());
                    intent.putExtra("userPic", followProject.getRaiseAccountPicUrl());
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Shows a loading dialog, then sends a GET with the application id and the logged-in user id.
     * Every completion path closes the loading dialog first. On code "000000", it reads
     * data.singleResult and shows the project name and failure reason in one dialog. Other codes
     * are shown through their ResultCodeManager description.
     */
    private void getFailReason(int position){
        showLoadingDialog();
        HttpParams params = new HttpParams();
        LeadOrFollowProject followProject = mProjectInfoList.get(position);
        params.put("applyId", followProject.getId());
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().get(okgoTag, mContext, "https://www.agrifund.example/platform/bus/investmentProject/v/leadOrInvestorCallFailureDetails", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();
                try {
                    if ("000000".equals(jsonObject.getString("code"))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("singleResult");
                        List<String> titles =  new ArrayList<>();
                        String projectName = jsonObject1.getString("projectName");
                        String failureReason = jsonObject1.getString("failureReason");
                        titles.add("项目名称：" + projectName);
                        titles.add("失败原因：" + failureReason);
                        AlertDialogUtil.alertWithMultipeText(mContext, titles, "确定", "失败详情", new AlertDialogUtil.AlertListener() {
                            // Confirming only closes the dialog. There is nothing to refresh.
                            @Override
                            public void doConfirm() {

                            }
                        });
                    } else {
                        AlertDialogUtil.alert(mContext, ResultCodeManager.getDesc(jsonObject.getString("code")));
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

    /**
     * First step of payment. It posts the application id and user id to fetch the pay details.
     * Success with code "000000" hands the response to doAfterGetPayInfo, and other codes show
     * their description.
     */
    private void clickOnActionThree(String projectId, int position) {
        showLoadingDialog();
        HttpParams params = new HttpParams();
        LeadOrFollowProject followProject = mProjectInfoList.get(position);
        params.put("investApplyId", followProject.getId());
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().post(okgoTag, mContext, "https://www.agrifund.example/platform/finance/investPayRevoke/v/investPayDetails", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();
                try {
                    if ("000000".equals(jsonObject.getString("code"))) {
                        doAfterGetPayInfo(jsonObject, projectId, position);
                    } else {
                        AlertDialogUtil.alert(mContext, ResultCodeManager.getDesc(jsonObject.getString("code")));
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

    /**
     * Reads six string fields from data.singleResult and builds one dialog line for each. Each
     * amount is passed through FormatUtil.formatStr2, and the share field gets a percent sign
     * appended. Confirming the dialog with the pay button moves on to the balance check.
     */
    private void doAfterGetPayInfo(JSONObject jsonObject, String projectId, int position) throws JSONException {
        JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("singleResult");
        List<String> titles =  new ArrayList<>();
        String valuations = jsonObject1.getString("valuations");
        String sellSharess = jsonObject1.getString("sellSharess");
        String investAmount = jsonObject1.getString("investAmount");
        String earnestMoney = jsonObject1.getString("earnestMoney");
        String payAmounts = jsonObject1.getString("payAmounts");
        String availableAmount = jsonObject1.getString("availableAmount");
        // Only the exact string "0" counts as no valuation and shows the not-determined text. Any
        // other value goes through the pay_valuations resource.
        if (valuations.equals("0")) {
            titles.add("最终估值：" + "未确定");
        } else {
            titles.add(mContext.getString(R.string.pay_valuations, FormatUtil.formatStr2(valuations)));
        }
        titles.add(mContext.getString(R.string.pay_sellSharess, FormatUtil.formatStr2(sellSharess) + "%"));
        titles.add(mContext.getString(R.string.pay_investAmount, FormatUtil.formatStr2(investAmount)));
        titles.add(mContext.getString(R.string.pay_earnestMoney, FormatUtil.formatStr2(earnestMoney)));
        titles.add(mContext.getString(R.string.pay_payAmounts, FormatUtil.formatStr2(payAmounts)));
        titles.add(mContext.getString(R.string.pay_availableAmount, FormatUtil.formatStr2(availableAmount)));
        AlertDialogUtil.alertWithMultipeText(mContext, titles, "打款", null, null, new AlertDialogUtil.ConfirmListener() {
            @Override
            public void onOkClick() {
                // Compares the raw strings as doubles, not the formatted ones. For example,
                // payAmounts "1200.00" against availableAmount "800.50" gives 1200.0 > 800.5, so
                // the recharge prompt appears and no pay request is sent. Equal amounts take the
                // pay path.
                if (Double.parseDouble(payAmounts) > Double.parseDouble(availableAmount)) {
                    AlertDialogUtil.confirm(mContext, "账户余额不足，请充值！", "充值", null, new AlertDialogUtil.ConfirmListener() {
                        @Override
                        public void onOkClick() {
                            // Confirming the low-balance prompt only opens the recharge screen.
                            // The pay dialog is not reopened afterwards.
                            mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                } else {
                    startToPay(projectId, position);
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Final payment step. It posts the application and project ids with fixed source codes. On
     * success, the string in "data" is passed as "content" to ThirdWebPageActivity, titled with
     * title_pay. This request shows no loading dialog and has no failure handler.
     */
    private void startToPay(String projectId, int position ) {
        HttpParams params = new HttpParams();
        params.put("orderSource", 3);
        params.put("opSource", 3);
        LeadOrFollowProject followProject = mProjectInfoList.get(position);
        params.put("investApplyId", followProject.getId());
        params.put("projectId", projectId);
        HttpUtil.getInstance().post(okgoTag, mContext, "https://www.agrifund.example/platform/finance/investPayRevoke/v/investPay", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if ("000000".equals(jsonObject.getString("code"))) {
                        // A success code without a "data" field still ends in an alert built from
                        // that code's description, the same as a failing code.
                        if (jsonObject.has("data")) {
                            String content = jsonObject.getString("data");
                            Intent intent = new Intent(mContext, ThirdWebPageActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("title", mContext.getString(R.string.title_pay));
                            mContext.startActivity(intent);
                        } else {
                            AlertDialogUtil.alert(mContext, ResultCodeManager.getDesc(jsonObject.getString("code")));
                        }
                    } else {
                        AlertDialogUtil.alert(mContext, ResultCodeManager.getDesc(jsonObject.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation with the project name in quotes, and sends the revoke request only
     * when the user confirms. The list lookup uses the position taken at click time.
     */
    private void clickOnActionTwo(String projectId, int position) {
        String message = "确定撤销对\"" + mProjectInfoList.get(position).getProjectName() + "\"的认投吗？";
        AlertDialogUtil.confirm(mContext, message, new AlertDialogUtil.ConfirmListener() {
            @Override
            public void onOkClick() {
                showLoadingDialog();
                HttpParams params = new HttpParams();
                params.put("projectId", projectId);
                params.put("investApplyId", mProjectInfoList.get(position).getId());
                params.put("orderSource", 3);
                HttpUtil.getInstance().post(okgoTag, mContext, "https://www.agrifund.example/platform/finance/investPayRevoke/v/investRevoke", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissLoadingDialog();
                        try {
                            String code = jsonObject.getString("code");
                            // On success, the owner's listener is notified after the alert is
                            // opened. The adapter does not change its own list; reloading is left
                            // to the owner.
                            if ("000000".equals(code)) {
                                AlertDialogUtil.alert(mContext, "撤销成功！");
                                if (mOnTextViewClickListener != null) {
                                    mOnTextViewClickListener.onTextViewClick();
                                }
                            } else {
                                AlertDialogUtil.alert(mContext, ResultCodeManager.getDesc(code));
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

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Caches one row's child views. getView stores it in the row's tag and fills it through the
     * two-argument getView, and setView reads from it on every bind.
     */
    private class ViewHolder {
        ImageView image_content;
        TextView project_status_tv;
        TextView project_name_tv;
        TextView financing_target_tv;
        TextView already_raise_tv;
        RoundProgressBar round_progress;
        TextView area_tv;
        TextView industry_tv;
        TextView phase_tv;
        TextView project_status_in_des_tv;
        TextView leading_amount_tv;
        TextView follow_amount_tv;
        TextView application_time_tv;
        TextView investment_amount_tv;
        TextView proportion_of_investment_tv;
        TextView cooling_off_period_tv;
        TextView status_tv;
        TextView final_valuation_tv;
        TextView failed_reason_tv;
        TextView action_one_tv;
        TextView action_two_tv;
        TextView action_three_tv;
        TextView action_four_tv;
        View linearlayout_nine;
        View bottom_line_under_des;
    }

    /**
     * Its single method is called with no arguments after a successful revoke. It is
     * package-private, so only code in this package can implement it.
     */
    interface OnTextViewClickListener {
        void onTextViewClick();
    }

    /**
     * Replaces any earlier listener, and passing null turns the notification off.
     */
    public void setOnTextViewClickListener(OnTextViewClickListener listener) {
        this.mOnTextViewClickListener = listener;
    }

}
