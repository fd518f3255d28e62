/*
 * Response holder for one waybill's details together with its vehicle reports. The outer fields
 * describe the waybill: number, route, product, quantity, price, ship date and remark. The nested
 * vehicleList type is one report with its load id, its own route, driver, date, vehicle number,
 * weight and status text. All values are strings and null until set.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.List;

/**
 * 运单详情及报车记录
 */
public class WaybillDetailData extends BaseData {

	/**
	 * This nested vehicleList is a different type from CarListData.vehicleList with the same
	 * simple name, so code using both must qualify the outer class.
	 */
	private List<vehicleList> vehicleList;
	private String waybillNum;
	private String startingPoint;
	private String endPoint;
	private String productName;
	private String qty;
	private String price;
	private String shipDate;
	private String remark;

	public List<vehicleList> getVehicleList() {
		return vehicleList;
	}

	public void setVehicleList(List<vehicleList> vehicleList) {
		this.vehicleList = vehicleList;
	}

	public String getWaybillNum() {
		return waybillNum;
	}

	public void setWaybillNum(String waybillNum) {
		this.waybillNum = waybillNum;
	}

	public String getStartingPoint() {
		return startingPoint;
	}

	public void setStartingPoint(String startingPoint) {
		this.startingPoint = startingPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShipDate() {
		return shipDate;
	}

	public void setShipDate(String shipDate) {
		this.shipDate = shipDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 报车记录
	 */
	public static class vehicleList {

		/**
		 * loadId identifies one report; the start and end points here belong to the report and are
		 * read apart from the waybill's own startingPoint and endPoint.
		 */
		private String loadId;
		private String startingPoint;
		private String endPoint;
		private String driverName;
		private String carDate;
		private String vehicleNum;
		/**
		 * weight is a string; summing reports of "10" and "15.5" gives 25.5 only after each is
		 * parsed.
		 */
		private String weight;
		private String statusName;

		public String getLoadId() {
			return loadId;
		}

		public void setLoadId(String loadId) {
			this.loadId = loadId;
		}

		public String getStartingPoint() {
			return startingPoint;
		}

		public void setStartingPoint(String startingPoint) {
			this.startingPoint = startingPoint;
		}

		public String getEndPoint() {
			return endPoint;
		}

		public void setEndPoint(String endPoint) {
			this.endPoint = endPoint;
		}

		public String getDriverName() {
			return driverName;
		}

		public void setDriverName(String driverName) {
			this.driverName = driverName;
		}

		public String getCarDate() {
			return carDate;
		}

		public void setCarDate(String carDate) {
			this.carDate = carDate;
		}

		public String getVehicleNum() {
			return vehicleNum;
		}

		public void setVehicleNum(String vehicleNum) {
			this.vehicleNum = vehicleNum;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getStatusName() {
			return statusName;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}
	}
}
