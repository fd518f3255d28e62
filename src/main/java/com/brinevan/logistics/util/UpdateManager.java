/*
 * Checks a version file on the server and offers to install a newer package. readVersion fetches
 * the XML at the subclass's getVersionPath and takes curVer and curVerUrl. checkUpdate hands the
 * result to the application's processData; when both the updated and the show flags are set in
 * preferences, it posts the prompt to the main thread. Choosing to update starts a new thread
 * running update, which reads the version file again, saves the package and opens the system
 * installer on it.
 */
package com.brinevan.logistics.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.View;

import com.brinevan.btsteel.R;
import com.brinevan.logistics.activity.LogisticsSteel;
import com.brinevan.logistics.data.VersionData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.GeneralDialogWithButton;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 版本更新：子类给出版本文件(含curVer、curVerUrl)的地址。这两个方法都要在后台线程调用
 */
public abstract class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public abstract String getVersionPath();

	/**
	 * 检查版本，保存是否需要更新；需要更新且本次启动尚未提示过时弹出更新提示
	 */
	public void checkUpdate() {
		// data stays null when reading fails, and processData still runs with it.
		VersionData data = null;
		try {
			data = readVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		((LogisticsSteel) mContext.getApplicationContext()).processData(data);
		final PrefsUtils prefs = PrefsUtils.getInstance();
		if (prefs.getBoolVFromKey(Constants.PREFERENCES_ISUPDATED)
				&& prefs.getBoolVFromKey(Constants.PREFERENCES_SHOWUPDATED)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// 只有真正弹出提示时才算本次启动已提示过
					if (!prefs.getBoolVFromKey(Constants.PREFERENCES_SHOWUPDATED)
							|| mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
						return;
					}
					// The flag is cleared on the main thread before the dialog is built. A second
					// prompt posted in the same run then finds it false at the recheck above and
					// returns.
					prefs.setValue(Constants.PREFERENCES_SHOWUPDATED, false);
					showUpdateDialog(prefs.getValueFromKey(Constants.PREFERENCES_UPDATE_VERSION));
				}
			});
		}
	}

	private void showUpdateDialog(String version) {
		final GeneralDialogWithButton dialog = new GeneralDialogWithButton(mContext, R.style.Theme_GeneralDialog);
		dialog.setTitle("发现新版本");
		dialog.setContent("最新版本 v" + version + "，是否立即更新？");
		dialog.showLeftButton("以后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.showRightButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new Thread() {
					@Override
					public void run() {
						update();
					}
				}.start();
			}
		});
		dialog.invisible();
		dialog.show();
	}

	/**
	 * 下载版本文件中curVerUrl指向的安装包并打开安装界面
	 */
	public void update() {
		try {
			String url = readVersion().getCurVerUrl();
			File dir = mContext.getExternalFilesDir(null);
			// Falls back to internal storage when external storage is unavailable; the fixed name
			// means each download overwrites the previous file.
			File apk = new File(dir != null ? dir : mContext.getFilesDir(), "update.apk");
			FileOutputStream out = new FileOutputStream(apk);
			// readAll holds the whole package in memory before it is written to the file.
			out.write(GetDataThread.readAll(GetDataThread.openConnection(url).getInputStream()));
			out.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private VersionData readVersion() throws Exception {
		VersionData data = new VersionData();
		InputStream in = GetDataThread.openConnection(getVersionPath()).getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Each start tag named curVer or curVerUrl sets the matching field. If a tag appears
			// twice the later text wins, and a missing tag leaves its setter uncalled.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "curVer".equals(parser.getName())) {
					data.setCurVer(parser.nextText().trim());
				} else if (event == XmlPullParser.START_TAG && "curVerUrl".equals(parser.getName())) {
					data.setCurVerUrl(parser.nextText().trim());
				}
			}
		} finally {
			in.close();
		}
		return data;
	}

	/**
	 * 当前安装的版本名
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
