package com.talnovel.dgx.bean;

/**
 * 商品支付方式: score pays with points (积分), balance pays with the account balance (余额).
 */
public enum PAYMENT {
    score,
    balance
}
