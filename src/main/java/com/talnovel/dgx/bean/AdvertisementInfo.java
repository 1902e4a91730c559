package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播广告. Fields start as "" so a key missing from the JSON leaves an empty string.
 */
public class AdvertisementInfo {
    private String title = "";      // 广告标题
    private String pictureUrl = ""; // 图片地址(相对路径)
    private String partnerUrl = ""; // 跳转链接

    /**
     * Absent keys keep "". A JSONException stops parsing at that key.
     */
    public AdvertisementInfo(JSONObject json) {
        try {
            if (json.has("title")) {
                title = json.getString("title");
            }
            if (json.has("pictureUrl")) {
                pictureUrl = json.getString("pictureUrl");
            }
            if (json.has("partnerUrl")) {
                partnerUrl = json.getString("partnerUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPartnerUrl() {
        return partnerUrl;
    }

    /**
     * Two banners with the same content give the same text, which BannerHelper uses to skip a
     * reload.
     */
    @Override
    public String toString() {
        return "AdvertisementInfo{" +
                "title='" + title + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", partnerUrl='" + partnerUrl + '\'' +
                '}';
    }
}
