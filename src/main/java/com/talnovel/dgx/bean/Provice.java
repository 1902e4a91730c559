package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省份 (one entry of "proviceList"). province is the name the province list shows.
 */
public class Provice {
    private String provinceId = ""; // 省份ID
    private String province = "";   // 省份名称

    /**
     * Absent keys keep "". A JSONException stops parsing at that key.
     */
    public Provice(JSONObject json) {
        try {
            if (json.has("provinceId")) {
                provinceId = json.getString("provinceId");
            }
            if (json.has("province")) {
                province = json.getString("province");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvince() {
        return province;
    }
}
