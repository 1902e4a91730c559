/*
 * Parses a compact project summary from a JSONObject. Each field is copied from the key of the
 * same name, and projectStatus is mapped from an integer through ProjectStatus.valueOf. The string
 * fields from id to orientation start as empty text, while projectStatus and the four reservation
 * fields start null, so a missing key yields "" for the first group and null for the second.
 * remainingDay is replaced with "0" when it contains a hyphen, getProjectPic prefers appImageUrl
 * over projectPic, and getFinancingRate returns "0" for an empty rate; every other getter returns
 * the stored value unchanged.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectInfo implements Serializable {
    private static final long serialVersionUID = 2169920969522134L;
    private String id = "";/************************id**************************/
    private String projectNo = "";/************************projectNo**************************/
    private String projectName = "";/******************projectName**********************/
    private ProjectStatus projectStatus;/********************projectStatus***************/
    private String financingTarget = "";/********************financingTarget*********************/
    private String projectPic = "";/******************projectPic***************************/
    /**
     * Has no accessor of its own; only getProjectPic reads it, returning it ahead of projectPic
     * when it is non-empty.
     */
    private String appImageUrl = "";/********************appImageUrl*****************/
    private String investAmount = "";/******************investAmount****************/
    private String remainingDay = "";/******************remainingDay**********************/
    /**
     * Read separately from remainingDay and never changed by the hyphen check, so it can disagree
     * with the numeric field, for example when remainingDay has been turned into "0".
     */
    private String remainingDayString = "";/*********************remainingDayString*******************/
    private String financingRate = "";/********************financingRate***************/
    private String orientation = "";/*********************orientation***************************/
    private String reserveRate;/*************** 认筹百分比 ***************/
    private String reserveNum;/*************** 认筹人数***************/
    private String reservationAmount;/*************** 认筹金额 ***************/
    private String bespeakProject;/*************** 项目是否预约       预约标识 ***************/


    /**
     * Keys are read in the order written below, which differs from the field order: projectPic and
     * appImageUrl come after orientation. A JSONException stops the reads at the failing key, so
     * every field after it keeps its initial "" or null. The trace is printed and construction
     * still succeeds.
     */
    public ProjectInfo(JSONObject jr) {
        try {
            if (jr.has("id")) {
                id = jr.getString("id");
            }
            if (jr.has("projectNo")) {
                projectNo = jr.getString("projectNo");
            }
            if (jr.has("projectName")) {
                projectName = jr.getString("projectName");
            }
            if (jr.has("projectStatus")) {
                // Uses getInt, so a value that getInt cannot read throws JSONException, and the
                // remaining keys, including financingTarget onward, are not read.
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
                // For example, "-2" becomes "0" and "5" stays "5"; a hyphen anywhere in the text
                // causes the replacement.
                remainingDay = remainingDay.contains("-") ? "0" : remainingDay;
            }
            if (jr.has("financingRate")) {
                financingRate = jr.getString("financingRate");
            }
            if (jr.has("orientation")) {
                orientation = jr.getString("orientation");
            }
            if (jr.has("projectPic")) {
                projectPic = jr.getString("projectPic");
            }
            if (jr.has("appImageUrl")) {
                appImageUrl = jr.getString("appImageUrl");
            }

            if (jr.has("remainingDayString")) { /*************** 剩余天数 ***************/
                remainingDayString = jr.getString("remainingDayString");
            }
            if (jr.has("reserveRate")) { /*************** 认筹百分比 ***************/
                reserveRate = jr.getString("reserveRate");
            }
            if (jr.has("reserveNum")) { /*************** 认筹人数 ***************/
                reserveNum = jr.getString("reserveNum");
            }
            if (jr.has("reservationAmount")) { /*************** 认筹金额 ***************/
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

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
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

    /**
     * No fallback here: an absent financingTarget returns "" rather than "0.00".
     */
    public String getFinancingTarget() {
        return financingTarget;
    }

    public void setFinancingTarget(String financingTarget) {
        this.financingTarget = financingTarget;
    }

    public String getProjectPic() {
        // Returns appImageUrl when it is non-empty, else projectPic. setProjectPic changes only
        // the fallback, so its effect stays hidden while appImageUrl holds a value.
        if (!StringUtils.isEmptyOrNull(appImageUrl)) {
            return appImageUrl;
        }
        return projectPic;
    }

    public void setProjectPic(String projectPic) {
        this.projectPic = projectPic;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getRemainingDay() {
        return remainingDay;
    }

    public void setRemainingDay(String remainingDay) {
        this.remainingDay = remainingDay;
    }

    public String getFinancingRate() {
        // An empty or null rate reads as "0", with no decimal places.
        if (StringUtils.isEmptyOrNull(financingRate)) {
            return "0";
        }
        return financingRate;
    }

    public void setFinancingRate(String financingRate) {
        this.financingRate = financingRate;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRemainingDayString() {
        return remainingDayString;
    }

    public void setRemainingDayString(String remainingDayString) {
        this.remainingDayString = remainingDayString;
    }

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
}
