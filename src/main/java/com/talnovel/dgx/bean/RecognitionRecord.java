package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目认购(领投/跟投)记录. String fields start as "" so a key missing from the JSON leaves an
 * empty string. status stays null when "status" is missing or is not a known code.
 */
public class RecognitionRecord {
    private String userPic = "";      // 认购人头像(相对路径)
    private String nickName = "";     // 认购人昵称
    private String investAmount = ""; // 认购金额(万元)
    private String createDate = "";   // 认购时间
    private RecognitionStatus status; // 认购状态

    /**
     * The date is read from "createDate", or from "dateCreate" (the key the Gson list of the same
     * request uses) when that one is absent. A JSONException stops parsing at that key.
     */
    public RecognitionRecord(JSONObject json) {
        try {
            if (json.has("userPic")) {
                userPic = json.getString("userPic");
            }
            if (json.has("nickName")) {
                nickName = json.getString("nickName");
            }
            if (json.has("investAmount")) {
                investAmount = json.getString("investAmount");
            }
            if (json.has("createDate")) {
                createDate = json.getString("createDate");
            } else if (json.has("dateCreate")) {
                createDate = json.getString("dateCreate");
            }
            if (json.has("status")) {
                status = RecognitionStatus.valueOf(json.getInt("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserPic() {
        return userPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public RecognitionStatus getStatus() {
        return status;
    }
}
