/*
 * Response holder for a driver login: isSuccess, transId, user id and name, and a session token,
 * each a string that is null until set, besides BaseData's result and errorstr.
 */
package com.brinevan.logistics.data;

/**
 * 司机登录返回数据
 */
public class DriverLoginData extends BaseData {

	private String isSuccess;
	private String transId;
	private String userId;
	private String userName;
	private String token;

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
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
}
