/*
 * Binds a list of investment-application records to list rows and runs the network actions behind
 * each row's three buttons. getView inflates a row or reuses one, caching its child views in a
 * ViewHolder, and setView then fills the texts, progress, image and status badge. setAction picks
 * which buttons show from the record's status name, its isPay value and the adapter-wide isFailer
 * mode. Each button carries its row position as a tag, so the one shared onClick can find the
 * record again and send it to revoke, pay details or fail reason, or project detail. Every request
 * reuses the okgoTag given at construction, and a successful revoke is reported through
 * OnTextViewClickListener.
 */
package com.talnovel.dgx.ui.mine.follow;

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
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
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
 * 跟投项目列表的adapter，失败列表下显示失败原因按钮，状态为2时显示打款按钮
 */
public class FollowProjectListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The Activity passed to the constructor, used for strings, colors, dialogs and starting
     * activities.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's list and this one are the same object:
     * updateAdapter and add change the caller's list too. Every position and button tag indexes
     * into it.
     */
    private List<LeadOrFollowProject> mProjectInfoList;
    private LayoutInflater inflater = null;
    /**
     * Optional and may stay null; it is only called after a revoke request comes back with the
     * success code.
     */
    private OnTextViewClickListener mOnTextViewClickListener;
    /**
     * Passed unchanged as the first argument of every HttpUtil request made by this adapter.
     */
    private String okgoTag;
    /**
     * Adapter-wide, not per row: when true every row shows only the second button, labelled for
     * failure reason, and a click on it fetches failure details instead of payment details.
     */
    private boolean isFailer = false;

    public FollowProjectListAdapter(Activity context, List<LeadOrFollowProject> projectInfoList, String okgoTag) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mProjectInfoList = projectInfoList;
        this.okgoTag = okgoTag;
    }

    /**
     * Replaces the contents in place and redraws. If either list is null nothing changes and the
     * old rows stay on screen. An empty list clears every row.
     */
    public void updateAdapter(List<LeadOrFollowProject> projectInfoList) {
        if (mProjectInfoList != null && projectInfoList != null) {
            mProjectInfoList.clear();
            mProjectInfoList.addAll(projectInfoList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must trigger the redraw after
     * adding.
     */
    public void add(LeadOrFollowProject projectInfo) {
        mProjectInfoList.add(projectInfo);
    }

    /**
     * Does not redraw by itself; the new mode shows on the next bind of each row.
     */
    public void setIsFailer(boolean isFailer) {
        this.isFailer = isFailer;
    }

    @Override
    public int getCount() {
        return mProjectInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProjectInfoList.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across updateAdapter calls.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up only once; a recycled row gets
        // its cached holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.follow_list_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            getView(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, fresh or recycled, so each view setView shows or hides must be set
        // in both branches, or values from the row's previous record stay visible.
        setView(position, holder);
        return convertView;
    }

    /**
     * Overload that only resolves the row's child views into the holder. It is called once for
     * each inflated row.
     */
    private void getView(View convertView, ViewHolder holder) {
        holder.image_content = (ImageView) convertView.findViewById(R.id.image_content);
        holder.project_status_tv = (TextView) convertView.findViewById(R.id.project_status_tv);
        // The status badge is made visible once when the row is created and is never hidden later.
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
        holder.action_one_tv = (TextView) convertView.findViewById(R.id.action_one_tv);
        holder.action_two_tv = (TextView) convertView.findViewById(R.id.action_two_tv);
        holder.action_three_tv = (TextView) convertView.findViewById(R.id.action_three_tv);
        holder.linearlayout_nine = convertView.findViewById(R.id.linearlayout_nine);
        holder.bottom_line_under_des = convertView.findViewById(R.id.bottom_line_under_des);
    }

    private void setView(int position, ViewHolder holder) {
        // Only the last row hides its divider; the else branch restores it when a recycled last
        // row is reused elsewhere. With 5 items, position 4 hides it and positions 0 to 3 show it.
        if ((mProjectInfoList.size() - 1) == position) {
            holder.bottom_line_under_des.setVisibility(View.GONE);
        } else {
            holder.bottom_line_under_des.setVisibility(View.VISIBLE);
        }
        LeadOrFollowProject project = mProjectInfoList.get(position);

        holder.project_name_tv.setText(project.getProjectName());
        holder.financing_target_tv.setText(mContext.getString(R.string.target, project.getFinancingTarget()));
        holder.already_raise_tv.setText(mContext.getString(R.string.already_raise, project.getRaiseAmount()));
        // The rate string is parsed as a float and cast, which truncates toward zero: "66.7"
        // becomes progress 66.
        holder.round_progress.setProgress((int) Float.parseFloat(project.getFinancingRate()));
        holder.project_status_tv.setText(project.getStatus().getValue());
        // The project's picture path is appended to a fixed base address before loading.
        GlideUtils.loadImage(mContext, holder.image_content, "https://www.invest-platform.example" + project.getProjectPic(), R.drawable.load_error);

        // Each "label：value" string is colored by getColorsText, which darkens the label and greys
        // the value.
        holder.area_tv.setText(getColorsText(mContext.getString(R.string.project_area, project.getAddr()), false));
        holder.industry_tv.setText(getColorsText(mContext.getString(R.string.project_industry, project.getIndustry()), false));
        holder.phase_tv.setText(getColorsText(mContext.getString(R.string.project_phase, project.getBonusPeriods()), false));
        holder.project_status_in_des_tv.setText(getColorsText(mContext.getString(R.string.project_status, project.getProjectStatus().getValue()), false));

        holder.leading_amount_tv.setText(getColorsText(mContext.getString(R.string.leading_investment_amount, project.getLeadAmount()), false));
        holder.follow_amount_tv.setText(getColorsText(mContext.getString(R.string.follow_the_investment_amount, project.getFollowAmount()), false));
        holder.application_time_tv.setText(getColorsText(mContext.getString(R.string.application_time, project.getDateCreate()), false));
        holder.investment_amount_tv.setText(getColorsText(mContext.getString(R.string.investment_amount, project.getInvestAmount()), false));
        // The payment rate gets a "%" appended before it goes into the format string.
        holder.proportion_of_investment_tv.setText(getColorsText(mContext.getString(R.string.proportion_of_investment, project.getPaymentRate() + "%"), false));
        holder.status_tv.setText(getColorsText(mContext.getString(R.string.status, project.getStatus().getValue()), false));
        //只有状态为2的时候才显示冷静期
        if (project.getStatus().getName().equals("2")) {
            // Passing true colors the cooling-off value with main_color instead of grey.
            holder.cooling_off_period_tv.setText(getColorsText(mContext.getString(R.string.cooling_off_period, project.getCalmDay()), true));
            holder.cooling_off_period_tv.setVisibility(View.VISIBLE);
        } else {
            holder.cooling_off_period_tv.setVisibility(View.GONE);
        }
        // The failure reason line appears only for status name "8" and is hidden otherwise, so a
        // recycled row does not keep an old reason.
        if (project.getStatus().getName().equals("8")) {
            holder.failed_reason_tv.setText(getColorsText(mContext.getString(R.string.failed_reason, project.getFailureReason()), false));
            holder.failed_reason_tv.setVisibility(View.VISIBLE);
        } else {
            holder.failed_reason_tv.setVisibility(View.GONE);
        }
        setStatusBackground(holder, project.getStatus());
        // Positions are written onto all three buttons on every bind, because a recycled row's
        // buttons belonged to another position before; onClick reads this tag back as an Integer.
        holder.action_one_tv.setTag(position);
        holder.action_two_tv.setTag(position);
        holder.action_three_tv.setTag(position);
        setAction(holder, project.getStatus(), project.getIsPay());
    }

    //设置状态角标背景
    private void setStatusBackground(ViewHolder holder, RecognitionStatus status) {
        // A status name outside these cases leaves whatever background the recycled badge already
        // had.
        String statusStr = status.getName();
        switch (statusStr) {
            case "1":
            case "3":
            case "4":
            case "7":
            case "9":
                holder.project_status_tv.setBackgroundResource(R.drawable.round3);
                break;
            case "2":
            case "6":
            case "8":
                holder.project_status_tv.setBackgroundResource(R.drawable.round2);
                break;
            case "5":
                holder.project_status_tv.setBackgroundResource(R.drawable.rounded);
                break;
        }
    }

    //操作，根据不同的状态设置按钮是否可见
    private void setAction(ViewHolder holder, RecognitionStatus status, String isPay) {
        // Labels, backgrounds and listeners are reset on every bind. Only the second label depends
        // on the mode: failure reason in failer mode, payment otherwise.
        holder.action_one_tv.setText("撤销");
        if (isFailer) {
            holder.action_two_tv.setText("失败原因");
        } else {
            holder.action_two_tv.setText("打款");
        }
        holder.action_three_tv.setText("查看项目");
        holder.action_one_tv.setBackgroundResource(R.drawable.btn2);
        holder.action_two_tv.setBackgroundResource(R.drawable.btn3);
        holder.action_three_tv.setBackgroundResource(R.drawable.btn4);

        // The adapter itself is the listener for every button in every row; onClick tells them
        // apart by view id and tag.
        holder.action_one_tv.setOnClickListener(this);
        holder.action_two_tv.setOnClickListener(this);
        holder.action_three_tv.setOnClickListener(this);
        // In failer mode the method returns here, so the status switch below never runs and only
        // the second button stays visible.
        if (isFailer) {
            holder.linearlayout_nine.setVisibility(View.VISIBLE);
            holder.action_one_tv.setVisibility(View.GONE);
            holder.action_two_tv.setVisibility(View.VISIBLE);
            holder.action_three_tv.setVisibility(View.GONE);
            return;
        }
        // Statuses 3, 4, 6, 7, 8 and 9 hide the whole button row without touching the individual
        // buttons, since none of them can be seen anyway. Any status not listed here keeps the row
        // state left by the row's previous use.
        switch (status.getName()) {
            // Status "1": only the revoke button is shown.
            case "1":
                holder.linearlayout_nine.setVisibility(View.VISIBLE);
                holder.action_one_tv.setVisibility(View.VISIBLE);
                holder.action_two_tv.setVisibility(View.GONE);
                holder.action_three_tv.setVisibility(View.GONE);
                break;
            // Status "2": revoke, payment and view-project are all shown.
            case "2":
                holder.linearlayout_nine.setVisibility(View.VISIBLE);
                holder.action_one_tv.setVisibility(View.VISIBLE);
                holder.action_two_tv.setVisibility(View.VISIBLE);
                holder.action_three_tv.setVisibility(View.VISIBLE);
                break;
            case "3":
            case "4":
            case "6":
            case "7":
            case "8":
            case "9":
                holder.linearlayout_nine.setVisibility(View.GONE);
                break;
            // Status "5": revoke is hidden and view-project shown, while payment shows only when
            // isPay is exactly "1".
            case "5":
                holder.linearlayout_nine.setVisibility(View.VISIBLE);
                holder.action_one_tv.setVisibility(View.GONE);
                holder.action_three_tv.setVisibility(View.VISIBLE);
                if (isPay.equals("1")) {
                    holder.action_two_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.action_two_tv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Splits at the first full-width colon "：". The text before it gets text_black_3; the text
     * after it gets text_black_9, or main_color when isRed is set. The colon itself is in neither
     * span. Example: "地区：北京" has the colon at index 2, so [0,2) is dark and [3,5) is grey. The
     * input is expected to contain that colon.
     */
    private SpannableStringBuilder getColorsText(String initText, boolean isRed) {
        int maoHaoIndex = initText.indexOf("：");
        int lastIndex = initText.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(initText);
        int color1 = mContext.getResources().getColor(R.color.text_black_3);
        int color2 = mContext.getResources().getColor(isRed ? R.color.main_color : R.color.text_black_9);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color1), 0, maoHaoIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color2), maoHaoIndex + 1, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by setView; it picks the record whose project id feeds
        // every action below.
        final Integer tag = (Integer) v.getTag();
        LeadOrFollowProject bean = mProjectInfoList.get(tag);
        final String projectId = bean.getProjectId();
        // Nothing happens unless checkClick, inherited from BaseAdapter, returns true for this
        // view id.
        if (checkClick(v.getId())) {
            switch (v.getId()) {
                case R.id.action_one_tv:
                    clickOnActionOne(projectId, tag, okgoTag);
                    break;
                case R.id.action_two_tv:
                    // The same button id leads to two different requests, chosen by the
                    // adapter-wide mode.
                    if (isFailer) {
                        getFailReason(tag, okgoTag);
                    } else {
                        clickOnActionTwo(projectId, tag, okgoTag);
                    }
                    break;
                case R.id.action_three_tv:
                    // The detail screen receives the project id under the extra key "id".
                    mContext.startActivity(new Intent(mContext, ProjectDetailActivity.class)
                            .putExtra("id", projectId));
                    break;
            }
        }
    }

    /**
     * Shows the loading dialog, then sends a GET with the record's id as applyId and the logged-in
     * user's id. Both callbacks dismiss the dialog first. Code "000000" builds two labelled lines,
     * project name and reason, into a dialog titled 失败详情. Any other code is turned into a message
     * by ResultCodeManager.getDesc and shown in an alert.
     */
    private void getFailReason(final int position, String okgoTag) {
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("applyId", mProjectInfoList.get(position).getId());
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().get(okgoTag, mContext, "https://www.invest-platform.example/platform/bus/investmentProject/v/leadOrInvestorCallFailureDetails", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadingDialog();
                try {
                    String code = response.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject singleResult = data.getJSONObject("singleResult");
                        List<String> contentList = new ArrayList<>();
                        String projectName = singleResult.getString("projectName");
                        String failureReason = singleResult.getString("failureReason");
                        contentList.add("项目名称：" + projectName);
                        contentList.add("失败原因：" + failureReason);
                        AlertDialogUtil.alertWithMultipeText(mContext, contentList, "确定", "失败详情", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {

                            }
                        });
                    } else {
                        String message = ResultCodeManager.getDesc(response.getString("code"));
                        AlertDialogUtil.alert(mContext, message);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the loading dialog has already been
                    // dismissed above, so the screen is not left blocked.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, Context context) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches the payment details for the record by POST, sending its id as investApplyId.
     * projectId is not sent here; it is carried forward so startToPay can use it if the user
     * confirms.
     */
    private void clickOnActionTwo(final String projectId, final int position, String okgoTag) {
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("investApplyId", mProjectInfoList.get(position).getId());
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().post(okgoTag, mContext, "https://www.invest-platform.example/platform/finance/investPayRevoke/v/investPayDetails", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadingDialog();
                try {
                    String code = response.getString("code");
                    if ("000000".equals(code)) {
                        // A JSONException thrown by doAfterGetPayInfo, such as a missing field, is
                        // caught below, so no dialog appears in that case.
                        doAfterGetPayInfo(response, projectId, position);
                    } else {
                        String message = ResultCodeManager.getDesc(response.getString("code"));
                        AlertDialogUtil.alert(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, Context context) {
                super.onFailure(e, context);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取打款信息后进行的操作
     */
    private void doAfterGetPayInfo(JSONObject response, final String projectId, final int position) throws JSONException {
        // All six fields are read before any dialog is built, so one missing field aborts the
        // whole step.
        JSONObject data = response.getJSONObject("data");
        JSONObject singleResult = data.getJSONObject("singleResult");
        List<String> hintsList = new ArrayList<>();
        final String valuations = singleResult.getString("valuations");
        final String sellSharess = singleResult.getString("sellSharess");
        final String investAmount = singleResult.getString("investAmount");
        final String earnestMoney = singleResult.getString("earnestMoney");
        final String payAmounts = singleResult.getString("payAmounts");
        final String availableAmount = singleResult.getString("availableAmount");
        // Only the exact string "0" shows the undetermined-valuation text; "0.00" would be
        // formatted like any other value.
        if (valuations.equals("0")) {
            hintsList.add("最终估值：未确定");
        } else {
            hintsList.add(mContext.getString(R.string.pay_valuations, FormatUtil.formatStr2(valuations)));
        }
        // The share figure is formatted first and "%" appended after, matching how paymentRate is
        // shown in the row.
        hintsList.add(mContext.getString(R.string.pay_sellSharess, FormatUtil.formatStr2(sellSharess) + "%"));
        hintsList.add(mContext.getString(R.string.pay_investAmount, FormatUtil.formatStr2(investAmount)));
        hintsList.add(mContext.getString(R.string.pay_earnestMoney, FormatUtil.formatStr2(earnestMoney)));
        hintsList.add(mContext.getString(R.string.pay_payAmounts, FormatUtil.formatStr2(payAmounts)));
        hintsList.add(mContext.getString(R.string.pay_availableAmount, FormatUtil.formatStr2(availableAmount)));
        // The dialog's only labelled button is 打款; pressing it runs the balance check below before
        // any payment request is sent.
        AlertDialogUtil.alertWithMultipeText(mContext, hintsList, "打款", null, null,
                new AlertDialogUtil.ConfirmListener() {
                    @Override
                    public void onOkClick() {
                        // Both amounts are parsed as doubles. Only a strictly larger payment
                        // blocks: paying 5000 against 3000 available opens the recharge prompt,
                        // while 3000 against 3000 proceeds.
                        double paymentProportion = Double.parseDouble(payAmounts);
                        double availableAmountD = Double.parseDouble(availableAmount);
                        if (paymentProportion > availableAmountD) {
                            AlertDialogUtil.confirm(mContext, "账户余额不足，请充值！", "充值", null, new AlertDialogUtil.ConfirmListener() {
                                @Override
                                public void onOkClick() {
                                    // Opens the recharge screen only; the payment is not retried
                                    // afterwards.
                                    mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                        } else {
                            // okgoTag here is the adapter's field, since this method has no such
                            // parameter.
                            startToPay(projectId, position, okgoTag);
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * Sends the payment request with orderSource and opSource both 3. No loading dialog is shown
     * and no failure handler is overridden. On the success code the "data" value is taken as HTML
     * content and opened in ThirdWebPageActivity under the payment title. If "data" is absent, the
     * success is silent.
     */
    private void startToPay(String projectId, int position, String okgoTag) {
        HttpParams params = new HttpParams();
        params.put("orderSource", 3);
        params.put("opSource", 3);
        params.put("investApplyId", mProjectInfoList.get(position).getId());
        params.put("projectId", projectId);
        HttpUtil.getInstance().post(okgoTag, mContext, "https://www.invest-platform.example/platform/finance/investPayRevoke/v/investPay", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("code");
                    if ("000000".equals(code)) {
                        if (response.has("data")) {
                            String html = response.getString("data");
                            Intent intent = new Intent(mContext, ThirdWebPageActivity.class);
                            intent.putExtra("content", html);
                            intent.putExtra("title", mContext.getString(R.string.title_pay));
                            mContext.startActivity(intent);
                        }
                    } else {
                        String message = ResultCodeManager.getDesc(response.getString("code"));
                        AlertDialogUtil.alert(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 按action1，确认后撤销对该项目的认投
     */
    private void clickOnActionOne(final String projectId, final int position, final String okgoTag) {
        // The project name is read at click time only to build the confirmation text.
        String name = mProjectInfoList.get(position).getProjectName();
        String message = "确定撤销对\"" + name + "\"的认投吗？";
        AlertDialogUtil.confirm(mContext, message, new AlertDialogUtil.ConfirmListener() {
            @Override
            public void onOkClick() {
                // The request is built only after confirmation; cancelling sends nothing.
                showLoadingDialog();
                HttpParams params = new HttpParams();
                params.put("projectId", projectId);
                params.put("investApplyId", mProjectInfoList.get(position).getId());
                // Revoke sends orderSource 3 like startToPay, but no opSource.
                params.put("orderSource", 3);
                HttpUtil.getInstance().post(okgoTag, mContext, "https://www.invest-platform.example/platform/finance/investPayRevoke/v/investRevoke", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dismissLoadingDialog();
                        try {
                            String code = response.getString("code");
                            if ("000000".equals(code)) {
                                // The list is not changed here; refreshing the rows is left to the
                                // listener, if one is set.
                                AlertDialogUtil.alert(mContext, "撤销成功！");
                                if (mOnTextViewClickListener != null) {
                                    mOnTextViewClickListener.onTextViewClick();
                                }
                            } else {
                                String message = ResultCodeManager.getDesc(response.getString("code"));
                                AlertDialogUtil.alert(mContext, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, Context context) {
                        super.onFailure(e, context);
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
     * Replaces any earlier listener; passing null turns off revoke notifications.
     */
    public void setOnTextViewClickListener(OnTextViewClickListener onTextViewClickListener) {
        mOnTextViewClickListener = onTextViewClickListener;
    }

    /**
     * Package-private callback with no arguments, fired once for each revoke that returns the
     * success code.
     */
    interface OnTextViewClickListener {
        void onTextViewClick();
    }

    /**
     * One instance per inflated row, stored in the row's tag so recycled rows skip the
     * findViewById lookups.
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
        TextView failed_reason_tv;

        TextView action_one_tv;
        TextView action_two_tv;
        TextView action_three_tv;

        /**
         * The divider hidden on the last row by setView.
         */
        View bottom_line_under_des;
        /**
         * Container of the three action buttons; hiding it hides the buttons without changing
         * their own visibility.
         */
        View linearlayout_nine;
    }
}
