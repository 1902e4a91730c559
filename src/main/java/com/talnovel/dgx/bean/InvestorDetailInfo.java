/*
 * Builds an individual investor's detail record from a JSON object, one field per key. Every
 * string field starts as an empty string, so keys missing from the JSON read back as "" rather
 * than null. The annual income value is turned into an ANNUAL_INCOME through its valueOf method.
 * The list of invest cases is never read from the JSON and starts empty. Once built, the object is
 * a plain mutable holder with getters and setters and no further checks.
 */
package com.talnovel.dgx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 详细个人投融信息
public class InvestorDetailInfo implements Serializable {
    /**
     * Fixed so that serialized copies stay readable as long as the field set remains compatible.
     */
    private static final long serialVersionUID = 820859799381320403L;

    /**
     * The "" defaults only hold until a setter is called; the setters accept null, after which the
     * matching getter returns null.
     */
    private String userId = "";  // 用户ID
    private String userName = ""; // 登录用户名
    private String realName = ""; //	用户真实姓名
    private String provinceId = "";	// 所属省份ID
    private String provinceName = ""; // 所属省份名称
    private String cityId = "";	// 所属城市ID
    private String cityName = ""; // 所属城市名称
    private String userIdcardFrontImageId = ""; // 身份证正面图片ID
    private String userIdcardFrontImageUrl = "";	// 身份正面图片绑定URL
    private String userIdcardBackImageId = "";	// 身份证反面层图片ID
    private String userIdcardBackImageUrl = ""; // 身份证反面层图片绑定URL
    /**
     * Has no default, so it stays null when the key is absent or its value cannot be read as an
     * int.
     */
    private ANNUAL_INCOME annualIncome; // 年收入水平
    private String personalThings = ""; // 个人简介
    private String personAsset = ""; //资产规模
    private String investField = "";
    private String investmentExperience = "";	// 投资经验
    private String attentionDirection = "";	// 关注方向
    private String description = "";
    private String businessCardImageId = ""; // 名片图片ID
    private String businessCardImageUrl = "";	// 名片图片绑定URL
    private String investmentIdea = ""; // 投资理念
    private String addedValue = "";	// 增值服务
    private String checkType = ""; // 审核类型
    private String checkStatus = ""; // 审核状态

    /**
     * Starts empty with an initial capacity of 5; the constructor does not read any cases from the
     * JSON, so it is filled only through getInvestCases or replaced through setInvestCases.
     */
    private List<InvestCase> investCases = new ArrayList<>(5);	// 投资案例

