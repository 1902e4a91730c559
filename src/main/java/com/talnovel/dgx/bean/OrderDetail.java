package com.talnovel.dgx.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换订单详情. Filled by Gson, so the field names are the JSON keys. goodsList starts empty, so
 * the detail list can be drawn before the order has loaded.
 */
public class OrderDetail {
    private String orderCode;        // 订单号
    private String consigneeName;    // 收货人
    private String consigneePhone;   // 联系电话
    private String province;         // 省份名称
    private String city;             // 城市名称
    private String consigneeAddress; // 详细地址
    private String logisticsParty;   // 物流公司
    private String courierNumber;    // 快递单号
    /**
     * The order list sends this array as "goodslist", so both spellings are accepted.
     */
    @SerializedName(value = "goodsList", alternate = {"goodslist"})
    private List<GoodsOrderInfo> goodsList = new ArrayList<>();

    public String getOrderCode() {
        return orderCode;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getLogisticsParty() {
        return logisticsParty;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public List<GoodsOrderInfo> getGoodsList() {
        return goodsList;
    }
}
