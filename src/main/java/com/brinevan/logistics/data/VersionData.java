/*
 * Carries curVer and curVerUrl as strings with no parsing; comparing versions with the installed
 * app is left to the caller.
 */
package com.brinevan.logistics.data;

/**
 * 版本信息：最新版本号及安装包地址
 */
public class VersionData extends BaseData {

	private String curVer;
	private String curVerUrl;

	public String getCurVer() {
		return curVer;
	}

	public void setCurVer(String curVer) {
		this.curVer = curVer;
	}

	public String getCurVerUrl() {
		return curVerUrl;
	}

	public void setCurVerUrl(String curVerUrl) {
		this.curVerUrl = curVerUrl;
	}
}
