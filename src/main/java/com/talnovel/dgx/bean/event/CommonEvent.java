/*
 * Container for the event marking a change in login state.
 */
package com.talnovel.dgx.bean.event;

public class CommonEvent {
    /**
     * 登录状态改变
     */
    public static class LoginChangedEvent {
    }
}
