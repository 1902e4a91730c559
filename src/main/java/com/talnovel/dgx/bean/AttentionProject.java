/*
 * Holds one project entry copied from a JSON object, with every string field starting empty so an
 * absent key reads back as "" and not null. The constructor copies only the keys that are present,
 * and the setters can overwrite any field afterwards. Some getters substitute a fallback: the
 * amount and rate getters return "0" for empty values, and getProjectPic prefers appImageUrl over
 * projectPic. The class is Serializable, so its fields together with serialVersionUID make up its
 * serialized form.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionProject implements Serializable{
	/**
	 * Fixed serial version; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 6233060811812849173L;

	private String projectId = "";
	
	private String favoriteId = "";
	
	private String projectName = "";
	
	private String projectPic = "";
	
	private String thumbnailUrl = "";
	
	private String appImageUrl = "";
	
	/**
	 * Stays null unless the JSON has a projectStatus key, unlike the string fields, which start
	 * empty.
	 */
	private ProjectStatus projectStatus;
	// 项目地址
	private String addr = "";
	// 产业名称
	private String industry = "";
	// 分红次数
	private String bonusPeriods = "";
	// 项目融资目标金额
	private String financingTarget = "";
	// 项目融资已投资金额
	private String paymentAmount = "";
	// 项目融资进度（%）
	private String financingRate = "";
	// 领投金额
	private String leadAmount = "";
	// 跟投金额
	private String followAmount = "";
	// 项目创建人：昵称
	private String nickName = "";
	// 项目创建人：ID
	private String createId = "";
	
	/**
	 * Copies each key that is present, and an absent key leaves the field's default. All reads
	 * share one try block, so a JSONException on any key stops the copying and leaves every later
	 * field at its default. For example, a non-integer projectStatus leaves financingTarget
	 * through bonusPeriods empty. addr and industry are not read here and stay empty until their
	 * setters are called.
	 */
	public AttentionProject(JSONObject json) {
		super();
		try {
			if(json.has("projectId")){
				projectId = json.getString("projectId");
			}
			if(json.has("favoriteId")){
				favoriteId = json.getString("favoriteId");
			}
			if(json.has("projectName")){
				projectName = json.getString("projectName");
			}
			if(json.has("projectPic")){
				projectPic = json.getString("projectPic");
			}
			if(json.has("projectStatus")){
				// The status is read as an integer and mapped through ProjectStatus.valueOf.
				projectStatus = ProjectStatus.valueOf(json.getInt("projectStatus"));
			}
			if (json.has("financingTarget")) {
				financingTarget = json.getString("financingTarget");
			}
			if (json.has("financingRate")) {
				financingRate = json.getString("financingRate");
			}
			// paymentAmount is filled from the investAmount key, not from a key of its own name.
			if (json.has("investAmount")) {
				paymentAmount = json.getString("investAmount");
			}
			if (json.has("leadAmount")) {
				leadAmount = json.getString("leadAmount");
			}
			if (json.has("followAmount")) {
				followAmount = json.getString("followAmount");
			}
			if (json.has("nickName")) {
				nickName = json.getString("nickName");
			}
			if (json.has("createId")) {
				createId = json.getString("createId");
			}
			if(json.has("appImageUrl")){
				appImageUrl = json.getString("appImageUrl");
			}
			if(json.has("thumbnailUrl")){
				thumbnailUrl = json.getString("thumbnailUrl");
			}
			if(json.has("bonusPeriods")){
				bonusPeriods = json.getString("bonusPeriods");
			}
		} catch (JSONException e) {
			// The error is only printed, and the object is still built with whatever was copied
			// before the failure.
			e.printStackTrace();
		}
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPic() {
	    // appImageUrl wins whenever StringUtils.isEmptyOrNull reports it as not empty. With
	    // appImageUrl "a.png" and projectPic "b.png" this returns "a.png"; with appImageUrl "" it
	    // returns "b.png".
	    if(!StringUtils.isEmptyOrNull(appImageUrl)){
	        return appImageUrl;
	    }
		return projectPic;
	}

	public void setProjectPic(String projectPic) {
		this.projectPic = projectPic;
	}
	
	public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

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

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getBonusPeriods() {
		return bonusPeriods;
	}

	public void setBonusPeriods(String bonusPeriods) {
		this.bonusPeriods = bonusPeriods;
	}

	public String getFinancingTarget() {
		// An empty value becomes "0" so callers get a number-like string. getPaymentAmount,
		// getFinancingRate, getLeadAmount and getFollowAmount apply the same rule.
		if(StringUtils.isEmptyOrNull(financingTarget)){
			return "0";
		}
		return financingTarget;
	}
	public void setFinancingTarget(String financingTarget) {
		this.financingTarget = financingTarget;
	}

	public String getPaymentAmount() {
		if(StringUtils.isEmptyOrNull(paymentAmount)){
			return "0";
		}
		return paymentAmount;
	}
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getFinancingRate() {
		if(StringUtils.isEmptyOrNull(financingRate)){
			return "0";
		}
		return financingRate;
	}

	public void setFinancingRate(String financingRate) {
		this.financingRate = financingRate;
	}

	public String getLeadAmount() {
		if(StringUtils.isEmptyOrNull(leadAmount)){
			return "0";
		}
		return leadAmount;
	}

	public void setLeadAmount(String leadAmount) {
		this.leadAmount = leadAmount;
	}

	public String getFollowAmount() {
		if(StringUtils.isEmptyOrNull(followAmount)){
			return "0";
		}
		return followAmount;
	}

	public void setFollowAmount(String followAmount) {
		this.followAmount = followAmount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}
}
