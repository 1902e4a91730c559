package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统附件(图片). addr is the file path relative to the site host.
 */
public class TSystemFiles {
    private String addr = ""; // 文件地址

    /**
     * An absent "addr" keeps "".
     */
    public TSystemFiles(JSONObject json) {
        try {
            if (json.has("addr")) {
                addr = json.getString("addr");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAddr() {
        return addr;
    }
}
