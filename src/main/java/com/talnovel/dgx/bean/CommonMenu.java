package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选菜单项. id is the value sent as the filter ("" for the "all" entry), name the label, and
 * checked whether the entry is selected.
 */
public class CommonMenu {
    private String id = "";
    private String name = "";
    private boolean checked;

    public CommonMenu(String id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    /**
     * Reads "id" and "name" of a server option. Absent keys keep "".
     */
    public CommonMenu(JSONObject json, boolean checked) {
        this.checked = checked;
        try {
            if (json.has("id")) {
                id = json.getString("id");
            }
            if (json.has("name")) {
                name = json.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
