/*
 * Builds the query-string URLs for the provider app's server requests and holds the server
 * domains. Each request builder starts from one of two private headers: getURL_header for /app
 * requests, which adds the session token except on login, or getURL_headerUpLoad for /appPhoto
 * requests, which adds no token. Both headers add the current time, ostype=1, Config.getVersion()
 * and toProjectId=80. The identity parameters come from getURL_UserId, getURL_customerId and
 * getURL_flag, which read the stored session preferences at call time. URLs built after
 * emptySeesion therefore carry empty values. All fields are static, so the instance from
 * getInstance carries no state of its own.
 */
package com.brinevan.btsteel.provider_another.utils;

import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

public class ProviderConfig {

	/**
	 * Created on the first getInstance call and returned unchanged after that.
	 */
	private static ProviderConfig sIntance = null;

	public static final String CITY_ORIGINAL_VERSION = "0";
    /**
     * Set and read only through getVersion and setVersion. The URL headers read
     * Config.getVersion() instead, so this field does not affect request URLs.
     */
    private static String version;

	/**
	 * This flag is not final, but the domain constants below are static finals that are evaluated
	 * once when the class initializes. Reassigning the flag afterwards does not change which
	 * domains they hold.
	 */
	public static int environmentFlag = 1;// 1为正式环境，非1为测试环境
	public static final String DOWNLOAD_DOMAIN = "http://dl.steelhub.example/";
	/**
	 * A relative path that the update thread in UserMatrixFragment appends to DOWNLOAD_DOMAIN.
	 */
	public static String SERVER_VERSION = "sgt_provider/version.xml";
	public static final String PIC_DOMAIN = environmentFlag == 1 ? "http://static.steelhub.example/www/uploadfile" : "http://dev.steelhub.example/ttlp";
	public static final String Read_DOMAIN = environmentFlag == 1 ? "http://www.steelhub.example/lp" : "http://www.softvendor.example/ttlp";
	public static final String DOMAIN = environmentFlag == 1 ? "http://www.ironlink.example/sgt" : "http://203.0.113.10/test_sgt";

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        ProviderConfig.version = version;
    }

	private ProviderConfig() {
	}

	/**
	 * Any call made after the first returns the same instance. The null test is made before the
	 * class lock is taken, and the lock wraps only the construction.
	 */
	public static ProviderConfig getInstance() {
		if (sIntance == null) {
			synchronized (ProviderConfig.class) {
				sIntance = new ProviderConfig();
			}
		}
		return sIntance;

	}

	private String getURL_header(String requestid) {
		String token = "";
		// Login is the only request id sent without a token parameter, since no token is stored
		// before the user logs in.
		if (!requestid.equals("carrierLogin")) {
			token = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.tj.provider.token");
			// A null stored token and an empty one both produce a bare "&token=", because
			// "&token=" + "" is the same string.
			if (token == null) {
				token = "&token=";
			} else {
				token = "&token=" + token;
			}
		}
		// Example: for requestid "waybillwait" the result is DOMAIN +
		// "/app?requestid=waybillwait&timestamp=<ms>&ostype=1&version=<v>&token=<t>&toProjectId=80".
		// Each builder then appends its own "&key=value" pairs after toProjectId.
		return DOMAIN + "/app?requestid=" + requestid + "&timestamp="
				+ System.currentTimeMillis() + "&ostype=1&version="
				+ Config.getVersion() + token+"&toProjectId=80";
	}

	/**
	 * Same layout as getURL_header, but on the /appPhoto path and without any token parameter. The
	 * upload builders below use it.
	 */
	private String getURL_headerUpLoad(String requestid) {
		return DOMAIN + "/appPhoto?requestid=" + requestid
				+ "&timestamp=" + System.currentTimeMillis()
				+ "&ostype=1&version=" + Config.getVersion()+"&toProjectId=80";
	}

	/**
	 * userId
	 */
	public String getURL_UserId() {
		// The stored user id is appended as read, with no URL encoding. The customer-id and flag
		// helpers below work the same way.
		return "&userId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.tj.provider.userid");
	}

	/**
	 * customerId
	 */
	public String getURL_customerId() {
		return "&customerId="
				+ PrefsUtils.getInstance().getValueFromKey(
						"com.brinevan.logistics.tj.provider.id");
	}

	/**
	 * 用户角色标识 flag
	 */
	public String getURL_flag() {
		return "&flag="
				+ PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.tj.provider.flag");
	}

	/**
	 * 物流用户登录
	 */
	public String getURL_login(String username, String password,
			String machineCode) {
		// The username is encoded with Tools.EncodetoGBK and the password with Tools.EncodetoUTF8.
		// The machine code is appended as given, and the push token is read from preferences.
		// Because the header is built for "carrierLogin", the result carries no token parameter.
		return getURL_header("carrierLogin")
				+ "&loginName="
				+ Tools.EncodetoGBK(username)
				+ "&password="
				+ Tools.EncodetoUTF8(password)
				+ "&machineNum="
				+ machineCode
				+ "&pushtoken="
				+ PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.pushToken");
	}

	/**
	 * 获取验证码
	 */
	public String getURL_Captcha(String captchaType, String mobile) {
		return getURL_header("getCaptcha") + "&captchaType="
				+ captchaType + "&mobile=" + mobile;
	}

	/**
	 * 个人注册
	 */
	public String getURL_PersonalRegister(String cidPhoto, String cidBackPhoto,
			String drivingLicensePhoto, String roadPermitPhoto, String drivePhoto,
			String captcha, String vehicleNum, String name,
			String mobile, String cid, String carFrontPhoto) {
		// Only the captcha, vehicle number, name, mobile and cid go through Tools.EncodetoUTF8.
		// The photo parameters are appended exactly as passed in.
		return getURL_headerUpLoad("personalRegistered")
				+ "&cidPhoto=" + cidPhoto + "&cidBackPhoto=" + cidBackPhoto
				+ "&drivingLicensePhoto=" + drivingLicensePhoto + "&roadPermitPhoto=" + roadPermitPhoto
				+ "&drivePhoto=" + drivePhoto + "&carFrontPhoto=" + carFrontPhoto
				+ "&captcha=" + Tools.EncodetoUTF8(captcha) + "&vehicleNum=" + Tools.EncodetoUTF8(vehicleNum) + "&name="
				+ Tools.EncodetoUTF8(name) + "&mobile=" + Tools.EncodetoUTF8(mobile) + "&cid=" + Tools.EncodetoUTF8(cid);
	}

	/**
	 * 公司注册
	 */
	public String getURL_CommpanyRegister(String businessLicensePhoto, String roadOperationPhoto,
			String entrustBookPhoto, String customerName, String contactName,
			String mobile, String taxNum, String captcha) {
		// The four text fields and the captcha are UTF-8 encoded, while the three photo parameters
		// are appended as given. There are no identity parameters, because no session exists
		// before registration.
		return getURL_headerUpLoad("enterpriseRegistered")
				+ "&businessLicensePhoto=" + businessLicensePhoto + "&roadOperationPhoto="
				+ roadOperationPhoto + "&entrustBookPhoto=" + entrustBookPhoto
				+ "&customerName=" + Tools.EncodetoUTF8(customerName) + "&contactName=" + Tools.EncodetoUTF8(contactName)
				+ "&mobile=" + Tools.EncodetoUTF8(mobile) + "&taxNum=" + Tools.EncodetoUTF8(taxNum) + "&captcha="
				+ Tools.EncodetoUTF8(captcha);
	}

	/**
	 * 委托订单列表
	 */
	public String getURL_OrderList() {
		// Appends customer id, then flag, then user id. Other builders use different orders of
		// these three helpers.
		return getURL_header("entrustWaybillList")
				+ getURL_customerId() + getURL_flag() + getURL_UserId();
	}

	/**
	 * 竞价订单列表
	 */
	public String getURL_GoodsList() {
		return getURL_header("matchWaybillList")
				+ getURL_customerId() + getURL_flag() + getURL_UserId();
	}

	/**
	 * 抢单运费详情
	 */
	public String getURL_OrderDetail(String waybillId, String groupType, String grabId) {
		return getURL_header("waybillGrab") + getURL_flag()
				+ getURL_UserId() + getURL_customerId() + "&waybillId="
				+ waybillId + "&groupType=" + groupType + "&grabId=" + grabId;
	}

	/**
	 * 竞价运费详情
	 */
	public String getURL_RequestOrderDetail(String waybillId) {
		return getURL_header("waybillBidding")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&waybillId=" + waybillId;
	}

	/**
	 * 抢单提交(物流、运力)
	 */
	public String getURL_SubmitOrder(String waybillId, String grabId,
			String loadWgt, String vehicleId) {
		// Here the waybill id sits between the customer-id and user-id parameters. The load weight
		// and vehicle id are appended unencoded.
		return getURL_header("waybillGrabSave") + getURL_flag()
				+ getURL_customerId() + "&waybillId=" + waybillId
				+ getURL_UserId() + "&grabId=" + grabId + "&loadWgt="
				+ loadWgt + "&vehicleId=" + vehicleId;
	}

	/**
	 * 竞价提交
	 */
	public String getURL_RequestOrder(String waybillId, String weight,
			String price) {
		return getURL_header("waybillBiddingSave")
				+ getURL_customerId() + getURL_flag() + "&waybillId="
				+ waybillId + getURL_UserId() + "&weight=" + weight
				+ "&price=" + price;
	}

	/**
	 * 等待运输
	 */
	public String getURL_WaitWaybill() {
		// The waiting, in-transit and completed lists below share this shape and differ only in
		// the request id.
		return getURL_header("waybillwait")
				+ getURL_UserId() + getURL_customerId() + getURL_flag();
	}

	/**
	 * 在途运输
	 */
	public String getURL_DoingWaybill() {
		return getURL_header("implementList")
				+ getURL_UserId() + getURL_customerId() + getURL_flag();
	}

	/**
	 * 完成运输
	 */
	public String getURL_FinishWaybill() {
		return getURL_header("completeList")
				+ getURL_UserId() + getURL_customerId() + getURL_flag();
	}

	/**
	 * 运单详情
	 */
	public String getURL_WaybillDetail(String waybillId) {
		return getURL_header("waybillDetailsVehicle")
				+ getURL_UserId() + getURL_customerId() + "&waybillId="
				+ waybillId + getURL_flag();
	}

	/**
	 * 获取司机列表
	 */
	public String getURL_DriverList() {
		return getURL_header("driverNameList")
				+ getURL_UserId() + getURL_customerId() + getURL_flag();
	}

	/**
	 * 获取车辆列表
	 */
	public String getURL_CarList() {
		return getURL_header("vehicleNameList")
				+ getURL_UserId() + getURL_customerId() + getURL_flag();
	}

	/**
	 * 保存运单信息
	 */
	public String getURL_SaveWaybill(String driverId, String weight,
			String waybillId, String vehicleId) {
		// All four arguments are appended as given, with no URL encoding.
		return getURL_header("waybillLoadSave")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&driverId=" + driverId + "&weight=" + weight
				+ "&waybillId=" + waybillId + "&vehicleId=" + vehicleId;
	}

	/**
	 * 保存新增司机信息
	 */
	public String getURL_AddDriver(String cidPhoto, String cidBackPhoto,
			String drivePhoto, String name, String mobile, String cid,
			String driveNum, String driveId) {
		// Only the name and mobile are UTF-8 encoded. The photo values, cid, driveNum and driveId
		// are appended as passed in.
		return getURL_headerUpLoad("addDriver")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&cidPhoto=" + cidPhoto + "&cidBackPhoto=" + cidBackPhoto
				+ "&drivePhoto=" + drivePhoto + "&name=" + Tools.EncodetoUTF8(name) + "&mobile="
				+ Tools.EncodetoUTF8(mobile) + "&cid=" + cid + "&driveNum=" + driveNum
				+ "&driveId=" + driveId;
	}

	/**
	 * 添加运力信息
	 */
	public String getURL_AddCar(String drivingLicensePhoto, String carFrontPhoto,
			String roadPermitPhoto, String vehicleNum, String vehicleId) {
		// Only the vehicle number is UTF-8 encoded. The photo values and vehicleId are appended
		// unchanged.
		return getURL_headerUpLoad("addVehicle")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&drivingLicensePhoto=" + drivingLicensePhoto + "&carFrontPhoto="
				+ carFrontPhoto + "&roadPermitPhoto=" + roadPermitPhoto + "&vehicleNum="
				+ Tools.EncodetoUTF8(vehicleNum) + "&vehicleId=" + vehicleId;
	}

	/**
	 * 重新指派(物流)
	 */
	public String getURL_ChangeCar(String driverId, String loadId,
			String vehicleId) {
		return getURL_header("changeWaybillLoadSave")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&driverId=" + driverId + "&loadId=" + loadId + "&vehicleId="
				+ vehicleId;
	}

	/**
	 * 确认提货
	 */
	public String getURL_GetGoods(String status, String loadId, String loadCount,
			String netWgr, String loadPicImg, String wagonPicImg) {
		// Sent on the /appPhoto header, so it carries the identity parameters but no token. The
		// status, counts, weight and picture values are appended unencoded.
		return getURL_headerUpLoad("loadingComplete")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&status=" + status + "&loadId=" + loadId + "&loadCount="
				+ loadCount + "&netWgr=" + netWgr + "&loadPicImg=" + loadPicImg
				+ "&wagonPicImg=" + wagonPicImg;
	}

	/**
	 * 确认到达卸货地
	 */
	public String getURL_ArrivePlace(String status, String loadId, String unloadpicImg) {
		// Like the pickup confirmation, this goes through the upload header, so no token is
		// included.
		return getURL_headerUpLoad("loadingArrive")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&status=" + status + "&loadId=" + loadId
				+ "&unloadpicImg=" + unloadpicImg;
	}

	/**
	 * 确认卸货
	 */
	public String getURL_OutGoods(String status, String loadId, String unloadWagonPicImg,
			String unloadCount, String endNetWgr) {
		return getURL_headerUpLoad("dischargeCargoComplete")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&status=" + status + "&loadId=" + loadId
				+ "&unloadWagonPicImg=" + unloadWagonPicImg + "&unloadCount=" + unloadCount
				+ "&endNetWgr=" + endNetWgr;
	}

	/**
	 * 获取订单运力详情
	 */
	public String getURL_OrderCarDetail(String loadId) {
		return getURL_header("loadingDetail")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&loadId=" + loadId;
	}

	/**
	 * 修改密码
	 */
	public String getURL_ChangePwd(String oldPassword, String newPassword) {
		// Both passwords are UTF-8 encoded. This request uses the /app header, so the current
		// session token is included.
		return getURL_header("changePassword")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&oldPassword=" + Tools.EncodetoUTF8(oldPassword) + "&newPassword=" + Tools.EncodetoUTF8(newPassword);
	}

	/**
	 * 保存设置帮企
	 */
	public String getURL_SaveHelper(String bqCustomerId) {
		// The selected helper's customer id is appended as given, alongside the user's own
		// customer id.
		return getURL_header("helpCustomerSave")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&bqCustomerId=" + bqCustomerId;
	}

	/**
	 * 获取帮企列表
	 */
	public String getURL_Helpers() {
		return getURL_header("helpCustomerList")
				+ getURL_UserId() + getURL_customerId() + getURL_flag();
	}

	/**
	 * 司机 信息详情
	 */
	public String getURL_DriverDetail(String driverId) {
		return getURL_header("driverDetails")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&driverId=" + driverId;
	}

	/**
	 * 车辆信息详情
	 */
	public String getURL_VehicleDetail(String vehicleId) {
		return getURL_header("vehicleDetails")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&vehicleId=" + vehicleId;
	}

	/**
	 * 货源大厅列表
	 */
	public String getURL_GroupOrderDetail(String groupId) {
		return getURL_header("waybillGroupList")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&groupId=" + groupId;
	}

	/*
	 * 更改车辆照片
	 */
	public String getURL_ChangeCarPic(String vehicleId, String photoType) {
		// Only the vehicle id and photo type go into the query string, on the /appPhoto path.
		return getURL_headerUpLoad("vehicleUpdPhoto")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&vehicleId=" + vehicleId + "&photoType=" + photoType;
	}

	/*
	 * 更改司机照片
	 */
	public String getURL_ChangeDriverPic(String driverId, String photoType) {
		// Mirrors getURL_ChangeCarPic, but identifies the record by driver id.
		return getURL_headerUpLoad("driverUpdPhoto")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&driverId=" + driverId + "&photoType=" + photoType;
	}

	/*
	 * 获取剩余运力
	 */
	public String getURL_RemianWeight(String waybillId) {
		return getURL_header("notLoadWgt")
				+ getURL_UserId() + getURL_customerId() + getURL_flag()
				+ "&waybillId=" + waybillId;
	}

	public String getURL_SelectCar(String driverName, String weight, String waybillId,
			String vehicleNum, String mobile) {
		// The driver name, vehicle number and mobile are UTF-8 encoded, while the weight and
		// waybill id are appended as given.
		return getURL_header("loadSave") + getURL_UserId()
				+ getURL_customerId() + getURL_flag() + "&driverName="
				+ Tools.EncodetoUTF8(driverName) + "&weight=" + weight + "&waybillId=" + waybillId
				+ "&vehicleNum=" + Tools.EncodetoUTF8(vehicleNum) + "&mobile="
				+ Tools.EncodetoUTF8(mobile);
	}

}
