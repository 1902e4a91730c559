/*
 * Holds one personal user's profile, read once from a JSONObject in the constructor. Afterwards
 * every field is read-only except the picture path, which setUserPicUrl can replace, for instance
 * after a new avatar is uploaded. The getters return the stored strings and never return null.
 */
package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人用户基本信息. Fields start as "" so a key missing from the JSON leaves an empty string.
 * tranPasswordStatus is "1" when a trade password is set.
 */
public class PersonalBaseInfo {
    private String userName = "";           // 登录用户名
    private String nickName = "";           // 昵称
    private String realName = "";           // 真实姓名
    private String idCard = "";             // 身份证号
    private String mobile = "";             // 手机号
    private String email = "";              // 邮箱
    private String provinceName = "";       // 所属省份名称
    private String cityName = "";           // 所属城市名称
    private String address = "";            // 联系地址
    private String userPicUrl = "";         // 头像(相对路径)
    private String tranPasswordStatus = ""; // 交易密码状态 1:已设置

    /**
     * Absent keys keep "". A JSONException stops parsing at that key.
     */
    public PersonalBaseInfo(JSONObject json) {
        // Every key is tested with has() first because org.json's getString throws when a key is
        // missing, and one throw would abandon the remaining keys. For example, {"userName":"a"}
        // gives userName "a" and leaves all ten other fields "".
        try {
            if (json.has("userName")) {
                // Reads run in declaration order inside one try block. If a read throws, fields
                // already read keep their values, and every field after it keeps "".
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
            if (json.has("mobile")) {
                mobile = json.getString("mobile");
            }
            if (json.has("email")) {
                email = json.getString("email");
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
            if (json.has("userPicUrl")) {
                userPicUrl = json.getString("userPicUrl");
            }
            if (json.has("tranPasswordStatus")) {
                // The value is stored exactly as received, so callers compare the text, for
                // example "1".equals(...), not a number.
                tranPasswordStatus = json.getString("tranPasswordStatus");
            }
        } catch (JSONException e) {
            // The exception is only logged. The object is still built, holding whatever was read
            // before the failing key.
            e.printStackTrace();
        }
    }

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

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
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

    public String getUserPicUrl() {
        return userPicUrl;
    }

    /**
     * This is the only setter. It changes this in-memory copy and nothing else.
     */
    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public String getTranPasswordStatus() {
        return tranPasswordStatus;
    }
}
