/*
 * Holds three numeric values and a list of GoodsOrderInfo entries, all read from a DMJsonObject.
 * The constructor parses the goodsList array element by element, and the getters and setters then
 * expose the parsed values.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.DMJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsOrder {
	private double userIntegral;

	private double userBalance;

	private double converPro;

	/**
	 * Starts empty, so getGoodsList returns an empty list and not null when parsing fails before
	 * the array is read.
	 */
	private List<GoodsOrderInfo> goodsList = new ArrayList<>();

	public GoodsOrder(DMJsonObject json) {
		try {
			this.userIntegral = json.getDouble("userIntegral");
			this.userBalance = json.getDouble("userBalance");
			this.converPro = json.getDouble("converPro");
			JSONArray jsonArrayGoodsList = json.getJSONArray("goodsList");
			for (int i = 0; i < jsonArrayGoodsList.length(); i++) {
				// Each element is turned back into text and parsed as a DMJsonObject, the type
				// GoodsOrderInfo takes. A JSONException in the middle of the loop keeps the
				// entries already added; with a failure at index 2, the list holds two items.
				DMJsonObject jsonGoodsList = new DMJsonObject(jsonArrayGoodsList.getJSONObject(i).toString());
				GoodsOrderInfo goodsInfo = new GoodsOrderInfo(jsonGoodsList);
				this.goodsList.add(goodsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public double getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(double userIntegral) {
		this.userIntegral = userIntegral;
	}

	public double getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(double userBalance) {
		this.userBalance = userBalance;
	}

	public double getConverPro() {
		return converPro;
	}

	public void setConverPro(double converPro) {
		this.converPro = converPro;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it also change this order.
	 */
	public List<GoodsOrderInfo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsOrderInfo> goodsList) {
		this.goodsList = goodsList;
	}

}
