/*
 * Response holder for a list of drivers; each nested entry carries an id, a name and a phone
 * number as strings, beside the inherited result and errorstr.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.ArrayList;

/**
 * 司机列表
 */
public class DriverListData extends BaseData {

	/**
	 * Declared as ArrayList rather than List, so setDriverList needs that concrete type.
	 */
	private ArrayList<driverList> driverList;

	public ArrayList<driverList> getDriverList() {
		return driverList;
	}

	public void setDriverList(ArrayList<driverList> driverList) {
		this.driverList = driverList;
	}

	/**
	 * 司机
	 */
	public static class driverList {

		private String driverId;
		private String driverName;
		private String driverPhone;

		public String getDriverId() {
			return driverId;
		}

		public void setDriverId(String driverId) {
			this.driverId = driverId;
		}

		public String getDriverName() {
			return driverName;
		}

		public void setDriverName(String driverName) {
			this.driverName = driverName;
		}

		public String getDriverPhone() {
			return driverPhone;
		}

		public void setDriverPhone(String driverPhone) {
			this.driverPhone = driverPhone;
		}
	}
}
