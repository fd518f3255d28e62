/*
 * Wraps the list of waybills still in progress, each a WaybillRightListData; the getter returns
 * the stored list itself.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

import java.util.ArrayList;

/**
 * 进行中的运单列表
 * 
 */
public class WaybillDoingListData extends BaseData {
	private ArrayList<WaybillRightListData> implementList;

	public ArrayList<WaybillRightListData> getImplementList() {
		return implementList;
	}

	public void setImplementList(ArrayList<WaybillRightListData> implementList) {
		this.implementList = implementList;
	}


}
