/*
 * Holds an organisation user's profile and company registration data, read once from a server JSON
 * object in the constructor. After that, only the avatar path can change, through its single
 * setter. Keys are read in declaration order from userName to businessLicenseNo, so a
 * JSONException at one key leaves that field and every later one at "" while earlier fields keep
 * their parsed values. Because instances travel as Serializable extras, the fixed serialVersionUID
 * keeps a passed copy readable as long as the field set stays compatible.
 */
package com.talnovel.dgx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业(机构)用户基本信息. Fields start as "" so a key missing from the JSON leaves an empty string.
 * Passed to the organisation auth screen as a Serializable extra.
 */
public class OrgBaseInfo implements Serializable {

    /**
     * Changing this value makes Java serialization reject copies written with the old value,
     * throwing InvalidClassException when they are read.
     */
    private static final long serialVersionUID = 7360282265019561930L;

    private String userName = "";             // 登录用户名
    private String nickName = "";             // 昵称
    private String realName = "";             // 法人姓名
    /**
     * Both ID card fields are read independently from their own keys. Nothing here derives one
     * from the other, so either may be "" while the other is set.
     */
    private String idCard = "";               // 法人身份证号(显示用)
    private String idCard2 = "";              // 法人身份证号
    private String mobile = "";               // 手机号
    private String email = "";                // 邮箱
    private String sex = "";                  // 性别 1:男
    private String dateBirth = "";            // 出生日期
    private String provinceName = "";         // 所属省份名称
    private String cityName = "";             // 所属城市名称
    private String address = "";              // 联系地址
    private String introduction = "";         // 机构简介
    private String userPicUrl = "";           // 头像(相对路径)
    /**
     * The key string in the constructor decides what is read, not the field name; both spell it
     * companName.
     */
    private String companName = "";           // 企业名称
    private String businessContacts = "";     // 企业联系人
    private String bankLicenses = "";         // 开户许可证
    /**
     * Kept as the raw string received, with no mapping to a boolean here.
     */
    private String threeCertifiTogether = ""; // 是否三证合一 y:是
    private String creditCode = "";           // 统一社会信用代码
    private String orgCode = "";              // 组织机构代码
    private String taxCode = "";              // 税务登记号
    private String businessLicenseNo = "";    // 营业执照号

    /**
     * Absent keys keep "". A JSONException stops parsing at that key.
     */
    public OrgBaseInfo(JSONObject json) {
        try {
            // A present key whose value cannot be read as a string throws here and ends parsing
            // for all remaining keys.
            if (json.has("userName")) {
                userName = json.getString("userName");
            }
            if (json.has("nickName")) {
                nickName = json.getString("nickName");
            }
            if (json.has("realName")) {
                realName = json.getString("realName");
            }
            if (json.has("idCard")) {
                idCard = json.getString("idCard");
            }
            if (json.has("idCard2")) {
                idCard2 = json.getString("idCard2");
            }
            if (json.has("mobile")) {
                mobile = json.getString("mobile");
            }
            if (json.has("email")) {
                email = json.getString("email");
            }
            if (json.has("sex")) {
                sex = json.getString("sex");
            }
            if (json.has("dateBirth")) {
                dateBirth = json.getString("dateBirth");
            }
            if (json.has("provinceName")) {
                provinceName = json.getString("provinceName");
            }
            if (json.has("cityName")) {
                cityName = json.getString("cityName");
            }
            if (json.has("address")) {
                address = json.getString("address");
            }
            if (json.has("introduction")) {
                introduction = json.getString("introduction");
            }
            if (json.has("userPicUrl")) {
                userPicUrl = json.getString("userPicUrl");
            }
            if (json.has("companName")) {
                companName = json.getString("companName");
            }
            if (json.has("businessContacts")) {
                businessContacts = json.getString("businessContacts");
            }
            if (json.has("bankLicenses")) {
                bankLicenses = json.getString("bankLicenses");
            }
            if (json.has("threeCertifiTogether")) {
                threeCertifiTogether = json.getString("threeCertifiTogether");
            }
            if (json.has("creditCode")) {
                creditCode = json.getString("creditCode");
            }
            if (json.has("orgCode")) {
                orgCode = json.getString("orgCode");
            }
            if (json.has("taxCode")) {
                taxCode = json.getString("taxCode");
            }
            if (json.has("businessLicenseNo")) {
                businessLicenseNo = json.getString("businessLicenseNo");
            }
        } catch (JSONException e) {
            // The exception is only printed and the constructor returns normally. Callers get an
            // object and cannot tell that parsing stopped early.
            e.printStackTrace();
        }
    }

    /**
     * Every field except userPicUrl is non-null after construction, since each starts as "" and is
     * only replaced by a getString result. setUserPicUrl may store null.
     */
    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCard2() {
        return idCard2;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    /**
     * Lets the avatar path be replaced without rebuilding the object; every other field stays as
     * parsed.
     */
    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public String getCompanName() {
        return companName;
    }

    public String getBusinessContacts() {
        return businessContacts;
    }

    public String getBankLicenses() {
        return bankLicenses;
    }

    public String getThreeCertifiTogether() {
        return threeCertifiTogether;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public String getBusinessLicenseNo() {
        return businessLicenseNo;
    }
}
