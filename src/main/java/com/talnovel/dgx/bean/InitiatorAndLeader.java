/*
 * Holds the initiator and lead-investor details of one project, copied from a JSON object key by
 * key. The fields start null rather than empty, so any key the response lacks reads back as null
 * from its getter. The getters and setters store and return values unchanged.
 */
package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiatorAndLeader {
	private String userPic;// 发起人的头像url
	private String nickname;// 发起人昵称
	private String leadInvestorPic;// 领投人的头像url
	private String leadInvestorNickname;// 领投人的昵称
	private String leadInvestorIntroduction;// 领投人的简介
	private String projectOpinion;// 项目评论
	private String initiatorId;// 发起人id
	private String leadInvestorId;// 领头人id

	/**
	 * Copies each key only when it is present. A JSONException prints its trace and leaves the
	 * failing field and all later ones null. Example: if leadInvestorNickname cannot be read,
	 * userPic, nickname and leadInvestorPic are set and the rest stay null.
	 */
	public InitiatorAndLeader(JSONObject jsonObj) {
		try {
			if (jsonObj.has("userPic")) {
				this.userPic = jsonObj.getString("userPic");
			}
			if (jsonObj.has("nickname")) {
				this.nickname = jsonObj.getString("nickname");
			}
			if (jsonObj.has("leadInvestorPic")) {
				this.leadInvestorPic = jsonObj.getString("leadInvestorPic");
			}
			if (jsonObj.has("leadInvestorNickname")) {
				this.leadInvestorNickname = jsonObj
						.getString("leadInvestorNickname");
			}
			if (jsonObj.has("leadInvestorIntroduction")) {
				this.leadInvestorIntroduction = jsonObj
						.getString("leadInvestorIntroduction");
			}
			if (jsonObj.has("projectOpinion")) {
				this.projectOpinion = jsonObj.getString("projectOpinion");
			}
			if (jsonObj.has("initiatorId")) {
				this.initiatorId = jsonObj.getString("initiatorId");
			}
			if (jsonObj.has("leadInvestorId")) {
				this.leadInvestorId = jsonObj.getString("leadInvestorId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty string, when the response had no userPic key; the other getters
	 * behave the same way for their own keys.
	 */
	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLeadInvestorPic() {
		return leadInvestorPic;
	}

	public void setLeadInvestorPic(String leadInvestorPic) {
		this.leadInvestorPic = leadInvestorPic;
	}

	public String getLeadInvestorNickname() {
		return leadInvestorNickname;
	}

	public void setLeadInvestorNickname(String leadInvestorNickname) {
		this.leadInvestorNickname = leadInvestorNickname;
	}

	public String getLeadInvestorIntroduction() {
		return leadInvestorIntroduction;
	}

	public void setLeadInvestorIntroduction(String leadInvestorIntroduction) {
		this.leadInvestorIntroduction = leadInvestorIntroduction;
	}

	public String getProjectOpinion() {
		return projectOpinion;
	}

	public void setProjectOpinion(String projectOpinion) {
		this.projectOpinion = projectOpinion;
	}

	public String getInitiatorId() {
		return initiatorId;
	}

	public void setInitiatorId(String initiatorId) {
		this.initiatorId = initiatorId;
	}

	public String getLeadInvestorId() {
		return leadInvestorId;
	}

	public void setLeadInvestorId(String leadInvestorId) {
		this.leadInvestorId = leadInvestorId;
	}

}
