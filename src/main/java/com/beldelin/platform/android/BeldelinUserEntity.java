package com.beldelin.platform.android;

/**
 * This is a plain holder for the signed-in user, with no validation in any setter. The string
 * fields start as "".
 */
public class BeldelinUserEntity {
	private String userId = "";
	private String uname = "";
	private String klsso = "";
	private String klperson = "";

	/**
	 * No getter returns null unless a setter was given null. Setters accept any value, including
	 * null and "".
	 */
	public String getKLPERSON() {
		return klperson;
	}

	public String getKLSSO() {
		return klsso;
	}

	public String getUname() {
		return uname;
	}

	public String getUserId() {
		return userId;
	}

	public void setKLPERSON(String klperson) {
		this.klperson = klperson;
	}

	public void setKLSSO(String klsso) {
		this.klsso = klsso;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
