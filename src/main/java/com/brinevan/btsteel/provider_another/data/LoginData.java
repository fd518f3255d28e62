/*
 * Response holder for a carrier login. It carries the customer and user identities, a session
 * token, the flag, outResult and outResultReason strings, a company driver id and name, and
 * forceChangePwd, plus result and errorstr from BaseData. Every value is a string that is null
 * until set, and nothing here interprets them, so any decision on login success or a password
 * change must read and compare these strings elsewhere.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

/**
 * 承运商登录返回数据
 */
public class LoginData extends BaseData {

	private String customerId;
	private String customerName;
	private String userId;
	private String userName;
	/**
	 * The token is stored exactly as received; keeping it and attaching it to later requests is
	 * left to the caller.
	 */
	private String token;
	private String flag;
	private String outResult;
	private String outResultReason;
	private String companyDriverId;
	private String companyDriverName;
	private String forceChangePwd;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getOutResult() {
		return outResult;
	}

	public void setOutResult(String outResult) {
		this.outResult = outResult;
	}

	public String getOutResultReason() {
		return outResultReason;
	}

	public void setOutResultReason(String outResultReason) {
		this.outResultReason = outResultReason;
	}

	public String getCompanyDriverId() {
		return companyDriverId;
	}

	public void setCompanyDriverId(String companyDriverId) {
		this.companyDriverId = companyDriverId;
	}

	public String getCompanyDriverName() {
		return companyDriverName;
	}

	public void setCompanyDriverName(String companyDriverName) {
		this.companyDriverName = companyDriverName;
	}

	public String getForceChangePwd() {
		return forceChangePwd;
	}

	public void setForceChangePwd(String forceChangePwd) {
		this.forceChangePwd = forceChangePwd;
	}
}
