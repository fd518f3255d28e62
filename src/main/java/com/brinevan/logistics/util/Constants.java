/*
 * Holds app-wide constants: handler message codes, SharedPreferences keys, broadcast actions,
 * activity request codes and extras, network result texts, waybill status codes and evaluation
 * words. Several keys here are also written as string literals elsewhere: Config and
 * DataStatisticsConfig read the token, driver user id, trans id and driver user name by literal.
 * Changing a key's value here without changing those literals would split readers from writers.
 * Values only need to be distinct within the group they are compared in, and nothing here is
 * computed.
 */
package com.brinevan.logistics.util;

/**
 * @ClassName: Constants
 * @Description: 常量类
 */

public class Constants {

	// Message常量

	public static final int HAND_GET_DATA_SUCCESS = 1001;

	/**
	 * The HAND_ codes 1001, 1002 and 1005 sit well above the dialog MSG_ codes 0 to 5 and the
	 * upload codes 6 and 7, so a handler that receives all three groups can switch on them without
	 * clashes.
	 */
	public static final int HAND_GET_DATA_FAIL = 1002;

	/**
	 * Upload results use 7 for failure and 6 for success, the reverse order of the HAND_ success
	 * and fail pair above.
	 */
	public static final int UPLOAD_IMG_FAIL = 7;

	public static final int UPLOAD_IMG_SUCCESS = 6;

	public static final int HAND_TOCKEN_TIMEOUT = 1005;

	// 偏好常量
	public static final String USER_IS_LOGIN = "com.brinevan.logistics.isLogin";

	public static final String USER_IDENTITY = "com.brinevan.logistics.user_identity";
	public static final String USER_SHARED_PREFERENCES = "com.brinevan.logistics.userSession";

	// 微信QQ分享
	public final static String APP_ID_WX = "YOUR_WX_APP_ID";
	public final static String APP_ID_QQ = "YOUR_QQ_APP_ID";

	public static final String USER_PASSWORD = "com.brinevan.logistics.password";

	public static final String USER_CELLPHONE = "com.brinevan.logistics.cellphone";

	public static final String USER_TYPE = "com.brinevan.logistics.type";

	public static final String USER_SAVEPASSWORD = "com.brinevan.logistics.savepassword";
	// 用户名登录
	public static final String USER_LOGIN_NAME = "com.brinevan.logistics.user.login.name";
	// 名字
	public static final String USER_NAME = "com.brinevan.logistics.user.name";
	// 经度
	public static final String USER_longitude = "com.brinevan.logistics.longitude";
	// 纬度
	public static final String USER_latitude = "com.brinevan.logistics.latitude";
	// 时间
	public static final String USER_time = "com.brinevan.logistics.time";

	/**
	 * Provider and customer roles keep parallel sets of login, token, user id, name and password
	 * keys, separated by the tj.provider and tj.customer prefixes, so values for one role never
	 * overwrite the other's.
	 */
	public static final String PREFERENCES_PROVIDER_IS_LOGIN = "com.brinevan.logistics.tj.provider.is.login";
	public static final String PREFERENCES_PROVIDER_TOKEN = "com.brinevan.logistics.tj.provider.token";
	public static final String PREFERENCES_PROVIDER_USERID = "com.brinevan.logistics.tj.provider.userid";
	// 用户名登录

	public static final String PREFERENCES_PROVIDER_LOGIN_NAME = "com.brinevan.logistics.tj.provider.loginname";
	// 用户名
	public static final String PREFERENCES_PROVIDER_USERNAME = "com.brinevan.logistics.tj.provider.username";
	// 名字
	public static final String PREFERENCES_PROVIDER_NAME = "com.brinevan.logistics.tj.provider.name";

	// 客户ID
	public static final String PREFERENCES_PROVIDER_ID = "com.brinevan.logistics.tj.provider.id";

	// 其他联系人名字
	public static final String PREFERENCES_PROVIDER_HELPER_NAME = "com.brinevan.logistics.tj.provider.helper.name";

	// 其他联系人ID
	public static final String PREFERENCES_PROVIDER_HELPER_ID = "com.brinevan.logistics.tj.provider.helper.id";

	// 是否保存密码
	public static final String PREFERENCES_USER_SAVEPASSWORD = "com.brinevan.logistics.tj.provider.savepassword";
	// 登录密码
	public static final String PREFERENCES_PROVIDER_LOGIN_PASSWORD = "com.brinevan.logistics.tj.provider.password";

	// 是否保存密码
	public static final String PREFERENCES_CUSTOMER_USER_SAVEPASSWORD = "com.brinevan.logistics.tj.customer.savepassword";
	// 登录密码
	public static final String PREFERENCES_CUSTOMER_LOGIN_PASSWORD = "com.brinevan.logistics.tj.customer.password";
	// 客户名字
	public static final String PREFERENCES_CUSTOMER_NAME = "com.brinevan.logistics.tj.customername";

