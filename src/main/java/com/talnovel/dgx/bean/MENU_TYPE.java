/*
 * Lists the three filter menu kinds: status, industry and period.
 */
package com.talnovel.dgx.bean;

/**
 * Function:筛选项
 */
public enum MENU_TYPE {
    status,
    industry,
    period
}
