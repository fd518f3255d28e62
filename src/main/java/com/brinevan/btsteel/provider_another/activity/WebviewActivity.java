/*
 * Displays the web page whose URL arrives in the "url_text" extra, under a fixed title, with a
 * back control that finishes the activity.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.sgt.provider.R;

/**
 * 网页界面，加载url_text(如承运商协议)
 */
public class WebviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.tv_title_content)).setText("承运商协议");
		findViewById(R.id.liner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url_text"));
	}
}
