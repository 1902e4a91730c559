/*
 * Holds one industry entry as three plain strings, each with a getter and a setter; nothing is
 * parsed or checked here, so every field stays null until its setter runs.
 */
package com.talnovel.dgx.bean;

/**
 * 首页行业分类. Filled through the setters.
 */
public class ClassifyBean {
    private String id;          // 行业ID
    private String name;        // 行业名称
    private String indsFileUrl; // 行业图标地址(相对路径)

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndsFileUrl() {
        return indsFileUrl;
    }

    public void setIndsFileUrl(String indsFileUrl) {
        this.indsFileUrl = indsFileUrl;
    }
}