	// 司机名字
	public static final String PREFERENCES_Driver_Name = "com.brinevan.driver.name.save";

	// 客户token
	public static final String PREFERENCES_CUSTOMER_TOKEN = "com.brinevan.logistics.tj.customer.token";
	// 客户userid
	public static final String PREFERENCES_CUSTOMER_USERID = "com.brinevan.logistics.tj.customer.userid";
	// 客户用户名登录
	public static final String PREFERENCES_CUSTOMER_LOGIN_NAME = "com.brinevan.logistics.tj.customer.loginname";
	// 客户用户名username
	public static final String PREFERENCES_CUSTOMER_USERNAME = "com.brinevan.logistics.tj.customer.username";

	// 客户ID
	public static final String PREFERENCES_CUSTOMER_ID = "com.brinevan.logistics.tj.customerid";

	// 客户登录状态
	public static final String PREFERENCES_CUSTOMER_IS_LOGIN = "com.brinevan.logistics.tj.customer.is.login";

	/**
	 * 车源货源维标记
	 */
	public static final String PREFERENCES_PROVIDER_FLAG = "com.brinevan.logistics.tj.provider.flag";

	// 网络请求返回字符串
	public static String DATA_OK = "SUCCESS!";
	/**
	 * These result texts are plain static fields, not final. DATA_OK is an English success text,
	 * and the rest are Chinese messages for bad server data, connection timeout, unknown host,
	 * network IO failure, an unknown exception and no connection.
	 */
	public static String DATA_ERR = "服务器数据异常";

	public static String CONN_TIMEOUT = "连接超时";

	public static String UNKNOWN_HOST = "未知的域名";

	public static String IO_ERR = "网络异常,请检查当前网络是否已连接";

	public static String EXCEPTION_ERR = "未知的异常";

	public static String NET_NOT_CONNECTED = "网络未连接，请连接网络";

	// Activity请求ID
	public static final int LOGIN_ACTIVITY_REQUEST = 2000;

	/**
	 * Request codes 2000 and 2001 differ so that a result handler can tell the login and welcome
	 * screens apart; a new code must not reuse either.
	 */
	public static final int WELCOME_ACTIVITY_REQUEST = 2001;

	// 启动页
	public static final String PREFERENCES_WELCOME_FALST = "com.brinevan.logistics.iswelcome";
	// 存储token
	public static final String PREFERENCES_TOKEN = "com.brinevan.logistics.token";
	// 存储pushtoken
	public static final String PREFERENCES_PUSHTOKEN = "com.brinevan.logistics.pushToken";

	// 存储userId
	public static final String PREFERENCES_USER_ID = "com.brinevan.logistics.userId";
	// Push开关
	public static final String PREFERENCES_PUSH_ISPUSH = "com.brinevan.logistics.isPush";
	// 版本更新
	public static final String PREFERENCES_UPDATE_VERSION = "com.brinevan.logistics.updateVersion";
	public static final String PREFERENCES_UPDATE_VERSION_URL = "com.brinevan.logistics.updateVersionUrl";
	public static final String PREFERENCES_UPDATE_VERSION_NAME = "com.brinevan.logistics.updateVersionName";
	public static final String PREFERENCES_SHOWUPDATED = "com.brinevan.logistics.showUpdated";
	public static final String PREFERENCES_ISUPDATED = "com.brinevan.logistics.isUpdated";
	// 存储memberId
	public static final String PREFERENCES_MEMBER_ID = "com.brinevan.logistics.memberId";
	public static final String CITY_VERSION = "com.brinevan.logistics.city_verison";

	/**
	 * A broadcast's sender and receiver must use the same constant here, and each action is a
	 * distinct string, so a receiver filtering on one action never gets another.
	 */
	public static final String BROADCAST_REFRESH = "com.brinevan.logistics.broadcast.refresh";
	public static final String BROADCAST_QUITE = "com.brinevan.order.quite";
	public static final String BROADCAST_REFRESH_FOLLOW = "com.brinevan.logistics.carstatus.broadcast";

	public static final String BROADCAST_REFRESH_CAR_ORDER = "com.brinevan.logistics.carorder.broadcast.refesh";

	// 运力刷新广播
	public static final String BROADCAST_REFRESH_MYCAPACITY = "com.brinevan.logistics.mycapacity.broadcast";
	// 银行卡更换广播
	public static final String BROADCAST_REFRESH_MYBANKCARD = "com.brinevan.logistics.mybankcard.broadcast";

	public static final String BROADCAST_REFRESH_MYTRANORDER = "com.brinevan.logistics.mytranorder.broadcast";

	public static final String BROADCAST_REFRESH_FINISHACTIVITY = "com.brinevan.logistics.driveractivity.broadcast";

	public static final String BROADCAST_LOADCARS = "com.brinevan.logistics.broadcast.loadcars";
	public static final String BROADCAST_TRADE_PATH = "com.brinevan.logistics.broadcast.tradepath";
	public static final String BROADCAST_REFRESH_LOCATION = "com.brinevan.logistics.broadcast.refresh.location";

