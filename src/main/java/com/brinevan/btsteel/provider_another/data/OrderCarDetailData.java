/*
 * Response holder for a loading detail: the waybill's route, product, quantity, price, ship date
 * and remark, together with the assigned vehicle and driver, a status code with its display text,
 * delivery and arrival dates, net weight and load count. Every field is a flat string and null
 * until set. The waybill fields match OrderDetailData by name, and driverId and vehicleId can be
 * compared with the ids in DriverListData and CarListData entries.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

/**
 * 装车详情：运单及装车信息
 */
public class OrderCarDetailData extends BaseData {

	private String waybillNum;
	private String startingPoint;
	private String endPoint;
	private String productName;
	private String qty;
	private String price;
	private String shipDate;
	private String remark;
	private String vehicleNum;
	private String driverName;
	private String driverPhone;
	/**
	 * Ids and display values are set separately, so changing the assigned driver means updating
	 * driverId, driverName and driverPhone together to keep them in step.
	 */
	private String driverId;
	private String vehicleId;
	/**
	 * status and statusName are independent strings; nothing here derives one from the other.
	 */
	private String status;
	private String statusName;
	private String deliveryDate;
	private String arrivalDate;
	/**
	 * netWgt and loadCount arrive as strings; for example "25.5" and "3" must be parsed to numbers
	 * before they can be summed or compared, and a null or empty value must be handled before
	 * parsing.
	 */
	private String netWgt;
	private String loadCount;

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

	public String getVehicleNum() {
		return vehicleNum;
	}

	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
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

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getNetWgt() {
		return netWgt;
	}

	public void setNetWgt(String netWgt) {
		this.netWgt = netWgt;
	}

	public String getLoadCount() {
		return loadCount;
	}

	public void setLoadCount(String loadCount) {
		this.loadCount = loadCount;
	}
}
