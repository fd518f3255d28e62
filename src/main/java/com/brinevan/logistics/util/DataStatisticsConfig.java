/*
 * Sends fire-and-forget usage statistics. request builds a GET URL from the statistics DOMAIN, a
 * common header carrying the driver's name and id from PrefsUtils, and the operation type and
 * detail. It then runs the request on a new thread and closes the client when done. The caller
 * gets no result, and any network error is only printed.
 */
package com.brinevan.logistics.util;

import android.content.Context;
import android.util.Log;

import com.brinevan.logistics.net.ProxyHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 数据统计接口
 * 
 */

public class DataStatisticsConfig {
	/**
	 * 域名
	 */
	public static final String DOMAIN = Config.environmentFlag == 1 ? "http://api.cargo-platform.example/lpapi/appDataStatistics.htm"
			: "http://www.devvendor.example/ttlp/appDataStatistics.htm";

	/**
	 * 统计接口的公共部分
	 */
	private static String getURL_header() {

		// version here is fixed at 2 and is not Config's stored app version; a fresh timestamp is
		// taken on each call.
		return DOMAIN + "?ostype=1" + "&version=2" + "&timestamp="
				+ System.currentTimeMillis() + getURL_MemberUserIds();
	}

	public static String getURL_MemberUserIds() {
		String userName = null;
		try {
			// Only the user name is URL-encoded; every Java platform supports UTF-8, so the catch
			// that would leave userName null does not fire for this charset.
			userName = URLEncoder.encode(
					PrefsUtils.getInstance().getValueFromKey(
							"com.brinevan.logistics.driverusername"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "&userName=" + userName + "&userId="
				+ PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.driveruserId");
	}
	/**
	 * 提交统计请求
	 * 
	 * @param operationType
	 *            操作类型
	 * @param parameter
	 *            操作详情
	 */
	public static void request(String operationType, String parameter,
			Context mContext) {
		try {
			// parameter is encoded but operationType is appended raw, so operation types must
			// already be URL-safe.
			parameter=URLEncoder.encode(parameter, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String mUrl = getURL_header()+"&operationType="+operationType+"&parameter="+parameter;				
		// The client and request are built on the caller's thread. Only executeSafely runs on the
		// new thread, and the finally block closes the client whether the call succeeds or throws.
		final ProxyHttpClient httpClient=new ProxyHttpClient(mContext);
		final HttpGet getRequest = new HttpGet(mUrl);
		Log.e("test",mUrl+"888888888888888");
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
			    try {
					httpClient.executeSafely(getRequest);//执行
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(httpClient!=null){
						httpClient.close();//关闭连接
						}
				}
			}
		};
		new Thread(networkTask).start();
	}
}
