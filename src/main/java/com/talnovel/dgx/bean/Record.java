/*
 * Holds one goods exchange record: time, user, quantity, points price, money price and buy type.
 * It is built either empty, for filling through setters, or from a DMJsonObject by reading each
 * key in turn.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.DMJsonObject;

import org.json.JSONException;

public class Record {
    private String createTime;  //兑换时间
    private String userName;  //兑换人名字
    private int goodsBuyNum; //购买数量
    private int goodsIntegralPrice;  //商品兑换积分
    private double goodsMarketPrice;   //商品兑换金额
    private String goodsBuyType;   // 商品购买类型

    /**
     * Leaves every field at its Java default: null strings, 0 for the ints and 0.0 for the price.
     */
    public Record() {}

    public Record(DMJsonObject jsonObject){
        // Reads have no presence check; a JSONException from any read skips the rest, leaving
        // later fields at their defaults, e.g. a missing goodsBuyNum leaves goodsBuyNum,
        // goodsIntegralPrice, goodsMarketPrice and goodsBuyType unset.
        try {
            createTime = jsonObject.getString("createTime");
            userName = jsonObject.getString("userName");
            goodsBuyNum = jsonObject.getInt("goodsBuyNum");
            goodsIntegralPrice = jsonObject.getInt("goodsIntegralPrice");
            goodsMarketPrice = jsonObject.getDouble("goodsMarketPrice");
            goodsBuyType = jsonObject.getString("goodsBuyType");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGoodsBuyNum() {
        return goodsBuyNum;
    }

    public void setGoodsBuyNum(int goodsBuyNum) {
        this.goodsBuyNum = goodsBuyNum;
    }

    public int getGoodsIntegralPrice() {
        return goodsIntegralPrice;
    }

    public void setGoodsIntegralPrice(int goodsIntegralPrice) {
        this.goodsIntegralPrice = goodsIntegralPrice;
    }

    public double getGoodsMarketPrice() {
        return goodsMarketPrice;
    }

    public void setGoodsMarketPrice(double goodsMarketPrice) {
        this.goodsMarketPrice = goodsMarketPrice;
    }

    public String getGoodsBuyType() {
        return goodsBuyType;
    }

    public void setGoodsBuyType(String goodsBuyType) {
        this.goodsBuyType = goodsBuyType;
    }
}
