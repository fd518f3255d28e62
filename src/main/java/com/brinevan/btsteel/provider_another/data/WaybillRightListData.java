/*
 * Holds one loading record for the ongoing and finished waybill lists: load id, route, product,
 * statistics date, vehicle number, weight and status text, all strings. Unlike the top-level
 * response classes here it does not extend BaseData, so it has no result or errorstr field and
 * serves as the type of one record.
 */
package com.brinevan.btsteel.provider_another.data;


/**
 * 进行中、已完成运单列表的一条装车记录
 */
public class WaybillRightListData {

	/**
	 * loadId is the only identifier a record carries, and nothing here checks it for null or
	 * duplicates.
	 */
	private String loadId;
	private String startingPoint;
	private String endPoint;
	private String productName;
	private String statisticsDate;
	private String vehicleNum;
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getStatisticsDate() {
		return statisticsDate;
	}

	public void setStatisticsDate(String statisticsDate) {
		this.statisticsDate = statisticsDate;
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
