package com.talnovel.dgx.bean;

/**
 * 银行. Filled by Gson from the bank list, so the field names are the JSON keys.
 */
public class Bank {
    private String id;        // 银行ID
    private String bankName;  // 银行名称

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }
}
