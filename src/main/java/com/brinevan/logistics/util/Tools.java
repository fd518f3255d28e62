/*
 * Stateless helpers used across screens: a network check, toasts and dialogs, the password rule,
 * URL encoding in two charsets, the version lookup and dialing.
 */
package com.brinevan.logistics.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.brinevan.btsteel.R;
import com.brinevan.logistics.ui.GeneralDialogWithButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通用工具类
 */
public class Tools {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and that case counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有一个按钮的提示框，点击按钮关闭；标题为空时不显示标题
	 */
	public static void commonDialogOneBtn(Context context, String title, String content, String buttonName) {
		final GeneralDialogWithButton dialog = new GeneralDialogWithButton(context, R.style.Theme_GeneralDialog);
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.showRightButton(buttonName, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.invisible();
		dialog.show();
	}

	/**
	 * 密码为6-20位数字或字母
	 */
	public static boolean checkIsPassword(String password) {
		// matches requires the whole string to fit: "abc123" passes, while "abc12" (5 characters)
		// and "abc_123" fail.
		return password != null && password.matches("[0-9A-Za-z]{6,20}");
	}

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		return dialog;
	}

	/**
	 * 按GBK进行URL编码
	 */
	public static String EncodetoGBK(String text) {
		try {
			return URLEncoder.encode(text, "GBK");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * 按UTF-8进行URL编码，空格写作%20
	 */
	public static String EncodetoUTF8(String text) {
		try {
			// URLEncoder writes a space as '+'. A literal '+' has already become %2B, so only
			// spaces are rewritten; for example "a b+c" becomes a%20b%2Bc.
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * 当前安装的版本名
	 */
	public static String getCurrentVersion(Context context) {
		return UpdateManager.getVersionName(context);
	}

	/**
	 * 打开拨号界面
	 */
	public static void makeCall(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// NEW_TASK allows starting from a non-Activity context such as the application.
		// ACTION_DIAL only opens the dialer with the number filled in and places no call.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
