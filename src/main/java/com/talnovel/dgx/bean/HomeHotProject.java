/*
 * Turns a hot-project JSON object into a Serializable record whose string fields start empty, so
 * any key missing from the response reads back as an empty string. Some getters do more than
 * return a field: the image getters prefer appImageUrl, four value getters substitute "0" when
 * blank, and getProjectStatus falls back to ProjectStatus.investing when no status was parsed.
 * StringUtils.isEmptyOrNull decides what counts as blank.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHotProject implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances still deserialize after compatible class
	 * changes. Changing it makes previously serialized data unreadable.
	 */
	private static final long serialVersionUID = 5171048278912296981L;
	private String id = "";
	private String location = "";
	private String projectId = "";
	private String hotProjectImageId = "";
	private String isHot = "";
	private String projectNo = "";
	private String projectName = "";
	private String userName = "";
	private String imageUrl = "";
	private String appImageUrl = "";
	private String projectIntroduction = "";
	private String financingRate = "";
	private String financingTarget = "";
	private String investAmount = "";
	private String remainingDay = "";
	private String remainingDayString = "";
	private String bespeakProject = "";
	private String reserveRate = "";
	/**
	 * Stays null when the JSON has no projectStatus key or holds JSON null there. getProjectStatus
	 * hides that null from callers.
	 */
	private ProjectStatus projectStatus;

	/**
	 * Copies each key only when it is present, so absent keys keep their empty-string defaults. A
	 * JSONException prints its trace and stops the reads at the failing key, leaving every later
	 * field at its default.
	 */
	public HomeHotProject(JSONObject jsonObj) {

		try {
			if (jsonObj.has("id")) {
				this.id = jsonObj.getString("id");
			}
			if (jsonObj.has("location")) {
				this.location = jsonObj.getString("location");
			}
			if (jsonObj.has("projectId")) {
				this.projectId = jsonObj.getString("projectId");
			}
			if (jsonObj.has("hotProjectImageId")) {
				this.hotProjectImageId = jsonObj.getString("hotProjectImageId");
			}
			if (jsonObj.has("isHot")) {
				this.isHot = jsonObj.getString("isHot");
			}
			if (jsonObj.has("projectNo")) {
				this.projectNo = jsonObj.getString("projectNo");
			}
			if (jsonObj.has("projectName")) {
				this.projectName = jsonObj.getString("projectName");
			}
			// Checks isNull as well as has, because getInt on a JSON null throws and would abort
			// all later reads. The int is then mapped through ProjectStatus.valueOf.
			if (jsonObj.has("projectStatus") && !jsonObj.isNull("projectStatus")) {
				this.projectStatus = ProjectStatus.valueOf(jsonObj.getInt("projectStatus"));
			}
			if (jsonObj.has("userName")) {
				this.userName = jsonObj.getString("userName");
			}
			if (jsonObj.has("imageUrl")) {
				this.imageUrl = jsonObj.getString("imageUrl");
			}
			// app项目封面
			if (jsonObj.has("appImageUrl")) {
				this.appImageUrl = jsonObj.getString("appImageUrl");
			}
			if (jsonObj.has("projectIntroduction")) {
				this.projectIntroduction = jsonObj.getString("projectIntroduction");
			}
			if (jsonObj.has("financingRate")) {
				this.financingRate = jsonObj.getString("financingRate");
			}
			if (jsonObj.has("financingTarget")) {
				this.financingTarget = jsonObj.getString("financingTarget");
			}
			if (jsonObj.has("investAmount")) {
				this.investAmount = jsonObj.getString("investAmount");
			}
			if (jsonObj.has("remainingDay")) {
				this.remainingDay = jsonObj.getString("remainingDay");
			}
			if (jsonObj.has("remainingDayString")) {
				this.remainingDayString = jsonObj.getString("remainingDayString");
			}
			if (jsonObj.has("bespeakProject")) {
				this.bespeakProject = jsonObj.getString("bespeakProject");
			}
			if (jsonObj.has("reserveRate")) {
				this.reserveRate = jsonObj.getString("reserveRate");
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Picks an image source in this order: appImageUrl if it is set, else imageUrl when
	 * hotProjectImageId is blank, else hotProjectImageId. Example: with appImageUrl and
	 * hotProjectImageId both blank and imageUrl "a.jpg", it returns "a.jpg"; with
	 * hotProjectImageId "77" it returns "77".
	 */
	public String getHotProjectImageId() {
		if (!StringUtils.isEmptyOrNull(appImageUrl))
			return appImageUrl;
		if (StringUtils.isEmptyOrNull(hotProjectImageId))
			return imageUrl;
		return hotProjectImageId;
	}

	public void setHotProjectImageId(String hotProjectImageId) {
		this.hotProjectImageId = hotProjectImageId;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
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

	/**
	 * Never returns null: a missing status reads as ProjectStatus.investing, even though the field
	 * itself may still be null.
	 */
	public ProjectStatus getProjectStatus() {
		return projectStatus == null ? ProjectStatus.investing : projectStatus;
	}

	public void setProjectStatus(ProjectStatus projectStatus) {
		this.projectStatus = projectStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Prefers appImageUrl over imageUrl, like the first branch of getHotProjectImageId. A value
	 * set through setImageUrl is therefore not returned while appImageUrl is set.
	 */
	public String getImageUrl() {
		if (!StringUtils.isEmptyOrNull(appImageUrl))
			return appImageUrl;
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getProjectIntroduction() {
		return projectIntroduction;
	}

	public void setProjectIntroduction(String projectIntroduction) {
		this.projectIntroduction = projectIntroduction;
	}

	/**
	 * Returns "0" instead of a blank value. getInvestAmount, getRemainingDay and getFinancingRate
	 * follow the same rule for their own fields.
	 */
	public String getFinancingTarget() {
		if (StringUtils.isEmptyOrNull(financingTarget))
			return "0";
		return financingTarget;
	}

	public void setFinancingTarget(String financingTarget) {
		this.financingTarget = financingTarget;
	}

	public String getInvestAmount() {
		if (StringUtils.isEmptyOrNull(investAmount))
			return "0";
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getRemainingDay() {
		if (StringUtils.isEmptyOrNull(remainingDay)) {
			return "0";
		}
		return remainingDay;
	}

	public void setRemainingDay(String remainingDay) {
		this.remainingDay = remainingDay;
	}

	public String getFinancingRate() {
		if (StringUtils.isEmptyOrNull(financingRate))
			return "0";
		return financingRate;
	}

	public void setFinancingRate(String financingRate) {
		this.financingRate = financingRate;
	}

	public String getAppImageUrl() {
		return appImageUrl;
	}

	public void setAppImageUrl(String appImageUrl) {
		this.appImageUrl = appImageUrl;
	}

	/**
	 * Unlike getRemainingDay, returns the raw field, so a missing key gives an empty string rather
	 * than "0".
	 */
	public String getRemainingDayString() {
		return remainingDayString;
	}

	public void setRemainingDayString(String remainingDayString) {
		this.remainingDayString = remainingDayString;
	}

	public String getBespeakProject() {
		return bespeakProject;
	}

	public void setBespeakProject(String bespeakProject) {
		this.bespeakProject = bespeakProject;
	}

	public String getReserveRate() {
		return reserveRate;
	}

	public void setReserveRate(String reserveRate) {
		this.reserveRate = reserveRate;
	}

}
