/*
 * Builds the basic public card for an investor from a JSON object, one field per key, all read
 * inside a single try block. Strings default to "" and userType defaults to 0 when a key is
 * absent. The two city getters replace an empty value with the placeholder "暂无", so they never
 * return the stored empty string.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

// 个人投资基本信息
public class InvestorInfo implements Serializable {
    /**
     * Fixed so that serialized copies stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 9894189002211862L;

    private String  userId = ""; // 用户ID
    private String nickName = ""; // 用户昵称
    private String imageUrl = ""; // 头像绑定url
    private String description = ""; // 描述：如天选
    private String descr = ""; // 个人简介：如“天高云淡，与尔同行”
    /**
     * A primitive, so a missing key leaves it at 0, and callers cannot tell that case from a real
     * value of 0.
     */
    private int userType; // 用户类型
    private String userQualification = "";	// 投资人资质：如“合格投资者”
    private String cityName = "";	// 所属城市：如北京
    private String investCases = "";	// 投资案例数
    private String orgCityName = "";	//	机构城市
    private String perCityName = "";	// 个人城市

    /**
     * A null json throws a NullPointerException from json.has. Any JSONException ends all reading:
     * a non-numeric "userType", for example, leaves userType at 0 and every key after it at "",
     * while the keys before it keep their parsed values. The object is still built and only a
     * stack trace is printed.
     */
    public InvestorInfo(JSONObject json) {
        try {
            if (json.has("userId")) {
                userId = json.getString("userId");
            }
            if (json.has("nickName")) {
                nickName = json.getString("nickName");
            }
            if (json.has("imageUrl")) {
                imageUrl = json.getString("imageUrl");
            }
            if (json.has("description")) {
                description = json.getString("description");
            }
            if (json.has("descr")) {
                descr = json.getString("descr");
            }
            if (json.has("userType")) {
                userType = json.getInt("userType");
            }
            if (json.has("userQualification")) {
                userQualification = json.getString("userQualification");
            }
            if (json.has("cityName")) {
                cityName = json.getString("cityName");
            }
            if (json.has("investCases")) {
                investCases = json.getString("investCases");
            }
            if (json.has("orgCityName")) {
                orgCityName = json.getString("orgCityName");
            }
            if (json.has("perCityName")) {
                perCityName = json.getString("perCityName");
            }
        }
        catch (JSONException e) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserQualification() {
        return userQualification;
    }

    public void setUserQualification(String userQualification) {
        this.userQualification = userQualification;
    }

    /**
     * Returns the stored value as is, with no placeholder, unlike the org and personal city
     * getters.
     */
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getInvestCases() {
        return investCases;
    }

    public void setInvestCases(String investCases) {
        this.investCases = investCases;
    }

    public String getOrgCityName() {
        // If StringUtils.isEmptyOrNull flags the value, "暂无" is returned instead; for example,
        // after setOrgCityName("") this returns "暂无". The stored field itself stays unchanged.
        if (StringUtils.isEmptyOrNull(orgCityName)) return "暂无";
        else return orgCityName;
    }

    public void setOrgCityName(String orgCityName) {
        this.orgCityName = orgCityName;
    }

    public String getPerCityName() {
        // Uses the same placeholder rule as getOrgCityName, applied to the personal city value.
        if (StringUtils.isEmptyOrNull(perCityName)) return "暂无";
        else return perCityName;
    }

    public void setPerCityName(String perCityName) {
        this.perCityName = perCityName;
    }
}