	/**
	 * These driver keys match the literals that Config and DataStatisticsConfig pass to
	 * PrefsUtils: driverusername for the statistics userName, driveruserId for userId, and transId
	 * for memberId or customerId.
	 */
	public static final String DRIVER_PREFERENCES_USER_NAME = "com.brinevan.logistics.driverusername";// 司机用户名
	public static final String DRIVER_PREFERENCES_USER_ID = "com.brinevan.logistics.driveruserId";// 司机ID
	public static final String DRIVER_PREFERENCES_TRANS_ID = "com.brinevan.logistics.transId";// 承运商ID
	public static final String DRIVER_USER_IS_LOGIN = "com.brinevan.logistics.driverisLogin";// 司机登录状态
	public static final String PREFERENCES_Car_Id = "com.brinevan.logistics.carid";

	public static final String BROADCAST_GRABORDER_SUBMIT = "com.brinevan.logistics.broadcast.grabordersubmit";

	/**
	 * 轮胎app广播
	 */
	public static final String TIRE_CURRENT_TIME = "com.brinevan.siji.now.time"; // 司机
	/**
	 * Tire-app actions for the driver, owner and browse times use their own prefixes, so they
	 * cannot collide with the logistics actions above.
	 */
	public static final String TIRE_OWNER_TIME = "com.brinevan.chezhu.now.time"; // 车主
	public static final String TIRE_BROWSE_TIME = "com.brinevan.liulan.now.time"; // 浏览

	/**
	 * Status codes are strings, so compare them with equals. As numbers, STATUS1 to STATUS7 run
	 * from 0 to 60 in steps of ten, and STATUS_DZC, 9, falls between STATUS1 and STATUS2 rather
	 * than after STATUS7.
	 */
	public static final String STATUS1 = "0"; // 待到
	public static final String STATUS2 = "10"; // 发车
	public static final String STATUS3 = "20"; // 在途
	public static final String STATUS4 = "30"; // 到厂
	public static final String STATUS5 = "40"; // 开装
	public static final String STATUS6 = "50"; // 在装
	public static final String STATUS7 = "60"; // 装毕
	public static final String STATUS_DZC = "9"; // 到站

	/**
	 * 地图
	 * 
	 */
	// 到达附近（地理围栏）广播
	public static final String BROADCAST_DLWL = "com.brinevan.location.apis.geofencedemo.broadcast";
	public static final int DLWL_BJ = 1000;

	// 引导页标记
	public static final String ADD_GUIDE_INTERFACE = "com.brinevan.logistics.addcapa_guide";
	public static final String GUIDE_INTERFACE_FALSE = "com.brinevan.logistics.duide_interface";
	// 接单刷新广播
	public static final String ACTION_TAKEORDER_REFESH = "com.brinevan.logistics.broadcast.orderRefesh";
	// 订单信息刷新广播
	public static final String ACTION_ORDERINFO_FRESH = "com.brinevan.logistics.broadcast.infoRefesh";

	public static final String ACTION_DETAIL_REFESH = "com.brinevan.logistics.broadcast.detailFinish";

	/**
	 * Activity 启动参数
	 */
	public static final String LOGIN_ACTIVITY_EXTRA = "com.brinevan.logistics.loginExtra";
	/**
	 * Extras keys for the login and main activities: whoever starts the activity puts the value,
	 * and the started activity reads it with the same key.
	 */
	public static final String MAIN_ACTIVITY_EXTRA = "com.brinevan.logistics.mainExtra";

	// 对话框常量
	public static final int MSG_NOTIFY_UPDATE = 0;

	public static final int MSG_NET_ERROR = 1;

	public static final int MSG_EXCEPTION = 2;

	public static final int MSG_NOTIFY_RELOAD = 3;

	public static final int MSG_NET_NOT_CONNECTED = 4;

	public static final int MSG_NOTIFY_UPDATE_CONTINUE = 5;

	/**
	 * 批量定位停止广播
	 */
	public static final String BATCHLOCATION_STOP = "com.brinevan.location.bact.location.stop";

	/**
	 * 派车评价字符串
	 */
	public static final String EVALUATE_GOOD = "好评";// 好评
	public static final String EVALUATE_MIDDLE = "中评";// 中评
	public static final String EVALUATE_BAD = "差评";// 差评

	/**
	 * The same three words wrapped in literal double quotes, so EVALUATE_GOOD1 has four characters
	 * against two for EVALUATE_GOOD. They match text whose quotes are part of the value and never
	 * equal the plain forms.
	 */
	public static final String EVALUATE_GOOD1 = "\"好评\"";// 好评
	public static final String EVALUATE_MIDDLE1 = "\"中评\"";// 中评
	public static final String EVALUATE_BAD1 = "\"差评\"";// 差评

	public static final String USER_SUBMITFREC = "com.brinevan.logistics.submitfrec";

}
