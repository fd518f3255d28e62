/*
 * Base web screen that builds a URL from the "flag" extra and sets up a WebView with JavaScript
 * enabled. It lets the subclass register its JavaScript bridge, sets the app session id as a
 * cookie for that URL and then loads it. Subclasses read the position extra and the WebView
 * through the getters while adding their bridge.
 */
package com.brinevan.logistics.activity.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevan.btsteel.R;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.activity.LogisticsSteel;
import com.brinevan.logistics.util.PrefsUtils;

public abstract class AbsWebActivity extends BaseActivity {
	private WebView mWebView;
	private int mPosition;
	private String mFlag;
	private String url = "";
	PrefsUtils prefsUtils;

	public int getmPosition() {
		return mPosition;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public WebView getmWebView() {
		return mWebView;
	}

	public abstract void addJavascriptInterface();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_main);

		LogisticsSteel app = (LogisticsSteel) getApplication();
		mPosition = getIntent().getIntExtra("position", 0);
		mFlag = getIntent().getStringExtra("flag");
		url = "http://" + mFlag;
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		/**
		 * WebViewClient就是帮助WebView去处理一些页面控制和请求通知的。
		 */
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Called before the page loads, so the bridge exists when page scripts first run;
		// mPosition is already set by this point.
		addJavascriptInterface();

		CookieSyncManager.createInstance(this);
		CookieManager cookmg = CookieManager.getInstance();
		cookmg.setAcceptCookie(true);
		// The session cookie is stored and synced before loadUrl, so the first request carries it.
		cookmg.setCookie(url, app.getSessionId());
		CookieSyncManager.getInstance().sync();
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient());
		prefsUtils = PrefsUtils.getInstance();
	}
}
