/*
 * Process-wide access to the app's private SharedPreferences file. initializeInstance must run
 * before getInstance, which returns null until then. Each setter writes with commit, so the value
 * has been written to storage when the call returns.
 */
package com.brinevan.logistics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置工具类，程序启动时由LogisticsSteel初始化
 */
public class PrefsUtils {

	private static PrefsUtils sInstance;
	private SharedPreferences mPrefs;

	private PrefsUtils(Context context) {
		mPrefs = context.getSharedPreferences(Constants.USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	public static synchronized void initializeInstance(Context context) {
		// A second call replaces the existing instance.
		sInstance = new PrefsUtils(context);
	}

	public static synchronized PrefsUtils getInstance() {
		return sInstance;
	}

	/**
	 * 未设置时返回""
	 */
	public String getValueFromKey(String key) {
		return mPrefs.getString(key, "");
	}

	/**
	 * 未设置时返回false
	 */
	public boolean getBoolVFromKey(String key) {
		return mPrefs.getBoolean(key, false);
	}

	public void setValue(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}
}
