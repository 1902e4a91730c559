/*
 * Turns one JSONObject into a Serializable project record. The constructor copies each field from
 * the key of the same name, maps projectStatus from an integer through ProjectStatus.valueOf, and
 * replaces remainingDay with "0" when it contains a minus sign. The fields have no initializers,
 * so a missing key leaves null. The getters shape values for display: financingTarget,
 * investAmount, financingRate, finalValuation, leadAmount and followAmount return "0.00" when
 * empty, valuation returns a fixed Chinese label instead, and the picture getter prefers the
 * app-specific URL. Setters store values exactly as given, and toString prints the raw fields.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetail implements Serializable {
    private String id;/******************id************************/
    private String userId;/******************userId**********************/
    private String projectName;/******************projectName**********************/
    /**
     * Null when the JSON has no projectStatus key; otherwise it holds whatever
     * ProjectStatus.valueOf returns for the integer read in the constructor.
     */
    private ProjectStatus projectStatus;/********************projectStatus*********************/
    private String financingTarget;/******************financingTarget*************/
    private String investAmount;/*****************investAmount****************************/
    /**
     * Kept as text. The constructor replaces any value containing a hyphen with "0", but
     * setRemainingDay stores its argument unchanged.
     */
    private String remainingDay;/******************remainingDay*******************/
    private String financingRate;/******************financingRate****************/
    private String sellShares;/********************sellShares***************************/
    private String investNumber;/********************investNumber**********************/
    private String valuation;/*******************valuation****************************/
    private String finalValuation;/******************finalValuation*****************/
    private String leadAmount;/******************leadAmount*******************/
    private String followAmount;/******************followAmount********************/
    private String projectPicUrl;/******************projectPicUrl********************/
    /**
     * Has no getter or setter of its own and is read only by getProjectPicUrl, which returns it in
     * place of projectPicUrl whenever it is non-empty.
     */
    private String appProjectPicUrl;/*****
     * 手机端专用项目图片
     ******************/

    private String businessPlanUrl;/******************businessPlanUrl********************/
    private String projectIntroduction;/******************projectIntroduction*****************/
    private String teamIntroduction;/**************teamIntroduction*****************/
    private String financIntroduction;/******************financIntroduction****************/
    private String financingMax;/******************financingMax*****************/
    private String raiseAccountId;/******************raiseAccountId******************/
    private String collectNumber;/******************collectNumber******************/
    private String thumbUpNumber;/*******************thumbUpNumber*****************/
    private String videoUrl;/********
     * 视频地址videoUrl******************
     ******/
    private String thumbnailUrl;/********
     * 项目缩略图******************
     ******/
    private String reserveRate;/*************** 认筹百分比 ***************/
    private String reserveNum;/*************** 认筹人数***************/
    private String reservationAmount;/*************** 认筹金额 ***************/
    /**
     * Stored as the raw string from the JSON; this class does not convert it to a flag or boolean,
     * so callers compare the text themselves.
     */
    private String bespeakProject;/*************** 项目是否预约       预约标识 ***************/

    /**
     * Each key is tested with has() before it is read, so absent keys leave their fields null. A
     * JSONException from any read ends the sequence at that key: earlier fields keep their values
     * and all later ones stay null. The stack trace is printed instead of rethrown, so callers
     * always get an object and cannot tell a partial parse from a full one.
     */
    public ProjectDetail(JSONObject jr) {
        try {
            if (jr.has("id")) {
                id = jr.getString("id");
            }
            if (jr.has("userId")) {
                userId = jr.getString("userId");
            }
            if (jr.has("projectName")) {
                projectName = jr.getString("projectName");
            }
            if (jr.has("projectStatus")) {
                // Read with getInt rather than getString. If getInt cannot read the value, it
                // throws JSONException, and the reads of every key after this one are skipped.
                projectStatus = ProjectStatus.valueOf(jr.getInt("projectStatus"));
            }
            if (jr.has("financingTarget")) {
                financingTarget = jr.getString("financingTarget");
            }
            if (jr.has("investAmount")) {
                investAmount = jr.getString("investAmount");
            }
            if (jr.has("remainingDay")) {
                remainingDay = jr.getString("remainingDay");
                // Any hyphen turns the whole value into "0": "-3" becomes "0" and "12" stays "12".
                // The test is on text, so a hyphen anywhere in the string triggers the same
                // replacement.
                remainingDay = remainingDay.contains("-") ? "0" : remainingDay;
            }
            if (jr.has("financingRate")) {
                financingRate = jr.getString("financingRate");
            }
            if (jr.has("sellShares")) {
                sellShares = jr.getString("sellShares");
            }
            if (jr.has("investNumber")) {
                investNumber = jr.getString("investNumber");
            }
            if (jr.has("valuation")) {
                valuation = jr.getString("valuation");
            }
            if (jr.has("finalValuation")) {
                finalValuation = jr.getString("finalValuation");
            }
            if (jr.has("leadAmount")) {
                leadAmount = jr.getString("leadAmount");
            }
            if (jr.has("followAmount")) {
                followAmount = jr.getString("followAmount");
            }
            if (jr.has("projectPicUrl")) {
                projectPicUrl = jr.getString("projectPicUrl");
            }
            if (jr.has("appProjectPicUrl")) {
                appProjectPicUrl = jr.getString("appProjectPicUrl");
            }
            if (jr.has("businessPlanUrl")) {
                businessPlanUrl = jr.getString("businessPlanUrl");
            }
            if (jr.has("projectIntroduction")) {
                projectIntroduction = jr.getString("projectIntroduction");
            }
            if (jr.has("teamIntroduction")) {
                teamIntroduction = jr.getString("teamIntroduction");
            }
            if (jr.has("financIntroduction")) {
                financIntroduction = jr.getString("financIntroduction");
            }
            if (jr.has("financingMax")) {
                financingMax = jr.getString("financingMax");
            }
            if (jr.has("raiseAccountId")) {
                raiseAccountId = jr.getString("raiseAccountId");
            }
            if (jr.has("collectNumber")) {
                collectNumber = jr.getString("collectNumber");
            }
            if (jr.has("thumbUpNumber")) {
                thumbUpNumber = jr.getString("thumbUpNumber");
            }
            if (jr.has("videoUrl")) {
                videoUrl = jr.getString("videoUrl");
            }
            if (jr.has("thumbnailUrl")) {
                thumbnailUrl = jr.getString("thumbnailUrl");
            }
            if (jr.has("reserveRate")) {
                reserveRate = jr.getString("reserveRate");
            }
            if (jr.has("reserveNum")) {
                reserveNum = jr.getString("reserveNum");
            }
            if (jr.has("reservationAmount")) {
                reservationAmount = jr.getString("reservationAmount");
            }
            if (jr.has("bespeakProject")) { /***************项目是否预约***************/
                bespeakProject = jr.getString("bespeakProject");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public ProjectStatus getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(ProjectStatus projectStatus) {

        this.projectStatus = projectStatus;
    }

    public String getFinancingTarget() {
        // Null, which a missing key leaves, and empty text both read as "0.00". The stored field
        // is unchanged, so toString still shows the raw value.
        if (StringUtils.isEmptyOrNull(financingTarget)) {
            return "0.00";
        }
        return financingTarget;
    }

    public void setFinancingTarget(String financingTarget) {
        this.financingTarget = financingTarget;
    }

    public String getInvestAmount() {
        // Uses the same fallback, so passing null or "" to setInvestAmount also reads back as
        // "0.00".
        if (StringUtils.isEmptyOrNull(investAmount)) {
            return "0.00";
        }
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    /**
     * Returns null when the JSON had no remainingDay key; the getter itself applies no "0"
     * default, only the constructor's hyphen check does.
     */
    public String getRemainingDay() {
        return remainingDay;
    }

    public void setRemainingDay(String remainingDay) {
        this.remainingDay = remainingDay;
    }

    public String getFinancingRate() {
        // A missing or empty rate reads as "0.00" rather than null, matching the amount getters.
        if (StringUtils.isEmptyOrNull(financingRate)) {
            return "0.00";
        }
        return financingRate;
    }

    public void setFinancingRate(String financingRate) {
        this.financingRate = financingRate;
    }

    public String getSellShares() {
        return sellShares;
    }

    public void setSellShares(String sellShares) {
        this.sellShares = sellShares;
    }

    public String getInvestNumber() {
        return investNumber;
    }

    public void setInvestNumber(String investNumber) {
        this.investNumber = investNumber;
    }

    public String getValuation() {
        // Unlike the amount getters, an empty valuation returns a fixed Chinese text label instead
        // of "0.00". The result can therefore be non-numeric, and callers need to check it before
        // parsing it as a number.
        if (StringUtils.isEmptyOrNull(valuation)) {
            return "未确认";
        }
        return valuation;
    }

    public void setValuation(String valuation) {
        this.valuation = valuation;
    }

    public String getFinalValuation() {
        if (StringUtils.isEmptyOrNull(finalValuation)) {
            return "0.00";
        }
        return finalValuation;
    }

    public void setFinalValuation(String finalValuation) {
        this.finalValuation = finalValuation;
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

    public String getFollowAmount() {
        if (StringUtils.isEmptyOrNull(followAmount)) {
            return "0.00";
        }
        return followAmount;
    }

    public void setFollowAmount(String followAmount) {
        this.followAmount = followAmount;
    }

    public String getProjectPicUrl() {
        // Prefers appProjectPicUrl when it is non-empty and falls back to projectPicUrl, which may
        // be null. Because setProjectPicUrl writes only projectPicUrl, a value set there stays
        // hidden whenever the JSON supplied an appProjectPicUrl.
        if (!StringUtils.isEmptyOrNull(appProjectPicUrl)) {
            return appProjectPicUrl;
        }
        return projectPicUrl;
    }

    public void setProjectPicUrl(String projectPicUrl) {
        this.projectPicUrl = projectPicUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBusinessPlanUrl() {
        return businessPlanUrl;
    }

    public void setBusinessPlanUrl(String businessPlanUrl) {
        this.businessPlanUrl = businessPlanUrl;
    }

    public String getProjectIntroduction() {
        return projectIntroduction;
    }

    public void setProjectIntroduction(String projectIntroduction) {
        this.projectIntroduction = projectIntroduction;
    }

    public String getTeamIntroduction() {
        return teamIntroduction;
    }

    public void setTeamIntroduction(String teamIntroduction) {
        this.teamIntroduction = teamIntroduction;
    }

    public String getFinancIntroduction() {
        return financIntroduction;
    }

    public void setFinancIntroduction(String financIntroduction) {
        this.financIntroduction = financIntroduction;
    }

    /**
     * Returned raw and may be null; it is not among the getters with a "0.00" fallback.
     */
    public String getFinancingMax() {
        return financingMax;
    }

    public void setFinancingMax(String financingMax) {
        this.financingMax = financingMax;
    }

    public String getRaiseAccountId() {
        return raiseAccountId;
    }

    public void setRaiseAccountId(String raiseAccountId) {
        this.raiseAccountId = raiseAccountId;
    }

    public String getCollectNumber() {
        return collectNumber;
    }

    public void setCollectNumber(String collectNumber) {
        this.collectNumber = collectNumber;
    }

    public String getThumbUpNumber() {
        return thumbUpNumber;
    }

    public void setThumbUpNumber(String thumbUpNumber) {
        this.thumbUpNumber = thumbUpNumber;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Passed through as delivered, with no percentage conversion or default, so it is null when
     * the key was absent.
     */
    public String getReserveRate() {
        return reserveRate;
    }

    public void setReserveRate(String reserveRate) {
        this.reserveRate = reserveRate;
    }

    public String getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(String reserveNum) {
        this.reserveNum = reserveNum;
    }

    public String getReservationAmount() {
        return reservationAmount;
    }

    public void setReservationAmount(String reservationAmount) {
        this.reservationAmount = reservationAmount;
    }

    public String getBespeakProject() {
        return bespeakProject;
    }

    public void setBespeakProject(String bespeakProject) {
        this.bespeakProject = bespeakProject;
    }

    @Override
    public String toString() {
        // Builds the text from the stored fields, not from the getters. Null amounts therefore
        // print as "null" rather than "0.00", and both picture URLs appear separately.
        // thumbnailUrl and the three reservation fields are not printed.
        return "ProjectDetail{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectStatus=" + projectStatus +
                ", financingTarget='" + financingTarget + '\'' +
                ", investAmount='" + investAmount + '\'' +
                ", remainingDay='" + remainingDay + '\'' +
                ", financingRate='" + financingRate + '\'' +
                ", sellShares='" + sellShares + '\'' +
                ", investNumber='" + investNumber + '\'' +
                ", valuation='" + valuation + '\'' +
                ", finalValuation='" + finalValuation + '\'' +
                ", leadAmount='" + leadAmount + '\'' +
                ", followAmount='" + followAmount + '\'' +
                ", projectPicUrl='" + projectPicUrl + '\'' +
                ", appProjectPicUrl='" + appProjectPicUrl + '\'' +
                ", businessPlanUrl='" + businessPlanUrl + '\'' +
                ", projectIntroduction='" + projectIntroduction + '\'' +
                ", teamIntroduction='" + teamIntroduction + '\'' +
                ", financIntroduction='" + financIntroduction + '\'' +
                ", financingMax='" + financingMax + '\'' +
                ", raiseAccountId='" + raiseAccountId + '\'' +
                ", collectNumber='" + collectNumber + '\'' +
                ", thumbUpNumber='" + thumbUpNumber + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", bespeakProject='" + bespeakProject + '\'' +
                '}';
    }
}
