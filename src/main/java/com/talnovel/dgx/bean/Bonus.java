/*
 * Holds one bonus record copied from a JSON object into string fields, with plain getters and
 * setters. The fields have no initializers, so a key missing from the JSON reads back as null,
 * unlike the empty-string defaults of AttentionProject and FollowShare.
 */
package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Bonus {
	/**
	 * Amounts and rates are kept as the strings returned by getString, with no parsing or
	 * defaulting here.
	 */
	private String bonusPeriods;
	
	private String bonusTotal;
	
	private String plantformBonus;
	
	private String leadInvestoBonus;
	
	private String statBonusRate;
	
	private String plantformBonusRate;
	
	private String leadBonusRate;
	
	private String bonusStage;
	
	/**
	 * Each key that is present is copied as a string. One try block covers every read, so a
	 * JSONException on one key leaves that field and all later fields null. The error is printed
	 * and construction still completes.
	 */
	public Bonus(JSONObject json) {
		try {
			if (json.has("bonusPeriods")) {
				bonusPeriods = json.getString("bonusPeriods");
			}
			if (json.has("bonusTotal")) {
				bonusTotal = json.getString("bonusTotal");
			}
			if (json.has("plantformBonus")) {
				plantformBonus = json.getString("plantformBonus");
			}
			if (json.has("leadInvestoBonus")) {
				leadInvestoBonus = json.getString("leadInvestoBonus");
			}
			if (json.has("statBonusRate")) {
				statBonusRate = json.getString("statBonusRate");
			}
			if (json.has("plantformBonusRate")) {
				plantformBonusRate = json.getString("plantformBonusRate");
			}
			if (json.has("leadBonusRate")) {
				leadBonusRate = json.getString("leadBonusRate");
			}
			if (json.has("bonusStage")) {
				bonusStage = json.getString("bonusStage");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getBonusPeriods() {
		return bonusPeriods;
	}

	public void setBonusPeriods(String bonusPeriods) {
		this.bonusPeriods = bonusPeriods;
	}

	public String getBonusTotal() {
		return bonusTotal;
	}

	public void setBonusTotal(String bonusTotal) {
		this.bonusTotal = bonusTotal;
	}

	public String getPlantformBonus() {
		return plantformBonus;
	}

	public void setPlantformBonus(String plantformBonus) {
		this.plantformBonus = plantformBonus;
	}

	public String getLeadInvestoBonus() {
		return leadInvestoBonus;
	}

	public void setLeadInvestoBonus(String leadInvestoBonus) {
		this.leadInvestoBonus = leadInvestoBonus;
	}

	public String getStatBonusRate() {
		return statBonusRate;
	}

	public void setStatBonusRate(String statBonusRate) {
		this.statBonusRate = statBonusRate;
	}

	public String getPlantformBonusRate() {
		return plantformBonusRate;
	}

	public void setPlantformBonusRate(String plantformBonusRate) {
		this.plantformBonusRate = plantformBonusRate;
	}

	public String getLeadBonusRate() {
		return leadBonusRate;
	}

	public void setLeadBonusRate(String leadBonusRate) {
		this.leadBonusRate = leadBonusRate;
	}

	public String getBonusStage() {
		return bonusStage;
	}

	public void setBonusStage(String bonusStage) {
		this.bonusStage = bonusStage;
	}

}
