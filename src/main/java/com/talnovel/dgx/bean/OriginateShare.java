/*
 * Copies seven string values out of a JSONObject, each under a key spelled like its field, into a
 * Serializable holder with plain getters and setters. Every field starts as an empty string, so a
 * key missing from the JSON leaves that field empty instead of null. Only the getters for
 * financingTarget and bonusTotalAmount change what they return: when StringUtils.isEmptyOrNull
 * flags the stored value, they return "0.00", so display code always gets a number-shaped string
 * for these two amounts.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginateShare implements Serializable{
	/**
	 * 跟投分红
	 */
	private static final long serialVersionUID = 5303299854868456412L;
	private String projectId = "";/******************projectId****************/
	private String bonusTime = "";/******************bonusTime****************/
	private String projectName = "";/******************projectName****************/
	private String financingTarget = "";/******************financingTarget****************/
	private String bonusStage = "";/******************bonusStage****************/
	private String bonusTotalAmount = "";/******************bonusTotalAmount****************/
	private String applyId = "";/******************applyId****************/
	
	
	/**
	 * Each key is read only if has() finds it. If a getString call throws JSONException, the reads
	 * after it are skipped: fields already read keep their values and later ones stay empty. The
	 * exception is printed rather than rethrown, so the constructor still returns an object.
	 */
	public OriginateShare(JSONObject jr){
		try {
			if(jr.has("projectId")){
				projectId = jr.getString("projectId");
			}
			if(jr.has("bonusTime")){
				bonusTime = jr.getString("bonusTime");
			}
			if(jr.has("projectName")){
				projectName = jr.getString("projectName");
			}
			if(jr.has("financingTarget")){
				financingTarget = jr.getString("financingTarget");
			}
			if(jr.has("bonusStage")){
				bonusStage = jr.getString("bonusStage");
			}
			if(jr.has("bonusTotalAmount")){
				bonusTotalAmount = jr.getString("bonusTotalAmount");
			}
			if(jr.has("applyId")){
				applyId = jr.getString("applyId");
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
	public String getBonusTime() {
		return bonusTime;
	}
	public void setBonusTime(String bonusTime) {
		this.bonusTime = bonusTime;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getFinancingTarget() {
		// Null from a setter call and empty text from the JSON both read back as "0.00", while the
		// field itself keeps what was stored.
		if(StringUtils.isEmptyOrNull(financingTarget)){
			return "0.00";
		}
		return financingTarget;
	}
	public void setFinancingTarget(String financingTarget) {
		this.financingTarget = financingTarget;
	}
	public String getBonusStage() {
		return bonusStage;
	}
	public void setBonusStage(String bonusStage) {
		this.bonusStage = bonusStage;
	}
	public String getBonusTotalAmount() {
		if(StringUtils.isEmptyOrNull(bonusTotalAmount)){
			return "0.00";
		}
		return bonusTotalAmount;
	}
	public void setBonusTotalAmount(String bonusTotalAmount) {
		this.bonusTotalAmount = bonusTotalAmount;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
}
