/*
 * Carries one goods entry of ten fields, filled from a DMJsonObject, from a Parcel, or through the
 * setters. As a Parcelable, its writeToParcel and protected Parcel constructor share one field
 * order, and equality and hashing depend on goodsId alone, as in GoodsDetail. It has
 * goodsIntroduction, where GoodsDetail has goodsDetail and also the type, purchase-limit, buy-type
 * and logo-ID fields.
 */
package com.talnovel.dgx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnovel.dgx.utils.DMJsonObject;

import org.json.JSONException;

public class GoodsInfo implements Parcelable {

    private String goodsId; //：商品ID
    private String goodsCode;//：商品编码
    private String goodsName;//：商品名称
    private int goodsIntegralPrice;//：商品所需积分
    private double goodsMarketPrice;//：商品市场价格
    private int goodsStock;//：商品数量
    private String logoUrl;//：商品图片URL
    private String onShelves;//：商品上架状态
    private int numTrans;//：兑换数量
    /**
     * Read from the goodsIntroduction key and written last to the parcel, so a field added after
     * it must also be read after it.
     */
    private String goodsIntroduction;
    
    /**
     * Leaves strings null and numbers at 0 so the object can be filled through the setters.
     */
    public GoodsInfo() {
	}

	/**
	 * Reads all ten keys in a fixed order inside one try block. A JSONException on any read leaves
	 * that field and the ones after it unset, so a failure at goodsStock also leaves logoUrl,
	 * onShelves and goodsIntroduction null and numTrans at 0.
	 */
	public GoodsInfo(DMJsonObject json) {
        try {
            this.goodsId = json.getString("goodsId");
            this.goodsCode = json.getString("goodsCode");
            this.goodsName = json.getString("goodsName");
            this.goodsIntegralPrice = json.getInt("goodsIntegralPrice");
            this.goodsMarketPrice = json.getDouble("goodsMarketPrice");
            this.goodsStock = json.getInt("goodsStock");
            this.logoUrl = json.getString("logoUrl");
            this.onShelves = json.getString("onShelves");
            this.numTrans = json.getInt("numTrans");
            this.goodsIntroduction = json.getString("goodsIntroduction");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getGoodsIntroduction() {
		return goodsIntroduction;
	}

	public void setGoodsIntroduction(String goodsIntroduction) {
		this.goodsIntroduction = goodsIntroduction;
	}

	public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getOnShelves() {
        return onShelves;
    }

    public void setOnShelves(String onShelves) {
        this.onShelves = onShelves;
    }

    public int getNumTrans() {
        return numTrans;
    }

    public void setNumTrans(int numTrans) {
        this.numTrans = numTrans;
    }

    /**
     * Equality depends on goodsId only. Without a goodsId, an instance equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoodsInfo) || goodsId == null) {
            return super.equals(o);
        }
        return goodsId.equals(((GoodsInfo) o).getGoodsId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same goodsId gives the same hash, and with no goodsId it
        // falls back to the identity hash.
        return goodsId != null ? goodsId.hashCode() : super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order and types here must match the Parcel constructor read for read, so a new field
        // must be appended in both places.
        parcel.writeString(goodsId);
        parcel.writeString(goodsCode);
        parcel.writeString(goodsName);
        parcel.writeInt(goodsIntegralPrice);
        parcel.writeDouble(goodsMarketPrice);
        parcel.writeInt(goodsStock);
        parcel.writeString(logoUrl);
        parcel.writeString(onShelves);
        parcel.writeInt(numTrans);
        parcel.writeString(goodsIntroduction);
    }

    /**
     * Ten reads that mirror the ten writes in writeToParcel, in the same order.
     */
    protected GoodsInfo(Parcel in) {
        goodsId = in.readString();
        goodsCode = in.readString();
        goodsName = in.readString();
        goodsIntegralPrice = in.readInt();
        goodsMarketPrice = in.readDouble();
        goodsStock = in.readInt();
        logoUrl = in.readString();
        onShelves = in.readString();
        numTrans = in.readInt();
        goodsIntroduction = in.readString();
    }

    /**
     * Android requires this field to rebuild GoodsInfo objects from a Parcel; it must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel in) {
            return new GoodsInfo(in);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };
}
