/*
 * Builds the request URLs for the logistics server. The domains are chosen once, when the class
 * loads, from environmentFlag. Each request URL starts from a private header that adds requestid,
 * a millisecond timestamp, ostype=1, the stored app version and toProjectId=80. The public getURL_
 * methods then append their own parameters plus user ids read from PrefsUtils at call time.
 * setVersion must run before any URL is built, since a null version is concatenated as the text
 * null.
 */
package com.brinevan.logistics.util;

/**
 * 配置文件类
 * 
 */

public class Config {
	/**
	 * 环境标记 1:正式环境; 2:测试环境
	 */
	public static int environmentFlag = 2;
	/**
	 * 图片地址域名
	 */
	public static final String PIC_DOMAIN = (environmentFlag == 1) ? "http://static.cargo-platform.example/www/uploadfile"
			: "http://dev.cargo-platform.example/ttlp";
	/**
	 * These finals are computed from environmentFlag during class initialization, so assigning
	 * environmentFlag later does not switch domains; with the value 2 every ternary takes its
	 * second branch.
	 */
	public static final String Read_DOMAIN = (environmentFlag == 1) ? "http://www.cargo-platform.example/lp"
			: "http://www.devvendor.example/ttlp";

	/**
	 * 域名
	 */
	public static final String DOMAIN = (environmentFlag == 1) ? "http://app.cargo-platform.example/lp"
			: "http://192.168.0.61:8080/tj";

	/**
	 * 下载更新域名
	 */
	public static final String DOWNLOAD_DOMAIN = "http://dl.cargo-platform.example/";
	/**
	 * 城市原始版本号
	 */
	public static final String CITY_ORIGINAL_VERSION = "0";

	/**
	 * 当前版本号
	 */
	private static String version;

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String version) {
		Config.version = version;
	}

	/**
	 * 单例对象
	 */

	private static Config sIntance;

	/**
	 * 私有构造函数，防止被实例化
	 */

	private Config() {
	}

	/**
	 * 获取单例对象
	 * 
	 * @return 单例对象
	 */

	public static Config getInstance() {
		// Creates the instance on the first call, while sIntance is null, and returns the stored
		// one afterwards.
		if (sIntance == null) {
			synchronized (Config.class) {
				{
					sIntance = new Config();
				}
			}
		}
		return sIntance;
	}

	private String getURL_header(String requestid) {
		String tocken = "";

		// Login requests carry no token. Every other request appends &token= followed by the
		// stored token, or nothing after the = when none is stored. For example, getDlwl with
		// token abc ends in &token=abc&toProjectId=80.
		if (!requestid.equals("login")) {

			tocken = PrefsUtils.getInstance().getValueFromKey(
					"com.brinevan.logistics.token");
			if (tocken == null) {
				tocken = "&token=";
			} else {
				tocken = "&token=" + tocken;
			}
		}
		return DOMAIN + "/steel56?requestid=" + requestid + "&timestamp="
				+ System.currentTimeMillis() + "&ostype=1&version=" + version
				+ tocken + "&toProjectId=80";
	}

	/**
	 * Upload URLs use the steel56photo path and never include a token.
	 */
	private String getURL_headerUpLoad(String requestid) {

		return DOMAIN + "/steel56photo?requestid=" + requestid + "&timestamp="
				+ System.currentTimeMillis() + "&ostype=1&version=" + version
				+ "&toProjectId=80";
	}

	/**
	 * memberId comes from the transId key and userId from the driveruserId key, the same keys as
	 * DRIVER_PREFERENCES_TRANS_ID and DRIVER_PREFERENCES_USER_ID; a null value would be appended
	 * as the text null.
	 */
	public String getURL_MemberUserIds() {

		return "&memberId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.transId")
				+ "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.driveruserId");
	}

	public String getURL_Type() {

		return "&type=9";
	}

	/**
	 * 装货图片上传地址
	 */
	public String getURL_getSubmitLoad(String loadingBillId,
			String isAdditional, String traceStatus, String carId,
			String orderId, String type) {

		return getURL_headerUpLoad("submitLoad")
				+ "&loadingBillId="
				+ loadingBillId
				+ "&isAdditional="
				+ isAdditional
				+ "&traceStatus="
				+ traceStatus
				+ "&carId="
				+ carId
				+ "&orderId="
				+ orderId
				+ "&type="
				+ type
				+ "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.driveruserId") + "&memberId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.transId");
	}

	/**
	 * Same as getURL_getSubmitLoad but without isAdditional and memberId.
	 */
	public String getURL_getSubmitLoad1(String loadingBillId,
			String traceStatus, String carId, String orderId, String type) {

		return getURL_headerUpLoad("submitLoad")
				+ "&loadingBillId="
				+ loadingBillId
				+ "&traceStatus="
				+ traceStatus
				+ "&carId="
				+ carId
				+ "&orderId="
				+ orderId
				+ "&type="
				+ type
				+ "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.driveruserId");
	}

	/**
	 * The transId value is sent here as customerId; the overload below differs only by leaving out
	 * delImage.
	 */
	public String getURL_submitEnterpriseCertificate(String fileType,
			String delImage) {

		return getURL_headerUpLoad("submitEnterpriseCertificate") + "&fileType="
				+ fileType + "&delImage=" + delImage + "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.driveruserId") + "&customerId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.transId");
	}

	public String getURL_submitEnterpriseCertificate(String fileType) {

		return getURL_headerUpLoad("submitEnterpriseCertificate") + "&fileType="
				+ fileType + "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.driveruserId") + "&customerId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.transId");
	}

	/**
	 * Bypasses the common header: content is appended as given, with no timestamp, version or
	 * token.
	 */
	public String getURL_GPS(String content) {

		return DOMAIN + "/steel56GPS?c=" + content;
	}

	public String getURL_getDlwl(String type) {
		return getURL_header("getDlwl") + getURL_MemberUserIds() + "&type="
				+ type;
	}

	public String getURL_updateCityDistrict(String maxId) {
		return getURL_header("updateCityDistrict") + "&maxId=" + maxId;
	}

	public String getURL_GetGrabOrder(String userId) {
		return getURL_header("TBWaybillList")
				+ "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.driveruserId");
	}

	/**
	 * Only the username goes through Tools.EncodetoGBK; password, machine code and push token are
	 * appended as they are.
	 */
	public String getURL_login(String username, String password,
			String machineCode) {

		return getURL_header("login")
				+ "&username="
				+ Tools.EncodetoGBK(username)
				+ "&password="
				+ password
				+ "&machineCode="
				+ machineCode
				+ "&pushtoken="
				+ PrefsUtils.getInstance().getValueFromKey(
						Constants.PREFERENCES_PUSHTOKEN);
	}
}
