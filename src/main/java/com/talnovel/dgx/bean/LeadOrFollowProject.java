/*
 * Holds one project record parsed from a JSON object and serves it through getters that fill in
 * display defaults. The record covers project details, recognition status, amounts, valuation,
 * payment and raise-account fields. The JSON constructor copies each key that is present, so
 * absent keys leave the field null, except isPay, which starts at "1". Most amount getters replace
 * an empty or null value with "0.00" and otherwise pass the stored text through
 * FormatUtil.formatStr2. getProjectPic prefers the mobile cover URL. Setters store values as
 * given, and the getter fallbacks apply only when a value is read.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadOrFollowProject implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 6968567337021815321L;
    private String id;
    private String projectId;
    private String projectName;
    /**
     * 项目封面图片URL
     */
    private String projectPic;
    private ProjectStatus projectStatus;
    private String addr;
    private String industry;
    private String bonusPeriods;
    private RecognitionStatus status;
    private String financingTarget;
    private String financingRate;
    private String leadAmount;
    private String followAmount;
    private String dateCreate;
    private String raiseAmount;
    private String investAmount;
    private String projectEstimate;
    private String projectFinalValuation;
    private String paymentRate;
    private String calmDay;
    private String initiatorId;
    /**
     * Defaults to "1", so an object built through the no-arg constructor, or from JSON without an
     * isPay key, still reports "1".
     */
    private String isPay = "1";
    private String raiseAccountId;
    private String raiseAccountNickName;
    private String investType;
    private String raiseAccountPicUrl;
    /**
     * 移动端项目封面URL
     */
    private String appImageUrl;
    /**
     * Has a getter but no setter, so it is filled only by the JSON constructor.
     */
    private String failureReason;

    public LeadOrFollowProject() {
    }

    /**
     * Copies each present key into its field in the order shown. If any read throws JSONException,
     * the trace is printed and every later key is skipped. Those fields keep their defaults, and
     * the constructor still returns normally.
     */
    public LeadOrFollowProject(JSONObject jsonObject) {
        this();
        try {
            if (jsonObject.has("id")) {
                this.id = (jsonObject.getString("id"));
            }
            if (jsonObject.has("projectId")) {
                this.projectId = (jsonObject.getString("projectId"));
            }
            if (jsonObject.has("projectName")) {
                this.projectName = (jsonObject.getString("projectName"));
            }
            if (jsonObject.has("projectPic")) {
                this.projectPic = (jsonObject.getString("projectPic"));
            }
            if (jsonObject.has("initiatorId")) {
                this.initiatorId = (jsonObject.getString("initiatorId"));
            }
            if (jsonObject.has("projectStatus")) {
                // Status codes above 8 are clamped to 7 before lookup, so 12 becomes 7 while 8
                // stays 8. A value that getInt cannot read as a number throws here and ends
                // parsing of all later keys.
                int i = jsonObject.getInt("projectStatus");
                this.projectStatus = ProjectStatus.valueOf(i > 8 ? 7 : i);
            }
            if (jsonObject.has("addr")) {
                this.addr = (jsonObject.getString("addr"));
            }
            if (jsonObject.has("industry")) {
                this.industry = (jsonObject.getString("industry"));
            }
            if (jsonObject.has("bonusPeriods")) {
                this.bonusPeriods = (jsonObject.getString("bonusPeriods"));
            }
            if (jsonObject.has("status")) {
                // The raw status integer is passed to RecognitionStatus.valueOf without the
                // clamping applied to projectStatus.
                this.status = RecognitionStatus.valueOf(jsonObject.getInt("status"));
            }
            if (jsonObject.has("financingTarget")) {
                this.financingTarget = (jsonObject.getString("financingTarget"));
            }
            if (jsonObject.has("financingRate")) {
                this.financingRate = (jsonObject.getString("financingRate"));
            }
            if (jsonObject.has("leadAmount")) {
                this.leadAmount = (jsonObject.getString("leadAmount"));
            }
            if (jsonObject.has("followAmount")) {
                this.followAmount = (jsonObject.getString("followAmount"));
            }
            if (jsonObject.has("dateCreate")) {
                this.dateCreate = (jsonObject.getString("dateCreate"));
            }
            if (jsonObject.has("raiseAmount")) {
                this.raiseAmount = (jsonObject.getString("raiseAmount"));
            }
            if (jsonObject.has("investAmount")) {
                this.investAmount = (jsonObject.getString("investAmount"));
            }
            if (jsonObject.has("projectEstimate")) {
                this.projectEstimate = (jsonObject.getString("projectEstimate"));
            }
            if (jsonObject.has("projectFinalValuation")) {
                this.projectFinalValuation = (jsonObject.getString("projectFinalValuation"));
            }
            if (jsonObject.has("paymentRate")) {
                this.paymentRate = (jsonObject.getString("paymentRate"));
            }
            if (jsonObject.has("calmDay")) {
                this.calmDay = (jsonObject.getString("calmDay"));
            }
            // When present, the JSON value replaces the "1" default, even if it is an empty
            // string.
            if (jsonObject.has("isPay")) {
                this.isPay = jsonObject.getString("isPay");
            }
            if (jsonObject.has("raiseAccountId")) {
                this.raiseAccountId = (jsonObject.getString("raiseAccountId"));
            }
            if (jsonObject.has("raiseAccountNickName")) {
                this.raiseAccountNickName = (jsonObject.getString("raiseAccountNickName"));
            }
            if (jsonObject.has("investType")) {
                this.investType = (jsonObject.getString("investType"));
            }
            if (jsonObject.has("raiseAccountPicUrl")) {
                this.raiseAccountPicUrl = (jsonObject.getString("raiseAccountPicUrl"));
            }
            if (jsonObject.has("appImageUrl")) {
                this.appImageUrl = (jsonObject.getString("appImageUrl"));
            }
            if (jsonObject.has("failureReason")) {
                this.failureReason = (jsonObject.getString("failureReason"));
            }
        } catch (JSONException e) {
            // Printing the trace is the only handling, so callers receive a partly filled object
            // rather than an exception.
            e.printStackTrace();
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Returns the mobile cover URL whenever it is non-empty and falls back to projectPic
     * otherwise. As a result, setProjectPic has no visible effect while appImageUrl is set.
     */
    public String getProjectPic() {
        if (!StringUtils.isEmptyOrNull(appImageUrl)) {
            return appImageUrl;
        }

        return projectPic;
    }

    public void setProjectPic(String projectPic) {
        this.projectPic = projectPic;
    }

    /**
     * Null when the JSON had no projectStatus key or parsing stopped before reaching it.
     */
    public ProjectStatus getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(ProjectStatus projectStatus) {
        this.projectStatus = projectStatus;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Writes "" back into the field when it is empty or null, so this getter has a side effect and
     * later reads see "" instead of null.
     */
    public String getIndustry() {
        if (StringUtils.isEmptyOrNull(industry)) {
            industry = "";
        }
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * Same write-back of "" into the field as getIndustry.
     */
    public String getBonusPeriods() {
        if (StringUtils.isEmptyOrNull(bonusPeriods)) {
            bonusPeriods = "";
        }
        return bonusPeriods;
    }

    public void setBonusPeriods(String bonusPeriods) {
        this.bonusPeriods = bonusPeriods;
    }

    public RecognitionStatus getStatus() {
        return status;
    }

    public void setStatus(RecognitionStatus status) {
        this.status = status;
    }

    /**
     * Empty or null gives the literal "0.00"; any other value goes through FormatUtil.formatStr2.
     * getLeadAmount, getFollowAmount, getInvestAmount, getProjectEstimate and getPaymentRate
     * follow the same pattern.
     */
    public String getFinancingTarget() {
        if (StringUtils.isEmptyOrNull(financingTarget)) {
            return "0.00";
        }
        return FormatUtil.formatStr2(financingTarget);
    }

    public void setFinancingTarget(String financingTarget) {
        this.financingTarget = financingTarget;
    }

    /**
     * Unlike the amount getters, a present rate is returned as stored without formatting; only the
     * empty or null case becomes "0.00".
     */
    public String getFinancingRate() {
        if (StringUtils.isEmptyOrNull(financingRate)) {
            return "0.00";
        }
        return financingRate;
    }

    public void setFinancingRate(String financingRate) {
        this.financingRate = financingRate;
    }

    public String getLeadAmount() {
        if (StringUtils.isEmptyOrNull(leadAmount)) {
            return "0.00";
        }
        return FormatUtil.formatStr2(leadAmount);
    }

    public void setLeadAmount(String leadAmount) {
        this.leadAmount = leadAmount;
    }

    public String getFollowAmount() {
        if (StringUtils.isEmptyOrNull(followAmount)) {
            return "0.00";
        }
        return FormatUtil.formatStr2(followAmount);
    }

    public void setFollowAmount(String followAmount) {
        this.followAmount = followAmount;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getInvestAmount() {
        if (StringUtils.isEmptyOrNull(investAmount)) {
            return "0.00";
        }
        return FormatUtil.formatStr2(investAmount);
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getProjectEstimate() {
        if (StringUtils.isEmptyOrNull(projectEstimate)) {
            return "0.00";
        }
        return FormatUtil.formatStr2(projectEstimate);
    }

    public void setProjectEstimate(String projectEstimate) {
        this.projectEstimate = projectEstimate;
    }

    /**
     * An empty or null valuation yields the text "未确认" (unconfirmed) instead of a number, so
     * callers cannot assume numeric text here.
     */
    public String getProjectFinalValuation() {
        if (StringUtils.isEmptyOrNull(projectFinalValuation)) {
            return "未确认";
        }
        return FormatUtil.formatStr2(projectFinalValuation);
    }

    public void setProjectFinalValuation(String projectFinalValuation) {
        this.projectFinalValuation = projectFinalValuation;
    }

    public String getPaymentRate() {
        if (StringUtils.isEmptyOrNull(paymentRate)) {
            return "0.00";
        }
        return FormatUtil.formatStr2(paymentRate);
    }

    public void setPaymentRate(String paymentRate) {
        this.paymentRate = paymentRate;
    }

    /**
     * Falls back to "0.00" when empty or null, and returns a present value as stored without
     * formatting.
     */
    public String getCalmDay() {
        if (StringUtils.isEmptyOrNull(calmDay)) {
            return "0.00";
        }
        return calmDay;
    }

    public void setCalmDay(String calmDay) {
        this.calmDay = calmDay;
    }

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getInvestType() {
        return investType;
    }

    public void setInvestType(String investType) {
        this.investType = investType;
    }

    public String getRaiseAccountId() {

        return raiseAccountId;
    }

    public void setRaiseAccountId(String raiseAccountId) {
        this.raiseAccountId = raiseAccountId;
    }

    public String getRaiseAccountNickName() {
        return raiseAccountNickName;
    }

    public void setRaiseAccountNickName(String raiseAccountNickName) {
        this.raiseAccountNickName = raiseAccountNickName;
    }

    /**
     * The empty fallback here is "0" rather than the "0.00" used by the other amount getters;
     * present values are still formatted.
     */
    public String getRaiseAmount() {
        if (StringUtils.isEmptyOrNull(raiseAmount)) {
            return "0";
        }
        return FormatUtil.formatStr2(raiseAmount);
    }

    public void setRaiseAmount(String raiseAmount) {
        this.raiseAmount = raiseAmount;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getRaiseAccountPicUrl() {
        return raiseAccountPicUrl;
    }

    public void setRaiseAccountPicUrl(String raiseAccountPicUrl) {
        this.raiseAccountPicUrl = raiseAccountPicUrl;
    }

    public String getFailureReason() {
        return failureReason;
    }
}
