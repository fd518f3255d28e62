/*
 * Response holder for one driver's details: name, mobile number and three photo fields, all
 * strings, on top of the result and errorstr fields from BaseData.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

/**
 * 司机详情
 */
public class DriverDetailData extends BaseData {

	private String driverName;
	private String driverMobile;
	/**
	 * The photo fields are plain strings; nothing here loads or checks them, so whatever shows
	 * them must handle null or empty values itself.
	 */
	private String cidFacePhoto;
	private String cidBackPhoto;
	private String dlsMainPhoto;

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverMobile() {
		return driverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}

	public String getCidFacePhoto() {
		return cidFacePhoto;
	}

	public void setCidFacePhoto(String cidFacePhoto) {
		this.cidFacePhoto = cidFacePhoto;
	}

	public String getCidBackPhoto() {
		return cidBackPhoto;
	}

	public void setCidBackPhoto(String cidBackPhoto) {
		this.cidBackPhoto = cidBackPhoto;
	}

	public String getDlsMainPhoto() {
		return dlsMainPhoto;
	}

	public void setDlsMainPhoto(String dlsMainPhoto) {
		this.dlsMainPhoto = dlsMainPhoto;
	}
}
