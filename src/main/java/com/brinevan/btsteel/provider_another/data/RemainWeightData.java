/*
 * Holds a single value, the weight not yet loaded, kept as a string with no parsing.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

public class RemainWeightData extends BaseData {
	
	/**
	 * 未装重量
	 */
	private String notLoadWgt;

	public String getNotLoadWgt() {
		return notLoadWgt;
	}

	public void setNotLoadWgt(String notLoadWgt) {
		this.notLoadWgt = notLoadWgt;
	}
}
