/*
 * Holds a record of a project name, a bonus time and stage, and three amount or rate values copied
 * from a JSON object. Every field starts as an empty string and is replaced only when its key is
 * present. The total, my-bonus and rate getters return "0.00" in place of an empty value, so a
 * missing amount reads as a formatted zero.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowShare implements Serializable {
	private static final long serialVersionUID = 5303299854868456412L;

	private String projectName;

	private String bonusTime;

	private String bonusStage;

	private String bonusTotalAmount;

	private String myBonus;

	private String myBonusRate;

	/**
	 * Defaults are set before the try block so that a JSONException part way through leaves the
	 * remaining fields empty and not null.
	 */
	public FollowShare(JSONObject json) {
		super();
		this.projectName = "";
		this.bonusTime = "";
		this.bonusStage = "";
		this.bonusTotalAmount = "";
		this.myBonus = "";
		this.myBonusRate = "";
		try {
			if (json.has("projectName")) {
				projectName = json.getString("projectName");
			}
			if (json.has("bonusTime")) {
				bonusTime = json.getString("bonusTime");
			}
			if (json.has("bonusStage")) {
				bonusStage = json.getString("bonusStage");
			}
			if (json.has("bonusTotalAmount")) {
				bonusTotalAmount = json.getString("bonusTotalAmount");
			}
			if (json.has("myBonus")) {
				myBonus = json.getString("myBonus");
			}
			if (json.has("myBonusRate")) {
				myBonusRate = json.getString("myBonusRate");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getBonusTime() {
		return bonusTime;
	}

	public void setBonusTime(String bonusTime) {
		this.bonusTime = bonusTime;
	}

	public String getBonusStage() {
		return bonusStage;
	}

	public void setBonusStage(String bonusStage) {
		this.bonusStage = bonusStage;
	}

	public String getBonusTotalAmount() {
		// Returns "0.00" when StringUtils.isEmptyOrNull accepts the value, for example when the
		// JSON had no bonusTotalAmount key. getMyBonus and getMyBonusRate follow the same rule.
		if (StringUtils.isEmptyOrNull(bonusTotalAmount)) {
			return "0.00";
		}
		return bonusTotalAmount;
	}

	public void setBonusTotalAmount(String bonusTotalAmount) {
		this.bonusTotalAmount = bonusTotalAmount;
	}

	public String getMyBonus() {
		if (StringUtils.isEmptyOrNull(myBonus)) {
			return "0.00";
		}
		return myBonus;
	}

	public void setMyBonus(String myBonus) {
		this.myBonus = myBonus;
	}

	public String getMyBonusRate() {
		if (StringUtils.isEmptyOrNull(myBonusRate)) {
			return "0.00";
		}
		return myBonusRate;
	}

	public void setMyBonusRate(String myBonusRate) {
		this.myBonusRate = myBonusRate;
	}

}
