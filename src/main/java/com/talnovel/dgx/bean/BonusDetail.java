package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一期分红中的一条会员分红明细. Fields start as "" so a key missing from the JSON leaves an empty
 * string.
 */
public class BonusDetail {
    private String nickName = "";  // 会员昵称
    private String bonusRate = ""; // 分红比例
    private String bonus = "";     // 分红金额

    /**
     * Absent keys keep "". A JSONException stops parsing at that key.
     */
    public BonusDetail(JSONObject json) {
        try {
            if (json.has("nickName")) {
                nickName = json.getString("nickName");
            }
            if (json.has("bonusRate")) {
                bonusRate = json.getString("bonusRate");
            }
            if (json.has("bonus")) {
                bonus = json.getString("bonus");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNickName() {
        return nickName;
    }

    public String getBonusRate() {
        return bonusRate;
    }

    public String getBonus() {
        return bonus;
    }
}
