/*
 * Returns the offline map cache folder, two levels under the external storage root, creating each
 * missing level, as a path ending in a slash.
 */
package com.brinevan.logistics.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 离线地图工具类
 * 
 */
public class OffLineMapUtils {

	/**
	 * 获取sd卡下缓存路径地址
	 */
	public static String getSdCacheDir(Context context) {
		// Stays empty when external storage is not mounted, so callers get an empty string instead
		// of a path.
		String fileDir = "";
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) // 获取根目录
		{
			File file = android.os.Environment.getExternalStorageDirectory();
			File tmp = new File(file, "amapsdk");
			if (!tmp.exists())
				tmp.mkdir();
			tmp = new File(tmp, "offlineMap");
			if (!tmp.exists())
				tmp.mkdir();
			fileDir = tmp.toString() + "/";
		}
		return fileDir;
	}
}
