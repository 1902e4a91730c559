package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户绑定的银行卡. Fields start as "" so a key missing from the JSON leaves an empty string.
 */
public class BankCardInfo {
    private String id = "";          // 银行卡记录ID
    private String bankName = "";    // 开户银行
    private String cardNumber = "";  // 银行卡号

    /**
     * Absent keys keep "". A JSONException stops parsing at that key.
     */
    public BankCardInfo(JSONObject json) {
        try {
            if (json.has("id")) {
                id = json.getString("id");
            }
            if (json.has("bankName")) {
                bankName = json.getString("bankName");
            }
            if (json.has("cardNumber")) {
                cardNumber = json.getString("cardNumber");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
