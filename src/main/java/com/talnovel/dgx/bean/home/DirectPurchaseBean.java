package com.talnovel.dgx.bean.home;

/**
 * 门店直购门店. Filled by Gson, so the field names are the JSON keys.
 */
public class DirectPurchaseBean {
    private String storeName;    // 门店名称
    private String storeAddress; // 门店地址
    private String picUrl;       // 门店图片(相对路径)

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
