/*
 * Wraps the list of completed waybills, using the same WaybillRightListData element type as the
 * in-progress wrapper under the field name completeList.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.ArrayList;

/**
 * 已完成运单列表
 * 
 */
public class WaybillFinishListData extends BaseData {
	private ArrayList<WaybillRightListData> completeList;

	public ArrayList<WaybillRightListData> getCompleteList() {
		return completeList;
	}

	public void setCompleteList(ArrayList<WaybillRightListData> completeList) {
		this.completeList = completeList;
	}

}
