/*
 * Holds one goods order as seventeen fields, filled either from a DMJsonObject response or from an
 * Android Parcel, and written back to a Parcel so it can pass between components. The JSON
 * constructor reads the keys in a fixed order. The Parcel constructor and writeToParcel must
 * follow one shared field sequence. Equality and hashing rest on goodsId alone, and the getters
 * and setters return and store fields without changing them.
 */
package com.talnovel.dgx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnovel.dgx.utils.DMJsonObject;

import org.json.JSONException;

public class GoodsOrderInfo implements Parcelable {
	protected String goodsId;// 商品id
	protected String goodsName;// 商品名称
	protected String goodsType;// 商品类型
	protected String goodsTypeName;// 商品类型名称
	protected String goodsCode;
	protected int goodsIntegralPrice;// 商品使用积分
	protected double goodsMarketPrice;// 商品市场价/商品价格
	protected int goodsStock;// 商品期望数量
	protected int goodsPurchaseNum;// 商品已经卖出数量
	protected String goodsSupportType;
	protected String logoId;
	protected String logoUrl;// 商品主图片地址
	protected String goodsDetail;// 商品描述
	protected int numTrans;// 交易次数
	protected String onShelves;// 是否有货
	protected int goodsBuyNum;// 购买某件商品的数量
	protected String goodsBuyType;// 购买商品的付款方式
	
	/**
	 * Leaves String fields null and numeric fields zero, for callers that fill the object through
	 * setters.
	 */
	public GoodsOrderInfo(){
	}
	
	
	/**
	 * Reads the keys one after another. If a read throws JSONException, the trace is printed and
	 * the failing field and every field after it keep their defaults, so a half-filled object can
	 * be returned. Example: if goodsStock fails, goodsId through goodsMarketPrice are set, while
	 * goodsStock onward stay null or 0.
	 */
	public GoodsOrderInfo(DMJsonObject singleObject) {
		try {
			this.goodsId = singleObject.getString("goodsId");
			this.goodsName = singleObject.getString("goodsName");
			this.goodsType = singleObject.getString("goodsType");
			this.goodsTypeName = singleObject.getString("goodsTypeName");
			this.goodsCode = singleObject.getString("goodsCode");
			this.goodsIntegralPrice = singleObject.getInt("goodsIntegralPrice");
			this.goodsMarketPrice = singleObject
					.getDouble("goodsMarketPrice");
			this.goodsStock = singleObject.getInt("goodsStock");
			this.goodsPurchaseNum = singleObject.getInt("goodsPurchaseNum");
			this.goodsSupportType = singleObject.getString("goodsSupportType");
			this.logoId = singleObject.getString("logoId");
			this.logoUrl = singleObject.getString("logoUrl");
			this.goodsDetail = singleObject.getString("goodsDetail");
			this.numTrans = singleObject.getInt("numTrans");
			this.onShelves = singleObject.getString("onShelves");
			this.goodsBuyNum = singleObject.getInt("goodsBuyNum");
			this.goodsBuyType = singleObject.getString("goodsBuyType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getGoodsBuyType() {
		return goodsBuyType;
	}

	public void setGoodsBuyType(String goodsBuyType) {
		this.goodsBuyType = goodsBuyType;
	}

	public int getGoodsBuyNum() {
		return goodsBuyNum;
	}

	public void setGoodsBuyNum(int goodsBuyNum) {
		this.goodsBuyNum = goodsBuyNum;
	}

	public String getGoodsSupportType() {
		return goodsSupportType;
	}

	public void setGoodsSupportType(String goodsSupportType) {
		this.goodsSupportType = goodsSupportType;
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
	 * Android calls createFromParcel to rebuild an instance through the protected Parcel
	 * constructor, and calls newArray when it needs a typed array of the given size.
	 */
	public static final Parcelable.Creator<GoodsOrderInfo> CREATOR = new Creator<GoodsOrderInfo>() {

		@Override
		public GoodsOrderInfo[] newArray(int size) {
			return new GoodsOrderInfo[size];
		}

		@Override
		public GoodsOrderInfo createFromParcel(Parcel source) {
			return new GoodsOrderInfo(source);
		}
	};

	/**
	 * Returns 0 because no field is a file descriptor, so the Parcel carries no special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the exact order the Parcel constructor reads them back. Adding,
	 * removing or reordering a field here without the same change there misaligns every later
	 * value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goodsId);
		dest.writeString(goodsName);
		dest.writeString(goodsType);
		dest.writeString(goodsTypeName);
		dest.writeString(goodsCode);
		dest.writeInt(goodsIntegralPrice);
		dest.writeDouble(goodsMarketPrice);
		dest.writeInt(goodsStock);
		dest.writeInt(goodsPurchaseNum);
		dest.writeString(goodsSupportType);
		dest.writeString(logoId);
		dest.writeString(logoUrl);
		dest.writeString(goodsDetail);
		dest.writeInt(numTrans);
		dest.writeString(onShelves);
		dest.writeInt(goodsBuyNum);
		dest.writeString(goodsBuyType);
	}

	/**
	 * Must read types in exactly the order writeToParcel writes them: five strings, an int, a
	 * double, two ints, four strings, an int, a string, an int, a string.
	 */
	protected GoodsOrderInfo(Parcel in) {
		goodsId = in.readString();
		goodsName = in.readString();
		goodsType = in.readString();
		goodsTypeName = in.readString();
		goodsCode = in.readString();
		goodsIntegralPrice = in.readInt();
		goodsMarketPrice = in.readDouble();
		goodsStock = in.readInt();
		goodsPurchaseNum = in.readInt();
		goodsSupportType = in.readString();
		logoId = in.readString();
		logoUrl = in.readString();
		goodsDetail = in.readString();
		numTrans = in.readInt();
		onShelves = in.readString();
		goodsBuyNum = in.readInt();
		goodsBuyType = in.readString();
	}
	
	/**
	 * Returns true when this goodsId is non-null and matches the other object's goodsId. Otherwise
	 * it falls back to identity, so two orders whose ids are null are equal only if they are the
	 * same instance.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GoodsOrderInfo)) {
			return false;
		}
		GoodsOrderInfo i = (GoodsOrderInfo) o;
		if (this.goodsId != null && this.goodsId.equals(i.getGoodsId())) {
			return true;
		}
		return super.equals(o);
	}

	/**
	 * Hashes goodsId when it is present, matching equals, so objects equal by id land in the same
	 * bucket. A null id falls back to the identity hash.
	 */
	@Override
	public int hashCode() {
		return goodsId != null ? goodsId.hashCode() : super.hashCode();
	}
}
