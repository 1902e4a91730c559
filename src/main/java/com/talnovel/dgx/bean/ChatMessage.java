package com.talnovel.dgx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信消息. One message of a conversation, or one conversation row of the message list (then
 * content is the latest message and readNum the unread count). nickName, imageUrl and otherId
 * always describe the other party. position is 0 for a message from the other party (left) and 1
 * for one sent by the current user (right). showDate and showTime are display flags set by the
 * chat adapter.
 */
public class ChatMessage implements Serializable {

    private static final long serialVersionUID = -3320964818235207437L;

    private String id;          // 私信ID
    private String userId;      // 当前用户ID
    private String otherId;     // 对方用户ID
    private String nickName;    // 对方昵称
    private String imageUrl;    // 对方头像
    private String content;     // 内容
    private long datediff;      // 发送时间(毫秒)
    private int position;       // 0: 对方发送 1: 自己发送
    private int readNum;        // 未读条数
    private boolean showDate;
    private boolean showTime;

    public ChatMessage() {
    }

    /**
     * Parses a message or a conversation row for the user currentUserId. When senderId is the
     * current user the message is his own (position 1) and the other party is the receiver;
     * otherwise the sender is the other party (position 0). Absent keys keep their defaults. A
     * JSONException stops parsing at that key.
     */
    public ChatMessage(String currentUserId, JSONObject json) {
        this.userId = currentUserId;
        try {
            if (json.has("id")) {
                id = json.getString("id");
            }
            String senderId = json.has("senderId") ? json.getString("senderId") : null;
            String receiverId = json.has("receiverId") ? json.getString("receiverId") : null;
            if (currentUserId != null && currentUserId.equals(senderId)) {
                position = 1;
                otherId = receiverId;
            } else {
                position = 0;
                otherId = senderId;
            }
            if (json.has("nickName")) {
                nickName = json.getString("nickName");
            }
            if (json.has("imageUrl")) {
                imageUrl = json.getString("imageUrl");
            }
            if (json.has("content")) {
                content = json.getString("content");
            }
            if (json.has("datediff")) {
                datediff = json.getLong("datediff");
            }
            if (json.has("readNum")) {
                readNum = json.getInt("readNum");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a message sent from this device: userId sends content to otherId at time (ms).
     */
    public ChatMessage(String userId, String otherId, String nickName, String imageUrl, long datediff, int position, String content) {
        this.userId = userId;
        this.otherId = otherId;
        this.nickName = nickName;
        this.imageUrl = imageUrl;
        this.datediff = datediff;
        this.position = position;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Boxed so that callers can sort with compareTo.
     */
    public Long getDatediff() {
        return datediff;
    }

    public void setDatediff(long datediff) {
        this.datediff = datediff;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
