/*
 * Container for the event marking a message as read.
 */
package com.talnovel.dgx.bean.event;

public class MessageEvent {
    /**
     * 设置某条信息已读
     */
    public static class SetMessageReadEvent {

    }
}
