/*
 * Holds one order record as plain mutable fields with paired getters and setters and no other
 * logic.
 */
package com.beldelin.platform.android;

public class BeldelinOrderListEntity {
	/**
	 * A primitive int, so it reads 0 until setId is called.
	 */
	private int id;
	/**
	 * Every string field starts as "", so a getter returns an empty string rather than null for a
	 * field that was never set; the setters store whatever they are passed, null included.
	 */
	private String uniqueId = "";
	/**
	 * The snake_case fields are reached through the camelCase accessors getUserId/setUserId and
	 * getUserName/setUserName.
	 */
	private String user_id = "";
	private String user_name = "";
	private String orderChannel = "";
	private String orderDate = "";
	/**
	 * orderInfo1 to orderInfo5 are free-form slots; nothing in this class gives them a meaning or
	 * checks their contents.
	 */
	private String orderInfo1 = "";
	private String orderInfo2 = "";
	private String orderInfo3 = "";
	private String orderInfo4 = "";
	private String orderInfo5 = "";

	public int getId() {
		return id;
	}

	public String getOrderChannel() {
		return orderChannel;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderInfo1() {
		return orderInfo1;
	}

	public String getOrderInfo2() {
		return orderInfo2;
	}

	public String getOrderInfo3() {
		return orderInfo3;
	}

	public String getOrderInfo4() {
		return orderInfo4;
	}

	public String getOrderInfo5() {
		return orderInfo5;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public String getUserId() {
		return user_id;
	}

	public String getUserName() {
		return user_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderChannel(String orderChannel) {
		this.orderChannel = orderChannel;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderInfo1(String orderInfo1) {
		this.orderInfo1 = orderInfo1;
	}

	public void setOrderInfo2(String orderInfo2) {
		this.orderInfo2 = orderInfo2;
	}

	public void setOrderInfo3(String orderInfo3) {
		this.orderInfo3 = orderInfo3;
	}

	public void setOrderInfo4(String orderInfo4) {
		this.orderInfo4 = orderInfo4;
	}

	public void setOrderInfo5(String orderInfo5) {
		this.orderInfo5 = orderInfo5;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public void setUserName(String user_name) {
		this.user_name = user_name;
	}
}
