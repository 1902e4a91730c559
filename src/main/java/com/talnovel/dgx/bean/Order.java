/*
 * Represents an order with its identifiers, payment and delivery details, and a list of purchased
 * goods. An Order can be built from a DMJsonObject, rebuilt from an Android Parcel, or filled
 * through setters. calScoreAndAmount sums the goods into a points total and a money total and
 * formats them as one display string. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, because Parcel data carries no field names.
 */
package com.talnovel.dgx.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订单实体类
 */

public class Order implements Parcelable {

    /**
     * 订单ID （orderId）
     * 订单编号（orderCode）
     * 是否已付款（isPay）
     * 订单状态（orderStatus）
     * 物流方（logisticsParty）
     * 物流商编号（courierNumber）
     * 收货时间（deliveryTime）
     * 收货人（userName）
     * 收货人真实姓名（realName）
     */
    private String orderId;
    private String orderCode;
    private String isPay;
    private String orderStatus;
    private String logisticsParty;
    private String courierNumber;
    private String deliveryTime;
    private String userName;
    private String realName;
    /**
     * Starts as an empty list so the JSON constructor can append to it and calScoreAndAmount works
     * when no goods were loaded. The Parcel constructor and setGoodsList replace this list.
     */
    private List<GoodsOrderInfo> goodsList = new ArrayList<>();

    public Order() {
    }

    /**
     * Reads the nine strings and then the goods list in exactly the order writeToParcel writes
     * them. Reordering either side would shift values into the wrong fields.
     */
    protected Order(Parcel in) {
        orderId = in.readString();
        orderCode = in.readString();
        isPay = in.readString();
        orderStatus = in.readString();
        logisticsParty = in.readString();
        courierNumber = in.readString();
        deliveryTime = in.readString();
        userName = in.readString();
        realName = in.readString();
        goodsList = in.createTypedArrayList(GoodsOrderInfo.CREATOR);
    }

    /**
     * Reads each key without checking for it first. If a read throws JSONException, the trace is
     * printed and all later fields and goods are left as they are, so the order may be only partly
     * filled.
     */
    public Order(DMJsonObject json) {
        try {
            orderId = json.getString("orderId");
            orderCode = json.getString("orderCode");
            isPay = json.getString("isPay");
            orderStatus = json.getString("orderStatus");
            logisticsParty = json.getString("logisticsParty");
            courierNumber = json.getString("courierNumber");
            deliveryTime = json.getString("deliveryTime");
            userName = json.getString("userName");
            realName = json.getString("realName");

            // The array key is the lowercase goodslist. Each element is fetched as a string and
            // parsed again into its own DMJsonObject, then turned into a GoodsOrderInfo and
            // appended.
            JSONArray goodslist = json.getJSONArray("goodslist");
            for (int i = 0; i < goodslist.length(); i++) {
                DMJsonObject dmJsonObject = new DMJsonObject(goodslist.getString(i));
                GoodsOrderInfo goodsOrderInfo = new GoodsOrderInfo(dmJsonObject);
                goodsList.add(goodsOrderInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goods of buy type "2" add market price times quantity to the money total; type "1" adds
     * points price times quantity to the points total; other types are ignored. Points alone give
     * text like "200积分", and money alone gives the rmb_symbol resource plus FormatUtil.get2String
     * of the total. Otherwise both are joined: 200 points and 19.0 money give "200积分 + ", the
     * symbol, then the formatted 19.0. An empty list falls to that last branch with "0积分 + " and a
     * zero amount.
     */
    public String calScoreAndAmount(Context context) {
        int totalScore = 0;
        double totalAmount = 0.00;

        for (int i = 0; i < goodsList.size(); i++) {
            GoodsOrderInfo goodsBean = goodsList.get(i);

            if ("2".equals(goodsBean.getGoodsBuyType())) {
                totalAmount += goodsBean.getGoodsMarketPrice() * goodsBean.getGoodsBuyNum();
            } else if ("1".equals(goodsBean.getGoodsBuyType())) {
                totalScore += goodsBean.getGoodsIntegralPrice() * goodsBean.getGoodsBuyNum();

            }
        }
        if (totalAmount == 0 && totalScore != 0) {
            return totalScore + "积分";
        } else if (totalScore == 0 && totalAmount != 0) {
            return context.getString(R.string.rmb_symbol) + FormatUtil.get2String(totalAmount);
        } else {
            return totalScore + "积分 + " + context.getString(R.string.rmb_symbol) + FormatUtil.get2String(totalAmount);

        }
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getLogisticsParty() {
        return logisticsParty;
    }

    public void setLogisticsParty(String logisticsParty) {
        this.logisticsParty = logisticsParty;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public List<GoodsOrderInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsOrderInfo> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderCode);
        dest.writeString(isPay);
        dest.writeString(orderStatus);
        dest.writeString(logisticsParty);
        dest.writeString(courierNumber);
        dest.writeString(deliveryTime);
        dest.writeString(userName);
        dest.writeString(realName);
        dest.writeTypedList(goodsList);
    }

    /**
     * Lets Android rebuild Order objects from a Parcel through the protected constructor; newArray
     * supplies typed arrays of Orders.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
