/*
 * Builds an organization investor's detail record from a JSON object, one field per key. All reads
 * share one try block, so the first failed read stops everything after it. Strings default to "",
 * the annual income starts null, and the invest case list starts empty and is never read from the
 * JSON. After construction the object is a plain mutable holder.
 */
package com.talnovel.dgx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 详细机构投融信息
public class InvestorOrganizationDetail implements Serializable {
    /**
     * Fixed so that serialized copies stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -4322870394632922908L;

    private String userId = ""; // 用户ID
    private String realName = ""; // 用户真实姓名
    private String idCard = ""; // 个人身份证号（以服务器接口获取到的为准
    private String idcardFrontImageUrl = "";	// 身份证正面图片绑定URL
    private String idcardBackImageUrl = ""; //	身份证反面层图片绑定URL
    private String provinceName = "";	// 所属省份名称
    private String cityName = "";	// 所属城市名称
    private String capitalScale = "";	// 资本规模
    /**
     * Null by default, and set only when the last read in the constructor succeeds.
     */
    private ANNUAL_INCOME annualIncome; // 年收入水平
    private String investExpe = "";	// 投资经验
    private String attentionDirection = "";	// 关注方向
    private String licenseImageUrl = ""; // 营业执照图片绑定URL
    private String orgCodeCertUrl = "";	// 组织机构代码证图片绑定URL
    private String taxRegisterCertUrl = ""; // 税务登记证图片绑定URL
    private String creditCodeUrl = "";	// 统一社会信用代码证图片绑定URL
    private String descr = "";	// 机构简介
    private String companyName = ""; //	企业名称
    private String busContacts = "";	// 企业联系人
    private String busLicenseNo = ""; //企业执照注册号
    private String creditCode = ""; // 社会信用代码
    private String checkType = ""; // 审核类型
    private String checkStatus = ""; // 审核状态


    /**
     * Starts empty with an initial capacity of 5; it is filled only through the list returned by
     * getInvestCases or replaced by setInvestCases.
     */
    private List<InvestCase> investCases = new ArrayList<>(5);	// 投资案例

