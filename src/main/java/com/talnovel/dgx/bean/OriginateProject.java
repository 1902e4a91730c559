/*
 * Holds one project record parsed from JSON, with name, cover images, status, share, financing,
 * payment, timing, leader and count fields. The constructor copies each key that is present,
 * clamps the status code and turns remaining-day text containing a hyphen into "0". Getters return
 * the stored text unformatted and substitute "0" or "0.00" for empty or null values. getProjectPic
 * prefers the mobile cover URL over projectPic. Setters store values as given, without the
 * constructor's clamping.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginateProject implements Serializable {
    /**
     * Same fixed version number as LeadOrFollowProject; changing it prevents previously serialized
     * instances from being read back.
     */
    private static final long serialVersionUID = 6968567337021815321L;
    private String projectId;
    private String projectName;
    /**
     * Has no getter or setter of its own and is used only by getProjectPic.
     */
    private String appImageUrl;
    /**
     * 项目封面图片URL
     */
    private String projectPic;
    private ProjectStatus projectStatus;
    private String sellShares;
    private String financingTarget;
    private String financingRate;
    private String dateProjectOpen;
    private String investAmount;
    private String paymentAmount;
    private String raiseDays;
    private String remainDays;
    private String leadAmount;
    private String leader;
    /**
     * 已投个数
     */
    private String investmentNumber;
    private String personLetterNum;

    /**
     * There is no no-arg constructor, so every instance comes from JSON. Present keys are copied
     * in the order shown. A JSONException prints its trace and stops the copy, leaving all later
     * fields null.
     */
    public OriginateProject(JSONObject jsonObject) {
        try {
            if (jsonObject.has("projectId")) {
                this.projectId = (jsonObject.getString("projectId"));
            }
            if (jsonObject.has("projectName")) {
                this.projectName = (jsonObject.getString("projectName"));
            }
            if (jsonObject.has("projectPic")) {
                this.projectPic = (jsonObject.getString("projectPic"));
            }
            if (jsonObject.has("appImageUrl")) {
                this.appImageUrl = (jsonObject.getString("appImageUrl"));
            }
            if (jsonObject.has("projectStatus")) {
                // Codes above 8 become 7 before ProjectStatus.valueOf looks them up, so 10 maps to
                // 7 while 8 stays 8.
                int i = jsonObject.getInt("projectStatus");
                this.projectStatus = ProjectStatus.valueOf(i > 8 ? 7 : i);
            }
            if (jsonObject.has("sellShares")) {
                this.sellShares = (jsonObject.getString("sellShares"));
            }
            if (jsonObject.has("financingTarget")) {
                this.financingTarget = (jsonObject.getString("financingTarget"));
            }
            if (jsonObject.has("financingRate")) {
                this.financingRate = (jsonObject.getString("financingRate"));
            }
            if (jsonObject.has("dateProjectOpen")) {
                this.dateProjectOpen = (jsonObject.getString("dateProjectOpen"));
            }
            if (jsonObject.has("investAmount")) {
                this.investAmount = (jsonObject.getString("investAmount"));
            }
            if (jsonObject.has("paymentAmount")) {
                this.paymentAmount = (jsonObject.getString("paymentAmount"));
            }
            if (jsonObject.has("raiseDays")) {
                this.raiseDays = (jsonObject.getString("raiseDays"));
            }
            if (jsonObject.has("remainDays")) {
                // The clamp on the next line is a substring test, so any value with a hyphen
                // anywhere becomes "0". It applies only to JSON input, not to setRemainDays.
                this.remainDays = (jsonObject.getString("remainDays"));
                remainDays = remainDays.contains("-") ? "0" : remainDays;//如果是负数则显示为0天
            }
            if (jsonObject.has("personLetterNum")) {
                this.personLetterNum = (jsonObject.getString("personLetterNum"));
            }
            if (jsonObject.has("leadAmount")) {
                this.leadAmount = (jsonObject.getString("leadAmount"));
            }
            if (jsonObject.has("leader")) {
                this.leader = (jsonObject.getString("leader"));
            }
            if (jsonObject.has("investmentNumber")) {
                this.investmentNumber = jsonObject.getString("investmentNumber");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
     * Returns appImageUrl when it is non-empty and projectPic otherwise, which may be null.
     */
    public String getProjectPic() {
        if (!StringUtils.isEmptyOrNull(appImageUrl)){
            return appImageUrl;
        }

        return projectPic;
    }

    public void setProjectPic(String projectPic) {
        this.projectPic = projectPic;
    }

    public ProjectStatus getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(ProjectStatus projectStatus) {
        this.projectStatus = projectStatus;
    }

    /**
     * Unlike LeadOrFollowProject, values here are returned as stored without any FormatUtil call,
     * and the empty or null fallback is "0".
     */
    public String getFinancingTarget() {
        if (StringUtils.isEmptyOrNull(financingTarget)) {
            return "0";
        }
        return financingTarget;
    }

    public void setFinancingTarget(String financingTarget) {
        this.financingTarget = financingTarget;
    }

    public String getFinancingRate() {
        if (StringUtils.isEmptyOrNull(financingRate)) {
            return "0";
        }
        return financingRate;
    }

    public void setFinancingRate(String financingRate) {
        this.financingRate = financingRate;
    }

    /**
     * investAmount and leadAmount fall back to "0.00"; all the other defaulting getters here use
     * "0".
     */
    public String getInvestAmount() {
        if (StringUtils.isEmptyOrNull(investAmount)) {
            return "0.00";
        }
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getSellShares() {
        if (StringUtils.isEmptyOrNull(sellShares)) {
            return "0";
        }
        return sellShares;
    }

    public void setSellShares(String sellShares) {
        this.sellShares = sellShares;
    }

    /**
     * Has no fallback, so it returns null when the key was absent.
     */
    public String getDateProjectOpen() {
        return dateProjectOpen;
    }

    public void setDateProjectOpen(String dateProjectOpen) {
        this.dateProjectOpen = dateProjectOpen;
    }

    public String getPaymentAmount() {
        if (StringUtils.isEmptyOrNull(paymentAmount)) {
            return "0";
        }
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getRaiseDays() {
        if (StringUtils.isEmptyOrNull(raiseDays)) {
            return "0";
        }
        return raiseDays;
    }

    public void setRaiseDays(String raiseDays) {
        this.raiseDays = raiseDays;
    }

    /**
     * A JSON value containing a hyphen has already become "0", but a value passed to setRemainDays
     * is returned as given.
     */
    public String getRemainDays() {
        if (StringUtils.isEmptyOrNull(remainDays)) {
            return "0";
        }
        return remainDays;
    }

    public void setRemainDays(String remainDays) {
        this.remainDays = remainDays;
    }

    public String getPersonLetterNum() {
        if (StringUtils.isEmptyOrNull(personLetterNum)) {
            return "0";
        }

        return personLetterNum;
    }

    public void setPersonLetterNum(String personLetterNum) {
        this.personLetterNum = personLetterNum;
    }

    public String getLeadAmount() {
        if (StringUtils.isEmptyOrNull(leadAmount)) {
            return "0.00";
        }
        return leadAmount;
    }

    public void setLeadAmount(String leadAmount) {
        this.leadAmount = leadAmount;
    }

    /**
     * Has no fallback, so it returns null when the key was absent or parsing stopped before
     * reaching it.
     */
    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getInvestmentNumber() {
        if (StringUtils.isEmptyOrNull(investmentNumber)) {
            return "0";
        }
        return investmentNumber;
    }

    public void setInvestmentNumber(final String investmentNumber) {
        this.investmentNumber = investmentNumber;
    }

}
