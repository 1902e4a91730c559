/*
 * Holds one protocol entry read from a JSONObject, with every field starting as "" so an absent
 * key leaves an empty string instead of null. The constructor copies each key only when present.
 * getProtocolTitle decorates the title in place the first time it is read.
 */
package com.talnovel.dgx.bean;

import com.blankj.utilcode.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol implements Serializable {

	private String id = "";
	private String protocolNo = "";
	private String protocolTitle = "";
	private String dateUpdate = "";
	private String modifierId = "";
	private String protocolContent = "";
	private String userName = "";
	
	/**
	 * Keys are copied in a fixed order; if a getString throws, the catch ends the copying and
	 * every later field keeps its "" default.
	 */
	public Protocol(JSONObject jsobj){
		try {
			if (jsobj.has("id"))
				this.id = jsobj.getString("id");
			
			if (jsobj.has("protocolNo"))
				this.protocolNo = jsobj.getString("protocolNo");
			
			if (jsobj.has("protocolTitle"))
				this.protocolTitle = jsobj.getString("protocolTitle");
			
			if (jsobj.has("dateUpdate"))
				this.dateUpdate = jsobj.getString("dateUpdate");
			
			if (jsobj.has("modifierId"))
				this.modifierId = jsobj.getString("modifierId");
			
			if (jsobj.has("protocolContent"))
				this.protocolContent = jsobj.getString("protocolContent");
			
			if (jsobj.has("userName"))
				this.userName = jsobj.getString("userName");
			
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

	public String getProtocolNo() {
		return protocolNo;
	}

	public void setProtocolNo(String protocolNo) {
		this.protocolNo = protocolNo;
	}

	public String getProtocolTitle() {
		// A non-empty title not already starting with 《 is wrapped and stored back, e.g. "abc"
		// becomes "《abc》"; the startsWith check stops a second call from wrapping it again. A
		// title set to null or "" is returned as is.
		if (!StringUtils.isEmpty(protocolTitle) && !protocolTitle.startsWith("《")) {
			protocolTitle = "《"+protocolTitle+"》";
		}
		return protocolTitle;
	}

	public void setProtocolTitle(String protocolTitle) {
		this.protocolTitle = protocolTitle;
	}

	public String getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(String dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public String getModifierId() {
		return modifierId;
	}

	public void setModifierId(String modifierId) {
		this.modifierId = modifierId;
	}

	public String getProtocolContent() {
		return protocolContent;
	}

	public void setProtocolContent(String protocolContent) {
		this.protocolContent = protocolContent;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
