/*
 * Response holder for the waybills waiting to be accepted. Each nested entry gives an id, route,
 * product, creation date, price and weight as strings. The list is declared as ArrayList, so
 * setWaybillwaitList needs that concrete type, and it stays null until set.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.ArrayList;

/**
 * 待接运单列表
 */
public class WaybillListData extends BaseData {

	private ArrayList<waybillwaitList> waybillwaitList;

	public ArrayList<waybillwaitList> getWaybillwaitList() {
		return waybillwaitList;
	}

	public void setWaybillwaitList(ArrayList<waybillwaitList> waybillwaitList) {
		this.waybillwaitList = waybillwaitList;
	}

	/**
	 * 待接运单
	 */
	public static class waybillwaitList {

		/**
		 * waybillId is the only field an entry has for identifying its waybill; the other fields
		 * describe it.
		 */
		private String waybillId;
		private String startingPoint;
		private String endPoint;
		private String productName;
		private String createDate;
		/**
		 * price and weight are separate strings; price "50" times weight "20" gives 1000 only
		 * after both are parsed.
		 */
		private String price;
		private String weight;

		public String getWaybillId() {
			return waybillId;
		}

		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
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

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}
	}
}
