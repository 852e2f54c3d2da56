/*
 * Carries one payment order's fields as plain mutable properties: the caller fills them through
 * setters, and because the class is Serializable the whole object can travel as an Intent extra
 * and be read back field by field. Nothing is validated or derived, so every string stays null and
 * every int 0 until it is set.
 */
package com.brideno.sdk.domain;

import java.io.Serializable;

/**
 * A payment order, passed to SDKPayActivity in an Intent. amount is a number as a string; cpurl
 * is the game's notify url and attach its extend data.
 */
public class Order implements Serializable {

	private int uid;
	private String orderId;
	private String productId;
	private String roleid;
	private String serverId;
	private String productname;
	private String productdesc;
	/**
	 * amount stays text and nothing here checks that it parses, so a caller converting it must
	 * handle bad or null values.
	 */
	private String amount;
	private String cpurl;
	private String attach;
	/**
	 * paytype is stored as given; no values are defined or checked here.
	 */
	private int paytype;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductdesc() {
		return productdesc;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCpurl() {
		return cpurl;
	}

	public void setCpurl(String cpurl) {
		this.cpurl = cpurl;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
}
