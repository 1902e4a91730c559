package com.talnovel.dgx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯/公告. Built from a JSON object or by Gson (the field names are the JSON keys), and passed
 * to the detail screen as a Serializable extra. publishStatus is "1" for a published entry.
 */
public class HomeNotice implements Serializable {

    private static final long serialVersionUID = -1794432216735826351L;

    private String id;            // 资讯ID
    private String infoTitle;     // 标题
    private String infoContent;   // 内容摘要
    private String pictureUrl;    // 图片地址(相对路径)
    private String sourceFrom;    // 来源
    private String dateCreate;    // 发布时间
    private String publishStatus; // 发布状态 1:已发布

    /**
     * Used by Gson.
     */
    public HomeNotice() {
    }

    /**
     * Absent keys leave their fields null. A JSONException stops parsing at that key.
     */
    public HomeNotice(JSONObject json) {
        try {
            if (json.has("id")) {
                id = json.getString("id");
            }
            if (json.has("infoTitle")) {
                infoTitle = json.getString("infoTitle");
            }
            if (json.has("infoContent")) {
                infoContent = json.getString("infoContent");
            }
            if (json.has("pictureUrl")) {
                pictureUrl = json.getString("pictureUrl");
            }
            if (json.has("sourceFrom")) {
                sourceFrom = json.getString("sourceFrom");
            }
            if (json.has("dateCreate")) {
                dateCreate = json.getString("dateCreate");
            }
            if (json.has("publishStatus")) {
                publishStatus = json.getString("publishStatus");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public String getPublishStatus() {
        return publishStatus;
    }
}
