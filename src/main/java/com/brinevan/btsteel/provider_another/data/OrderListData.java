/*
 * Response holder for the list of entrusted waybills. Each nested entry carries waybillId, grabId
 * and groupType, a trade type code and name, route, product, creation date, weight and price. All
 * values are strings that stay null until set, and the list itself is null until
 * setEntrustWaybillList is called.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.List;

/**
 * 业务大厅委托运单列表
 */
public class OrderListData extends BaseData {

	private List<entrustWaybillList> entrustWaybillList;

	public List<entrustWaybillList> getEntrustWaybillList() {
		return entrustWaybillList;
	}

	public void setEntrustWaybillList(List<entrustWaybillList> entrustWaybillList) {
		this.entrustWaybillList = entrustWaybillList;
	}

	/**
	 * 委托运单
	 */
	public static class entrustWaybillList {

		private String waybillId;
		private String tradeType;
		private String tradeTypeName;
		/**
		 * grabId and groupType are separate from waybillId and nothing links them, so a caller
		 * choosing which id to use must decide from the values themselves.
		 */
		private String grabId;
		private String groupType;
		private String startingPoint;
		private String endPoint;
		private String productName;
		private String createDate;
		/**
		 * pianWgt is a string; parse it before numeric use, for example "12.3" to 12.3.
		 */
		private String pianWgt;
		private String price;

		public String getWaybillId() {
			return waybillId;
		}

		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
		}

		public String getTradeType() {
			return tradeType;
		}

		public void setTradeType(String tradeType) {
			this.tradeType = tradeType;
		}

		public String getTradeTypeName() {
			return tradeTypeName;
		}

		public void setTradeTypeName(String tradeTypeName) {
			this.tradeTypeName = tradeTypeName;
		}

		public String getGrabId() {
			return grabId;
		}

		public void setGrabId(String grabId) {
			this.grabId = grabId;
		}

		public String getGroupType() {
			return groupType;
		}

		public void setGroupType(String groupType) {
			this.groupType = groupType;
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

		public String getPianWgt() {
			return pianWgt;
		}

		public void setPianWgt(String pianWgt) {
			this.pianWgt = pianWgt;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
