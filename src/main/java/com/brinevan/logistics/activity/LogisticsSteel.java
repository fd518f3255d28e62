package com.brinevan.logistics.activity;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brinevan.logistics.data.VersionData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;

/**
 * The app's Application object. onCreate sets up the PrefsUtils singleton and records the version
 * name in Config before any activity runs. It also holds shared location fields with built-in
 * defaults. Its version-check handler passes server version data to processData, which sets the
 * update flags in preferences.
 */
public class LogisticsSteel extends Application{

	public static final boolean DEBUG = true;
	public static final boolean GLOBAL_DEBUG = DEBUG;
	public double dzwl_latitude;
	public double dzwl_longitude;
	private GetDataThread mThread;
	private VersionData mData = new VersionData();
	private PrefsUtils prefsUtils;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failed or unknown reply sets isUpdated to false, so stale update prompts are
			// cleared.
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				mData = (VersionData) msg.obj;
				processData(mData);
				break;
			case Constants.HAND_GET_DATA_FAIL:
				PrefsUtils.getInstance()
						.setValue("com.brinevan.logistics.isUpdated", false);
				break;
			default:
				PrefsUtils.getInstance()
						.setValue("com.brinevan.logistics.isUpdated", false);
				break;
			}
		}
	};

	private double latitude = 31.339376; // 纬度
	private double longitude = 121.489812; // 经度
	private String add = "";

	/**
	 * 
	 * @return 经度
	 */
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * 
	 * @return 纬度
	 */
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * 
	 * @return 位置
	 */
	public String getAdd() {
		return add;
	}
	public void setAdd(String add) {
		this.add = add;
	}

	public String getSessionId(){
		// Reads the token saved under Constants.PREFERENCES_TOKEN; nothing is cached in this
		// object.
		return PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_TOKEN);
	}
	public boolean dzwl_used = false;

	public void processData(VersionData mData2) {
		String version = "";
		String updateVersion = "";
		String updateVerUrl = "";

		// A null reply clears the flag. With a reply, the flag changes only when the server
		// version, its URL and the installed version name are all non-empty; otherwise the earlier
		// value stays.
		if (mData2 == null) {
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.isUpdated", false);
		} else {
			updateVersion = mData2.getCurVer();
			updateVerUrl = mData2.getCurVerUrl();
			try {
				// If the package lookup throws, version stays "" and the empty-string guard below
				// leaves the flags alone.
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(updateVersion)
					&& !TextUtils.isEmpty(updateVerUrl)
					&& !TextUtils.isEmpty(version)) {
				// A plain string inequality, not an ordering: installed "1.2" against server "1.3"
				// sets isUpdated true and stores both values, and so would a server version lower
				// than the installed one.
				if (!version.equals(updateVersion)) {
					PrefsUtils.getInstance().setValue("com.brinevan.logistics.isUpdated",
							true);
					PrefsUtils.getInstance().setValue("com.brinevan.logistics.updateVersion", mData2.getCurVer());
					PrefsUtils.getInstance().setValue("com.brinevan.logistics.updateVersionUrl", mData2.getCurVerUrl());
				} else {
					PrefsUtils.getInstance().setValue("com.brinevan.logistics.isUpdated",
							false);
				}
			}
		}
	}

	@Override
	public void onCreate() {
		// Must run first, because every PrefsUtils.getInstance call in the app, including the next
		// line, relies on this setup.
		PrefsUtils.initializeInstance(getApplicationContext());
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.showUpdated", true);
		
		String version = UpdateManager.getVersionName(this);
		Config.setVersion(version);
	}

	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (null != mThread && mThread.isRunning()) {
				mThread.interrupt();
			}

			mThread = new GetDataThread(this, mHandler, url, mData);
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

}
