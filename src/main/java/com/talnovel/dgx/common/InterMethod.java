/*
 * Process-wide holder, reached through getInstance, that lets chat screens call each other through
 * callback interfaces and share the current chat id. One side assigns itself to a listener field,
 * and the other side calls through that field. Every listener and the chat id live on the one
 * shared instance.
 */
package com.talnovel.dgx.common;

import com.talnovel.dgx.bean.ChatMessage;

public class InterMethod {

    public static InterMethod interMethod;
    /**
     * Creates the instance on the first call and returns that same one afterwards; the public
     * static field can also be read or replaced directly.
     */
    public static InterMethod getInstance() {
        if (interMethod == null) {
            interMethod = new InterMethod();
        }
        return interMethod;
    }
    /**
     * Each listener field holds at most one callback and is null until assigned, so callers must
     * check for null before calling it.
     */
    public ChatActivityLister chatActivityLister;
    public ChatRecordActivityLister recordActivityLister;
    public DeleteLastMessageLister deleteLastMessageLister;
    public UpdateRecordUnReadLister updateRecordUnReadLister;
    public ModifyMsgStateLister msgStateLister;
    private String chatId;
    public String getChatId() {
        return chatId;
    }
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
    /**
     * Only these two listeners have remove methods; the others are cleared by assigning null to
     * the field.
     */
    public void removeChatActivityLister() {
        chatActivityLister = null;
    }
    public void removeChatRecordActivityLister() {
        recordActivityLister = null;
    }

    public interface ChatActivityLister {
        void sendChat(String chatData);
    }

    public interface ChatRecordActivityLister {
        void sendFriendInfo(String friendId);
    }
    public interface DeleteLastMessageLister {
        void delete(String msgId, String type);
    }
    public interface UpdateRecordUnReadLister {
        void updateMsg();
    }
    public interface ModifyMsgStateLister {
        void modify(ChatMessage chatMsg);
    }

}
