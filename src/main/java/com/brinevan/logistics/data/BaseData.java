/*
 * Holds the result and errorstr strings that each response holder extending it inherits; both are
 * null until set.
 */
package com.brinevan.logistics.data;

/**
 * 所有接口返回数据的基类：result为"true"时成功，否则errorstr为错误信息
 */
public class BaseData {

	private String result;
	private String errorstr;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorstr() {
		return errorstr;
	}

	public void setErrorstr(String errorstr) {
		this.errorstr = errorstr;
	}
}
