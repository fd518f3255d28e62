/*
 * Response holder for a list of waybills offered for bidding. Each nested entry gives the route as
 * start and end points, the product, a creation date, a trade type code with its display name, and
 * a price. All values are strings, so any arithmetic or date handling on them needs parsing first,
 * and every field is null until set.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.List;

/**
 * 竞价运单列表
 */
public class GoodsListData extends BaseData {

	private List<matchWaybillList> matchWaybillList;

	public List<matchWaybillList> getMatchWaybillList() {
		return matchWaybillList;
	}

	public void setMatchWaybillList(List<matchWaybillList> matchWaybillList) {
		this.matchWaybillList = matchWaybillList;
	}

	/**
	 * 竞价运单
	 */
	public static class matchWaybillList {

		private String startingPoint;
		private String endPoint;
		private String productName;
		private String createDate;
		/**
		 * tradeType and tradeTypeName are set separately, so nothing here keeps the code and its
		 * display name consistent.
		 */
		private String tradeType;
		private String tradeTypeName;
		private String price;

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

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
