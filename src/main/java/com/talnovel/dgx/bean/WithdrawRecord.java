/*
 * Plain holder for one withdrawal entry: its status, creation date, fee and amount, all kept as
 * unparsed strings and accessed through getters and setters.
 */
package com.talnovel.dgx.bean;

public class WithdrawRecord {

	private String applyStatus;
	private String dateCreate;
	private String poundage;
	private String withdrawAmount;

	public String getWithdrawAmount() {
		return withdrawAmount;
	}

	public void setWithdrawAmount(String withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public String getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(String dateCreate) {
		this.dateCreate = dateCreate;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}
}
