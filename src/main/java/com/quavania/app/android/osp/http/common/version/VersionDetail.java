package com.quavania.app.android.osp.http.common.version;

/**
 * The latest app version the server offers.
 */
public class VersionDetail {
	/**
	 * Version number, compared with the running app's.
	 */
	private Integer version;

	private String versionName;

	/**
	 * Where the new package is downloaded from.
	 */
	private String downloadPath;

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
}
