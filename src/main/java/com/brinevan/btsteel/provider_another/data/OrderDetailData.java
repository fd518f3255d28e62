/*
 * Response holder for the detail of one grab or bidding waybill: number, route, product, quantity,
 * price, ship date, remark, trade type and end time, each a string that is null until set. Its
 * fields match a GroupOrderDetailData entry name for name, so values can be copied field by field
 * between the two.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

/**
 * 抢单、竞价运单详情
 */
public class OrderDetailData extends BaseData {

	private String waybillNum;
	private String startingPoint;
	private String endPoint;
	private String productName;
	private String qty;
	private String price;
	private String shipDate;
	private String remark;
	/**
	 * tradeType is stored as received; no value is checked against a set of allowed codes.
	 */
	private String tradeType;
	/**
	 * endTime is a string, so any countdown or comparison with the current time has to parse it
	 * first.
	 */
	private String endTime;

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

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