    /**
     * Reads each key only when it is present, in the order below. json must not be null, because
     * json.has would then throw a NullPointerException that is not caught here. A non-numeric
     * "annualIncome" leaves only that field null. Any other JSONException stops parsing: that key
     * and every later one keep their defaults, while earlier
     * keys keep their parsed values. The object is still constructed and the caller sees no error.
     */
    public InvestorDetailInfo(JSONObject json) {
        try {
            if (json.has("userId")) {
                userId = json.getString("userId");
            }
            if (json.has("userName")) {
                userName = json.getString("userName");
            }
            if (json.has("realName")) {
                realName = json.getString("realName");
            }
            if (json.has("provinceId")) {
                provinceId = json.getString("provinceId");
            }
            if (json.has("provinceName")) {
                provinceName = json.getString("provinceName");
            }
            if (json.has("cityId")) {
                cityId = json.getString("cityId");
            }
            if (json.has("cityName")) {
                cityName = json.getString("cityName");
            }
            // userName is read again here from the same key, which gives it the same value as the
            // earlier read when both succeed.
            if (json.has("userName")) {
                userName = json.getString("userName");
            }
            if (json.has("userIdcardFrontImageId")) {
                userIdcardFrontImageId = json.getString("userIdcardFrontImageId");
            }
            if (json.has("userIdcardFrontImageUrl")) {
                userIdcardFrontImageUrl = json.getString("userIdcardFrontImageUrl");
            }
            if (json.has("userIdcardBackImageId")) {
                userIdcardBackImageId = json.getString("userIdcardBackImageId");
            }
            if (json.has("userIdcardBackImageUrl")) {
                userIdcardBackImageUrl = json.getString("userIdcardBackImageUrl");
            }
            // If "annualIncome" is not numeric, getInt throws; annualIncome then stays null and
            // the fields after it are still read. A numeric value is mapped through
            // ANNUAL_INCOME.valueOf.
            if (json.has("annualIncome")) {
                try {
                    int  annualIncomeValue = json.getInt("annualIncome");
                    annualIncome = ANNUAL_INCOME.valueOf(annualIncomeValue);
                } catch (JSONException e) {
                    // Only prints the error, so the caller gets no signal that annualIncome was
                    // dropped.
                    e.printStackTrace();
                }
            }
            if (json.has("personalThings")) {
                personalThings = json.getString("personalThings");
            }
            if (json.has("personAsset")) {
                personAsset = json.getString("personAsset");
            }
            if (json.has("investField")) {
                investField = json.getString("investField");
            }
            if (json.has("investmentExperience")) {
                investmentExperience = json.getString("investmentExperience");
            }
            if (json.has("attentionDirection")) {
                attentionDirection = json.getString("attentionDirection");
            }
            if (json.has("description")) {
                description = json.getString("description");
            }
            if (json.has("businessCardImageId")) {
                businessCardImageId = json.getString("businessCardImageId");
            }
            if (json.has("businessCardImageUrl")) {
                businessCardImageUrl = json.getString("businessCardImageUrl");
            }
            if (json.has("investmentIdea")) {
                investmentIdea = json.getString("investmentIdea");
            }
            if (json.has("addedValue")) {
                addedValue = json.getString("addedValue");
            }
            if (json.has("checkType")) {
                checkType = json.getString("checkType");
            }
            if (json.has("checkStatus")) {
                checkStatus = json.getString("checkStatus");
            }
        }
        catch (JSONException e) {
            // Only prints the error; the partly filled object is returned to the caller as if
            // parsing had succeeded.
            e.printStackTrace();
        }
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getUserIdcardFrontImageId() {
        return userIdcardFrontImageId;
    }

    public void setUserIdcardFrontImageId(String userIdcardFrontImageId) {
        this.userIdcardFrontImageId = userIdcardFrontImageId;
    }

    public String getUserIdcardFrontImageUrl() {
        return userIdcardFrontImageUrl;
    }

    public void setUserIdcardFrontImageUrl(String userIdcardFrontImageUrl) {
        this.userIdcardFrontImageUrl = userIdcardFrontImageUrl;
    }

    public String getUserIdcardBackImageId() {
        return userIdcardBackImageId;
    }

    public void setUserIdcardBackImageId(String userIdcardBackImageId) {
        this.userIdcardBackImageId = userIdcardBackImageId;
    }

    public String getUserIdcardBackImageUrl() {
        return userIdcardBackImageUrl;
    }

    public void setUserIdcardBackImageUrl(String userIdcardBackImageUrl) {
        this.userIdcardBackImageUrl = userIdcardBackImageUrl;
    }

    /**
     * May return null, as described at the field, so callers must check before using the enum
     * value.
     */
    public ANNUAL_INCOME getAnnualIncome() {
        return annualIncome;
    }

    /**
     * Accepts null, which puts the field back into its not-provided state.
     */
    public void setAnnualIncome(ANNUAL_INCOME annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getPersonalThings() {
        return personalThings;
    }

    public void setPersonalThings(String personalThings) {
        this.personalThings = personalThings;
    }

    public String getPersonAsset() {
        return personAsset;
    }

    public void setPersonAsset(String personAsset) {
        this.personAsset = personAsset;
    }

    public String getInvestField() {
        return investField;
    }

    public void setInvestField(String investField) {
        this.investField = investField;
    }

    public String getInvestmentExperience() {
        return investmentExperience;
    }

    public void setInvestmentExperience(String investmentExperience) {
        this.investmentExperience = investmentExperience;
    }

    public String getAttentionDirection() {
        return attentionDirection;
    }

    public void setAttentionDirection(String attentionDirection) {
        this.attentionDirection = attentionDirection;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusinessCardImageId() {
        return businessCardImageId;
    }

    public void setBusinessCardImageId(String businessCardImageId) {
        this.businessCardImageId = businessCardImageId;
    }

    public String getBusinessCardImageUrl() {
        return businessCardImageUrl;
    }

    public void setBusinessCardImageUrl(String businessCardImageUrl) {
        this.businessCardImageUrl = businessCardImageUrl;
    }

    public String getInvestmentIdea() {
        return investmentIdea;
    }

    public void setInvestmentIdea(String investmentIdea) {
        this.investmentIdea = investmentIdea;
    }

    public String getAddedValue() {
        return addedValue;
    }

    public void setAddedValue(String addedValue) {
        this.addedValue = addedValue;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Returns the list stored in this object, not a copy, so adding to it changes this object's
     * cases.
     */
    public List<InvestCase> getInvestCases() {
        return investCases;
    }

    /**
     * Stores the given reference as is; passing null makes getInvestCases return null.
     */
    public void setInvestCases(List<InvestCase> investCases) {
        this.investCases = investCases;
    }

}
