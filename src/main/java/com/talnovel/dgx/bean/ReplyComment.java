/*
 * Holds one reply to a project comment, copied from a JSONObject key by key. Each field is set
 * only when its key is present, so an absent key leaves that field null. Getters and setters give
 * plain access afterwards.
 */
package com.talnovel.dgx.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyComment {
	private String id;
	/**
	 * prjCommentId holds the id of the comment this reply belongs to, as read from the
	 * prjCommentId key.
	 */
	private String prjCommentId ;
	private String reUserPic;
	private String reUserNickName;
	private String replyContent;
	private String dateReply; // 回复时间

	public ReplyComment(JSONObject jsobj){
		// A JSONException from any getString ends the copying, so every later field stays null.
		try {
			if (jsobj.has("id"))
				this.id = jsobj.getString("id");

			if (jsobj.has("prjCommentId"))
				this.prjCommentId = jsobj.getString("prjCommentId");

			if (jsobj.has("reUserPic"))
				this.reUserPic = jsobj.getString("reUserPic");

			if (jsobj.has("reUserNickName"))
				this.reUserNickName = jsobj.getString("reUserNickName");

			if (jsobj.has("replyContent"))
				this.replyContent = jsobj.getString("replyContent");

			if (jsobj.has("dateReply"))
				this.dateReply = jsobj.getString("dateReply");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrjCommentId() {
		return prjCommentId;
	}

	public void setPrjCommentId(String prjCommentId) {
		this.prjCommentId = prjCommentId;
	}

	public String getReUserPic() {
		return reUserPic;
	}

	public void setReUserPic(String reUserPic) {
		this.reUserPic = reUserPic;
	}

	public String getReUserNickName() {
		return reUserNickName;
	}

	public void setReUserNickName(String reUserNickName) {
		this.reUserNickName = reUserNickName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getDateReply() {
		return dateReply;
	}

	public void setDateReply(String dateReply) {
		this.dateReply = dateReply;
	}

}
