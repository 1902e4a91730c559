package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市 (one entry of "cityList"). regionId is the id sent back to the server, city the name the
 * city list shows, province the name of its province.
 */
public class City {
    private String regionId = ""; // 城市(地区)ID
    private String province = ""; // 所属省份名称
    private String city = "";     // 城市名称

    /**
     * Absent keys keep "". A JSONException stops parsing at that key.
     */
    public City(JSONObject json) {
        try {
            if (json.has("regionId")) {
                regionId = json.getString("regionId");
            }
            if (json.has("province")) {
                province = json.getString("province");
            }
            if (json.has("city")) {
                city = json.getString("city");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRegionId() {
        return regionId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
