/*
 * Holds one private message parsed from JSON, with its id, send time, status, content and platform
 * name. It also carries a letterShowing flag that is never read from JSON and changes only through
 * its setter.
 */
package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Letter{
    private String id;// 私信ID
    private String dateSend;// 私信时间
    private String noticeStatus;// 私信状态
    private String content;
    private String platformName;

    /**
     * Copies only the keys present in the JSON, so missing keys leave fields null. A JSONException
     * stops the copy at that key and prints the trace.
     */
    public Letter(JSONObject json) {
        try {
            if (json.has("id")) {
                id = json.getString("id");
            }
            if (json.has("dateSend")) {
                dateSend = json.getString("dateSend");
            }
            if (json.has("noticeStatus")) {
                noticeStatus = json.getString("noticeStatus");
            }
            if (json.has("content")) {
                content = json.getString("content");
            }
            if (json.has("platformName")) {
                platformName = json.getString("platformName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts false for every new instance because the JSON constructor never assigns it.
     */
    private boolean letterShowing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateSend() {
        return dateSend;
    }

    public void setDateSend(String dateSend) {
        this.dateSend = dateSend;
    }

    public String getNoticeStatus() {
        return noticeStatus;
    }

    public void setNoticeStatus(String noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public boolean isLetterShowing() {
        return letterShowing;
    }

    public void setLetterShowing(boolean letterShowing) {
        this.letterShowing = letterShowing;
    }

    /**
     * Includes every field, letterShowing too, with string fields quoted; a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "Letter{" +
                "id='" + id + '\'' +
                ", dateSend='" + dateSend + '\'' +
                ", noticeStatus='" + noticeStatus + '\'' +
                ", content='" + content + '\'' +
                ", platformName='" + platformName + '\'' +
                ", letterShowing=" + letterShowing +
                '}';
    }
}
