/*
 * Shows the dividend breakdown for one application. It requests the detail list for the applyId
 * passed in the intent, with applyType fixed to 2. The success callback hands the data object to
 * parseDetailData, which appends one numbered row per list entry and then a summary with three
 * bottom rows, all to the same LinearLayout. Each list entry is wrapped in a ShareDetail, whose
 * getters return "0.00" for missing amounts and rates so the rows can be parsed as numbers.
 * Bottom-row rates below 1 are treated as fractions and scaled to percent; rates of 1 or more are
 * shown as given, capped at 100.
 */
package com.talnovel.dgx.ui.mine.bonus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分红明细
 */

public class ShareDetailActivity extends BaseActivity {
    /**
     * Summary views filled from statResult. share_detail_ll receives every inflated row, item rows
     * first and bottom rows after them.
     */
    private TextView share_total_tv;
    private TextView share_period_tv;
    private LinearLayout share_detail_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);

        // initView must run first, because getData's callback writes to the views it looks up.
        initView();
        getData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText("分红明细");

        share_total_tv = (TextView) findViewById(R.id.share_total_tv);
        share_period_tv = (TextView) findViewById(R.id.share_period_tv);
        share_detail_ll = (LinearLayout) findViewById(R.id.share_detail_ll);
    }

    /**
     * The loading dialog is dismissed in both onSuccess and onFailure. A response code other than
     * "000000" shows the ResultCodeManager description in an alert and draws nothing. A
     * JSONException during parsing is only printed, so rows appended before it stay on screen.
     */
    private void getData() {
        showLoadingDialog();
        HttpParams requestParams = new HttpParams();
        requestParams.put("applyType", "2");
        requestParams.put("applyId", getIntent().getStringExtra("applyId"));

        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.appserver.example/platform/bus/projectDividends/v/proDividDeatilList", requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoadingDialog();
                try {
                    if ("000000".equals(result.getString("code"))) {
                        JSONObject data = result.getJSONObject("data");
                        parseDetailData(data);
                    } else {
                        AlertDialogUtil.alert(ShareDetailActivity.this, ResultCodeManager.getDesc(result.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context baseContext) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Both keys are optional. Without list no item rows are added; without statResult the summary
     * texts keep their layout values and no bottom rows appear. Rows are only ever appended, so a
     * second call would add them again.
     */
    private void parseDetailData(JSONObject data) throws JSONException {
        if (data.has("list")) {
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                // Positions are 1-based, so the first entry is labelled 1.
                ShareDetail shareDetail = new ShareDetail(list.getJSONObject(i));
                addItemView(shareDetail, i + 1);
            }
        }

        if (data.has("statResult")) {
            JSONObject statResult = data.getJSONObject("statResult");
            String bonusStage = statResult.getString("bonusStage");
            String bonusTotal = statResult.getString("bonusTotal");
            // Every statResult key is read with getString, so a missing one throws and skips the
            // rest of the summary.
            share_total_tv.setText("分红总金额：" + FormatUtil.formatStr2(bonusTotal) + "元");
            share_period_tv.setText("分红阶段：" + bonusStage);

            String leadInvestoBonus = statResult.getString("leadInvestoBonus");
            String leadBonusRate = statResult.getString("leadBonusRate");
            String plantformBonus = statResult.getString("plantformBonus");
            String plantformBonusRate = statResult.getString("plantformBonusRate");
            String statBonus = statResult.getString("statBonus");
            String statBonusRate = statResult.getString("statBonusRate");

            // Arguments go label, amount, rate: the amount lands in share_three_tv and the rate in
            // share_two_tv.
            addButtomView("领投人奖励分红", leadInvestoBonus, leadBonusRate);
            addButtomView("平台管理分红", plantformBonus, plantformBonusRate);
            addButtomView("统计", statBonus, statBonusRate);
        }


    }

    /**
     * The row is inflated without a parent and attached at the end of share_detail_ll once its
     * texts are set.
     */
    private void addItemView(ShareDetail shareDetail, int position) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.share_detail_item_one, null);
        TextView share_number_tv = (TextView) itemView.findViewById(R.id.share_number_tv);
        TextView nickname_tv = (TextView) itemView.findViewById(R.id.nickname_tv);
        TextView share_rate_tv = (TextView) itemView.findViewById(R.id.share_rate_tv);
        TextView share_amount_tv = (TextView) itemView.findViewById(R.id.share_amount_tv);


        share_number_tv.setText(position + "");
        String realName = shareDetail.getRealName();
        // 只显示姓名首字，其余打码
        nickname_tv.setText((realName.isEmpty() ? "" : realName.substring(0, 1)) + "**");
        share_amount_tv.setText(FormatUtil.formatStr2(shareDetail.getBonus()));
        // The rate is stored as a fraction and turned into percent here. "0.125" becomes 12.5, and
        // "12.5" is passed to formatStr2 before "%" is appended. An empty rate arrives as "0.00"
        // from getBonusRate.
        share_rate_tv.setText(FormatUtil.formatStr2(Double.parseDouble(shareDetail.getBonusRate()) * 100 + "") + "%");

        share_detail_ll.addView(itemView);
    }

    /**
     * share_two_string is the rate. Values of 1 or more are taken as percent already: "25" shows
     * as "25%" and "150" as "100%". Values below 1 are fractions: "0.05" becomes 5.0, which is
     * formatted by formatStr2 and given a "%" suffix.
     */
    private void addButtomView(String share_one_string, String share_three_string, String share_two_string) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.share_detail_item_two, null);

        TextView share_one_tv = (TextView) itemView.findViewById(R.id.share_one_tv);
        TextView share_two_tv = (TextView) itemView.findViewById(R.id.share_two_tv);
        TextView share_three_tv = (TextView) itemView.findViewById(R.id.share_three_tv);

        share_one_tv.setText(share_one_string);
        share_three_tv.setText(FormatUtil.formatStr2(share_three_string));
        if (Double.parseDouble(share_two_string) >= 1) {
            // When the cap applies, the int 100 is printed. Otherwise the original string is used,
            // so "25.5" keeps its own form and does not go through formatStr2.
            share_two_tv.setText((Double.parseDouble(share_two_string) > 100 ? 100 : share_two_string) + "%");
        } else {
            share_two_tv.setText(FormatUtil.formatStr2(Double.parseDouble(share_two_string) * 100 + "") + "%");
        }
        share_detail_ll.addView(itemView);
    }

    /**
     * Holds one list entry as strings. Every field starts as "" and is overwritten only when its
     * key is present.
     */
    class ShareDetail {
        private String userName = "";
        private String nickName = "";
        private String realName = "";
        private String role = "";
        private String dentity = "";
        private String investAmount = "";
        private String bonusRate = "";
        private String bonus = "";

        /**
         * A JSONException on any key stops reading there, leaving that field and all later ones at
         * their defaults.
         */
        public ShareDetail(JSONObject info) {
            try {
                if (info.has("userName")) {
                    userName = info.getString("userName");
                }

                if (info.has("nickName")) {
                    nickName = info.getString("nickName");
                }

                if (info.has("realName")) {
                    realName = info.getString("realName");
                }

                if (info.has("role")) {
                    role = info.getString("role");
                }

                if (info.has("dentity")) {
                    dentity = info.getString("dentity");
                }

                if (info.has("investAmount")) {
                    investAmount = info.getString("investAmount");
                }

                if (info.has("bonusRate")) {
                    bonusRate = info.getString("bonusRate");
                }

                if (info.has("bonus")) {
                    bonus = info.getString("bonus");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getDentity() {
            return dentity;
        }

        public void setDentity(String dentity) {
            this.dentity = dentity;
        }

        public String getInvestAmount() {
            return investAmount;
        }

        public void setInvestAmount(String investAmount) {
            this.investAmount = investAmount;
        }

        /**
         * Returns "0.00" for an empty or null rate, so addItemView's parseDouble gets a number.
         */
        public String getBonusRate() {
            if (StringUtils.isEmptyOrNull(bonusRate)) {
                return "0.00";
            }
            return bonusRate;
        }

        public void setBonusRate(String bonusRate) {
            this.bonusRate = bonusRate;
        }

        /**
         * Uses the same fallback as getBonusRate, so an absent bonus is shown as formatStr2 of
         * "0.00".
         */
        public String getBonus() {
            if (StringUtils.isEmptyOrNull(bonus)) {
                return "0.00";
            }
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }
    }
}
