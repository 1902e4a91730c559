/*
 * Holds a user's account profile and money figures as strings, filled either through setters or by
 * copying matching keys out of a JSON object. The JSON constructor also derives remainAmount as
 * balance minus frozenAmount. getBalance and getRemainAmount fall back to "0.00" when their value
 * is empty, while the other getters return the stored value as is. The class is Serializable, so
 * whole instances can be written and read with Java serialization.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after fields change; a different value
	 * makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 5010024461274138473L;
	/**
	 * Unlike most string fields, this one, partyStatus and tranPasswordStatus start as null rather
	 * than "", so their getters return null when the JSON lacks the key.
	 */
	private String bandcardBind;
	private String userId = "";
	private String nickName = "";
	private String imageUrl = "";
	private String userStatus = "";
	private String phoneStatus = "";
	private String safeStatus = "";
	private String emailStatus = "";
	private String balance = "";
	private String frozenAmount = "";
	private String followProjectCount = "";
	private String leadProjectCount = "";
	private String launchProjectCount = "";
	private String isReadMessage = "";
	private String isReadLetter = "";
	private String partyStatus;
	private String tranPasswordStatus;
	//用户资质
	private int userQualification = 0;
	/**
	 * Stays "0.00" whenever the JSON constructor cannot parse balance or frozenAmount.
	 */
	private String remainAmount = "0.00";
	

	public UserAccountInfo() {

	}

	/**
	 * Each key is copied only when present, so absent keys keep the field defaults; userId is
	 * never read here and stays "" until setUserId is called. Parsing runs top to bottom, so a
	 * JSONException part way through leaves every later field at its default.
	 */
	public UserAccountInfo(JSONObject jsonObject) {
		try {
			if (jsonObject.has("nickName")) {
				this.nickName = jsonObject.getString("nickName");
			}
			if (jsonObject.has("imageUrl")) {
				this.imageUrl = jsonObject.getString("imageUrl");
			}
			if (jsonObject.has("userStatus")) {
				this.userStatus = jsonObject.getString("userStatus");
			}
			if (jsonObject.has("phoneStatus")) {
				this.phoneStatus = jsonObject.getString("phoneStatus");
			}
			if (jsonObject.has("safeStatus")) {
				this.safeStatus = jsonObject.getString("safeStatus");
			}
			if (jsonObject.has("emailStatus")) {
				this.emailStatus = jsonObject.getString("emailStatus");
			}
			if (jsonObject.has("balance")) {
				this.balance = jsonObject.getString("balance");
			}
			if (jsonObject.has("frozenAmount")) {
				this.frozenAmount = jsonObject.getString("frozenAmount");
			}

			if (jsonObject.has("followProjectCount")) {
				this.followProjectCount = jsonObject.getString("followProjectCount");
			}
			if (jsonObject.has("leadProjectCount")) {
				this.leadProjectCount = jsonObject.getString("leadProjectCount");
			}
			if (jsonObject.has("launchProjectCount")) {
				this.launchProjectCount = jsonObject.getString("launchProjectCount");
			}
			
			if (jsonObject.has("isReadMessage")) {
				this.isReadMessage = jsonObject.getString("isReadMessage");
			}
			
			if (jsonObject.has("isReadLetter")) {
				this.isReadLetter = jsonObject.getString("isReadLetter");
			}
			if (jsonObject.has("bandcardBind")) {
				this.bandcardBind = jsonObject.getString("bandcardBind");
			}
			if (jsonObject.has("partyStatus")) {
				this.partyStatus = jsonObject.getString("partyStatus");
			}
			// getInt needs a value convertible to int; otherwise the JSONException skips
			// tranPasswordStatus and the remainAmount calculation.
			if (jsonObject.has("userQualification")) {
				this.userQualification = jsonObject.getInt("userQualification");
			}
			if (jsonObject.has("tranPasswordStatus")) {
				this.tranPasswordStatus = jsonObject.getString("tranPasswordStatus");
			}
			// When balance or frozenAmount was missing it is still "", parseDouble throws
			// NumberFormatException, and remainAmount keeps "0.00". Example: balance "100.50" and
			// frozenAmount "20.25" give 80.25, and the string "80.25" is passed to
			// FormatUtil.formatStr2.
			double mBalance = Double.parseDouble(balance);
			double mfrozenAmount = Double.parseDouble(frozenAmount);
			remainAmount = FormatUtil.formatStr2("" + (mBalance - mfrozenAmount));
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getPhoneStatus() {
		return phoneStatus;
	}

	public void setPhoneStatus(String phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	public String getSafeStatus() {
		return safeStatus;
	}

	public void setSafeStatus(String safeStatus) {
		this.safeStatus = safeStatus;
	}

	public String getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(String emailStatus) {
		this.emailStatus = emailStatus;
	}

	/**
	 * Shows "0.00" in place of an empty or null balance, e.g. after the default constructor.
	 */
	public String getBalance() {
		if (StringUtils.isEmptyOrNull(balance)) {
			return "0.00";
		}
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	/**
	 * Returns the raw value with no fallback, so it may be "" or whatever setFrozenAmount stored.
	 */
	public String getFrozenAmount() {
		return frozenAmount;
	}

	public void setFrozenAmount(String frozenAmount) {
		this.frozenAmount = frozenAmount;
	}

	public String getFollowProjectCount() {
		return followProjectCount;
	}

	public void setFollowProjectCount(String followProjectCount) {
		this.followProjectCount = followProjectCount;
	}

	public String getLeadProjectCount() {
		return leadProjectCount;
	}

	public void setLeadProjectCount(String leadProjectCount) {
		this.leadProjectCount = leadProjectCount;
	}

	public String getLaunchProjectCount() {
		return launchProjectCount;
	}

	public void setLaunchProjectCount(String launchProjectCount) {
		this.launchProjectCount = launchProjectCount;
	}

	public String getIsReadMessage() {
		return isReadMessage;
	}

	public void setIsReadMessage(String isReadMessage) {
		this.isReadMessage = isReadMessage;
	}

	public String getIsReadLetter() {
		return isReadLetter;
	}

	public void setIsReadLetter(String isReadLetter) {
		this.isReadLetter = isReadLetter;
	}

	public String getBandcardBind() {
		return bandcardBind;
	}

	public void setBandcardBind(String bandcardBind) {
		this.bandcardBind = bandcardBind;
	}

	public String getPartyStatus() {
		return partyStatus;
	}

	public void setPartyStatus(String partyStatus) {
		this.partyStatus = partyStatus;
	}

	public int getUserQualification() {
		return userQualification;
	}

	public void setUserQualification(int userQualification) {
		this.userQualification = userQualification;
	}

	/**
	 * The fallback also covers setRemainAmount(null) or setRemainAmount("").
	 */
	public String getRemainAmount() {
		if (StringUtils.isEmptyOrNull(remainAmount)) {
			return "0.00";
		}
		return remainAmount;
	}

	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}

	public String getTranPasswordStatus() {
		return tranPasswordStatus;
	}

	public void setTranPasswordStatus(String tranPasswordStatus) {
		this.tranPasswordStatus = tranPasswordStatus;
	}
}
