/*
 * Describes one goods item, filled from a DMJsonObject, from an Android Parcel, or field by field
 * through the no-argument constructor and the setters. As a Parcelable it can be passed between
 * Android components, and writeToParcel and the Parcel constructor must handle the fifteen fields
 * in the same order and with the same types. equals and hashCode both depend on goodsId alone, so
 * instances with the same ID count as one in sets and as one key in maps. The fields are
 * protected, so subclasses can read and set them directly.
 */
package com.talnovel.dgx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnovel.dgx.utils.DMJsonObject;

import org.json.JSONException;

public class GoodsDetail implements Parcelable {
    protected String goodsId; //：商品ID
    protected String goodsName;//：商品名称
    protected String goodsType;//：商品类型(标识)
    protected String goodsTypeName;//：商品分类名称
    protected String goodsCode;//：商品编码
    protected int goodsIntegralPrice;//：商品兑换所需积分
    protected double goodsMarketPrice;//：商品市场价格
    protected int goodsStock;// ：商品库存
    protected int goodsPurchaseNum;//：商品单人限购数量
    protected String goodsBuyType;//：商品购买方式
    protected String logoId;//：附件ID
    protected String logoUrl;//：商品展示图URL
    protected String goodsDetail;//：商品描述
    protected int numTrans;//：兑换数量
    protected String onShelves;//：商品上架状态

    /**
     * Leaves every field at its Java default, null for strings and zero for numbers, so it can be
     * filled through the setters.
     */
    public GoodsDetail() {
    }

    /**
     * Reads every key unconditionally, in declaration order. If a get call throws JSONException,
     * that field and all later ones keep their Java defaults. For example, a failing goodsStock
     * read leaves goodsStock, goodsPurchaseNum and numTrans at 0 and goodsBuyType, logoId,
     * logoUrl, goodsDetail and onShelves null. Whether a missing key throws depends on
     * DMJsonObject.
     */
    public GoodsDetail(DMJsonObject json) {
        try {
            this.goodsId = json.getString("goodsId");
            this.goodsName = json.getString("goodsName");
            this.goodsType = json.getString("goodsType");
            this.goodsTypeName = json.getString("goodsTypeName");
            this.goodsCode = json.getString("goodsCode");
            this.goodsIntegralPrice = json.getInt("goodsIntegralPrice");
            this.goodsMarketPrice = json.getDouble("goodsMarketPrice");
            this.goodsStock = json.getInt("goodsStock");
            this.goodsPurchaseNum = json.getInt("goodsPurchaseNum");
            this.goodsBuyType = json.getString("goodsBuyType");
            this.logoId = json.getString("logoId");
            this.logoUrl = json.getString("logoUrl");
            this.goodsDetail = json.getString("goodsDetail");
            this.numTrans = json.getInt("numTrans");
            this.onShelves = json.getString("onShelves");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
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

    public int getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(int goodsStock) {
        this.goodsStock = goodsStock;
    }

    public int getGoodsPurchaseNum() {
        return goodsPurchaseNum;
    }

    public void setGoodsPurchaseNum(int goodsPurchaseNum) {
        this.goodsPurchaseNum = goodsPurchaseNum;
    }

    public String getGoodsBuyType() {
        return goodsBuyType;
    }

    public void setGoodsBuyType(String goodsBuyType) {
        this.goodsBuyType = goodsBuyType;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public int getNumTrans() {
        return numTrans;
    }

    public void setNumTrans(int numTrans) {
        this.numTrans = numTrans;
    }

    public String getOnShelves() {
        return onShelves;
    }

    public void setOnShelves(String onShelves) {
        this.onShelves = onShelves;
    }

    /**
     * Equality depends on goodsId only. Without a goodsId, an instance equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoodsDetail) || goodsId == null) {
            return super.equals(o);
        }
        return goodsId.equals(((GoodsDetail) o).getGoodsId());
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal goodsIds give equal hash codes, and without a goodsId
        // the identity hash is used, matching the identity fallback in equals.
        return goodsId != null ? goodsId.hashCode() : super.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the parcel layout. Each read in the Parcel constructor must sit
        // at the same position with the matching type; otherwise every later field is read from
        // the wrong bytes.
        parcel.writeString(goodsId);
        parcel.writeString(goodsName);
        parcel.writeString(goodsType);
        parcel.writeString(goodsTypeName);
        parcel.writeString(goodsCode);
        parcel.writeInt(goodsIntegralPrice);
        parcel.writeDouble(goodsMarketPrice);
        parcel.writeInt(goodsStock);
        parcel.writeInt(goodsPurchaseNum);
        parcel.writeString(goodsBuyType);
        parcel.writeString(logoId);
        parcel.writeString(logoUrl);
        parcel.writeString(goodsDetail);
        parcel.writeInt(numTrans);
        parcel.writeString(onShelves);
    }
    /**
     * Restores the fifteen fields in the order writeToParcel wrote them.
     */
    protected GoodsDetail(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        goodsType = in.readString();
        goodsTypeName = in.readString();
        goodsCode = in.readString();
        goodsIntegralPrice = in.readInt();
        goodsMarketPrice = in.readDouble();
        goodsStock = in.readInt();
        goodsPurchaseNum = in.readInt();
        goodsBuyType = in.readString();
        logoId = in.readString();
        logoUrl = in.readString();
        goodsDetail = in.readString();
        numTrans = in.readInt();
        onShelves = in.readString();
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this field, which must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<GoodsDetail> CREATOR = new Parcelable.Creator<GoodsDetail>() {
        @Override
        public GoodsDetail createFromParcel(Parcel in) {
            return new GoodsDetail(in);
        }

        @Override
        public GoodsDetail[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new GoodsDetail[size];
        }
    };
}
