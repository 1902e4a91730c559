package com.talnovel.dgx.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目动态/信息披露. String fields start as "" and imagesPics as an empty list. checkStatus starts
 * as DynamicStatus.waitCheck, so an entry without a check status is not taken for a passed one.
 */
public class DynamicOrDisclosure {
    private String title = "";      // 标题
    private String content = "";    // 内容
    private String dateCreate = ""; // 发布时间
    private List<TSystemFiles> imagesPics = new ArrayList<>(); // 图片
    private DynamicStatus checkStatus = DynamicStatus.waitCheck; // 审核状态

    /**
     * Absent keys keep their defaults. A JSONException stops parsing at that key; checkStatus is
     * read last so a malformed status does not lose the other fields.
     */
    public DynamicOrDisclosure(JSONObject json) {
        try {
            if (json.has("title")) {
                title = json.getString("title");
            }
            if (json.has("content")) {
                content = json.getString("content");
            }
            if (json.has("dateCreate")) {
                dateCreate = json.getString("dateCreate");
            }
            if (json.has("imagesPics") && !json.isNull("imagesPics")) {
                JSONArray array = json.getJSONArray("imagesPics");
                for (int i = 0; i < array.length(); i++) {
                    imagesPics.add(new TSystemFiles(array.getJSONObject(i)));
                }
            }
            if (json.has("checkStatus")) {
                checkStatus = DynamicStatus.valueOf(json.getInt("checkStatus"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public List<TSystemFiles> getImagesPics() {
        return imagesPics;
    }

    public DynamicStatus getCheckStatus() {
        return checkStatus;
    }
}
