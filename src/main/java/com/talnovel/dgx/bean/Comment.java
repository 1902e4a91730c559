/*
 * Turns one comment object from the server into read-only fields, building each reply as a
 * ReplyComment from its own JSON object. All work happens in the constructor in key order, so a
 * bad value at one key leaves that field and every later one null while earlier fields stay set.
 * There are no setters, and the getters return the stored references as they are, including the
 * reply list.
 */
package com.talnovel.dgx.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目评论 with its replies. String fields stay null when their key is missing. replyCommentList
 * stays null when "replyCommentList" is missing.
 */
public class Comment {
    private String id;              // 评论ID
    private String userId;          // 评论人ID
    private String discussNickname; // 评论人昵称
    private String discussImg;      // 评论人头像
    private String dateComment;     // 评论时间
    private String commentContent;  // 评论内容
    private List<ReplyComment> replyCommentList; // 回复列表

    /**
     * Absent keys are skipped. A JSONException stops parsing at that key.
     */
    public Comment(JSONObject json) {
        try {
            if (json.has("id")) {
                id = json.getString("id");
            }
            if (json.has("userId")) {
                userId = json.getString("userId");
            }
            if (json.has("discussNickname")) {
                discussNickname = json.getString("discussNickname");
            }
            if (json.has("discussImg")) {
                discussImg = json.getString("discussImg");
            }
            if (json.has("dateComment")) {
                dateComment = json.getString("dateComment");
            }
            if (json.has("commentContent")) {
                commentContent = json.getString("commentContent");
            }
            if (json.has("replyCommentList")) {
                JSONArray array = json.getJSONArray("replyCommentList");
                // Sized to the array so the list never has to grow. An empty array gives an empty
                // list, which callers can tell apart from the null left when the key is absent.
                replyCommentList = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    // If an element is not an object, getJSONObject throws. The list then keeps
                    // only the replies added before that element.
                    replyCommentList.add(new ReplyComment(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getDiscussNickname() {
        return discussNickname;
    }

    public String getDiscussImg() {
        return discussImg;
    }

    public String getDateComment() {
        return dateComment;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public List<ReplyComment> getReplyCommentList() {
        return replyCommentList;
    }
}
