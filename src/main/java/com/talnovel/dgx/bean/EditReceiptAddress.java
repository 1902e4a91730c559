package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.DMJsonObject;

import org.json.JSONException;

/**
 * 收货地址详情 for the edit screen: the address fields plus the province and city names and the
 * post code.
 */
public class EditReceiptAddress extends ReceiptAddress {

    private static final long serialVersionUID = -6027393817475203571L;

    private String province; // 省份名称
    private String city;     // 城市名称
    private String postCode; // 邮编

    /**
     * Absent keys leave their fields null. A JSONException stops parsing at that key.
     */
    public EditReceiptAddress(DMJsonObject json) {
        super(json);
        try {
            province = json.getString("province");
            city = json.getString("city");
            postCode = json.getString("postCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }
}
