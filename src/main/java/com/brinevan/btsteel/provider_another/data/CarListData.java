/*
 * Response holder for a vehicle list: besides the result and errorstr inherited from BaseData, it
 * carries a list of entries that each pair a vehicle id with a display name.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.ArrayList;

/**
 * 车辆列表
 */
public class CarListData extends BaseData {

	/**
	 * Null until setVehicleList is called, since the field has no initializer.
	 */
	private ArrayList<vehicleList> vehicleList;

	public ArrayList<vehicleList> getVehicleList() {
		return vehicleList;
	}

	public void setVehicleList(ArrayList<vehicleList> vehicleList) {
		this.vehicleList = vehicleList;
	}

	/**
	 * 车辆
	 */
	public static class vehicleList {

		private String vehicleId;
		private String vehicleName;

		public String getVehicleId() {
			return vehicleId;
		}

		public void setVehicleId(String vehicleId) {
			this.vehicleId = vehicleId;
		}

		public String getVehicleName() {
			return vehicleName;
		}

		public void setVehicleName(String vehicleName) {
			this.vehicleName = vehicleName;
		}
	}
}
