/*
 * Container for the event sent after a project purchase succeeds.
 */
package com.talnovel.dgx.bean.event;

public class PayEvent {
    /**
     * 购买标的成功事件
     */
    public static class BuyProjectSuccessEvent {

    }
}
