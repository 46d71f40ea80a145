/*
 * Serializable logged-in user holding id, name, session id and an int site. Query's login and
 * password-reset responses are parsed into it and handed to UserManager.setLoginSuccess.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String sessionId;
	private int site;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

}
