/*
 * Web screen whose page can call into the app through an object named AppJsObject, registered only
 * when the position extra is 0. Its gotoMain call picks the next screen from the stored user type
 * and closes this one. Results from a launched activity arrive as a list of strings, are turned
 * into a JavaScript array literal and are passed to a page function on the main thread. Back needs
 * two presses within two seconds to exit.
 */
package com.brinevan.logistics.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevan.btsteel.R;
import com.brinevan.logistics.activity.DriverLoginActivity;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

/**
 * 广告网页界面，2秒内点击两次back键退出程序
 */
public class AdActivity extends AbsWebActivity {
	/**
	 * Created on the main thread with the Activity, so runnables posted to it run where WebView
	 * calls must be made.
	 */
	private Handler mHandler = new Handler();
	private String mScanResult = "";
	/**
	 * Name of the page function that receives results; while empty, callBackCamera is used.
	 */
	private String mCallBack = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final public class PublicJsInterface {
		@JavascriptInterface
		public void webZx() {
		}
		
		@JavascriptInterface
		public void gotoMain(String param) {
			// Type "0" opens MainActivity and passes on this screen's fromUi extra, "9" only
			// closes this screen, and any other value, including a missing one, opens the login
			// screen; every path finishes this Activity.
			String type = prefsUtils.getValueFromKey("com.brinevan.logistics.type");
			if("0".equals(type)){
				Intent intent = new Intent(AdActivity.this, MainActivity.class);
				final String fromUi = getIntent().getStringExtra("fromUi");
				intent.putExtra("fromUi", fromUi);
				AdActivity.this.startActivity(intent);
			}else if("9".equals(type)){
				// 类型9只关闭当前界面
			}else{
				Intent intent = new Intent(AdActivity.this, DriverLoginActivity.class);
				AdActivity.this.startActivity(intent);
			}
			AdActivity.this.finish();
		}
	}

	@Override
	public void addJavascriptInterface() {
		WebView mWebView = getmWebView();
		int position = getmPosition();
		switch (position) {
		case 0:
			mWebView.addJavascriptInterface(new PublicJsInterface(), "AppJsObject");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded; an empty or missing list gives an empty string,
		// and no script runs.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			mScanResult = getScanResult(bundle);
			if (!"".equals(mScanResult)) {
				final WebView webView = getmWebView();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: results a and b'c with no callback name give
						// javascript:callBackCamera(['a','b\'c']).
						webView.loadUrl("javascript:"
								+ ("".equals(mCallBack) ? "callBackCamera" : mCallBack) + "("
								+ mScanResult + ")");
					}
				});
			}
		}
	}

	/**
	 * Joins the "result" list into a JS array of single-quoted strings. Backslashes are escaped
	 * first so the backslashes added for quotes and line breaks are not doubled again, and a null
	 * entry becomes 'null'.
	 */
	private String getScanResult(Bundle bundle) {
		String result = "";
		final ArrayList<String> resultAll = bundle.getStringArrayList("result");
		if (resultAll != null && resultAll.size() > 0) {
			result = "[";
			for (int i = 0; i < resultAll.size(); ++i) {
				if (i != 0) {
					result += ",";
				}
				String item = resultAll.get(i);
				if (item != null) {
					// 转义后作为JS字符串字面量
					item = item.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
				}
				result += "'" + item + "'";
			}
			result += "]";
		}
		return result;
	}

	private long EXIT_START_TIME = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same two-second double-press rule as the main screen, timed from EXIT_START_TIME.
			if (System.currentTimeMillis() - EXIT_START_TIME > 2 * 1000) {
				EXIT_START_TIME = System.currentTimeMillis();
				Tools.showToast(this, getResources()
						.getString(R.string.double_back_exit_toast));
			} else {

				exit();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
