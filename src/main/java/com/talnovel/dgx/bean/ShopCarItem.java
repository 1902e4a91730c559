/*
 * Builds a cart item from a DMJsonObject by filling fields inherited from GoodsDetail and adding a
 * buy quantity and a buy type of its own. The constructor assigns the inherited fields directly
 * after super(), so they must stay visible to this class.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.DMJsonObject;

import org.json.JSONException;

public class ShopCarItem extends GoodsDetail{
    private int goodsBuyNum;
    private String buyType;

    public ShopCarItem(DMJsonObject jsonObject) {
        // super() runs first, so any defaults set by GoodsDetail are replaced by the JSON values
        // that follow.
        super();
        // Reads have no presence check; a JSONException stops at the failing key and leaves every
        // later field, including goodsBuyNum and buyType, unset.
        try {
            goodsId = jsonObject.getString("goodsId");
            goodsName = jsonObject.getString("goodsName");
            goodsType = jsonObject.getString("goodsType");
            goodsTypeName = jsonObject.getString("goodsTypeName");
            goodsCode = jsonObject.getString("goodsCode");
            goodsIntegralPrice = jsonObject.getInt("goodsIntegralPrice");
            goodsMarketPrice = jsonObject.getDouble("goodsMarketPrice");
            goodsStock = jsonObject.getInt("goodsStock");
            goodsPurchaseNum = jsonObject.getInt("goodsPurchaseNum");
            goodsBuyType = jsonObject.getString("goodsBuyType");
            logoId = jsonObject.getString("logoId");
            logoUrl = jsonObject.getString("logoUrl");
            goodsDetail = jsonObject.getString("goodsDetail");
            numTrans = jsonObject.getInt("numTrans");
            onShelves = jsonObject.getString("onShelves");
            // goodsBuyNum is the quantity held in the cart, read separately from the inherited
            // goodsPurchaseNum.
            goodsBuyNum = jsonObject.getInt("goodsBuyNum");
            // buyType comes from its own key, separate from the inherited goodsBuyType read
            // earlier.
            buyType = jsonObject.getString("buyType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getGoodsBuyNum() {
        return goodsBuyNum;
    }

    public void setGoodsBuyNum(int goodsBuyNum) {
        this.goodsBuyNum = goodsBuyNum;
    }
    public String getBuyType() {
        return buyType;
    }
    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }
}
