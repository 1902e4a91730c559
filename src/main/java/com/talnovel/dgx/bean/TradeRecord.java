/*
 * Holds one account transaction line (type name, income, expenditure, balance, creation date) read
 * from a JSONObject. Amounts stay as the strings received; nothing is parsed as a number.
 */
package com.talnovel.dgx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecord implements Serializable{

	/**
	 * A fixed id keeps instances serialised earlier readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 85813816167557291L;
	
	/**
	 * Every field defaults to "", so a key absent from the JSON yields an empty string rather than
	 * null.
	 */
	private String typeName = "";
	private String incomeAmount = "";
	private String expenditureAmount = "";
	private String balance = "";
	private String dateCreate = "";
	
	
	public TradeRecord(JSONObject jsobj){
		// A JSONException from any getString ends the copying, leaving later fields at "".
		try {
			if (jsobj.has("typeName"))
				this.typeName = jsobj.getString("typeName");
			
			if (jsobj.has("incomeAmount"))
				this.incomeAmount = jsobj.getString("incomeAmount");
			
			if (jsobj.has("expenditureAmount"))
				this.expenditureAmount = jsobj.getString("expenditureAmount");
			
			if (jsobj.has("balance"))
				this.balance = jsobj.getString("balance");
			
			if (jsobj.has("dateCreate"))
				this.dateCreate = jsobj.getString("dateCreate");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getIncomeAmount() {
		return incomeAmount;
	}

	public void setIncomeAmount(String incomeAmount) {
		this.incomeAmount = incomeAmount;
	}

	public String getExpenditureAmount() {
		return expenditureAmount;
	}

	public void setExpenditureAmount(String expenditureAmount) {
		this.expenditureAmount = expenditureAmount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(String dateCreate) {
		this.dateCreate = dateCreate;
	}


}
