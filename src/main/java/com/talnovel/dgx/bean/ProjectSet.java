/*
 * Reads a project's funding rules from a JSONObject: limits and ratios as doubles, two deposit
 * amounts as BigDecimal with their unit strings, and a period as an int. Each field is filled only
 * when its key is present. Missing numeric keys leave 0.0 or 0 and missing BigDecimal or String
 * keys leave null, so callers cannot tell a zero that was sent from a key that was absent. The
 * getters and setters pass values through as they are, and no code here relates a minimum to its
 * maximum.
 */
package com.talnovel.dgx.bean;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSet {
	
	private String projectId;/***************项目ID***************/
	private double financingMax;/***************最高募集***************/
	private double financingMin;/***************起投(最低募集金额)***************/
	private double leadRateMin;/***************领投人投资比例下限***************/
	private double leadRateMax;/***************领投人投资比例上限***************/
	private double followRatetMin;/***************跟投人投资比例下限***************/
	private double followRateMax;/***************跟投人投资比例上限***************/
	private double leadBonus;/***************领投人抽成比例(发起人奖励)***************/
	private double plantformBonus;/***************平台抽成比例***************/
	private double intermediaryFeeRate;/***************中介费用比例***************/
	/**
	 * BigDecimal keeps the deposit as exact decimal digits: "0.1" stays 0.1 instead of becoming
	 * the nearest binary double.
	 */
	private BigDecimal leaderSincerityGold;/***************领投人诚意金***************/
	private String leaderSincerityGoldUnit;/***************领投人诚意金单位***************/
	private BigDecimal followSincerityGold;/***************跟投人诚意金***************/
	private String followSincerityGoldUnit;/***************跟投人诚意金单位***************/
	private int financingPeriod;/***************项目融资期限***************/
	
	
	/**
	 * A JSONException at any key stops the reads, leaves later fields at their defaults, and is
	 * printed instead of thrown. The BigDecimal constructor throws NumberFormatException for text
	 * that is not a decimal number. The catch names only JSONException, so that exception reaches
	 * the caller.
	 */
	public ProjectSet(JSONObject jr){
		try {
			if(jr.has("projectId")){
				projectId = jr.getString("projectId");
			}
			if(jr.has("financingMax")){
				// getDouble yields a primitive double, so limits and ratios are held in binary
				// floating point, unlike the two deposits.
				financingMax = jr.getDouble("financingMax");
			}
			if(jr.has("financingMin")){
				financingMin = jr.getDouble("financingMin");
			}
			if(jr.has("leadRateMin")){
				leadRateMin = jr.getDouble("leadRateMin");
			}
			if(jr.has("leadRateMax")){
				leadRateMax = jr.getDouble("leadRateMax");
			}
			if(jr.has("followRatetMin")){
				followRatetMin = jr.getDouble("followRatetMin");
			}
			if(jr.has("followRateMax")){
				followRateMax = jr.getDouble("followRateMax");
			}
			if(jr.has("leadBonus")){
				leadBonus = jr.getDouble("leadBonus");
			}
			if(jr.has("plantformBonus")){
				plantformBonus = jr.getDouble("plantformBonus");
			}
			if(jr.has("intermediaryFeeRate")){
				intermediaryFeeRate = jr.getDouble("intermediaryFeeRate");
			}
			if(jr.has("leaderSincerityGold")){
				// Goes through the text form rather than getDouble, so when the JSON holds the
				// text "500.00" the BigDecimal keeps its scale of 2.
				leaderSincerityGold = new BigDecimal(jr.getString("leaderSincerityGold"));
			}
			if(jr.has("leaderSincerityGoldUnit")){
				leaderSincerityGoldUnit = jr.getString("leaderSincerityGoldUnit");
			}
			if(jr.has("followSincerityGold")){
				followSincerityGold = new BigDecimal(jr.getString("followSincerityGold"));
			}
			if(jr.has("followSincerityGoldUnit")){
				followSincerityGoldUnit = jr.getString("followSincerityGoldUnit");
			}
			if(jr.has("financingPeriod")){
				// An absent key leaves financingPeriod at 0, which looks the same as a period of
				// zero that was sent.
				financingPeriod = jr.getInt("financingPeriod");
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


	public double getFinancingMax() {
		return financingMax;
	}


	public void setFinancingMax(double financingMax) {
		this.financingMax = financingMax;
	}


	public double getFinancingMin() {
		return financingMin;
	}


	public void setFinancingMin(double financingMin) {
		this.financingMin = financingMin;
	}


	public double getLeadRateMin() {
		return leadRateMin;
	}


	public void setLeadRateMin(double leadRateMin) {
		this.leadRateMin = leadRateMin;
	}


	public double getLeadRateMax() {
		return leadRateMax;
	}


	public void setLeadRateMax(double leadRateMax) {
		this.leadRateMax = leadRateMax;
	}


	public double getFollowRatetMin() {
		return followRatetMin;
	}


	public void setFollowRatetMin(double followRatetMin) {
		this.followRatetMin = followRatetMin;
	}


	public double getFollowRateMax() {
		return followRateMax;
	}


	public void setFollowRateMax(double followRateMax) {
		this.followRateMax = followRateMax;
	}


	public double getLeadBonus() {
		return leadBonus;
	}


	public void setLeadBonus(double leadBonus) {
		this.leadBonus = leadBonus;
	}


	public double getPlantformBonus() {
		return plantformBonus;
	}


	public void setPlantformBonus(double plantformBonus) {
		this.plantformBonus = plantformBonus;
	}


	public double getIntermediaryFeeRate() {
		return intermediaryFeeRate;
	}


	public void setIntermediaryFeeRate(double intermediaryFeeRate) {
		this.intermediaryFeeRate = intermediaryFeeRate;
	}


	public BigDecimal getLeaderSincerityGold() {
		return leaderSincerityGold;
	}


	public void setLeaderSincerityGold(BigDecimal leaderSincerityGold) {
		this.leaderSincerityGold = leaderSincerityGold;
	}


	public String getLeaderSincerityGoldUnit() {
		return leaderSincerityGoldUnit;
	}


	public void setLeaderSincerityGoldUnit(String leaderSincerityGoldUnit) {
		this.leaderSincerityGoldUnit = leaderSincerityGoldUnit;
	}


	public BigDecimal getFollowSincerityGold() {
		return followSincerityGold;
	}


	public void setFollowSincerityGold(BigDecimal followSincerityGold) {
		this.followSincerityGold = followSincerityGold;
	}


	public String getFollowSincerityGoldUnit() {
		return followSincerityGoldUnit;
	}


	public void setFollowSincerityGoldUnit(String followSincerityGoldUnit) {
		this.followSincerityGoldUnit = followSincerityGoldUnit;
	}


	public int getFinancingPeriod() {
		return financingPeriod;
	}


	public void setFinancingPeriod(int financingPeriod) {
		this.financingPeriod = financingPeriod;
	}
}
