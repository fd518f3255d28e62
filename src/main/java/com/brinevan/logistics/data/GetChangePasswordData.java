/*
 * Adds one status string, succeed, to the result and errorstr inherited from BaseData.
 */
package com.brinevan.logistics.data;

/**
 * 修改密码返回数据：succeed为"10"时修改成功
 */
public class GetChangePasswordData extends BaseData {

	private String succeed;

	public String getSucceed() {
		return succeed;
	}

	public void setSucceed(String succeed) {
		this.succeed = succeed;
	}
}
