/*
 * Mirrors one stored account as plain mutable fields, each with a getter and setter. Nothing is
 * validated or converted, so ints start at 0 and strings at null until set.
 */
package com.brideno.sdk.utils.db;

/**
 * One row of the account_info table.
 */
public class AccountInfoModel {

	/**
	 * key has a setter but no getter, so it can't be read back through this class.
	 */
	private int key;
	private int uid;
	private String userName;
	private String loginWord;
	/**
	 * loginType, auth and state are stored as given; no values are defined or checked here.
	 */
	private int loginType;
	/**
	 * loginTime is kept as text; this class neither parses nor checks its format.
	 */
	private String loginTime;
	private String orderId;
	private String nickName;
	private int auth;
	private int state;

	public void setKey(int key) {
		this.key = key;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginWord() {
		return loginWord;
	}

	public void setLoginWord(String loginWord) {
		this.loginWord = loginWord;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