    /**
     * A null json throws a NullPointerException from json.has. Keys are read in the order below,
     * and a JSONException skips every key after the failing one; for example, a failure on
     * "capitalScale" leaves the later strings at "" and annualIncome null. Unlike the individual
     * detail class, there is no inner catch around annualIncome.
     */
    public InvestorOrganizationDetail(JSONObject json) {
         try {
             if (json.has("userId")) {
                 userId = json.getString("userId");
             }
             if (json.has("realName")) {
                 realName = json.getString("realName");
             }
             if (json.has("idCard")) {
                 idCard = json.getString("idCard");
             }
             if (json.has("idcardFrontImageUrl")) {
                 idcardFrontImageUrl = json.getString("idcardFrontImageUrl");
             }
             if (json.has("idcardBackImageUrl")) {
                 idcardBackImageUrl = json.getString("idcardBackImageUrl");
             }
             if (json.has("cityName")) {
                 cityName = json.getString("cityName");
             }
             if (json.has("provinceName")) {
                 provinceName = json.getString("provinceName");
             }
             if (json.has("capitalScale")) {
                 capitalScale = json.getString("capitalScale");
             }
             // idcardBackImageUrl is read again here from the same key, which gives it the same
             // value as the first read when both succeed.
             if (json.has("idcardBackImageUrl")) {
                 idcardBackImageUrl = json.getString("idcardBackImageUrl");
             }
             if (json.has("investExpe")) {
                 investExpe = json.getString("investExpe");
             }
             if (json.has("checkType")) {
                 checkType = json.getString("checkType");
             }
             if (json.has("checkStatus")) {
                 checkStatus = json.getString("checkStatus");
             }
             if (json.has("attentionDirection")) {
                 attentionDirection = json.getString("attentionDirection");
             }
             if (json.has("licenseImageUrl")) {
                 licenseImageUrl = json.getString("licenseImageUrl");
             }
             if (json.has("orgCodeCertUrl")) {
                 orgCodeCertUrl = json.getString("orgCodeCertUrl");
             }
             if (json.has("taxRegisterCertUrl")) {
                 taxRegisterCertUrl = json.getString("taxRegisterCertUrl");
             }
             if (json.has("creditCodeUrl")) {
                 creditCodeUrl = json.getString("creditCodeUrl");
             }
             if (json.has("descr")) {
                 descr = json.getString("descr");
             }
             if (json.has("companyName")) {
                 companyName = json.getString("companyName");
             }
             if (json.has("busContacts")) {
                 busContacts = json.getString("busContacts");
             }
             if (json.has("creditCode")) {
                 creditCode = json.getString("creditCode");
             }
             if (json.has("busLicenseNo")) {
                 busLicenseNo = json.getString("busLicenseNo");
             }

             // Read last, so a non-numeric "annualIncome" makes getInt throw, and only this field
             // is lost while all strings keep their parsed values. A numeric value is mapped
             // through ANNUAL_INCOME.valueOf.
             if (json.has("annualIncome")) {
                 int  annualIncomeValue = json.getInt("annualIncome");
                 annualIncome = ANNUAL_INCOME.valueOf(annualIncomeValue);
             }

        }
        catch (JSONException e) {
            // Only prints the error; the caller receives the partly filled object with no sign
            // that anything failed.
            e.printStackTrace();
        }

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdcardFrontImageUrl() {
        return idcardFrontImageUrl;
    }

    public void setIdcardFrontImageUrl(String idcardFrontImageUrl) {
        this.idcardFrontImageUrl = idcardFrontImageUrl;
    }

    public String getIdcardBackImageUrl() {
        return idcardBackImageUrl;
    }

    public void setIdcardBackImageUrl(String idcardBackImageUrl) {
        this.idcardBackImageUrl = idcardBackImageUrl;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCapitalScale() {
        return capitalScale;
    }

    public void setCapitalScale(String capitalScale) {
        this.capitalScale = capitalScale;
    }

    public String getInvestExpe() {
        return investExpe;
    }

    public void setInvestExpe(String investExpe) {
        this.investExpe = investExpe;
    }

    public String getAttentionDirection() {
        return attentionDirection;
    }

    public void setAttentionDirection(String attentionDirection) {
        this.attentionDirection = attentionDirection;
    }

    public String getLicenseImageUrl() {
        return licenseImageUrl;
    }

    public void setLicenseImageUrl(String licenseImageUrl) {
        this.licenseImageUrl = licenseImageUrl;
    }

    public String getOrgCodeCertUrl() {
        return orgCodeCertUrl;
    }

    public void setOrgCodeCertUrl(String orgCodeCertUrl) {
        this.orgCodeCertUrl = orgCodeCertUrl;
    }

    public String getTaxRegisterCertUrl() {
        return taxRegisterCertUrl;
    }

    public void setTaxRegisterCertUrl(String taxRegisterCertUrl) {
        this.taxRegisterCertUrl = taxRegisterCertUrl;
    }

    public String getCreditCodeUrl() {
        return creditCodeUrl;
    }

    public void setCreditCodeUrl(String creditCodeUrl) {
        this.creditCodeUrl = creditCodeUrl;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusContacts() {
        return busContacts;
    }

    public void setBusContacts(String busContacts) {
        this.busContacts = busContacts;
    }

    /**
     * May return null, as noted at the field, so callers must check before using it.
     */
    public ANNUAL_INCOME getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(ANNUAL_INCOME annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    /**
     * Returns the stored list, not a copy, so changes the caller makes are seen by this object.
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

    public String getBusLicenseNo() {
        return busLicenseNo;
    }

    public void setBusLicenseNo(String busLicenseNo) {
        this.busLicenseNo = busLicenseNo;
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
}
