/*
 * Builds a Serializable record of one investment case from a JSON object, with every string field
 * defaulting to empty so absent keys read back as empty strings. The getters and setters expose
 * fields unchanged. The only state not taken from JSON is a flag for whether a menu view may be
 * added; it starts true and changes only through its setter.
 */
package com.talnovel.dgx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestCase implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible class
	 * changes. Changing it breaks previously serialized data.
	 */
	private static final long serialVersionUID = 7416228294278280912L;
	private String id = "";//id
	private String userId = "";//用户的id
	private String projectName = "";//项目名称
	private String projectWebsite = "";//项目网站
	private String projectDescr = "";//项目描述
	private String imageId = "";//投资简介附件id
	private String imageUrl = "";//投资简介路径
	private String dateCreate = "";//创建时间
	/**
	 * Stored as the raw string from the JSON, so checks against these codes must compare strings,
	 * not ints.
	 */
	private String checkStatus = "";//审核状态    0 提交未审核 1审核不通过  2审核通过
	private String opinion = "";//审核意见
	private String dateCheck = "";//审核时间
	private String auditorId = "";//审核人id
	private String isLeadCase = "";//是否领投案例

	/**
	 * Not read from JSON, so every newly parsed case allows the menu view until
	 * setIsCanAddMenuView(false) is called.
	 */
	private boolean isCanAddMenuView = true;//是否能够添加菜单视图
	
   //构造函数
	public InvestCase(JSONObject jsonObj) {
		// Copies each key that is present and leaves absent ones empty. A JSONException prints its
		// trace and leaves the failing field and every later one at its empty default, so the
		// object can come back partly filled.
		try {
			if (jsonObj.has("id")) {
				this.id = jsonObj.getString("id");
			}
			if (jsonObj.has("userId")) {
				this.userId = jsonObj.getString("userId");
			}
			if (jsonObj.has("projectName")) {
				this.projectName = jsonObj.getString("projectName");
			}
			if (jsonObj.has("projectWebsite")) {
				this.projectWebsite = jsonObj.getString("projectWebsite");
			}
			if (jsonObj.has("projectDescr")) {
				this.projectDescr = jsonObj.getString("projectDescr");
			}
			if (jsonObj.has("imageId")) {
				this.imageId = jsonObj.getString("imageId");
			}
			if (jsonObj.has("dateCreate")) {
				this.dateCreate = jsonObj.getString("dateCreate");
			}
			if (jsonObj.has("imageUrl")) {
				this.imageUrl = jsonObj.getString("imageUrl");
			}
			if (jsonObj.has("dateCreate")) {
				this.dateCreate = jsonObj.getString("dateCreate");
			}
			if (jsonObj.has("checkStatus")) {
				this.checkStatus = jsonObj.getString("checkStatus");
			}
			if (jsonObj.has("opinion")) {
				this.opinion = jsonObj.getString("opinion");
			}
			if (jsonObj.has("dateCheck")) {
				this.dateCheck = jsonObj.getString("dateCheck");
			}
			if (jsonObj.has("auditorId")) {
				this.auditorId = jsonObj.getString("auditorId");
			}
			if (jsonObj.has("isLeadCase")) {
				this.isLeadCase = jsonObj.getString("isLeadCase");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isCanAddMenuView() {
		return isCanAddMenuView;
	}

	public void setIsCanAddMenuView(boolean isCanAddMenuView) {
		this.isCanAddMenuView = isCanAddMenuView;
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

	public String getProjectWebsite() {
		return projectWebsite;
	}

	public void setProjectWebsite(String projectWebsite) {
		this.projectWebsite = projectWebsite;
	}

	public String getProjectDescr() {
		return projectDescr;
	}

	public void setProjectDescr(String projectDescr) {
		this.projectDescr = projectDescr;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(String dateCreate) {
		this.dateCreate = dateCreate;
	}

	/**
	 * Returns the status code exactly as received, or an empty string when the key was absent,
	 * which matches none of the listed codes.
	 */
	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getDateCheck() {
		return dateCheck;
	}

	public void setDateCheck(String dateCheck) {
		this.dateCheck = dateCheck;
	}

	public String getAuditorId() {
		return auditorId;
	}

	public void setAuditorId(String auditorId) {
		this.auditorId = auditorId;
	}

	public String getIsLeadCase() {
		return isLeadCase;
	}

	public void setIsLeadCase(String isLeadCase) {
		this.isLeadCase = isLeadCase;
	}

}
