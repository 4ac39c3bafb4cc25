/*
 * Carries the staff login body as a plain bean with one getter and setter per field and no logic.
 * Each value, the password included, is kept exactly as the caller set it, with no check, trimming
 * or encoding.
 */
package com.quavania.app.android.osp.http.login;

/**
 * Body of the staff login: credentials and the device they log in from.
 */
public class CustomerStaffLoginRequest {
	private String login;

	private String password;

	/**
	 * The uuid and cid are stored as given strings; this class neither creates nor validates them.
	 */
	private String uuid;

	private String cid;

	/**
	 * The device and software descriptions are all plain strings, so version numbers are carried
	 * as text, not numbers.
	 */
	private String brandModel;

	private String brandName;

	private String systemVersion;

	private String softVersion;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getBrandModel() {
		return brandModel;
	}

	public void setBrandModel(String brandModel) {
		this.brandModel = brandModel;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}
}
