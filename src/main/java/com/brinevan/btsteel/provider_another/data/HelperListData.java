/*
 * Response holder for a list of carriers, each entry pairing a customer id with a customer name;
 * the list is null until setCustomerList is called.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.List;

/**
 * 帮企(承运商)列表
 */
public class HelperListData extends BaseData {

	private List<customerList> customerList;

	public List<customerList> getCustomerList() {
		return customerList;
	}

	public void setCustomerList(List<customerList> customerList) {
		this.customerList = customerList;
	}

	/**
	 * 承运商
	 */
	public static class customerList {

		/**
		 * Nothing here checks ids for duplicates or null, so two entries may share one id.
		 */
		private String customerId;
		private String customerName;

		public String getCustomerId() {
			return customerId;
		}

		public void setCustomerId(String customerId) {
			this.customerId = customerId;
		}

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}
	}
}
